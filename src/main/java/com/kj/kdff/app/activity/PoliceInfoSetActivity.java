/*
 * Lets the user view and edit the sender and receiver details of one waybill, whose number arrives
 * as the "expCode" intent extra. initData fetches the stored address for that number and fills the
 * form. Tapping either region row opens AreaActivity for a result, and onActivityResult writes the
 * chosen province, city and district names and codes into fields that processSave later reads.
 * Saving validates the text, turns sender, receiver and waybill number into JSON, and sends it on
 * a background SaveThread. The outcome returns to the UI thread through handler, which closes the
 * screen with RESULT_OK on success.
 */
package com.kj.kdff.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.PoliceInfo;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;
import com.kj.kdff.app.httputils.PoliceRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 编辑运单收寄件地址
 */

public class PoliceInfoSetActivity extends BaseActivity implements View.OnClickListener {
    /*** 寄件人姓名 */
    private EditText sendNameEdt;
    /*** 寄件人手机号码 */
    private EditText sendPhoneEdt;
    /*** 寄件人身份证号 */
    private EditText sendIdNoEdt;
    /*** 寄件人详细地址 */
    private EditText sendAddressDetailEdt;
    /*** 收件人姓名 */
    private EditText receiveNameEdt;
    /*** 收件人手机号码 */
    private EditText receivePhoneEdt;
    /*** 收件人详细地址 */
    private EditText receiveAddressDetailEdt;
    /*** 选择寄件人地址布局 */
    private RelativeLayout chooseSendAddressLayout;
    /*** 选择收件人地址布局 */
    private RelativeLayout chooseReceiveAddressLayout;
    /*** 寄件人地址 */
    private TextView sendAddressTxt;
    /*** 收件人地址 */
    private TextView receiveAddressTxt;
    /*** 存储上一活动传来的面单号 */
    private String expCode;
    private Button skipBtn,saveBtn;
    private LoadingDialog loadingDialog;

    /**
     * Region names and codes for each party live in fields rather than views, because they come
     * either from the server lookup or from AreaActivity and are only read back when saving.
     */
    private String sendProvinceName, sendCityName, sendAreaName;
    /**
     * The codes start as empty strings, so a save with no region chosen sends "" for them; the
     * lookup in initData may replace them with whatever the Sender getters return.
     */
    private String sendProvinceCode = "", sendCityCode = "", sendAreaCode = "";
    private String receiveProvinceName, receiveCityName, receiveAreaName;
    private String receiveProvinceCode = "", receiveCityCode = "", receiveAreaCode = "";
    /**
     * Shared by initData (incoming intent), onClick (launch intents) and handler (result intent);
     * each use overwrites the previous value.
     */
    private Intent intent;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_police_setinfo;
    }

    @Override
    protected void initView() {
        setTitle("编辑收寄件地址");

        sendNameEdt = (EditText) findViewById(R.id.sendNameEdt);
        sendPhoneEdt = (EditText) findViewById(R.id.sendPhoneEdt);
        sendIdNoEdt = (EditText) findViewById(R.id.sendIdNoEdt);
        sendAddressDetailEdt = (EditText) findViewById(R.id.sendAddressDetailEdt);
        receiveNameEdt = (EditText) findViewById(R.id.receiveNameEdt);
        receivePhoneEdt = (EditText) findViewById(R.id.receivePhoneEdt);
        receiveAddressDetailEdt = (EditText) findViewById(R.id.receiveAddressDetailEdt);
        chooseSendAddressLayout = (RelativeLayout) findViewById(R.id.chooseSendAddressLayout);
        chooseReceiveAddressLayout = (RelativeLayout) findViewById(R.id.chooseReceiveAddressLayout);
        chooseSendAddressLayout.setOnClickListener(this);
        chooseReceiveAddressLayout.setOnClickListener(this);

        sendAddressTxt = (TextView) findViewById(R.id.sendAddressTxt);
        receiveAddressTxt = (TextView) findViewById(R.id.receiveAddressTxt);
        sendAddressTxt.setText("请选择地址");
        receiveAddressTxt.setText("请选择地址");
        skipBtn=(Button)findViewById(R.id.skipBtn);
        saveBtn=(Button)findViewById(R.id.saveBtn);
        skipBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        if(intent != null) {
            /*** 上一活动传来的面单号 */
            expCode = intent.getStringExtra("expCode");
            // The form is filled only from onSuccess; until then, or when the result list is null
            // or empty, it keeps blank fields and the "请选择地址" placeholders set in initView.
            PoliceRequest.getOrderAddressInfo(this,expCode,
                    new PoliceRequest.OnGetPoliceListener() {
                @Override
                public void onSuccess(List<PoliceInfo> results) {
                    if (results != null && results.size() != 0) {
                        // Only the first record is used; any further records are ignored.
                        PoliceInfo policeInfo = results.get(0);
                        Sender sender = policeInfo.getSender();
                        //type=0 时禁用地址编辑界面和保存按钮
                        String type = policeInfo.getType();
                        // Type "0", in any letter case, locks every input and the save button and
                        // grays the button. The skip button stays enabled so the user can still
                        // leave, and the fields below are still filled in for viewing.
                        if ("0".equalsIgnoreCase(type)) {
                            sendNameEdt.setEnabled(false);
                            sendPhoneEdt.setEnabled(false);
                            sendIdNoEdt.setEnabled(false);
                            sendAddressDetailEdt.setEnabled(false);
                            receiveNameEdt.setEnabled(false);
                            receivePhoneEdt.setEnabled(false);
                            receiveAddressDetailEdt.setEnabled(false);
                            chooseSendAddressLayout.setEnabled(false);
                            chooseReceiveAddressLayout.setEnabled(false);
                            saveBtn.setEnabled(false);
                            saveBtn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                        }
                        if (sender != null) {
                            // Each text field is set only when the server value is non-empty, so
                            // blank values never overwrite the layout's contents.
                            if (!ValidateUtil.isEmpty(sender.getName())) {
                                sendNameEdt.setText(sender.getName());
                            }
                            if (!ValidateUtil.isEmpty(sender.getMobilePhone())) {
                                sendPhoneEdt.setText(sender.getMobilePhone());
                            }
                            if (!ValidateUtil.isEmpty(sender.getIDCard())) {
                                sendIdNoEdt.setText(sender.getIDCard());
                            }
                            String detailAddress = sender.getAddressArea();
                            if(!ValidateUtil.isEmpty(detailAddress)) {
                                sendAddressDetailEdt.setText(detailAddress);
                            }
                            sendProvinceName = sender.getProvinceName();
                            sendProvinceCode = sender.getProvinceCode();
                            sendCityName = sender.getCityName();
                            sendCityCode = sender.getCityCode();
                            sendAreaName = sender.getExpAraeName();
                            sendAreaCode = sender.getExpAreaCode();
                            // Names are replaced by "" when empty so the joined label never shows
                            // a missing part; codes are kept as returned. Example: province "A",
                            // city "", district "C" gives the label "AC".
                            if(ValidateUtil.isEmpty(sendProvinceName)) {
                                sendProvinceName = "";
                            }
                            if(ValidateUtil.isEmpty(sendCityName)) {
                                sendCityName = "";
                            }
                            if(ValidateUtil.isEmpty(sendAreaName)) {
                                sendAreaName = "";
                            }
                            sendAddressTxt.setText(sendProvinceName+sendCityName+sendAreaName);
                        }

                        Receiver receiver = policeInfo.getReceiver();
                        // Filled the same way as the sender, except that the receiver has no ID
                        // card field.
                        if (receiver != null) {
                            if(!ValidateUtil.isEmpty(receiver.getName())) {
                                receiveNameEdt.setText(receiver.getName());
                            }
                            if(!ValidateUtil.isEmpty(receiver.getMobilePhone())) {
                                receivePhoneEdt.setText(receiver.getMobilePhone());
                            }
                            if(!ValidateUtil.isEmpty(receiver.getAddressArea())) {
                                receiveAddressDetailEdt.setText(receiver.getAddressArea());
                            }
                            receiveProvinceName = receiver.getProvinceName();
                            receiveProvinceCode = receiver.getProvinceCode();
                            receiveCityName = receiver.getCityName();
                            receiveCityCode = receiver.getCityCode();
                            receiveAreaName = receiver.getExpAraeName();
                            receiveAreaCode = receiver.getExpAreaCode();
                            if(ValidateUtil.isEmpty(receiveProvinceName)) {
                                receiveProvinceName = "";
                            }
                            if(ValidateUtil.isEmpty(receiveCityName)) {
                                receiveCityName = "";
                            }
                            if(ValidateUtil.isEmpty(receiveAreaName)) {
                                receiveAreaName = "";
                            }
                            receiveAddressTxt.setText(receiveProvinceName+receiveCityName+receiveAreaName);
                        }
                    }
                }
            } );
        }
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Skip finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.skipBtn: //跳过
                finish();
                break;
            case R.id.saveBtn:
                processSave();
                break;
            case R.id.chooseSendAddressLayout: //寄件人所在地
                // The request codes RESULT_CODE_SEND_AREA_SUCCESS (sender) and
                // RESULT_CODE_RECEIVER_AREA_SUCCESS (receiver) must match the cases in
                // onActivityResult.
                intent = new Intent(this,AreaActivity.class);
                startActivityForResult(intent,MyConstant.RESULT_CODE_SEND_AREA_SUCCESS);
                break;
            case R.id.chooseReceiveAddressLayout: //收件人所在地
                intent = new Intent(this,AreaActivity.class);
                startActivityForResult(intent,MyConstant.RESULT_CODE_RECEIVER_AREA_SUCCESS);
                break;
            default:
                break;
        }
    }

    /***
     * 实现保存时的逻辑
     */
    private void processSave() {
        String sendName = sendNameEdt.getText().toString();
        String sendPhone = sendPhoneEdt.getText().toString();
        String sendIdCard = sendIdNoEdt.getText().toString();
        String sendDetailAddress = sendAddressDetailEdt.getText().toString();
        String receiveName = receiveNameEdt.getText().toString();
        String receivePhone = receivePhoneEdt.getText().toString();
        String receiveDetailAddress = receiveAddressDetailEdt.getText().toString();

        // Checks run in this order and stop at the first failure, which shows one toast and aborts
        // the save. Each check applies only to a non-empty value, so blank fields pass. The
        // sender's ID card is checked for emoji first, then for format; the phone fields go
        // through unchecked.
        if(!ValidateUtil.isEmpty(sendName) && ValidateUtil.isEmoji(sendName)) {
            ToastManager.makeToast(this,"寄件人不能包含表情");
            return;
        } else if(!ValidateUtil.isEmpty(sendIdCard) && ValidateUtil.isEmoji(sendIdCard)) {
            ToastManager.makeToast(this,"寄件人身份证不能包含表情");
            return;
        } else if(!ValidateUtil.isEmpty(sendIdCard) && !ValidateUtil.isIdentityCard(sendIdCard)) {
            ToastManager.makeToast(this,"寄件人身份证格式不正确");
            return;
        } else if(!ValidateUtil.isEmpty(sendDetailAddress) && ValidateUtil.isEmoji(sendDetailAddress)) {
            ToastManager.makeToast(this,"寄件人地址不能包含表情");
            return;
        } else if(!ValidateUtil.isEmpty(receiveName) && ValidateUtil.isEmoji(receiveName)) {
            ToastManager.makeToast(this,"收件人不能包含表情");
            return;
        } else if(!ValidateUtil.isEmpty(receiveDetailAddress) && ValidateUtil.isEmoji(receiveDetailAddress)) {
            ToastManager.makeToast(this,"收件人地址不能包含表情");
            return;
        }

        /*** 寄件人信息 */
        Sender sender = new Sender();
        sender.setName(sendName);
        sender.setMobilePhone(sendPhone);
        sender.setIDCard(sendIdCard);
        sender.setAddressArea(sendDetailAddress);
        sender.setProvinceName(sendProvinceName);
        sender.setProvinceCode(sendProvinceCode);
        sender.setCityName(sendCityName);
        sender.setCityCode(sendCityCode);
        sender.setExpAraeName(sendAreaName);
        sender.setExpAreaCode(sendAreaCode);

        /*** 收件人信息 */
        Receiver receiver = new Receiver();
        receiver.setName(receiveName);
        receiver.setMobilePhone(receivePhone);
        receiver.setAddressArea(receiveDetailAddress);
        receiver.setProvinceName(receiveProvinceName);
        receiver.setProvinceCode(receiveProvinceCode);
        receiver.setCityName(receiveCityName);
        receiver.setCityCode(receiveCityCode);
        receiver.setExpAraeName(receiveAreaName);
        receiver.setExpAreaCode(receiveAreaCode);

        // The keys Receiver, Sender and ExpNo become the JSON property names; ExpNo is left out
        // entirely when no waybill number was passed in.
        Map<Object,Object> map = new HashMap<>();
        map.put("Receiver",receiver);
        map.put("Sender",sender);
        if(!ValidateUtil.isEmpty(expCode)) {
            map.put("ExpNo", expCode);
        }

        // If serialization throws, the stack trace is printed and params stays null, and that null
        // is still handed to SaveThread.
        String params = null;
        try {
            params = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown before the thread starts and is dismissed only in handler, whatever
        // message arrives.
        loadingDialog.show();
        new SaveThread(params).start();
    }

    /**
     * Runs the save request off the UI thread and passes handler so the result can be reported
     * back to the main thread. The Thread's own run does nothing extra here because no Runnable
     * was given.
     */
    public class SaveThread extends Thread {
        String params;
        public SaveThread(String params) {
            this.params = params;
        }
        @Override
        public void run() {
            PoliceRequest.saveOrderAddressInfo(PoliceInfoSetActivity.this,params,handler);
            super.run();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Only what 0 means success: obj must be a String, which is passed back to the caller
            // as the "type" extra with RESULT_OK before finishing. Any other code just closes the
            // dialog and leaves the form open for another try.
            switch (msg.what) {
                case 0:
                    String type = (String) msg.obj;
                    intent = new Intent();
                    intent.putExtra("type",type);
                    ToastManager.makeToast(PoliceInfoSetActivity.this,"保存成功");
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or missing data, extras or an "area_key" Area, leaves
        // the current regions unchanged. The early returns also skip the super call at the end.
        if (resultCode == RESULT_OK) {
            if(data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                return;
            }
            Area area = bundle.getParcelable("area_key");
            if(area == null) {
                return;
            }

            // The request code tells which party the area belongs to: pid, cid and code fill the
            // province, city and district codes, and Pname, Cname and name fill the matching
            // names. Unknown codes are ignored.
            switch (requestCode) {
                case MyConstant.RESULT_CODE_SEND_AREA_SUCCESS:
                    sendProvinceCode = area.getPid();
                    sendCityCode = area.getCid();
                    sendAreaCode = area.getCode();
                    sendProvinceName = area.getPname();
                    sendCityName = area.getCname();
                    sendAreaName = area.getName();
                    // The label joins the names with no separator, so names "X", "Y", "Z" display
                    // as "XYZ".
                    sendAddressTxt.setText(sendProvinceName+sendCityName+sendAreaName);
                    break;
                case MyConstant.RESULT_CODE_RECEIVER_AREA_SUCCESS:
                    receiveProvinceCode = area.getPid();
                    receiveCityCode = area.getCid();
                    receiveAreaCode = area.getCode();
                    receiveProvinceName = area.getPname();
                    receiveCityName = area.getCname();
                    receiveAreaName = area.getName();
                    receiveAddressTxt.setText(receiveProvinceName+receiveCityName+receiveAreaName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
