/*
 * Collects a batch of waybill numbers for sign-off scanning, lets the user set each row's type and
 * attach a photo, and then posts the whole batch as JSON. Numbers arrive from BatchScanActivity
 * through onActivityResult. processAdd removes duplicates, and getOrderAddressInfo then fills in
 * the types with one query; PoliceInfoSetActivity can also set a single row's type by hand.
 * currentPosition links a row tap to the camera or edit result that comes back later. Network
 * callbacks report through handler messages 0 to 3, which dismiss the loading dialog and update
 * toasts, rows and the record count.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.kj.kdff.app.adapter.SignScanPoliceAdapter;
import com.kj.kdff.app.entity.DoScanEntity;
import com.kj.kdff.app.entity.DoScanResult;
import com.kj.kdff.app.entity.PoliceInfo;
import com.kj.kdff.app.entity.SignScan;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.PoliceRequest;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 签收扫描警保批量界面
 */
public class SignScanPoliceActivity extends BaseActivity implements View.OnClickListener, SignScanPoliceAdapter.OnItemClickListener {
    /**
     * Rows shown by the adapter and serialized for upload. The adapter is given this same list,
     * and each change here is followed by setData and notifyDataSetChanged.
     */
    private List<SignScan> lists = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private TextView totalRecordTxt;
    /**
     * Index of the row last tapped for editing or a photo. Camera, edit and image-upload results
     * are written to the row at this index when they arrive.
     */
    private int currentPosition;
    private Intent intent;
    private SignScanPoliceAdapter adapter;
    /**
     * Set by takePhoto and read back in onActivityResult to load the captured picture.
     */
    private String path;//图片路径
    /**
     * First the camera's output file, then replaced by the compressed image that upLoadFiles
     * sends.
     */
    private File file;//上传的文件
    //动态申请的权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //是否有权限
    private PermissionsChecker mPermissionsChecker;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_sign_police;
    }

    @Override
    protected void initView() {
        setTitle("签收扫描");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        Button upLoadBtn = (Button) findViewById(R.id.upLoadBtn);
        upLoadBtn.setOnClickListener(this);
        totalRecordTxt = (TextView) findViewById(R.id.totalRecordTxt);
        totalRecordTxt.setText("共" + lists.size() + "条记录");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignScanPoliceAdapter(this);
        adapter.setData(lists);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        TextView addRecordTxt = (TextView) findViewById(R.id.addRecordTxt);
        addRecordTxt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPermissionsChecker = new PermissionsChecker(this);
        loadingDialog = new LoadingDialog(this);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addRecordTxt://添加
                intent = new Intent(this, BatchScanActivity.class);
                // onActivityResult matches this request code to read the returned bundle of
                // numbers.
                startActivityForResult(intent, MyConstant.RESULT_CODE_WAYBILL_BATCH_SCAN_SUCCESS);
                break;
            case R.id.upLoadBtn://上传
                if (lists.isEmpty()) {
                    ToastManager.makeToast(this, "请先获取单号");
                    return;
                }
                for (SignScan signScan : lists) {
                    String type = signScan.getType();
                    // One row with no type, or with type "2", blocks the whole upload, so nothing
                    // is sent until every row passes.
                    if (ValidateUtil.isEmpty(type) || "2".equalsIgnoreCase(type)) {
                        ToastManager.makeToast(this, "部分单号未填写信息，请先填写");
                        return;
                    }
                }
                loadingDialog.show();
                // The post runs on a worker thread, and its outcome comes back as handler message
                // 2 or 3, which dismisses the dialog shown just above.
                new UploadNoThread().start();
                break;
        }
    }

    private class UploadNoThread extends Thread {
        @Override
        public void run() {
            upLoadWaybillNo();
            super.run();
        }
    }


    /**
     * Posts all rows to ApiConfig.SignScan. Only a reply whose result has isSucceed true gives
     * message 2. A null result, false, a parse error or a transport failure each give message 3.
     */
    private void upLoadWaybillNo() {
        // Type and bitmap are cleared on every row before serializing, so neither goes into the
        // JSON sent to the server. Types are put back afterwards so a retry still passes validation.
        List<String> types = new ArrayList<>();
        for (SignScan signScan : lists) {
            types.add(signScan.getType());
            signScan.setType(null);
            signScan.setBitmap(null);
        }
        // If Gson throws, params stays null and the post is still made with it.
        String params = null;
        try {
            params = new Gson().toJson(lists);
        } catch (Exception e) {
            CommUtils.log(e);
        }
        // Bounded by both sizes, so indexes stay valid in both lists if their lengths differ.
        for (int i = 0; i < lists.size() && i < types.size(); i++) {
            lists.get(i).setType(types.get(i));
        }
        HttpCommom.postJson(SignScanPoliceActivity.this, ApiConfig.SignScan, params, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // If parsing throws, the error is logged and message 3 is sent.
                    DoScanEntity scanEntity = new Gson().fromJson(json, DoScanEntity.class);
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
                    CommUtils.log(e);
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailed(String message) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The type returned by PoliceInfoSetActivity is written to this row, whose bill number
        // goes out as expCode.
        this.currentPosition = position;
        intent = new Intent(this, PoliceInfoSetActivity.class);
        intent.putExtra("expCode", lists.get(position).getBillNo());
        startActivityForResult(intent, MyConstant.RESULT_CODE_MODIFY_POLICE_INFO_SUCCESS);
    }

    @Override
    public void onUpload(View view, int position) {
        this.currentPosition = position;
        // If any of the three permissions is missing, the permission screen opens, and the camera
        // starts only once onActivityResult gets PERMISSIONS_GRANTED.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        // The timestamp in the name gives each shot a new file under policeImg, so earlier photos
        // are not overwritten.
        path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/policeImg/" + System.currentTimeMillis() + ".png";
        file = new File(path);
        if (!file.getParentFile().exists()) {//自动创建文件夹
            file.getParentFile().mkdirs();
        }
        Uri uri;
        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.kj.kdff.app.fileprovider",file);
            //Android 7.0添加了一个限制，不允许应用间以file://的方式传递文件，否则会出现FileUriExposedException
            cIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 指定存储照片的位置
        cIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request RESULT_CODE_TAKE_PICTURE_SUCCESS is handled in onActivityResult. It reads the
        // same path field set above.
        startActivityForResult(cIntent, MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS);
    }

    @Override
    public void onLongClick(View view, final int position) {
        CommonDialog dialog = new CommonDialog(this, "提示", "您确定要删除这条记录吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
            @Override
            public void onSure() {
                // position was captured at the long press. After removal the adapter and the count
                // are refreshed from the shortened list.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.elog(MainActivity.class.getSimpleName(), "requestCode:" + requestCode + "=========resultCode:" + resultCode);
        // For request RESULT_CODE_PERMISSIONS, a resultCode of PERMISSIONS_GRANTED from the
        // permission screen goes straight to the camera.
        if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {//权限申请返回
            takePhoto();
        } else if (requestCode == MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS && resultCode == RESULT_OK) {//拍照返回
            CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "path:" + path);
            // Loads the saved photo through BitmapUtils.getimage, passing 320 and 480 as its size
            // arguments.
            Bitmap photoBitmap = BitmapUtils.getimage(path, 320f, 480f);
            int degree = getBitmapDegree(path);//获取图片旋转角度
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotates by the EXIF angle so the image shows upright. With degree 0 the matrix is
            // the identity and the bitmap keeps its orientation.
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
            CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "photoBitmap:" + photoBitmap);
            // From here file names the compressed copy, and that copy, not the camera original, is
            // what upLoadFiles sends.
            file = BitmapUtils.compressImage(photoBitmap, "0");
            CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "file:" + file + "========AbsolutePath:" + file.getAbsolutePath());
            // The bitmap is kept on the row for display only; upLoadWaybillNo clears it before
            // serializing.
            this.lists.get(currentPosition).setBitmap(photoBitmap);
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
            // The image uploads at once, but the row gets its image name only when message 0
            // arrives.
            upLoadFiles();
        } else if (requestCode == MyConstant.RESULT_CODE_WAYBILL_BATCH_SCAN_SUCCESS && resultCode == RESULT_OK) {//批量添加返回
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundleList");
                if (bundle != null) {
                    ArrayList<String> cList = bundle.getStringArrayList("orderList");
                    // Empty entries are skipped, and processAdd drops numbers already in the list.
                    for (String expCode : cList) {
                        if (ValidateUtil.isEmpty(expCode))
                            continue;
                        processAdd(expCode);
                    }
                    // Runs once after all numbers are added and covers every row in the list, not
                    // only the new ones.
                    getOrderAddressInfo();//查询每个单号的警保类型
                }
            }
        } else if (requestCode == MyConstant.RESULT_CODE_MODIFY_POLICE_INFO_SUCCESS && resultCode == RESULT_OK) {
            if (data != null) {
                CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "currentPosition:" + currentPosition);
                String type = data.getStringExtra("type");
                CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "type:" + type);
                // The returned type overwrites whatever type the row had, including one set by the
                // address query.
                this.lists.get(currentPosition).setType(type);
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a row with scan time, phone model and, when SplashActivity loaded a staffer with a
     * non-empty id, the staff id. If the bill number is already present, ignoring case, it returns
     * without adding, so "ab123" is dropped when "AB123" exists.
     */
    private void processAdd(String expCode) {
        SignScan signScan = new SignScan();
        signScan.setBillNo(expCode);
        signScan.setScanTime(DateUtil.showDate());
        signScan.setPhoneModel(Build.MODEL);
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            signScan.setStaffId(MyDataUtils.staffers.getStaffId());
        }
        // The row is built before this check and is discarded when a match is found.
        for (int i = 0; i < lists.size(); i++) {//去除重复数据
            if (lists.get(i).getBillNo().equalsIgnoreCase(expCode)) {
                return;
            }
        }
        lists.add(signScan);
    }

    /**
     * 获取订单警保信息
     */
    private void getOrderAddressInfo() {
        if (lists.isEmpty())
            return;
        // Joins all bill numbers with commas and no trailing comma: rows A, B and C give "A,B,C".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            if (i == lists.size() - 1) {
                builder.append(lists.get(i).getBillNo());
            } else {
                builder.append(lists.get(i).getBillNo()).append(",");
            }
        }
        CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "builder.toString():" + builder.toString());
        PoliceRequest.getOrderAddressInfo(this, builder.toString(), new PoliceRequest.OnGetPoliceListener() {
            @Override
            public void onSuccess(List<PoliceInfo> results) {
                // Each result is matched to rows by expNo, ignoring case. Every matching row takes
                // its type, and rows with no match keep the type they had.
                for (int i = 0; i < results.size(); i++) {
                    String expCode = results.get(i).getExpNo();
                    String type = results.get(i).getType();
                    for (int j = 0; j < lists.size(); j++) {
                        if (lists.get(j).getBillNo().equalsIgnoreCase(expCode)) {
                            lists.get(j).setType(type);
                        }
                    }
                }
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                totalRecordTxt.setText("共" + lists.size() + "条记录");
            }
        });
    }

    /**
     * Shows the dialog and sends file under a timestamped .jpg name. The response body text is
     * taken as the stored image name.
     */
    private void upLoadFiles() {
        loadingDialog.show();
        HttpCommom.uploadFile(ApiConfig.fileupload, file, System.currentTimeMillis() + ".jpg", null, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.log(RealNameScanActivity.class.getSimpleName(), "错误消息：" + e.getMessage());
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed in both cases. A
                // non-successful status sends message 1 and discards the text.
                String imageName = response.body().string();
                CommUtils.elog(SignScanPoliceActivity.class.getSimpleName(), "imageName:" + imageName);
                if (!response.isSuccessful()) {
                    handler.sendMessage(handler.obtainMessage(1));
                    return;
                }
                Message message = handler.obtainMessage(0);
                message.obj = imageName;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取旋转角度
     */
    private int getBitmapDegree(String path) {
        // Returns 0 when EXIF cannot be read or when the orientation is anything other than the
        // three rotations, which includes flipped orientations.
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            CommUtils.log(e);
            return degree;
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Log.e("exif", "orientation" + orientation);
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
            default:
                break;
        }

        return degree;
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            switch (msg.what) {
                case 0://上传成功
                    ToastManager.makeToast(SignScanPoliceActivity.this, "图片上传成功");
                    String fileName = (String) msg.obj;
                    // The image name goes to the row at currentPosition when this message is
                    // handled.
                    lists.get(currentPosition).setImage(fileName);
                    break;
                case 1://上传失败
                    ToastManager.makeToast(SignScanPoliceActivity.this, "图片上传失败");
                    break;
                case 2://运单信息上传成功
                    ToastManager.makeToast(SignScanPoliceActivity.this, "上传成功");
                    // After a successful batch upload, every row is cleared and the count resets
                    // to 0.
                    lists.clear();
                    totalRecordTxt.setText("共" + lists.size() + "条记录");
                    adapter.setData(lists);
                    adapter.notifyDataSetChanged();
                    break;
                case 3://运单信息上传失败
                    ToastManager.makeToast(SignScanPoliceActivity.this, "上传失败，请重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
