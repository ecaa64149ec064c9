/*
 * Collects a bank card number, either typed or read from a photo by OCR, then asks the server for
 * the card's bin data and passes it on to BankCardInfoActivity. initData fills in and locks the
 * holder name from the staffer, if one is set, and requests an OCR access token. Scanning starts
 * the camera screen, which writes its image to FileUtil's save file. A successful return runs
 * recBankCard on that same file to fill in the number. Next checks that the number is not empty,
 * calls getBankCardBin, and on success opens the info screen and closes this one.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.FileUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.io.File;

/**
 * 增加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holder name; it is locked when the staffer already has a name.
     */
    private EditText nameEt;
    private EditText cardNumEt;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initView() {
        setTitle(R.string.add_bank_card);
        nameEt = (EditText) findViewById(R.id.nameEt);
        cardNumEt = (EditText) findViewById(R.id.cardNumEt);

        Button nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        ImageView scanLogoIv = (ImageView) findViewById(R.id.scanLogoIv);
        scanLogoIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // With a non-empty staffer name the field is filled and disabled. Otherwise the user types
        // the name.
        if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getMan())) {

            nameEt.setText(MyDataUtils.staffers.getMan());
            nameEt.setEnabled(false);
        }
        // The OCR token is requested when the screen opens, before any scan. A failure is shown as
        // a toast, while success only logs.
        initAccessToken();
        super.initData();
    }

    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                CommUtils.log("");
            }

            @Override
            public void onError(OCRError error) {
                ToastManager.makeToast(AddBankCardActivity.this, "licence方式获取token失败:" + error.getMessage());
            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nextBtn:
                processNext();
                break;
            case R.id.scanLogoIv:
                scanBankCard();
                break;
        }
    }

    private void scanBankCard() {
        Intent intent = new Intent(this, CameraActivity.class);
        // The camera writes to this path. recBankCard later calls FileUtil.getSaveFile again with
        // the activity as context, so both calls must resolve to the same file for recognition to
        // read the photo.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_BANK_CARD);
        // RESULT_CODE_BANKCARD_SUCCESS must match the check in onActivityResult.
        startActivityForResult(intent, MyConstant.RESULT_CODE_BANKCARD_SUCCESS);
    }

    private void processNext() {

        // Only emptiness is checked here; any other text is sent to the server as it stands.
        final String idCardNum = cardNumEt.getText().toString();
        if (ValidateUtil.isEmpty(idCardNum)) {
            ToastManager.makeToast(this, "请输入银行卡号");
        } else {

            getBankCardBin(idCardNum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.log(AddBankCardActivity.class.getSimpleName(), "requestCode:" + requestCode + "==============resultCode:" + resultCode);
        // Only a successful return from the scan request starts recognition, so a cancelled camera
        // leaves the number field unchanged.
        if (requestCode == MyConstant.RESULT_CODE_BANKCARD_SUCCESS && resultCode == Activity.RESULT_OK) {
            recBankCard();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 识别银行卡
     */
    public void recBankCard() {

        String filePath = FileUtil.getSaveFile(AddBankCardActivity.this).getAbsolutePath();
        CommUtils.elog(AddBankCardActivity.class.getSimpleName(), "filePath:" + filePath);
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        // 调用银行卡识别服务
        OCR.getInstance(this).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                CommUtils.elog(AddBankCardActivity.class.getSimpleName(), result.toString());

                // The field is overwritten only when OCR returned a number. Errors only log, so
                // the previous text stays.
                if (!ValidateUtil.isEmpty(result.getBankCardNumber())) {
                    cardNumEt.setText(result.getBankCardNumber());
                }
            }

            @Override
            public void onError(OCRError error) {
                CommUtils.log("");
            }
        });
    }

    private void getBankCardBin(final String idCardNum) {

        FundsManageRequest.getBankCardBin(this, idCardNum, new FundsManageRequest.OnBankCardBinListener() {
            @Override
            public void onSuccess(String json) {
                // The raw server JSON and the entered number are forwarded. finish() removes this
                // screen, so back from the info screen does not return here.
                Intent intent = new Intent(AddBankCardActivity.this, BankCardInfoActivity.class);
                intent.putExtra("json", json);
                intent.putExtra("idCardNum", idCardNum);
                startActivity(intent);
                finish();
            }
        });
    }
}
