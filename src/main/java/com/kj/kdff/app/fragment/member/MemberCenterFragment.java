/*
 * Shows the member packages that can be bought for the current staff point and turns the chosen
 * one into an order. After the activity is created, getMemberPackageList fetches the package
 * series, fills the tag flow layout and preselects the first entry. Each tag click replaces
 * curInfo and updates the validity and amount labels. The next button sends curInfo as an order
 * through getPackageOrder; on a non-empty reply it hands the package, purchase id and package name
 * to MemberCenterPayFragment. packageList and curInfo are the state shared between the network
 * callbacks and the click handlers.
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
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.bean.request.PackageOrderRequest;
import com.kj.kdff.app.bean.response.PackageSeriesResponse;
import com.kj.kdff.app.bean.response.UserPackageOrderResponse;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员中心
 */
public class MemberCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Lazily created single instance returned by getInstance; because rootView is also kept on it,
     * the same inflated view tree is reused each time this fragment is shown again.
     */
    @SuppressLint("StaticFieldLeak")
    private static MemberCenterFragment fragment = null;
    private View rootView;
    private Context mContext;
    private TagFlowLayout id_flowlayout;
    /**
     * Package list from the last successful load. It is the same list handed to the tag adapter,
     * so a tag position indexes it directly.
     */
    private List<PackageSeriesResponse.PackageSeriesInfo> packageList;
    /**
     * Currently selected package: set to the first entry after loading and replaced on every tag
     * click; getPackageOrder builds both the order and the pay fragment's arguments from it.
     */
    private PackageSeriesResponse.PackageSeriesInfo curInfo;
    private TextView tv_name;
    private TextView tv_term_of_validity;
    private TextView tv_amount;

    /**
     * On API levels below 23 only this Activity overload assigns mContext; the Context overload
     * assigns it unconditionally, so mContext is set whichever overload runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23)
            mContext = activity;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns the same instance on every call, creating it on first use, so fields such as curInfo
     * keep their values from the previous display.
     */
    public static MemberCenterFragment getInstance() {
        if (fragment == null) {
            fragment = new MemberCenterFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached in rootView, but initView still runs on every call,
        // so view references and listeners are bound again to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_center, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }


    //初始化UI
    private void initView() {
        // 设置标题
        TextView tv_title = rootView.findViewById(R.id.include_top_topTitle);
        tv_title.setText("会员中心");
        // 设置返回布局点击事件监听
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);

        tv_name = rootView.findViewById(R.id.tv_name);
        if (MyDataUtils.staffers != null) {
            tv_name.setText(String.format("%s — 自选账号", MyDataUtils.staffers.getPointName()));
        }
        tv_term_of_validity = rootView.findViewById(R.id.tv_term_of_validity);
        tv_amount = rootView.findViewById(R.id.tv_amount);

        // 提交
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        rootView.findViewById(R.id.tv_pay_history).setOnClickListener(this);

        // 点击套餐时显示其有效期和金额
        id_flowlayout = rootView.findViewById(R.id.id_flowlayout);
        // A tag click changes the selection without reloading: the position indexes packageList,
        // which keeps tags and labels in step because the adapter is built from that same list.
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                curInfo = packageList.get(position);
                tv_term_of_validity.setText(curInfo.getExpiresTime());

                // The price arrives as a string and is parsed, then printed with two decimals,
                // e.g. "99.9" becomes "99.90元"; a string that is not a number makes Double.valueOf
                // throw NumberFormatException.
                Double amount = Double.valueOf(curInfo.getPrice());
                tv_amount.setText(String.format("%.2f", amount) + "元");

                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host activity exists; by then onCreateView has run initView, so
        // the labels and id_flowlayout the callback writes to are already looked up.
        getMemberPackageList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.include_top_backLayout:
                getActivity().finish();
                break;
            case R.id.btn_next:
                // 下一步
                getPackageOrder();
                break;
            case R.id.tv_pay_history:
                // 支付记录
                orf.onReplaceFm(MemberPayListFragment.getInstance(), MemberPayListFragment.class.getSimpleName(), true);
                break;
        }
    }

    // 套餐选择列表显示
    public void getMemberPackageList() {

        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        Map<String, String> map = new HashMap<>();
        if (MyDataUtils.staffers != null) {
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }

        // The value read through SharedUtils is sent as the auth header; StippleGuid is left out
        // of the body when no staff record is loaded, so the map may be empty.
        String LoginToken = SharedUtils.getString("wdb_spb", mContext, "token");

        HttpRequest httpRequest = new HttpRequest.Builder().setUrl(ApiConfig.GetSinglePackageSeriesList).addHeader("auth", LoginToken).setModel(map).build();
        HttpManager.newInstance().setDebugMode(true).execute(httpRequest, PackageSeriesResponse.class, new HttpResponseCallback<PackageSeriesResponse>() {
            @Override
            public void onSuccess(HttpResponse<PackageSeriesResponse> httpResponse) {
                PackageSeriesResponse entity = httpResponse.getModel();
                // A null model, result or list and an empty list are treated alike: the server
                // message is shown and the flow layout keeps whatever adapter it had. The
                // empty-string prefix makes a null message show as "null" rather than throw.
                if (entity == null || entity.getResult() == null || entity.getResult().getResultList() == null || entity.getResult().getResultList().size() <= 0) {
                    ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
                } else {
                    packageList = entity.getResult().getResultList();
                    TagAdapter<PackageSeriesResponse.PackageSeriesInfo> tagAdapter = new TagAdapter<PackageSeriesResponse.PackageSeriesInfo>(packageList) {
                        @Override
                        public View getView(FlowLayout parent, int position, PackageSeriesResponse.PackageSeriesInfo info) {
                            // Inflating with id_flowlayout as parent but attachToRoot false gives
                            // each tag the layout params from tv_member while leaving it to the
                            // flow layout to add the view.
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv_member, id_flowlayout, false);
                            tv.setText(info.getPackageName());
                            return tv;
                        }
                    };

                    //默认选中第一个
                    curInfo = packageList.get(0);
                    tv_term_of_validity.setText(curInfo.getExpiresTime());

                    Double amount = Double.valueOf(curInfo.getPrice());
                    tv_amount.setText(String.format("%.2f", amount) + "元");

                    // Position 0 is marked selected before the adapter is set, so the highlighted
                    // tag matches curInfo; a max select count of 1 limits the choice to one
                    // package.
                    tagAdapter.setSelectedList(0);
                    id_flowlayout.setMaxSelectCount(1);
                    id_flowlayout.setAdapter(tagAdapter);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailue(HttpResponse<PackageSeriesResponse> httpResponse) {
                dialog.dismiss();
                ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
            }
        });
    }

    // 订单提交
    public void getPackageOrder() {

        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        // Builds a one-item order from curInfo with account number "1"; curInfo is whatever was
        // last chosen, so a successful package load has to come first.
        final PackageOrderRequest orderRequest = new PackageOrderRequest();
        if (MyDataUtils.staffers != null) {
            orderRequest.setStippleGuid(MyDataUtils.staffers.getStippleGuid());
        }

        List<PackageOrderRequest.Info> list = new ArrayList<>();
        PackageOrderRequest.Info info = new PackageOrderRequest.Info();
        info.setPackageID(curInfo.getPackageID());
        info.setAccountNum("1");
        info.setServiceCount(curInfo.getServiceCount());
        list.add(info);

        orderRequest.setList(list);

        String LoginToken = SharedUtils.getString("wdb_spb", mContext, "token");

        HttpRequest httpRequest = new HttpRequest.Builder().setUrl(ApiConfig.DotUserPackageOrderSubmission).addHeader("auth", LoginToken).setModel(orderRequest).build();
        HttpManager.newInstance().setDebugMode(true).execute(httpRequest, UserPackageOrderResponse.class, new HttpResponseCallback<UserPackageOrderResponse>() {
            @Override
            public void onSuccess(HttpResponse<UserPackageOrderResponse> httpResponse) {
                dialog.dismiss();
                UserPackageOrderResponse entity = httpResponse.getModel();
                // Only the first result entry is used. Its purchase id and package name, together
                // with curInfo as the serialized package, become the pay fragment's arguments,
                // which that fragment reads in onCreate.
                if (entity != null && entity.getResult() != null && entity.getResult().size() > 0) {
                    UserPackageOrderResponse.Info orderInfo = entity.getResult().get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("package", curInfo);
                    bundle.putString("purchaseId", orderInfo.getPurchaseId());
                    bundle.putString("packageName", orderInfo.getPackageName());
                    MemberCenterPayFragment fragment = MemberCenterPayFragment.getInstance();
                    fragment.setArguments(bundle);
                    // 替换当前fragment
                    orf.onReplaceFm(fragment, MemberCenterPayFragment.class.getSimpleName(), true);
                } else {
                    ToastManager.makeToast(mContext, "订单生成失败，请重试");
                }
            }

            @Override
            public void onFailue(HttpResponse<UserPackageOrderResponse> httpResponse) {
                dialog.dismiss();
                ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
            }
        });
    }
}
