/*
 * Shows a paged customer list with pull-to-refresh and load-more, fed by the GetComplexList
 * request. A refresh, a filter query from the managing activity, or a "success" MessageEvent
 * requests page 1 and replaces the list. Load-more resends the last request with the next page
 * index and appends to the list. Each success goes through updateView, which advances pageNum,
 * stores totalPage, posts the total as a CustomerCountEvent and redraws the adapter. The requests
 * and their asynchronous callbacks share pageNum, loadType, totalPage and pendingRequests.
 */
package com.kj.kdff.app.fragment.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CusmersEditActivity;
import com.kj.kdff.app.activity.CustomerManageActivity;
import com.kj.kdff.app.adapter.CustomerAllAdapter;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.request.CustomerRequest;
import com.kj.kdff.app.bean.response.CustomersResponse;
import com.kj.kdff.app.entity.CustomerCountEvent;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerAllFragment extends Fragment implements OnRefreshLoadmoreListener {

    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private CustomerAllAdapter adapter;
    private Intent intent;
    private Context mContext;
    private View rootView;
    private int pageNum = 1;
    /**
     * Kept as the string the response gives and parsed in onLoadmore; starting at "1" lets the
     * first load-more through before any response has arrived.
     */
    private String totalPage = "1";
    /**
     * updateView reads this to decide whether to clear the list, and each response restores it to
     * the value its own request was sent with.
     */
    private String loadType = "0"; //0-下拉(上方)刷新，1-上拉(下方)加载
    /**
     * The request of the latest query, reused by load-more so that paging keeps its filters.
     */
    private CustomerRequest lastRequest;
    /**
     * Requests sent and not yet answered. Load-more waits until it is 0, because pageNum only
     * advances when a response arrives and would otherwise ask for the same page again.
     */
    private int pendingRequests = 0;
    private List<CustomersResponse.Customer> lists = new ArrayList<>();

    /**
     * Set when a filter query (isScreen 1 or 2) is sent, so that onResume skips its auto-refresh
     * and the filtered result stays on screen; onStop clears it.
     */
    private boolean isReset = false; // 是否从筛选页面返回刷新

    /**
     * Fragment与Activity发生关联时调用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //判断版本
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused whenever the view is recreated.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_customer_all, null);
        }
        //防止视图被移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The cached view may still hang under the container of an earlier view, and a View can
        // have only one parent, so it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        // initView runs on every onCreateView, so this check keeps the fragment from subscribing
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);//开启加载更多
        refreshLayout.setOnRefreshLoadmoreListener(this);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps the shared lists field; updateView mutates that same list and hands it
        // in again with setData.
        adapter = new CustomerAllAdapter(getActivity(), lists);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CustomerAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(getActivity(), CusmersEditActivity.class);
                // Items are looked up in lists by adapter position, so lists must match what the
                // adapter shows.
                CustomersResponse.Customer customer = lists.get(position);
                intent.putExtra("Customer", customer);
                startActivity(intent);
            }

            @Override
            public void onTxtClick(View view, int position) {
                // The call dialog opens only for a non-empty phone number.
                if(!StringUtils.empty(lists.get(position).getPhone())){
                    call(lists.get(position).getPhone());
                }
            }
        });
    }

    @Override
    public void onResume() {
        CommUtils.log(CustomerAllFragment.class.getSimpleName(),"onResume");
        // After a filter query the refresh is skipped, because onRefresh would send the default
        // query and replace the filtered page.
        if(!isReset) {
            refreshLayout.autoRefresh(0);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // 修改筛选页面返回刷新标记
        isReset = false;

        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // A "success" message, compared ignoring case, reloads page 1 through the refresh
        // listener.
        if ("success".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh(0);
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The default query uses empty keywords, label and order type with day type "1". It passes no
     * activity and isScreen 0, so pageNum is reset only if loadType is already "0".
     */
    public void getCustomers() {
        CustomerRequest request = new CustomerRequest();
        request.setKeywords("");
        request.setCustomerLabel("");
        request.setDayType("1");
        request.setOrderType("");

        getCustomers(request, null, mContext, 0);
    }

    /**
     * isScreen picks the reset. Values 1 and 2 restart at page 1 and set isReset, and 3 restarts
     * at page 1 alone. Any other value keeps loadType as the caller left it.
     */
    public void getCustomers(CustomerRequest request, final CustomerManageActivity activity, final Context context, final int isScreen) {
        // 筛选页面返回查询 或 重置过滤条件 时从第一页开始
        if(1 == isScreen || 2 == isScreen) {
            loadType = "0";
            isReset = true;
        } else if(3 == isScreen) {
            loadType = "0";
        }
        // Example: after two successful pages pageNum is 3. A refresh sets loadType to "0" and
        // pageNum is reset here to 1, while a load-more keeps 3.
        if ("0".equals(loadType)) {
            pageNum = 1;
        }
        request.setPageIndex(String.valueOf(pageNum));
        request.setPageSize("10");
        // Stored before sending so that load-more can resend the same filters; setPageIndex
        // overwrites the page on this same object next time.
        lastRequest = request;
        // Captured so the response is handled with this request's load type, even if a later call
        // has changed the field.
        final String requestLoadType = loadType;
        pendingRequests++;

        HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.GetComplexList, request), CustomersResponse.class,
                new HttpResponseCallback<CustomersResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<CustomersResponse> httpResponse) {
                        pendingRequests--;
                        CustomersResponse customersResponse = httpResponse.getModel();
                        // Restored before updateView, which reads loadType to decide whether to
                        // clear the list.
                        loadType = requestLoadType;
                        updateView(customersResponse.getResult(), activity, isScreen);
                    }

                    @Override
                    public void onFailue(HttpResponse<CustomersResponse> httpResponse) {
                        // pageNum does not advance on failure, so the next load-more asks for the
                        // same page again.
                        pendingRequests--;
                        CommUtils.log("");
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null.
                        if (getActivity() != null) {
                            ToastManager.makeToast(getActivity(), "加载失败");
                        }
                    }
                });
    }

    private void updateView(CustomersResponse.CustomerList customerList, CustomerManageActivity activity, int isScreen) {
        // A null result leaves the list, pageNum and totalPage unchanged.
        if (customerList != null) {
            EventBus.getDefault().post(new CustomerCountEvent("0", customerList.getTotalCount())); // 切换发送信息统计总数

            // 更新TAB数量
            if(activity != null) activity.setView(isScreen, customerList.getTotalCount());

            totalPage = customerList.getTotalPage();
            // pageNum now names the next page to fetch. Example: page 1 arrives with totalPage
            // "2", so pageNum becomes 2 and load-more is allowed. After page 2 arrives it is 3,
            // which exceeds 2, so load-more only shows the no-more toast.
            pageNum ++;

            // A refresh replaces the list, while a load-more keeps it and appends.
            if("0".equalsIgnoreCase(loadType)) {
                lists.clear();
            }
            if (customerList.getResultList() != null) {
                lists.addAll(customerList.getResultList());
            }
            // The empty layout replaces the list when no customers remain after the merge.
            if (lists.isEmpty()) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // While a request is still out, pageNum has not advanced yet; loading now would fetch and
        // append the same page twice.
        if (pendingRequests > 0) {
            refreshLayout.finishLoadmore(0);
            return;
        }
        // Compares the next page with the total parsed from the last response.
        if(pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = "1";
            // Falls back to the default query when no request has been sent yet.
            if (lastRequest != null) {
                getCustomers(lastRequest, null, mContext, 0);
            } else {
                getCustomers();
            }
        }
        // The load-more indicator closes after 1000 ms whether or not the response has arrived;
        // the list updates on its own when it does.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // getCustomers() resets pageNum to 1 because loadType is "0". It also replaces lastRequest
        // with the default query, so the filters are not sent again.
        loadType = "0";
        getCustomers();
        refreshLayout.finishRefresh(1000);
    }


    private void call(final String tel) {
        // The dialog ignores touches outside it. Only onSure builds an ACTION_CALL intent for the
        // tel: URI and hands it to CommUtils.startCall.
        CommonDialog commonDialog = new CommonDialog(mContext, "提示", "确定要拨打" + tel + "吗？", "确定", "取消",
                new CommonDialog.DialogClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSure() {
                        Intent cIntent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + tel);
                        cIntent.setData(data);
                        CommUtils.startCall(mContext, cIntent);
                    }

                    @Override
                    public void onCancel() {
                        CommUtils.log("");
                    }
                });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }
}
