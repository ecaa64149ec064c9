/*
 * Shows the membership pay-result screen from the fragment_member_wait layout. onCreateView
 * inflates that layout once and reuses it on later calls. initView looks up the screen's views and
 * makes this fragment the click listener for the top back bar and the back button, and tapping the
 * top back bar finishes the host activity.
 */
package com.kj.kdff.app.fragment.member;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.fragment.base.BaseFragment;

@SuppressLint({"ValidFragment", "InflateParams"})
public class PayResultOtherFragment extends BaseFragment implements View.OnClickListener {

    // Cached by getInstance, so all callers share one fragment along with its cached view.
    private static PayResultOtherFragment fragment;
    private Context mContext;
    private ImageView iv_message;
    private TextView tv_message_1;
    private TextView tv_message_2;
    private TextView tv_order_number;
    private TextView tv_order_time;
    private TextView tv_name;
    private TextView tv_account_number;
    private TextView tv_month;
    private TextView tv_term_of_validity;
    private TextView tv_pay_way;
    private TextView tv_amount;

    //所有版本
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload below sets mContext, so this overload sets it only on
        // older versions.
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    //API 23以上
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later, this is where mContext is set.
        mContext = context;
    }

    public static PayResultOtherFragment getInstance() {
        if (fragment == null) {
            fragment = new PayResultOtherFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view with its earlier
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_wait, null);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before the new one adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so the lookups and listeners are set again on the reused
        // view.
        initView();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("会员中心");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);

        iv_message = (ImageView) rootView.findViewById(R.id.iv_message);
        tv_message_1 = (TextView) rootView.findViewById(R.id.tv_message_1);
        tv_message_2 = (TextView) rootView.findViewById(R.id.tv_message_2);

        tv_order_number = (TextView) rootView.findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) rootView.findViewById(R.id.tv_order_time);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_account_number = (TextView) rootView.findViewById(R.id.tv_account_number);
        tv_month = (TextView) rootView.findViewById(R.id.tv_month);
        tv_term_of_validity = (TextView) rootView.findViewById(R.id.tv_term_of_validity);
        tv_pay_way = (TextView) rootView.findViewById(R.id.tv_pay_way);
        tv_amount = (TextView) rootView.findViewById(R.id.tv_amount);


        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_back:
                break;
        }
    }
}
