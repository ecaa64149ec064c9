/*
 * Shows the point's paid purchase records as a paged list, asking for 20 records per page, with
 * pull-to-refresh and load-more. onRefresh and onLoadmore set pageNum and loadType, then
 * getMemberPayList sends the request. Its callback updates the shared lists, pageNum and
 * totalPage, posts the total count on EventBus, and switches between the list and the empty
 * layout. A refresh runs on every onResume and whenever a MessageEvent with the message "success"
 * arrives, and refreshGen lets the callback drop responses to requests sent before the latest
 * refresh.
 */
package com.kj.kdff.app.fragment.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.MemberPayListAdapter;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.response.MemberPayListResponse;
import com.kj.kdff.app.entity.CustomerCountEvent;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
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

@SuppressLint("ValidFragment")
public class MemberPayListFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {

    /**
     * Cached by getInstance, so every caller after the first gets this same fragment with its
     * fields, list and view.
     */
    private static MemberPayListFragment fragment;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private MemberPayListAdapter adapter;
    private List<MemberPayListResponse.PurchaseRecord> lists = new ArrayList<>();
    private FrameLayout noDataLayout;

    /**
     * Page to request next: it starts at 1, goes back to 1 on refresh, and moves up by one only
     * after a successful response that has a result.
     */
    private int pageNum = 1;
    /**
     * Raised by each refresh; a response is applied only if this still equals the value captured
     * when its request was sent.
     */
    private int refreshGen = 0;
    /**
     * Page count from the last successful response, kept as a string and parsed in onLoadmore, so
     * it must hold a decimal integer.
     */
    private String totalPage = "1";
    private String loadType = "0";   // 0是刷新   1是加载更多

    public static MemberPayListFragment getInstance() {
        if (fragment == null) {
            fragment = new MemberPayListFragment();
        }
        return fragment;
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call, so later calls reuse the view and keep the earlier list
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_pay_list, null);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        ((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("购买记录");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);

        TextView tvStippleName = (TextView) rootView.findViewById(R.id.tv_stipple_name);
        // With no staffer data the heading keeps the text from the layout.
        if (MyDataUtils.staffers != null) {
            tvStippleName.setText(String.format("%s自选账号购买记录", MyDataUtils.staffers.getPointName()));
        }

        //刷新和加载更多的实现
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same lists object that the callback later clears and fills.
        adapter = new MemberPayListAdapter(getActivity(), lists);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        CommUtils.log(MemberPayListFragment.class.getSimpleName(), "onResume");
        // Starting the refresh with no delay calls onRefresh, so the list is reloaded from page 1
        // each time the fragment is shown.
        refreshLayout.autoRefresh(0);
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("success".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh(0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getMemberPayList() {
        Map<String, String> map = new HashMap<>();
        // Without staffer data the request is sent with no StippleGuid.
        if (MyDataUtils.staffers != null) {
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }
        map.put("PayStatus", "1");
        map.put("BrowserType", "2");
        map.put("PageIndex", "" + pageNum);
        map.put("PageSize", "20");
        // Captured so the callback can tell whether a refresh has happened since this request was
        // sent.
        final int gen = refreshGen;
        HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.SelectOrderRecordList, map), MemberPayListResponse.class, new HttpResponseCallback<MemberPayListResponse>() {
            @Override
            public void onSuccess(HttpResponse<MemberPayListResponse> httpResponse) {
                // Example: a load-more for page 3 is in flight when the user pulls to refresh, and
                // refreshGen goes from 4 to 5, so the page-3 response carrying gen 4 returns here
                // and cannot append to the new page-1 list.
                if (gen != refreshGen) {
                    return;
                }
                MemberPayListResponse response = httpResponse.getModel();
                MemberPayListResponse.MemberPayList customerList = response.getResult();
                // A response without a result changes nothing, not even pageNum.
                if (customerList != null) {
                    EventBus.getDefault().post(new CustomerCountEvent("0", customerList.getTotalCount()));
                    totalPage = customerList.getTotalPage();
                    // Raised before the list is updated: after pages 1 and 2 have loaded, pageNum
                    // is 3.
                    pageNum++;
                    // A refresh or a load-more of page 1 replaces the list, and a later load-more
                    // appends to it. A replace whose result list is null still empties the list.
                    if ("0".equalsIgnoreCase(loadType)) {
                        lists.clear();
                    }
                    if (customerList.getResultList() != null) {
                        lists.addAll(customerList.getResultList());
                    }

                    // This check runs after the clear and append, so empty means there are no
                    // records at all.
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
            public void onFailue(HttpResponse<MemberPayListResponse> httpResponse) {
                // On failure nothing changes, so pageNum still names the failed page and the next
                // load-more asks for it again.
                CommUtils.log("");
            }
        });
    }

    //加载更多的实现
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: with totalPage "3", pageNum is 4 once pages 1 to 3 have loaded, so 4 > 3 shows
        // the toast and no request is sent.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            // If no page has loaded yet, for example after a failed refresh, this load-more
            // fetches page 1 and replaces the list.
            loadType = pageNum == 1 ? "0" : "1";
            getMemberPayList();
        }
        // The indicator closes after 1000 ms whether or not the response has come back.
        refreshLayout.finishLoadmore(1000);
    }

    //刷新的实现
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The page is reset, the generation raised and replace mode chosen before the request goes
        // out, so its response clears the list and older responses are dropped.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getMemberPayList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
        }
    }
}
