/*
 * Lets the user edit a sender's or receiver's name, phone, company, region and detailed address,
 * then returns the edited values to the screen that opened it. initData fills the form from the
 * launching Intent's extras and reads "type": "0" (sender) disables the region row and the address
 * field, and "1" (receiver) makes both required. Tapping the region row opens AreaActivity for a
 * result, and onActivityResult overwrites the six region fields and their label. processSave
 * validates the form and, on success, hands back every field plus the type with RESULT_OK and
 * closes the screen.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;

/**
 * 修改收发件人窗口
 */

public class ModifyReceiverActivity extends BaseActivity implements View.OnClickListener{
    private TextView saveTxt,addressNameTxt;
    private Intent intent;
    private EditText nameEdt,phoneEdt,addressEdt,companyEdt;
    /**
     * type is "0" for a sender or "1" for a receiver. The region codes and names live in fields so
     * that processSave returns whatever was set last, either from the Intent or from the area
     * picker.
     */
    private String type,provinceCode, cityCode ,areaCode ,provinceName ,cityName ,areaName ;
    private RelativeLayout chooseAddressLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_modify_recever_info;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.color_top_back_blue),false);
        nameEdt = (EditText) findViewById(R.id.nameEdt);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        addressEdt = (EditText) findViewById(R.id.addressEdt);

        saveTxt = (TextView) findViewById(R.id.saveTxt);
        addressNameTxt = (TextView) findViewById(R.id.addressNameTxt);
        chooseAddressLayout = (RelativeLayout) findViewById(R.id.chooseAddressLayout);
        saveTxt.setOnClickListener(this);
         chooseAddressLayout.setOnClickListener(this);
        companyEdt = (EditText) findViewById(R.id.companyEdt);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        type = intent.getStringExtra("type");
        CommUtils.log(ModifyReceiverActivity.class.getSimpleName(),"type:"+type);
        // Calling equalsIgnoreCase on the literal means a missing "type" extra falls through both
        // branches. In that case no title is set, every field stays editable, and processSave
        // skips the region and address checks.
        if("0".equalsIgnoreCase(type)){
            setTitle("修改寄件人信息");
            // For a sender, the region row and the detailed address cannot be changed, so the
            // values passed in are returned unchanged.
            chooseAddressLayout.setEnabled(false);
            addressEdt.setEnabled(false);
        }else if("1".equalsIgnoreCase(type)){
            setTitle("修改收件人信息");
        }
        String receiverName = intent.getStringExtra("receiverName");
        String receiverPhone = intent.getStringExtra("receiverPhone");
        String address = intent.getStringExtra("address");
        String company = intent.getStringExtra("company");

        provinceName = intent.getStringExtra("provinceName");
        cityName = intent.getStringExtra("cityName");
        areaName = intent.getStringExtra("areaName");


        provinceCode = intent.getStringExtra("provinceCode");
        cityCode = intent.getStringExtra("cityCode");
        areaCode = intent.getStringExtra("areaCode");

        nameEdt.setText(receiverName);
        phoneEdt.setText(receiverPhone);
        addressEdt.setText(address);
        companyEdt.setText(company);

        // The label shows province, city and district joined with no separator; onActivityResult
        // rebuilds it the same way.
        addressNameTxt.setText(provinceName+cityName+areaName);

        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chooseAddressLayout:
                Intent	intentArea = new Intent(this, AreaActivity.class);
                // Request code RESULT_CODE_AREA_SUCCESS is matched in onActivityResult to take the
                // chosen area.
                startActivityForResult(intentArea, MyConstant.RESULT_CODE_AREA_SUCCESS);

                break;
            case R.id.saveTxt:
                processSave();
                break;
        }
    }

    /**
     * Runs the checks in a fixed order: name, then phone, then (for type "1" only) all three
     * region codes, then the detailed address. Only the first failing check shows a toast, and the
     * screen stays open. Company is never required.
     */
    private void processSave(){
        String name = nameEdt.getText().toString();
        String phone = phoneEdt.getText().toString();
        String address = addressEdt.getText().toString();
        String company = companyEdt.getText().toString();

        boolean checkName = ValidateUtil.isEmpty(name);
        boolean checkPhone = ValidateUtil.isEmpty(phone);

        if(checkName){
            ToastManager.makeToast(this,"姓名不能为空");
        }else if(checkPhone){
            ToastManager.makeToast(this,"电话不能为空");
        }else if("1".equalsIgnoreCase(type)&&(ValidateUtil.isEmpty(provinceCode)||ValidateUtil.isEmpty(cityCode)||ValidateUtil.isEmpty(areaCode))){
            ToastManager.makeToast(this,"省市区不能为空");
        }else if("1".equalsIgnoreCase(type)&&ValidateUtil.isEmpty(address)){
            ToastManager.makeToast(this,"详细地址不能为空");
        }else{
            // The result Intent carries every field whether or not it was edited. The caller tells
            // sender from receiver by the "type" extra.
            Intent intent= new Intent();
            intent.putExtra("name",name);
            intent.putExtra("phone",phone);
            intent.putExtra("company",company);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("provinceCode", provinceCode);
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("areaName", areaName);
            intent.putExtra("areaCode", areaCode);
            intent.putExtra("address", address);
            intent.putExtra("type", type);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for the area request code is handled; a cancelled picker leaves
        // the earlier region unchanged.
        if (resultCode == RESULT_OK && requestCode == MyConstant.RESULT_CODE_AREA_SUCCESS) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picked Area is read from "area_key". Its pid, cid and code become the
                    // province, city and district codes, and pname, cname and name become the
                    // matching names.
                    Area area = (Area) bundle.getParcelable("area_key");

                    provinceCode = area.getPid();
                    cityCode = area.getCid();
                    areaCode= area.getCode();

                    provinceName = area.getPname();
                    cityName = area.getCname();
                    areaName = area.getName();

                    addressNameTxt.setText(provinceName+cityName+areaName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
