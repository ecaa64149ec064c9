/*
 * Photographs both sides of an ID card for real-name verification, uploads each image, reads the
 * card fields by OCR, and forwards everything to IdInfoCommitActivity. initData starts the OCR
 * token request; tapping a side sets idType ("0" front, "1" back) and opens the OCR camera screen.
 * onActivityResult loads the saved photo, compresses and uploads it, shows it as that side's
 * preview, and runs recIDCard on it. The upload and OCR callbacks both read idType when they fire
 * to decide which fields to fill. processNext checks the front fields and then the back expiry
 * before moving on.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.FileUtil;
import com.kj.kdff.app.utils.ToastManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 实名认证
 */
public class RealNameScanActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout idFrontScanLayout,idBackScanLayout;
    private Button idScanBtn;
    private ImageView idFrontImg,idBackImg;

    private Intent intent;

    /**
     * Request code for the camera screen; onActivityResult handles only results carrying this
     * code.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    private String frontPath = "";
    private String backPath = "";
    /**
     * Compressed copy of the latest capture; each capture overwrites it before upLoadFiles sends
     * it.
     */
    private File upLoadFile;

    private String fileName = "front.png";

    //身份证信息
    private String idName = "";
    private String idNumber = "";
    private String expireAt = "";
    private String signDate = "";
    /**
     * Set on each side tap and read later by the asynchronous OCR and upload callbacks, which use
     * its value at the time they run, not at capture time.
     */
    private String idType;

    /**
     * Hold the upload response bodies for each side; they stay null until an upload for that side
     * succeeds and are forwarded as extras.
     */
    private String frontImg;
    private String backImg;
    private boolean hasGotToken = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_realname_scan;
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.color_top_back_blue),false);

        idFrontScanLayout = (FrameLayout) findViewById(R.id.idFrontScanLayout);
        idBackScanLayout = (FrameLayout) findViewById(R.id.idBackScanLayout);
        idScanBtn = (Button) findViewById(R.id.idScanBtn);
        idFrontImg = (ImageView) findViewById(R.id.idFrontImg);
        idBackImg = (ImageView) findViewById(R.id.idBackImg);

        idFrontScanLayout.setOnClickListener(this);
        idBackScanLayout.setOnClickListener(this);
        idScanBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The token request starts before any scan; a failure is shown as a toast with the OCR
        // error message.
        initAccessToken();
        frontPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/idimg/front.png";
        backPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/idimg/back.png";
        super.initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.idBackScanLayout:
                idType = "1";
                scanCard();
                break;
            case R.id.idFrontScanLayout:
                idType = "0";
                scanCard();
                break;
            case R.id.idScanBtn:
                processNext();
                break;
        }
    }

    private void initAccessToken() {
        /** 以licence方式获取access token */
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastManager.makeToast(RealNameScanActivity.this,"licence方式获取token失败:"+error.getMessage());
            }
        }, getApplicationContext());
    }


    private void scanCard(){
        // Both sides are saved to the same FileUtil.getSaveFile path, which onActivityResult reads
        // back, so each capture replaces the previous one.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());

        // contentType tells the camera screen which side is being scanned; it is returned in the
        // result and decides the preview and OCR side.
        if ("0".equalsIgnoreCase(idType)){
            intent.putExtra("contentType", "IDCardFront");
        }else if ("1".equalsIgnoreCase(idType)) {
            intent.putExtra("contentType", "IDCardBack");
        }

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    /**
     * Runs OCR on the full photo at filePath, not the compressed upload copy, with direction
     * detection and image quality 20.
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
                CommUtils.elog(RealNameScanActivity.class.getSimpleName(),"result:"+result);
                if (result != null) {
                    if ("0".equalsIgnoreCase(idType)) {
                        // Both name and number must come back for either to be stored; otherwise
                        // earlier values stay.
                        if (result.getName() != null && result.getIdNumber() != null) {
                            idName = result.getName().toString();
                            idNumber = result.getIdNumber().toString();
                            CommUtils.log(RealNameScanActivity.class.getSimpleName(), "idName:" + idName + "=========idNumber:" + idNumber);
                        }
                    } else if ("1".equalsIgnoreCase(idType)){
                        // Sign date and expiry are stored only as a pair, so a partly read back
                        // side keeps the earlier values.
                        if (result.getSignDate() != null && result.getExpiryDate() != null) {
                            signDate = result.getSignDate().toString();
                            expireAt = result.getExpiryDate().toString();
                            CommUtils.log(RealNameScanActivity.class.getSimpleName(), "signDate:" + signDate +"=============expireAt:"+expireAt);
                        }
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
               // OCR errors are only logged, so the toasts in processNext are the user's only sign
               // that a side was not read.
               CommUtils.log(RealNameScanActivity.class.getSimpleName(),"error:"+error.getMessage());
            }
        });
    }

    private void processNext(){
        // Front fields are checked first; the back side counts as scanned once expireAt is set,
        // and frontImg and backImg are not checked, so they may still be null.
        if (ValidateUtil.isEmpty(idName) || ValidateUtil.isEmpty(idNumber)){
            ToastManager.makeToast(this,"请扫描身份证正面");
        }else if (ValidateUtil.isEmpty(expireAt)) {
            ToastManager.makeToast(this,"请扫描身份证反面");
        }else {
            intent = new Intent(this, IdInfoCommitActivity.class);
            intent.putExtra("idName",idName);
            intent.putExtra("idNumber",idNumber);
            // Joined as signDate, a dash and expireAt: sign date "A" and expiry "B" are sent as
            // "A-B".
            intent.putExtra("expireAt",signDate + "-" + expireAt);
            intent.putExtra("frontImg",frontImg);
            intent.putExtra("backImg",backImg);
            startActivity(intent);
            // Finishing keeps the back button from returning to this scan screen.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.log(RealNameScanActivity.class.getSimpleName(),"requestCode:" + requestCode + "==============resultCode:"+resultCode);
        // 识别成功回调，身份证识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            // The path is rebuilt from FileUtil instead of read from the result, and matches the
            // outputFilePath scanCard passed.
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            CommUtils.log(RealNameScanActivity.class.getSimpleName(),"filePath："+filePath);
            if (!TextUtils.isEmpty(contentType)) {
                // The loaded bitmap is used both for the compressed upload file and for the side's
                // preview.
                Bitmap bt = BitmapUtils.getimage(filePath,800f,480f);
                upLoadFile = BitmapUtils.compressImage(bt,"0");
                // The upload starts before OCR; the two run independently and may finish in either
                // order.
                upLoadFiles();
                if ("IDCardFront".equals(contentType)){
                    // The side is chosen from the returned contentType here, while the callbacks
                    // go by idType.
                    idFrontImg.setBackgroundDrawable(new BitmapDrawable(bt));
                    recIDCard("front", filePath);
                }else if ("IDCardBack".equals(contentType)){
                    idBackImg.setBackgroundDrawable(new BitmapDrawable(bt));
                    recIDCard("back", filePath);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoadFiles(){
        HttpCommom.uploadFile(ApiConfig.fileupload, upLoadFile,fileName,null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload is only logged, leaving frontImg or backImg as before.
                CommUtils.log(RealNameScanActivity.class.getSimpleName(),"错误消息：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp callback thread. The whole response body of a successful
                // upload is kept as the stored image name; an error body is not.
                String imageName = response.body().string();
                CommUtils.elog(RealNameScanActivity.class.getSimpleName(),"imageName:"+imageName);
                if (!response.isSuccessful()) {
                    return;
                }
                // The image name goes to the side in idType when the response arrives.
                if ("0".equalsIgnoreCase(idType)){
                    CommUtils.elog(RealNameScanActivity.class.getSimpleName(),"idType:"+idType);
                    frontImg = imageName;
                }else if ("1".equalsIgnoreCase(idType)){
                    CommUtils.elog(RealNameScanActivity.class.getSimpleName(),"idType:"+idType);
                    backImg = imageName;
                }
            }
        });

    }

}
