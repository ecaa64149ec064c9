/*
 * Lets an activity pick an image from the album or the camera, crop it square and get the saved
 * file path back. showPicDialog opens a chooser dialog, and its listener starts the album or
 * camera activity for a result on the host activity. The host must forward its onActivityResult
 * calls here. That method starts a square Crop from the picked file into a fresh file under
 * mSavePath, then hands the crop's output path to OnSuccessCallBack. temp_path carries the camera
 * photo's location from launch to result; destroy dismisses the dialog and deletes the cache
 * directory.
 */
package com.kj.kdff.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.kj.kdff.selectpic.component.crop.Crop;
import com.kj.kdff.selectpic.utils.SelectPicUtils;
import com.kj.kdff.selectpic.view.SelectPicDialog;

import java.io.File;
import java.util.UUID;

public class SelectPicManager {

    /**
     * Host activity used both to launch the album, camera and crop activities and to receive their
     * results, so results only arrive if the host passes them to onActivityResult.
     */
    private Activity context;
    private String uploadDir = "";
    private String uploadCamera = "";
    /**
     * Set each time the camera is launched and read back when REQUEST_TAKE_PICTURE returns,
     * because the camera writes to this path rather than returning the image in the intent.
     */
    private String temp_path = "";
    /**
     * When savePath is null this defaults to uploadDir + "save/", so deleteUploadCacheDir and
     * destroy also remove cropped outputs; a caller-supplied path is left untouched.
     */
    private String mSavePath = "";
    private SelectPicDialog dialog;
    private OnSuccessCallBack callback;

    private static final int REQUEST_TAKE_PICTURE = 1001;
    private static final int REQUEST_TAKE_ALBUM = 1002;
    /**
     * Request code checked for results coming back from the crop activity started through Crop.
     */
    private static final int REQUEST_CROP = 6709;

    public SelectPicManager(Activity context, String savePath) {
        // For example, a cache dir of /storage/x/cache gives uploadDir /storage/x/cache/selectpic/
        // and camera photos under /storage/x/cache/selectpic/camera/.
        uploadDir = SelectPicUtils.getExternalCacheDir(context).getAbsolutePath() + "/selectpic/";
        uploadCamera = uploadDir + "camera/";
        if (savePath != null) {
            mSavePath = savePath;
        } else {
            mSavePath = SelectPicUtils.getExternalCacheDir(context).getAbsolutePath() + "/selectpic/save/";
        }
        this.context = context;
        initPitureDialog();
    }

    public void showPicDialog() {
        if (dialog != null) dialog.show();
    }

    private void initPitureDialog() {
        dialog = new SelectPicDialog(context, R.style.select_MyDialogStyle);
        dialog.setSelectImgListener(new SelectPicDialog.SelectImgListener() {
            @Override
            public void oClick(int item) {
                // Item codes from the dialog are 0 for cancel, 1 for album and 2 for camera; any
                // other value does nothing and leaves the dialog open.
                switch (item) {
                    case 0://取消
                        dialog.dismiss();
                        break;
                    case 1://相册
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        context.startActivityForResult(intent, REQUEST_TAKE_ALBUM);
                        dialog.dismiss();
                        break;
                    case 2://拍照
                        // The directory must exist before the camera app is asked to write a file
                        // into it.
                        File dir = new File(uploadCamera);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File out = new File(dir, UUID.randomUUID().toString() + ".jpg");
                        temp_path = out.getAbsolutePath();
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.kj.kdff.selectpic.fileprovider", out);
                        } else {
                            uri = Uri.fromFile(out);
                        }
                        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent_camera.putExtra("camerasensortype", 2);
                        intent_camera.putExtra("autofocus", true); // 自动对焦
                        intent_camera.putExtra("fullScreen", false);
                        intent_camera.putExtra("showActionIcons", false);
                        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        context.startActivityForResult(intent_camera, REQUEST_TAKE_PICTURE);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_OUTPUT set, the camera result is handled whether or not an intent comes back.
        // The photo is found through temp_path, which is set when the camera is launched.
        if (requestCode == REQUEST_TAKE_PICTURE) {
            if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {//相机拍照
                File file = new File(temp_path);
                // If the user cancelled or the camera wrote nothing, the file is missing and no
                // crop is started.
                if (file.exists()) {
                    File destinationFile = new File(mSavePath, UUID.randomUUID().toString() + ".jpg");
                    // The save directory may not exist yet, and the crop output file is created
                    // inside it.
                    if (!destinationFile.getParentFile().exists()) destinationFile.getParentFile().mkdirs();
                    Uri destination = Uri.fromFile(destinationFile);
                    Uri source = Uri.fromFile(file);
                    Crop.of(source, destination).asSquare().start(context);
                }
            }
        } else if (data != null) {
            if (requestCode == REQUEST_TAKE_ALBUM && resultCode == Activity.RESULT_OK) {//相册
                Uri selectedImage = data.getData();
                String picturePath;
                String str = selectedImage.toString();
                Cursor cursor = null;
                if (str.contains("file://")) {
                    str = str.substring(7, str.length());
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // A content URI is resolved to a file path by asking the provider for its DATA
                    // column.
                    cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // getColumnIndex returns -1 when the provider lacks the column,
                            // leaving the path null so no crop starts.
                            if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                    str = picturePath;
                }
                if (cursor != null) cursor.close();
                File file = str != null ? new File(str) : null;
                if (file != null && file.exists()) {
                    File destinationFile = new File(mSavePath, UUID.randomUUID().toString() + ".jpg");
                    if (!destinationFile.getParentFile().exists()) destinationFile.getParentFile().mkdirs();
                    Uri destination = Uri.fromFile(destinationFile);
                    Uri source = Uri.fromFile(file);
                    Crop.of(source, destination).asSquare().start(context);
                }
            } else if (requestCode == REQUEST_CROP) {
                if (resultCode == Activity.RESULT_OK) {
                    String s = Crop.getOutput(data).toString();
                    String url;
                    if (s.contains("file://")) {
                        url = s.substring(7, s.length());
                    } else {
                        url = s;
                    }
                    if (callback != null) callback.onHandlePicSuccess(url);
                } else if (resultCode == 404) {
                    Toast.makeText(context, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns this so the callback can be set in the same expression as the constructor.
     */
    public SelectPicManager setOnSuccessCallBack(OnSuccessCallBack callback) {
        this.callback = callback;
        return this;
    }

    public void deleteUploadCacheDir() {
        SelectPicUtils.deleteDir(uploadDir);
    }

    /**
     * Call when the host is finishing, so that a showing dialog is dismissed and the camera and
     * default save files under uploadDir are deleted.
     */
    public void destroy() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        SelectPicUtils.deleteDir(uploadDir);
    }

    public interface OnSuccessCallBack {
        void onHandlePicSuccess(String path);
    }

}
