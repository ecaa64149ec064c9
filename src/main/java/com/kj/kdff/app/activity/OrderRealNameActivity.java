/*
 * Collects a sender's real name and ID card number for an express order, submits them, and returns
 * the confirmed pair to the calling screen. The fields start from the launching intent's extras
 * and can be overwritten by scanning the card front. scanCard opens the OCR camera,
 * onActivityResult hands the saved image to recIDCard, and the recognition callback fills both
 * inputs. The OCR access token is requested in initData before any scan is made. Tapping the
 * submit button runs commitData, which validates the inputs, posts the request and, on success,
 * finishes with RESULT_OK.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.request.ExpOrderRealNameRequest;
import com.kj.kdff.app.business.RealNameBusiness;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.FileUtil;
import com.kj.kdff.app.utils.ToastManager;

import java.io.File;

/**
 * 快递实名认证
 *
 */
public class OrderRealNameActivity extends BaseActivity {

    /**
     * commitData reads and sends the current text of these inputs, not idName or idNumber, so
     * whatever the user last typed or OCR last filled in is what gets submitted.
     */
    private EditText txtName, txtIDCard;
    private Button doBtn;
    private TextView btnUpload;
    /**
     * onActivityResult matches this code to pick out the camera's result from any other result.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Set from the sender name extra or from OCR results; commitData never reads it.
     */
    private String idName = "";
    private String idNumber = "";
    /**
     * orderCode and tel come only from the launch extras and go unchanged into the request, so
     * they stay null when those extras are absent.
     */
    private String orderCode;
    private String tel;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_detail_realname;
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        txtName = (EditText) findViewById(R.id.txt_name);
        doBtn = (Button) findViewById(R.id.doBtn);
        btnUpload = (TextView) findViewById(R.id.btnUpload);
        txtIDCard = (EditText) findViewById(R.id.txt_id_card);

    }

    @Override
    protected void initEvent() {
        doBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCard();
            }
        });
        super.initEvent();
    }

    @Override
    protected void initData() {
        // The token request runs asynchronously, and a failure only shows a toast; scanning stays
        // available either way.
        initAccessToken();
        Intent intent = getIntent();
        if (intent != null) {
            orderCode = intent.getStringExtra("orderCode");
            tel = intent.getStringExtra("senderPhone");
            String name = intent.getStringExtra("senderName");
            // An empty or missing extra leaves the input as it is, so a blank sender name never
            // clears the field.
            if (!StringUtils.empty(name)) {
                idName = name;
                txtName.setText(name);
            }
            String idCard = intent.getStringExtra("idCard");
            if (!StringUtils.empty(idCard)) {
                txtIDCard.setText(idCard);
            }

        }
        super.initData();
    }

    private void realName() {
        commitData();
    }

    /**
     * 提交数据
     */
    private void commitData() {
        // Checks run in the order name, number, then number format; the first one that fails shows
        // a toast and returns before any request is built.
        final String certNo = txtIDCard.getText().toString();
        final String certName = txtName.getText().toString();
        if (ValidateUtil.isEmpty(certName)) {
            ToastManager.makeToast(this, "实名姓名不能为空");
            return;
        }
        if (ValidateUtil.isEmpty(certNo)) {
            ToastManager.makeToast(this, "身份证号码不能为空");
            return;
        }
        if (!ValidateUtil.isEmpty(certNo)) {
            if (!ValidateUtil.isIdentityCard(certNo)) {
                ToastManager.makeToast(this, "身份证格式不正确");
                return;
            }
        }
        ExpOrderRealNameRequest request = new ExpOrderRealNameRequest();
        request.setNumberOfId(certNo);
        request.setRealNameType("1");
        request.setOrderCode(orderCode);
        request.setSenderName(certName);
        request.setSenderTel(tel);
        // On success the validated number and name go back under the keys idCard and idName, so
        // the caller receives exactly what was submitted. No failure handler is passed here, so
        // any failure handling is left to RealNameBusiness.
        RealNameBusiness.addEditExpOrderRealName(this, request, new RealNameBusiness.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent();
                intent.putExtra("idCard", certNo);
                intent.putExtra("idName", certName);
                OrderRealNameActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 获取token
     */
    private void initAccessToken() {
        // Initialises the OCR SDK with the application context; a successful token is only logged.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                CommUtils.elog(OrderRealNameActivity.class.getSimpleName(), "access token obtained");
            }

            @Override
            public void onError(OCRError error) {
                ToastManager.makeToast(OrderRealNameActivity.this, "licence方式获取token失败:" + error.getMessage());
            }
        }, getApplicationContext());
    }

    /**
     * 扫描身份证
     */
    private void scanCard() {
        Intent intent = new Intent(this, CameraActivity.class);
        // The camera writes its capture to this file, and onActivityResult later rebuilds the same
        // path from FileUtil.getSaveFile, so both calls must keep naming the same file.
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        // Asks the camera for the card front; the same "IDCardFront" string is expected back in
        // the result's contentType extra.
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 获取扫描数据
     *
     * @param idCardSide
     * @param filePath
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                CommUtils.elog(RealNameScanActivity.class.getSimpleName(), "result:" + result);
                // Returns without touching the inputs when the name or number could not be read,
                // so a partial result never overwrites what the user typed.
                if (result == null || result.getName() == null || result.getIdNumber() == null)
                    return;
                idName = result.getName().toString();
                idNumber = result.getIdNumber().toString();
                CommUtils.elog(RealNameScanActivity.class.getSimpleName(), "idName:" + idName + "=========idNumber:" + idNumber);
                // Replaces any text already in the fields, including values that came from the
                // launch extras.
                txtName.setText(idName);
                txtIDCard.setText(idNumber);
            }

            @Override
            public void onError(OCRError error) {
                CommUtils.log(RealNameScanActivity.class.getSimpleName(), "error:" + error.getMessage());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.log(RealNameScanActivity.class.getSimpleName(), "requestCode:" + requestCode + "==============resultCode:" + resultCode);
        // Cancelled captures and results without data are ignored, and only a front-side capture
        // leads to recognition; any other content type is dropped.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            CommUtils.log(RealNameScanActivity.class.getSimpleName(), "filePath：" + filePath);
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recIDCard("front", filePath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
