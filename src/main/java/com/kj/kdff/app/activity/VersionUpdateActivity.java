/*
 * Shows the installed version name and, when the update button is pressed, asks the server for the
 * latest version using a fixed app ID and, if available, the device ID held in imei. The JSON
 * reply is parsed with Gson into VersionEntity, and its version integer is compared with the
 * installed version code. A newer version opens either an optional dialog with a dismiss button or
 * a mandatory one that cannot be dismissed, and both lead to a download dialog that ignores the
 * back key. getImei and onRequestPermissionsResult both fill the imei field, which checkVersion
 * reads right after calling getImei.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.app.Service;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.VersionEntity;
import com.kj.kdff.app.entity.VersionResult;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.service.DownloadFileDialog;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.utils.VersionUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Device ID sent as TerminalId; stays null until READ_PHONE_STATE has been granted and the ID
     * read.
     */
    private String imei;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_version;
    }

    @Override
    protected void initView() {
        setTitle("版本更新");
        TextView versionNameTxt = (TextView) findViewById(R.id.versionNameTxt);
        findViewById(R.id.updateBtn).setOnClickListener(this);
        String version = VersionUtils.getVersionName(this);
        versionNameTxt.setText("当前版本： V" + version);

    }


    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.updateBtn:
                checkVersion();
                break;
        }
    }


    /**
     * 更新版本
     */
    private void checkVersion() {
        // When the permission is missing, the request is only started here and answered
        // asynchronously, so imei is still unset and this query goes out without TerminalId; a
        // later press after granting includes it.
        getImei();
        Map<String, String> map = new HashMap<>();
        map.put("AppID", "spb2_android");
        // TerminalId is added only when a device ID was obtained.
        if (!ValidateUtil.isEmpty(imei)) {
            map.put("TerminalId", imei);
        }

        HttpCommom.processCommom(this, false, ApiConfig.GetVseriosn, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // Any exception while parsing or building dialogs, such as Gson returning null for
                // an empty body so getResult throws, ends in the failure toast below.
                try {

                    Gson gson = new Gson();
                    final VersionEntity versionEntity = gson.fromJson(json, VersionEntity.class);
                    VersionResult versionResult = versionEntity.getResult();
                    // A reply without a result shows neither a dialog nor a toast.
                    if (versionResult != null) {
                        int versionCode = VersionUtils.getVersionCode(VersionUpdateActivity.this);
                        int versionInt = versionResult.getVersionInt();
                        // Update only when the server's number is strictly greater, e.g. installed
                        // 5 and server 6; with 6 and 6 the else branch reports already up to date.
                        if (versionCode < versionInt) {
                            final String downUrl = versionResult.getDownloadUrl();
                            String content = versionResult.getContent();
                            String mustUpdate = versionResult.getMustUpdate();
                            // "0" means optional, "1" mandatory; any other value falls through
                            // both branches and nothing is shown.
                            if ("0".equalsIgnoreCase(mustUpdate)) {
                                CommonDialog commonDialog = new CommonDialog(VersionUpdateActivity.this, "版本更新", content, "立即更新", "暂不更新", new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onSure() {
                                        DownloadFileDialog downloadDialog = new DownloadFileDialog(VersionUpdateActivity.this, downUrl, "");
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        // Returning true for the back key consumes it so the
                                        // download dialog cannot be closed with back; other keys
                                        // return false and keep default handling.
                                        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                                                                            @Override
                                                                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                                    return true;
                                                                                } else {
                                                                                    return false;
                                                                                }
                                                                            }
                                                                        }
                                        );
                                        downloadDialog.show();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                commonDialog.setCanceledOnTouchOutside(false);
                                commonDialog.show();
                            } else if ("1".equalsIgnoreCase(mustUpdate)) {
                                // Single-button dialog: with outside touches and the back key both
                                // blocked, starting the download is the only way to leave it.
                                HintDialog hintDialog = new HintDialog(VersionUpdateActivity.this, "版本更新", content, "立即更新", new HintDialog.DialogClickListener() {
                                    @Override
                                    public void onSure() {
                                        DownloadFileDialog downloadDialog = new DownloadFileDialog(VersionUpdateActivity.this, downUrl, "");
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                                                                            @Override
                                                                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                                    return true;
                                                                                } else {
                                                                                    return false;
                                                                                }
                                                                            }
                                                                        }
                                        );
                                        downloadDialog.show();
                                    }
                                });
                                hintDialog.setCanceledOnTouchOutside(false);
                                hintDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                                                                    @Override
                                                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                            return true;
                                                                        } else {
                                                                            return false;
                                                                        }
                                                                    }
                                                                }
                                );
                                hintDialog.show();
                            }
                        } else {
                            ToastManager.makeToast(VersionUpdateActivity.this, "当前已是最新版本");
                        }
                    }
                } catch (Exception ex) {
                    // The exception is logged through CommUtils before the user sees a generic
                    // failure message.
                    CommUtils.log(ex);
                    ToastManager.makeToast(VersionUpdateActivity.this, "检查更新失败");
                }
            }

            @Override
            public void onFailed(String result) {

            }
        });
    }

    private void getImei() {
        // Requests READ_PHONE_STATE when not held; the answer arrives in
        // onRequestPermissionsResult rather than here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MyConstant.REQUEST_PHONE_STATE);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can return null, in which case TerminalId is left out of the query.
                imei = tm.getDeviceId();
            }
        }
    }

    /**
     * 处理回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MyConstant.REQUEST_PHONE_STATE:
                // Only a single granted result is accepted; a denial leaves imei unset and later
                // queries go without TerminalId.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
                    // The grant is re-checked before getDeviceId, which requires this permission.
                    // This callback only stores the ID and does not resend the version query, so
                    // the user must press the button again for it to be used.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && tm != null) {
                        imei = tm.getDeviceId();
                    }
                }
                break;
        }
    }
}
