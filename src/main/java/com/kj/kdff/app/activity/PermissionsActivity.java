package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.widget.CommonDialog;

/**
 * Asks for the runtime permissions passed in the intent and answers the caller with result code
 * {@link #PERMISSIONS_GRANTED} (0) once all are held, or {@link #PERMISSIONS_DENIED} (1) when the
 * user gives up. While some are refused, a dialog offers the app's system settings page.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.kj.kdff.app.permission.extra_permission";

    private PermissionsChecker mChecker;
    private String[] permissions;
    /**
     * False while the refusal dialog is up, so the next onResume does not ask again at once.
     */
    private boolean isRequireCheck;

    /**
     * Opens this screen for the given permissions; the answer comes to the activity's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (mChecker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    private void showMissingPermissionDialog() {
        CommonDialog dialog = new CommonDialog(this, "提示",
                "当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。", "设置", "退出",
                new CommonDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        startAppSettings();
                    }

                    @Override
                    public void onCancel() {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
