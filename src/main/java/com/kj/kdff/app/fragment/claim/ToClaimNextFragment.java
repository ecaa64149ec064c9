/*
 * Shows the claimable outlets for a chosen province, city and company, and hands a picked outlet
 * on to the claim-info screen. onCreate stores the claim request and outlet response from the
 * arguments. onCreateView inflates or reuses the layout and binds its views. onActivityCreated
 * then fills the header and list from those stored fields, so they must be set before the activity
 * is created. Picking an outlet, tapping the answer link and pressing back all go through the
 * inherited orf field.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.ToClaimNextAdapter;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.bean.response.StippleResponse800;
import com.kj.kdff.app.fragment.base.BaseFragment;

/**
 * 可认领的网点列表
 */

public class ToClaimNextFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the one instance that getInstance creates on first call and returns on every later
     * call.
     */
    @SuppressLint("StaticFieldLeak")
    private static ToClaimNextFragment fragment;
    private View rootView;
    private TextView tv_address, tv_company;
    private ListView listView;
    private ToClaimNextAdapter adapter;
    private ClaimRequest claimRequest;
    private StippleResponse800.Stipples stipples;

    public static ToClaimNextFragment getInstance() {
        if (fragment == null)
            fragment = new ToClaimNextFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys here are "openRequest" and "stippleResponse". A missing key leaves the
            // field null, and onActivityCreated checks for that before use.
            claimRequest = (ClaimRequest) bundle.getSerializable("openRequest");
            stipples = (StippleResponse800.Stipples) bundle.getSerializable("stippleResponse");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once per instance and kept. On a later call it is first
        // detached from its old parent, because a view that still has a parent cannot be added to
        // a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim_next, null);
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
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_open_answer).setOnClickListener(this);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        tv_company = (TextView) rootView.findViewById(R.id.tv_company);
        listView = (ListView) rootView.findViewById(R.id.listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (claimRequest != null) {
            // Province and city are joined by two spaces, so "A" and "B" give "A  B".
            tv_address.setText(claimRequest.getProvinceName() + "  " + claimRequest.getCityName());
            tv_company.setText(claimRequest.getExpName());
        }
        // The list is shown only when the response has at least one outlet. A null response, a
        // null list or an empty list hides it.
        if (stipples != null && stipples.getResultList() != null && stipples.getResultList().size() > 0) {
            adapter = new ToClaimNextAdapter(getContext(), stipples.getResultList());
            listView.setAdapter(adapter);
            adapter.setOnClaimListener(new ToClaimNextAdapter.OnClaimListener() {
                @Override
                public void onClaim(StippleResponse800.Stipple stipple) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Stipple", stipple);
                    bundle.putSerializable("ClaimRequest", claimRequest);

                    // The shared ToClaimInfoFragment instance gets fresh arguments each time: the
                    // chosen outlet under "Stipple" and this screen's request under
                    // "ClaimRequest".
                    ToClaimInfoFragment fragment = ToClaimInfoFragment.getInstance();
                    fragment.setArguments(bundle);
                    orf.onReplaceFm(fragment, ToClaimInfoFragment.class.getSimpleName(), true);
                }
            });
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-bar back area and the back button share one action.
            case R.id.include_top_backLayout:
            case R.id.btn_back:
                orf.clearTop();
                break;
            case R.id.tv_open_answer:
                ToClaimMessageFragment fragment = ToClaimMessageFragment.getInstance();
                orf.onReplaceFm(fragment, ToClaimMessageFragment.class.getSimpleName(), true);
                break;
        }
    }
}
