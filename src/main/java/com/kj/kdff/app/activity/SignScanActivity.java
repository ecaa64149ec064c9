/*
 * Collects waybill numbers from barcode scans, attaches an optional photo to each one, and uploads
 * the whole list as sign-off records. signFastBtn opens BatchScanActivity for a list of codes, and
 * signNormalBtn opens CaptureActivity for a single code. Both return to onActivityResult, which
 * feeds each code to processAdd; in single mode ("0"), processAdd goes straight on to the camera
 * for the new row. The photo path runs takePhoto, then onActivityResult, then upLoadFiles, then
 * the handler, which writes the returned image name onto the row at currentPosition, so that index
 * must not change while a photo is in flight. upLoadBtn serializes every row with Gson on a worker
 * thread and posts it, and the handler clears the list on success.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.SignScanAdapter;
import com.kj.kdff.app.entity.DoScanEntity;
import com.kj.kdff.app.entity.DoScanResult;
import com.kj.kdff.app.entity.ScanEntity;
import com.kj.kdff.app.entity.SignScan;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 单号扫描
 */

public class SignScanActivity extends BaseActivity implements View.OnClickListener, SignScanAdapter.OnItemClickListener {
    private Button signFastBtn;
    private Button signNormalBtn;
    private Button upLoadBtn;
    private TextView totalRecordTxt;
    private RecyclerView recyclerView;
    private SignScanAdapter adapter;
    /**
     * These rows are both what the adapter shows and the exact payload of upLoadWaybillNo; each
     * change is followed by setData and notifyDataSetChanged so the view keeps up.
     */
    private List<SignScan> lists = new ArrayList<>();
    private List<ScanEntity> upLoadlists = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private Intent intent;
    /**
     * 当前位置
     */
    private int currentPosition;
    /**
     * The full-size photo's absolute path, set by takePhoto and read back in onActivityResult and
     * getBitmapDegree, so it must hold until the camera returns.
     */
    private String path;
    /**
     * Holds the camera target first, then is replaced by the compressed file that upLoadFiles
     * sends.
     */
    private File file;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Checked before every camera launch; if any is missing, the permission screen opens with
     * request code RESULT_CODE_PERMISSIONS.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * 1,快速截单
     * 0.普通截单
     */
    private String type;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_sign_scan;
    }

    @Override
    protected void initView() {
        setTitle("签收扫描");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        signFastBtn = (Button) findViewById(R.id.signFastBtn);
        signNormalBtn = (Button) findViewById(R.id.signNormalBtn);
        upLoadBtn = (Button) findViewById(R.id.upLoadBtn);
        signFastBtn.setOnClickListener(this);
        signNormalBtn.setOnClickListener(this);
        upLoadBtn.setOnClickListener(this);

        totalRecordTxt = (TextView) findViewById(R.id.totalRecordTxt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignScanAdapter(this);
        adapter.setData(lists);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(this);
        totalRecordTxt.setText("共" + lists.size() + "条记录");
    }

    @Override
    protected void initData() {
        mPermissionsChecker = new PermissionsChecker(this);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signFastBtn:
                // type is remembered so that processAdd, which runs after the scan returns, knows
                // whether to prompt for a photo; batch scans ("1") never prompt.
                type = "1";
                intent = new Intent(this, BatchScanActivity.class);
                startActivityForResult(intent, MyConstant.RESULT_CODE_WAYBILL_BATCH_SCAN_SUCCESS);
                break;
            case R.id.signNormalBtn:
                type = "0";
                intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("isFrom","0");
                startActivityForResult(intent, MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS);
                break;
            case R.id.upLoadBtn:
                // An empty list is refused before the loading dialog opens, so no request is sent
                // with nothing in it.
                if (lists.size() == 0) {
                    ToastManager.makeToast(this, "请先获取单号");
                    return;
                }
                loadingDialog.show();
                // The upload runs on its own thread, and its outcome returns through handler
                // messages 2 and 3, which also close this dialog.
                new UploadNoThread().start();

                break;
        }

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onUpload(View view, int position) {
        // currentPosition is set before the permission check, so a photo taken after the
        // permission screen returns still lands on this row.
        currentPosition = position;
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(SignScanActivity.this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            takePhoto();
        }

    }

    @Override
    public void onLongClick(View view, final int position) {
        // The row at position is removed, and the list and count are redrawn, only after the user
        // confirms; cancelling changes nothing.
        CommonDialog dialog = new CommonDialog(this, "提示",
                "您确定要删除这条记录吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
            @Override
            public void onSure() {
                lists.remove(position);
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                totalRecordTxt.setText("共" + lists.size() + "条记录");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 调用相机拍照
     */
    private void takePhoto() {
        // Each photo gets a new name from the current time in milliseconds, inside a gtimg folder
        // on external storage, and the folder is created the first time it is missing.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gtimg/" + System.currentTimeMillis() + ".png";
        file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(SignScanActivity.this, "com.kj.kdff.app.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        CommUtils.elog(MainActivity.class.getSimpleName(), "requestCode:" + requestCode + "=========" + "resultCode:" + resultCode);
        // A PERMISSIONS_GRANTED result from the permission screen goes straight to the camera;
        // any other code takes no photo.
        if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            takePhoto();
        } else if (requestCode == MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS && resultCode == Activity.RESULT_OK) {
            // Decodes the saved photo with the bounds 320 and 480, then rotates it by the EXIF
            // angle: an orientation of ROTATE_90 gives degree 90 and a matrix turned by 90, while
            // degree 0 yields an unrotated copy.
            Bitmap photoBitmap = BitmapUtils.getimage(path, 320f, 480f);
            int degree = getBitmapDegree(path);
            Matrix m = new Matrix();
            m.postRotate(degree);
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, true);
            CommUtils.elog(PersonInfoActivity.class.getSimpleName(), "photoBitmap:" + photoBitmap);
            //路径转换file
            file = BitmapUtils.compressImage(photoBitmap, "0");
            CommUtils.elog(SignScanActivity.class.getSimpleName(), "file:" + file + "========AbsolutePath:" + file.getAbsolutePath());
            // The bitmap is put on the row for display before the upload starts; the image name
            // arrives later, through handler message 0.
            lists.get(currentPosition).setBitmap(photoBitmap);
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
            upLoadFiles();
        } else if (requestCode == MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String expCode = bundle.getString("result");
                    if (!ValidateUtil.isEmpty(expCode)) {
                        processAdd(expCode);
                    }
                }
            }
        } else if (requestCode == MyConstant.RESULT_CODE_WAYBILL_BATCH_SCAN_SUCCESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getBundleExtra("bundleList");
                if (bundle != null) {
                    // Batch results arrive as a string list under "orderList" inside the
                    // "bundleList" bundle. Each non-empty code goes through processAdd in turn, so
                    // repeats within the batch are dropped too.
                    ArrayList<String> list = bundle.getStringArrayList("orderList");
                    for (String expCode : list) {
                        if (!ValidateUtil.isEmpty(expCode)) {
                            processAdd(expCode);
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processAdd(String expCode) {
        // The row is built first, with the scan time, the device model and, when a staff record
        // with a non-empty id exists, that staff id.
        SignScan signScan = new SignScan();
        signScan.setBillNo(expCode);
        signScan.setScanTime(DateUtil.showDate());
        signScan.setPhoneModel(Build.MODEL);
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            signScan.setStaffId(MyDataUtils.staffers.getStaffId());
        }

        // Codes are compared ignoring case, so "ab123" counts as a duplicate of an existing
        // "AB123". A duplicate returns before being added and so never triggers the photo prompt.
        for (int j = 0; j < lists.size(); j++) {
            if (lists.get(j).getBillNo().equalsIgnoreCase(expCode)) {
                return;
            }
        }
        lists.add(signScan);
        totalRecordTxt.setText("共" + lists.size() + "条记录");
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // In single-scan mode the new row becomes currentPosition and the camera opens for it,
        // going through the permission screen first if any permission is missing. With two rows
        // already present, for example, the new row is index 2.
        if ("0".equalsIgnoreCase(type)) {
            currentPosition = lists.size() - 1;
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                PermissionsActivity.startActivityForResult(SignScanActivity.this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
            } else {
                takePhoto();
            }
        }


    }

    /**
     * 上传图片
     */
    private void upLoadFiles() {
        // The OkHttp callbacks run off the main thread, so their results reach the views only
        // through handler messages.
        loadingDialog.show();
        HttpCommom.uploadFile(ApiConfig.fileupload, file, System.currentTimeMillis() + ".jpg", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.log(RealNameScanActivity.class.getSimpleName(), "错误消息：" + e.getMessage());
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is logged even when the request
                // failed; only a successful response passes it on as the image name.
                String imageName = response.body().string();
                CommUtils.elog(PersonInfoActivity.class.getSimpleName(), "imageName:" + imageName);
                if (!response.isSuccessful()) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                Message message = handler.obtainMessage(0);
                message.obj = imageName;
                handler.sendMessage(message);
            }
        });
    }

    private void upLoadWaybillNo() {
        for (SignScan e : lists) {
            // Bitmaps are dropped from every row before Gson serializes the list, so the JSON
            // carries only the row fields; the rows no longer hold their thumbnails afterward.
            e.setBitmap(null);
        }
        String params = null;
        try {
            Gson gson = new Gson();
            params = gson.toJson(lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpCommom.postJson(this, ApiConfig.SignScan, params, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    CommUtils.elog(SignScanActivity.class.getSimpleName(), "json:" + json);
                    Gson gson = new Gson();
                    DoScanEntity scanEntity = gson.fromJson(json, DoScanEntity.class);
                    // Only a non-null result with isSucceed true counts as success (message 2); a
                    // false flag, a missing result, a parse exception or a failed request all send
                    // message 3.
                    DoScanResult result = scanEntity.getResult();
                    if (result != null) {
                        boolean success = result.isSucceed();
                        if (success) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(String message) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private class UploadNoThread extends Thread {
        @Override
        public void run() {
            upLoadWaybillNo();
            super.run();
        }

    }

    /**
     * Handles upload results on the main thread: 0 means the image uploaded and obj carries its
     * name, 1 means the image upload failed, 2 means the list upload succeeded, and 3 means the
     * list upload failed. Every message closes the loading dialog first.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    ToastManager.makeToast(SignScanActivity.this, "图片上传成功");
                    String name = (String) msg.obj;
                    // The name is stored on whichever row currentPosition points to when the
                    // message arrives.
                    lists.get(currentPosition).setImage(name);
                    break;
                case 1:
                    ToastManager.makeToast(SignScanActivity.this, "图片上传失败");
                    break;
                case 2:
                    ToastManager.makeToast(SignScanActivity.this, "上传成功");
                    // The whole list is cleared on success, since every row went out in the single
                    // request.
                    lists.clear();
                    totalRecordTxt.setText("共" + lists.size() + "条记录");
                    adapter.setData(lists);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    ToastManager.makeToast(SignScanActivity.this, "上传失败，请重试");
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取图片旋转角度
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file yields 0, so the photo is used unrotated.
            return degree;
        }
        //获取图片的旋转方向
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Log.e("jxf", "orientation" + orientation);
        // Only the three pure rotations map to an angle; ORIENTATION_NORMAL, the flip and
        // transpose values, and any unknown value all leave 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }
}
