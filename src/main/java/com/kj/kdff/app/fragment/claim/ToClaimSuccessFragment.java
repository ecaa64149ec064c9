/*
 * Shows the confirmation after an outlet claim, with the company, region and outlet name taken
 * from the arguments each time the activity is created. onCreateView inflates or reuses the layout
 * and binds the click handlers, and onActivityCreated fills in the text. onClick either goes back,
 * opens the install-explanation screen, or restarts the app at its main activity.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.fragment.base.BaseFragment;

/**
 * 认领成功的提示页
 */

public class ToClaimSuccessFragment extends BaseFragment implements View.OnClickListener {

    @SuppressLint("StaticFieldLeak")
    private static ToClaimSuccessFragment fragment;
    private View rootView;
    private TextView tv_address, tv_company, tv_stipple_name;
    private ClaimRequest claimRequest;

    public static ToClaimSuccessFragment getInstance() {
        if (fragment == null)
            fragment = new ToClaimSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. If it still has a parent from an earlier call, it
        // is detached first so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim_success, null);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("认领网点");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        tv_company = (TextView) rootView.findViewById(R.id.tv_company);
        tv_stipple_name = (TextView) rootView.findViewById(R.id.tv_stipple_name);
        rootView.findViewById(R.id.btn_install_explain).setOnClickListener(this);
        rootView.findViewById(R.id.btn_main_page).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read on each activity creation. The request is under "ClaimRequest" and
        // the outlet name is under "PointName".
        Bundle bundle = getArguments();
        if (bundle != null) {
            claimRequest = (ClaimRequest) bundle.getSerializable("ClaimRequest");
            if (claimRequest != null) {
                tv_company.setText(claimRequest.getExpName());
                String cityName = claimRequest.getCityName();
                String provinceName = claimRequest.getProvinceName();
                // The city is appended only when ValidateUtil reports it non-empty and it is
                // neither "市辖区" nor "县". For example, province "P" with city "C" shows "P  C",
                // while city "县" shows just "P".
                if (!ValidateUtil.isEmpty(claimRequest.getCityName()) && !"市辖区".equals(cityName) && !"县".equals(cityName)) {
                    provinceName = provinceName + "  " + cityName;
                }
                tv_address.setText(provinceName);
            }
            // The name is set even when the request is missing, and a missing "PointName" key
            // gives null text.
            tv_stipple_name.setText(bundle.getString("PointName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
            case R.id.btn_install_explain:
                InstallExplainFragment fragment = InstallExplainFragment.getInstance();
                orf.onReplaceFm(fragment, InstallExplainFragment.class.getSimpleName(), true);
                break;
            case R.id.btn_main_page:
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task and
                // clears the activities already in it. Back from the main page therefore does not
                // return to the claim flow, and finishing this activity closes its host.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                getActivity().finish();
                break;
        }
    }

}
