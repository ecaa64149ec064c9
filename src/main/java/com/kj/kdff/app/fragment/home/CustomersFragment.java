/*
 * Shows a paged customer list with pull-to-refresh and load-more, fetched with a fixed query (day
 * type "0", 20 per page) that carries the stored token as its auth header. onRefresh resets to
 * page 1 and replaces the list, and onLoadmore appends the next page while pageNum does not exceed
 * totalPage. Each success goes through updateView, which advances pageNum, posts the total as a
 * CustomerCountEvent and redraws the adapter over the shared lists field. The requests and their
 * asynchronous callbacks share pageNum, loadType and pendingRequests.
 */
package com.kj.kdff.app.fragment.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CusmersEditActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.adapter.CustomersAdapter;
import com.kj.kdff.app.bean.response.CustomersResponse;
import com.kj.kdff.app.entity.CustomerCountEvent;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomersFragment extends Fragment implements OnRefreshLoadmoreListener {

    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private CustomersAdapter adapter;
    private Intent intent;

    private View rootView;
    private int pageNum = 1;
    /**
     * Kept as the string from the last response and parsed in onLoadmore; "1" lets the first
     * load-more through before any response.
     */
    private String totalPage = "1";
    /**
     * Restored from the request's own value when its response arrives; updateView clears the list
     * only when this is "0".
     */
    private String loadType = "0"; //0-下拉(上方)刷新，1-上拉(下方)加载
    /**
     * Requests sent and not yet answered. Load-more waits until it is 0, because pageNum only
     * advances when a response arrives and would otherwise ask for the same page again.
     */
    private int pendingRequests = 0;
    private List<CustomersResponse.Customer> lists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused whenever the view is recreated.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_customer, null);
        }
        //防止视图被移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so the cached view is detached from an earlier
        // container before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        // initView runs on every onCreateView, so this check prevents a second subscription.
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
        // The adapter wraps the shared lists field, which updateView mutates and passes in again
        // with setData.
        adapter = new CustomersAdapter(getActivity(), lists);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CustomersAdapter.OnItemClickListener() {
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
                // 进入 最近订单详情页面
                intent = new Intent(getActivity(), WaitForOrderDetailActivity.class);
                // The order detail screen receives the customer's last order code under the key
                // "orderCode".
                intent.putExtra("orderCode", lists.get(position).getLastOrderCode());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        CommUtils.log(CustomersFragment.class.getSimpleName(),"onResume");
        // Every resume reloads page 1 through onRefresh with no delay.
        refreshLayout.autoRefresh(0);
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // A "success" message, compared ignoring case, triggers the same reload.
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
     * Sends pageNum as it stands, so callers set it first; onRefresh resets it to 1, and
     * onLoadmore relies on the value left by the last success.
     */
    private void getCustomers() {
        Map<String, String> map = new HashMap<>();
        map.put("Keywords", "");
        map.put("CustomerLabel", "");
        map.put("OrderType", "");
        map.put("DayType", "0");
        map.put("PageIndex", pageNum + "");
        map.put("PageSize", "20");
        // The value stored under the "token" key goes out as the auth header.
        String loginToken = SharedUtils.getString("wdb_spb", getActivity(), "token");
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.GetComplexList)
                .addHeader("auth", loginToken)
                .setModel(map)
                .build();
        // The response is handled with the load type of its own request, not a later one.
        final String requestLoadType = loadType;
        // Counted before sending so that onLoadmore holds back until this callback runs.
        pendingRequests++;
        HttpManager.newInstance().setDebugMode(true).execute(httpRequest, CustomersResponse.class,
                new HttpResponseCallback<CustomersResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<CustomersResponse> httpResponse) {
                        pendingRequests--;
                        CustomersResponse customersResponse = httpResponse.getModel();
                        // Restored before updateView, which reads loadType to decide whether to
                        // clear the list.
                        loadType = requestLoadType;
                        updateView(customersResponse.getResult());
                    }

                    @Override
                    public void onFailue(HttpResponse<CustomersResponse> httpResponse) {
                        // pageNum does not advance on failure, so the next load-more asks for the
                        // same page again.
                        pendingRequests--;
                        CommUtils.log("onFailue");
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null.
                        if (getActivity() != null) {
                            ToastManager.makeToast(getActivity(), "加载失败");
                        }
                    }
                });
    }

    private void updateView(CustomersResponse.CustomerList customerList) {
        // A null result leaves the list, pageNum and totalPage unchanged.
        if (customerList != null) {
            EventBus.getDefault().post(new CustomerCountEvent("0", customerList.getTotalCount())); // 切换发送信息统计总数

            totalPage = customerList.getTotalPage();
            // pageNum now names the next page. Example: page 1 arrives with totalPage "3", so
            // pageNum becomes 2 and two more load-mores are allowed. After page 3, pageNum is 4
            // and exceeds 3, so load-more only shows the no-more toast.
            pageNum ++;

            // A refresh replaces the list, while a load-more keeps it and appends.
            if("0".equalsIgnoreCase(loadType)) {
                lists.clear();
            }

            // A null or empty page adds nothing, but the list is still redrawn below.
            if (customerList.getResultList() != null && !customerList.getResultList().isEmpty()) {
                for (CustomersResponse.Customer myCustomer: customerList.getResultList()) {
                    lists.add(myCustomer);
                }
            }

            // The empty layout replaces the list when nothing remains after the merge.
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
            getCustomers();
        }
        // The indicator closes after 1000 ms whether or not the response has arrived; the list
        // updates on its own when it does.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset here because getCustomers sends pageNum without resetting it.
        pageNum = 1;
        loadType = "0";
        getCustomers();
        refreshLayout.finishRefresh(1000);
    }
}
