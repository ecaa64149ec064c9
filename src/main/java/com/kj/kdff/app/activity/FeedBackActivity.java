/*
 * Collects a feedback text and up to four pictures, uploads each picture, then posts a JSON
 * feedback record. processCommit asks the picture adapter for its files and upLoadFile sends each
 * one; every outcome becomes a FeedBackMessageEvent posted on EventBus, which messageEventBus
 * receives on the main thread. When the count of returned image names reaches imageTotal,
 * validateCommit builds a FeedBackCommit, serializes it with Gson and hands it to a background
 * thread that calls commit, whose result comes back as another event. imageNameList, imageCurrent,
 * imageTotal and failureShown hold the state of one submission and are reset in the adapter
 * callback before any upload starts.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.FeedBackCommit;
import com.kj.kdff.app.entity.FeedBackMessageEvent;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.SystemUtil;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.utils.VersionUtils;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.selectpic.AddPicAdapter;
import com.kj.kdff.selectpic.callback.UploadCompleteCallback;
import com.kj.kdff.selectpic.view.SelectPicGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both to launch PermissionsActivity and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    private LoadingDialog dialog;
    private PermissionsChecker mPermissionsChecker;
    private TextView feedBackCountTxt;
    private TextView imageCountTxt;
    private EditText feedBackDescriptionEdt;
    private SelectPicGridView selectPicView;
    private Button commitBtn;

    private AddPicAdapter mAddPicAdapter;
    // 所需的全部权限
    private String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    /**
     * Names returned by successful uploads, in the order the responses arrive rather than the
     * order of the files; sent as the images of the feedback record.
     */
    private List<String> imageNameList = new ArrayList<String>();
    /**
     * Number of files in the current batch, the target imageCurrent must reach; it is only
     * assigned when at least one file exists.
     */
    private int imageTotal;
    /**
     * Counts accepted image-name events for the current batch; events with an empty name are not
     * counted.
     */
    private int imageCurrent;
    /**
     * Set by the first failure of the current submission, so that several failed uploads of one
     * batch show the failure message only once.
     */
    private boolean failureShown;
    /**
     * The same name is passed with every upload, whatever the file is actually called.
     */
    private String fileName = "image.png";


    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setTitle("意见反馈");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        // Needed for messageEventBus to receive events; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        feedBackCountTxt = (TextView) findViewById(R.id.feedBackCountTxt);
        imageCountTxt = (TextView) findViewById(R.id.imageCountTxt);
        feedBackDescriptionEdt = (EditText) findViewById(R.id.feedBackDescriptionEdt);
        selectPicView = (SelectPicGridView) findViewById(R.id.select_pic_view);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void initEvent() {
        feedBackDescriptionEdt.addTextChangedListener(new MyTextWatcher());
        commitBtn.setOnClickListener(this);
        super.initEvent();
    }

    @Override
    protected void initData() {
        mPermissionsChecker = new PermissionsChecker(this);

        mAddPicAdapter = new AddPicAdapter(this, null);
        // Four matches the "/4" denominator shown by the update listener below.
        mAddPicAdapter.setMaxNum(4);
        mAddPicAdapter.setOnUpdateListener(new AddPicAdapter.OnUpdateListener() {
            @Override
            public void onUpdate(int sum) {
                // With two pictures chosen, for example, the counter reads "2/4".
                imageCountTxt.setText(sum + "/4");
            }
        });
        mAddPicAdapter.setOnClickAddListener(new AddPicAdapter.OnClickAddListener() {
            @Override
            public void onClick(View v) {
                // The permission screen opens only when at least one of the three permissions is
                // missing; otherwise this listener does nothing more.
                if (mPermissionsChecker.lacksPermissions(permissions)) {
                    PermissionsActivity.startActivityForResult(FeedBackActivity.this, REQUEST_CODE, permissions);
                }
            }
        });
        selectPicView.setAdapter(mAddPicAdapter);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                processCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.elog(FeedBackActivity.class.getSimpleName(), "onActivityResult");
        // 权限被拒绝时取消选择图片
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            mAddPicAdapter.cancelSelectDialog();
        } else {
            // Every result other than a permission denial is forwarded to the adapter, then to the
            // base class.
            if (mAddPicAdapter != null)
                mAddPicAdapter.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAddPicAdapter != null)
            mAddPicAdapter.destory();
        // Unregistering stops EventBus from delivering events to, and holding on to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理提交
     */
    private void processCommit() {
        String feedBack = feedBackDescriptionEdt.getText().toString();
        // The empty check comes first, so the loading dialog is only shown for a submission that
        // will actually start.
        if (ValidateUtil.isEmpty(feedBack)) {
            ToastManager.makeToast(this, "请输入您的问题和意见");
        } else {
            dialog.show();
            mAddPicAdapter.getUploadFiles(new UploadCompleteCallback<File[]>() {

                @Override
                public void onSuccess(File[] data) {
                    // 获取待上传图片的回调处理
                    imageNameList.clear();
                    imageCurrent = 0;
                    failureShown = false;
                    // With no pictures, imageTotal is left untouched and the form is sent at once.
                    if (data == null || data.length == 0) {
                        // 没有图片，直接提交表单
                        validateCommit();
                    } else {
                        imageTotal = data.length;
                        // 循环获取对应文件并上传服务器
                        for (File file : data) {
                            upLoadFile(file);
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传文件到服务器
     */
    private void upLoadFile(File mFile) {
        // The callback runs on an OkHttp worker thread, so it only posts events and leaves UI work
        // to the MAIN-mode subscriber.
        HttpCommom.uploadFile(ApiConfig.fileupload, mFile, fileName, null, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.elog(FeedBackCommit.class.getSimpleName(), "上传失败" + e.getMessage());
                // A network failure is reported the same way as a failed submission.
                EventBus.getDefault().post(new FeedBackMessageEvent("type_all_failed", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body of an unsuccessful response is not read, so the response is closed
                    // here before returning.
                    response.close();
                    EventBus.getDefault().post(new FeedBackMessageEvent("type_all_failed", ""));
                    return;
                }
                // The whole response body text is taken as the stored image name.
                String imageName = response.body().string();
                CommUtils.elog(FeedBackCommit.class.getSimpleName(), "imageName:" + imageName);
                FeedBackMessageEvent mFeedBackMessageEvent = new FeedBackMessageEvent("type_image", imageName);
                EventBus.getDefault().post(mFeedBackMessageEvent);
            }
        });

    }

    /**
     * ThreadMode.MAIN delivers every event on the main thread, so the dialogs and views can be
     * used here even though events are posted from network threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(FeedBackMessageEvent mFeedBackMessageEvent) {
        String type = mFeedBackMessageEvent.getType();
        if ("type_image".equalsIgnoreCase(type)) {
            String imageName = mFeedBackMessageEvent.getValue();
            // An empty name is neither stored nor counted toward imageTotal.
            if (!ValidateUtil.isEmpty(imageName)) {
                imageNameList.add(imageName);
                imageCurrent++;
                // With imageTotal 3, for example, the third accepted name triggers validateCommit.
                if (imageCurrent >= imageTotal) {
                    validateCommit();
                }
            }

        } else if ("type_all_success".equalsIgnoreCase(type)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The only button of this dialog finishes the activity, and touches outside it are
            // ignored.
            HintDialog mDialog = new HintDialog(this, "提示", "提交成功，感谢您的反馈，我们会尽快处理", "我知道了", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    // 退出当前页面
                    finish();
                }
            });
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } else if ("type_all_failed".equalsIgnoreCase(type)) {
            // If three uploads of one batch fail, for example, the first shows the dialog and the
            // other two return here.
            if (failureShown) {
                return;
            }
            failureShown = true;
            if (dialog != null) {
                dialog.dismiss();
            }
            // This local variable hides the loading-dialog field, which was already dismissed
            // above.
            HintDialog dialog = new HintDialog(this, "提示", "提交失败，请重新编辑后提交", "我知道了", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    CommUtils.log("");
                }
            });
            dialog.show();
        }
    }

    /**
     * 校验并提交数据
     */
    private void validateCommit() {
        String feedBack = feedBackDescriptionEdt.getText().toString();
        // The text is read again at send time, so edits made while pictures were uploading are
        // what gets sent.
        if (ValidateUtil.isEmpty(feedBack)) {
            ToastManager.makeToast(this, "请输入您的问题和意见");
        } else {
            FeedBackCommit mFeedBackCommit = new FeedBackCommit();
            // 获取应用类型（固定的）
            mFeedBackCommit.setTitle("SPB");
            // 反馈信息
            mFeedBackCommit.setContent(feedBack);
            // 获取当前登录的手机号
            if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getTel())) {
                mFeedBackCommit.setMoblie(MyDataUtils.staffers.getTel());
            }
            // 获取当前版本号
            String versionName = VersionUtils.getVersionName(this);
            if (!ValidateUtil.isEmpty(versionName)) {
                mFeedBackCommit.setAppVersion(versionName);
            }
            // 获取当前手机类型
            mFeedBackCommit.setPhoneType("Android");
            // 获取当前手机机型和版本号
            String systemModel = SystemUtil.getSystemModel();
            String systemVersion = SystemUtil.getSystemVersion();
            if (!ValidateUtil.isEmpty(systemModel) && !ValidateUtil.isEmpty(systemVersion)) {
                // Model and version are joined without a separator, e.g. "X" and "10" give "X10";
                // nothing is set unless both are non-empty.
                mFeedBackCommit.setPhoneVersion(systemModel + systemVersion);
            }
            // The images field is left unset when no picture was uploaded.
            if (imageNameList != null && !imageNameList.isEmpty()) {
                mFeedBackCommit.setImages(imageNameList);
            }
            String json = null;
            try {
                // If serialization throws, json stays null and null is passed on to the thread.
                json = new Gson().toJson(mFeedBackCommit);
            } catch (Exception e) {
                CommUtils.log(e);
            }
            // The JSON post runs on its own thread instead of the main thread.
            UpLoadThread mUpLoadThread = new UpLoadThread(json);
            mUpLoadThread.start();

        }
    }

    /**
     * 提交请求到服务器
     */
    protected void commit(String json) {
        // Both outcomes are posted as events, so messageEventBus handles the dialogs on the main
        // thread.
        HttpCommom.postJson(this, ApiConfig.AddFeedBack, json, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                FeedBackMessageEvent mFeedBackMessageEvent = new FeedBackMessageEvent("type_all_success", "");
                EventBus.getDefault().post(mFeedBackMessageEvent);
            }

            @Override
            public void onFailed(String msg) {
                FeedBackMessageEvent mFeedBackMessageEvent = new FeedBackMessageEvent("type_all_failed", "");
                EventBus.getDefault().post(mFeedBackMessageEvent);
            }

        });

    }

    /**
     * Holds the JSON built by validateCommit and calls commit with it from run.
     */
    private class UpLoadThread extends Thread {
        String json;

        public UpLoadThread(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            commit(json);
            super.run();
        }
    }

    /**
     * 编辑框输入事件
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            CommUtils.log("");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Twelve characters, for example, show "12/500"; the 500 only appears in the counter
            // text here.
            if (!ValidateUtil.isEmpty(s)) {
                feedBackCountTxt.setText(s.length() + "/500");
            } else {
                feedBackCountTxt.setText("0/500");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CommUtils.log("");
        }

    }
}
