/*
 * Shows an install-guide screen with save and share actions. One instance is kept in a static
 * field and handed out by getInstance. Its inflated view is cached, detached from any old parent
 * on each onCreateView, and rebound by initView. onClick routes three actions: back; save, which
 * writes the ImageView's bitmap through BitmapUtils; and share, which opens a two-option popup
 * whose choices call share with 0 or 1, sending a WeChat web page with the wdb_guide bitmap
 * through ShareSdk.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.WebShareBean;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.QrcodePop;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.WeChatWebShare;
import com.kj.kdff.statistics.StatisticsSdk;

/**
 * 安装说明
 *
 */
public class InstallExplainFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Holds the one instance getInstance returns, so the same fragment, with its cached view and
     * context, is reused on every visit.
     */
    @SuppressLint("StaticFieldLeak")
    private static InstallExplainFragment fragment;
    private Context mContext;
    private ImageView iv_image;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 mContext is set here. From API 23 the Context overload sets it, and this
        // guard keeps this overload from setting it as well.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static InstallExplainFragment getInstance() {
        if (fragment == null) {
            fragment = new InstallExplainFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once with no parent and reused afterwards. A view can have only one parent, so
        // it is removed from the old container before being returned; otherwise attaching it again
        // would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim_explain,
                    null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so the title and listeners are simply set again on the
        // cached view.
        initView();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.include_top_topTitle))
                .setText("预览安装说明");

        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);

        iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
            case R.id.btn_save:
                // Only a null bitmap is skipped without a message. An empty returned path is
                // reported as a failure, and any other path as saved.
                BitmapDrawable bd = (BitmapDrawable) iv_image.getDrawable();
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    // The same file name, wdbinstall.jpg, is passed on every save; how an existing
                    // file is handled is up to BitmapUtils.
                    String path = BitmapUtils.saveBitmap(mContext, bitmap, "wdbinstall.jpg");
                    if (TextUtils.isEmpty(path)) {
                        ToastManager.makeToast(mContext, "图片保存失败");
                    } else {
                        ToastManager.makeToast(mContext, "图片已保存到相册");
                    }
                }
                break;
            case R.id.btn_share:
                // Both options log the same stat event and differ only in the share type they
                // pass: the first sends 0, the second 1.
                QrcodePop qrcodePop = new QrcodePop(mContext, "分享朋友", "分享朋友圈", new QrcodePop.OnPopClickListener() {
                    @Override
                    public void onClickLayout1() {
                        StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Share_MiniProgram");
                        share(0);
                    }

                    @Override
                    public void onClickLayout2() {
                        StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Share_MiniProgram");
                        share(1);
                    }
                });
                qrcodePop.showAtLocation((View) rootView.findViewById(R.id.btn_share), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    private void share(int shareType) {
        // Stops with a toast when WeChat is not detected, so nothing is built or sent.
        if (!ShareSdk.getInstance().isWeChatAppInstalled(getActivity())) {
            ToastManager.makeToast(getActivity(), "未检测到微信程序，无法分享。");
        } else {
            //分享类型，0为微信朋友，1为朋友圈

            WebShareBean webShareBean = new WebShareBean();
            webShareBean.setTitle("网点宝安装介绍");
            webShareBean.setContent("网点宝安装介绍");

            // The thumbnail is always the wdb_guide resource, not whatever iv_image currently
            // shows.
            Drawable drawable = getResources().getDrawable(R.drawable.wdb_guide);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            WeChatWebShare.Builder builder = new WeChatWebShare.Builder()
                    .setWebpageUrl("http://activity.example/#/wdbIntroduce")
                    .setDescription(webShareBean.getContent())
                    .setTitle(webShareBean.getTitle())
                    .setBitmap(bitmap);
            builder.setShareType(shareType);

            ShareSdk.getInstance().share(builder.create(), 1);
        }
    }
}
