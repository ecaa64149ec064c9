/*
 * Information page for users who have no point to claim. It shows the web portal address, with a
 * tap-to-copy hint, and tells the user to add their point there. Tapping the text copies the
 * address to the clipboard, and the back bar calls clearTop. Like the other claim pages, it uses
 * one shared instance and a cached root view.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.utils.ToastManager;

/**
 * 认领网点的提示页面
 */

public class ToClaimMessageFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    @SuppressLint("StaticFieldLeak")
    private static ToClaimMessageFragment fragment;


    /**
     * The same value is both shown in the text and copied to the clipboard, so changing it here
     * updates both.
     */
    private String url = "http://dot.portal.example/basic";

    /**
     * Below API 23 only this overload runs, so mContext is set here; from API 23 onAttach(Context)
     * covers it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23)
            mContext = activity;

    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    public static ToClaimMessageFragment getInstance() {
        if (fragment == null) {
            fragment = new ToClaimMessageFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim_no_stipple, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }


    private void initView() {
        TextView include_top_topTitle = (TextView) rootView.findViewById(R.id.include_top_topTitle);
        include_top_topTitle.setText("认领网点");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);

        TextView text1 = (TextView) rootView.findViewById(R.id.text1);
        text1.setOnClickListener(this);

        // The HTML colours the address and the copy hint and breaks the line with br;
        // Html.fromHtml turns the markup into styled text.
        String str = "请在电脑端登陆 <font color='#4977F1'>"+url+"[点击复制]</font><br/>然后添加自己的网点即可参与活动！";
        text1.setText(Html.fromHtml(str));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
            case R.id.text1://复制内容
                // Only the address is copied, not the surrounding sentence; the toast confirms the
                // copy.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                ToastManager.makeToast(mContext,"复制成功");
                break;
        }
    }
}
