/*
 * Form for adding a sender (type "0") or a receiver (type "1"). It is prefilled from intent extras
 * and returns the entered data to the caller as result extras with RESULT_OK. The province, city
 * and area names and codes start from the intent, are replaced as a set when AreaActivity returns
 * a pick, and are copied out again on save. Receivers need all three codes and a detailed address;
 * senders need only a name and a phone.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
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
 * 添加收件人或者寄件人
 */
public class AddReceiverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the province, city and area names joined with no separator.
     */
    private TextView addressNameTxt;
    private EditText nameEdt;
    private EditText phoneEdt;
    private EditText addressEdt;
    private EditText companyEdt;//公司

    /**
     * These six fields start from the intent extras and are replaced together when an area is
     * picked, so names and codes stay paired.
     */
    private String areaName;
    private String cityName;
    private String provinceName;
    private String provinceCode;
    private String cityCode;
    private String areaCode;

    /**
     * "0" for sender, "1" for receiver; processSave also returns it to the caller unchanged.
     */
    private String type;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_add_send_info;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        nameEdt = (EditText) findViewById(R.id.nameEdt);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        addressEdt = (EditText) findViewById(R.id.addressEdt);
        TextView saveTxt = (TextView) findViewById(R.id.saveTxt);
        addressNameTxt = (TextView) findViewById(R.id.addressNameTxt);
        RelativeLayout chooseAddressLayout = (RelativeLayout) findViewById(R.id.chooseAddressLayout);
        saveTxt.setOnClickListener(this);
        chooseAddressLayout.setOnClickListener(this);

        companyEdt = (EditText) findViewById(R.id.companyEdt);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        CommUtils.log(AddReceiverActivity.class.getSimpleName(), "type:" + type);
        // Any other or missing type leaves the title as it is and skips the receiver-only checks
        // in processSave, so the form validates like a sender.
        if ("0".equalsIgnoreCase(type)) {
            setTitle("添加寄件人信息");
        } else if ("1".equalsIgnoreCase(type)) {
            setTitle("添加收件人信息");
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

        // The area label is set only when a province name was passed; otherwise the layout's
        // default text stays.
        if (!ValidateUtil.isEmpty(provinceName)) {
            addressNameTxt.setText(provinceName + cityName + areaName);
        }

        super.initData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.saveTxt:
                processSave();
                break;
            case R.id.chooseAddressLayout:
                Intent intentArea = new Intent(this, AreaActivity.class);
                // RESULT_CODE_AREA_SUCCESS must match the case in onActivityResult.
                startActivityForResult(intentArea, MyConstant.RESULT_CODE_AREA_SUCCESS);
                break;
        }
    }

    private void processSave() {

        String name = nameEdt.getText().toString();
        String phone = phoneEdt.getText().toString();
        String address = addressEdt.getText().toString();
        String company = companyEdt.getText().toString();

        // Checks run in order, and the first failure shows its toast and keeps the screen open.
        // For example, a receiver with name, phone and all three codes but no address gets the
        // detailed-address message.
        if (ValidateUtil.isEmpty(name)) {
            ToastManager.makeToast(this, "姓名不能为空");
        } else if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(this, "电话不能为空");
        } else if ("1".equalsIgnoreCase(type) && (ValidateUtil.isEmpty(provinceCode) || ValidateUtil.isEmpty(cityCode) || ValidateUtil.isEmpty(areaCode))) {
            ToastManager.makeToast(this, "省市区不能为空");
        } else if ("1".equalsIgnoreCase(type) && ValidateUtil.isEmpty(address)) {
            ToastManager.makeToast(this, "详细地址不能为空");
        } else {
            // The caller reads these keys. For a sender who never picked an area, the names and
            // codes may be null.
            Intent curIntent = new Intent();
            curIntent.putExtra("name", name);
            curIntent.putExtra("phone", phone);
            curIntent.putExtra("company", company);
            curIntent.putExtra("provinceName", provinceName);
            curIntent.putExtra("provinceCode", provinceCode);
            curIntent.putExtra("cityName", cityName);
            curIntent.putExtra("cityCode", cityCode);
            curIntent.putExtra("areaName", areaName);
            curIntent.putExtra("areaCode", areaCode);
            curIntent.putExtra("address", address);
            curIntent.putExtra("type", type);
            setResult(Activity.RESULT_OK, curIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data or not RESULT_OK are ignored, so backing out of the area picker
        // keeps the previous area.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case MyConstant.RESULT_CODE_AREA_SUCCESS:
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // AreaActivity's result carries the picked Area as a Parcelable under
                            // "area_key".
                            Area area = bundle.getParcelable("area_key");
                            provinceCode = area.getPid();
                            cityCode = area.getCid();
                            areaCode = area.getCode();
                            provinceName = area.getPname();
                            cityName = area.getCname();
                            areaName = area.getName();
                            // Builds the same unseparated label as initData, for example province,
                            // city and district names run together.
                            addressNameTxt.setText(String.format("%s%s%s", provinceName, cityName, areaName));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
