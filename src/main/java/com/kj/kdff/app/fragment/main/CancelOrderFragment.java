/*
 * Shows a paged, pull-to-refresh list of orders fetched through OrderRequest.requestOrderList and
 * posts each reported total as an OrderCountEvent of type "2". A refresh resets pageNum to 1 and
 * replaces the rows, and a load-more appends the next page. Both go through getOrderList, whose
 * success callback advances pageNum, clears isLoading and redraws the list. The list reloads on
 * every onResume and on each "getui" or "refresh" MessageEvent. Tapping a row opens
 * WaitForOrderDetailActivity for that order's code.
 */
package com.kj.kdff.app.fragment.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.adapter.CancelOrderListAdapter;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelOrderFragment extends Fragment implements OnRefreshLoadmoreListener{

    private View rootView;
    private RecyclerView cancelRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private CancelOrderListAdapter cancelOrderListAdapter;
    private FrameLayout noDataLayout;
    private Intent intent;
    /**
     * Handed to the adapter, so adapter positions index into this list; the item click relies on
     * that to find the order code.
     */
    private List<MyOrder> lists = new ArrayList<>();
    /**
     * Next page to request, counted from 1. TotalPage keeps the last reported page count as a
     * string. loadType "0" replaces the rows and "1" appends to them.
     */
    private int pageNum = 1;
    private String pageSize = "10";
    private String TotalPage = "1";
    private String loadType = "0";
    /**
     * True while a refresh or load-more request has not yet returned. Load-more waits for it,
     * because pageNum only advances when a response arrives.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cancel_order, null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        EventBus.getDefault().register(this); //eventBus注册
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        cancelRecyclerView = rootView.findViewById(R.id.cancelRecyclerView);
        cancelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cancelOrderListAdapter = new CancelOrderListAdapter(getActivity());
        cancelOrderListAdapter.setData(lists);
        cancelRecyclerView.setAdapter(cancelOrderListAdapter);
        cancelOrderListAdapter.setOnMyClickListener(new CancelOrderListAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent(getActivity(), WaitForOrderDetailActivity.class);
                intent.putExtra("orderCode", lists.get(position).getOrderCode());
                startActivity(intent);
            }

            @Override
            public void onButtonClick(int position) {

            }
        });
    }

    @Override
    public void onResume() {
        // autoRefresh(0) starts a refresh with no delay, which runs onRefresh and reloads page 1
        // whenever the fragment resumes.
        refreshLayout.autoRefresh(0);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this); //eventBus解绑
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("getui".equalsIgnoreCase(messageEvent.getMessage())
                || "refresh".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh();
        }
    }

    public void getOrderList(){
        OrderRequest.requestOrderList(getActivity(), null, null, "false", null, null, "true", pageNum, "10", new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> list, String totalPage, String TotalCount) {
                EventBus.getDefault().post(new OrderCountEvent("2", TotalCount));
                TotalPage = totalPage;
                pageNum++;
                isLoading = false;
                // A refresh discards the old rows only when the new page arrives, so the list is
                // not blank while the request is pending.
                if ("0".equalsIgnoreCase(loadType)) {
                    lists.clear();
                }
                if (list != null && list.size() != 0) {
                    for (MyOrder order : list) {
                        lists.add(order);
                    }
                }
                // If no rows remain after clearing or appending, the no-data layout replaces the
                // list.
                if (lists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    cancelRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    cancelRecyclerView.setVisibility(View.VISIBLE);
                }
                cancelOrderListAdapter.setData(lists);
                cancelOrderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                // pageNum is unchanged on failure, so the next load-more asks for the same page
                // again.
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: with TotalPage "3", a refresh loads page 1 and sets pageNum to 2. Two
        // load-mores fetch pages 2 and 3 and leave pageNum at 4, so the next one only shows the
        // toast. A load-more made while a request is pending is dropped. In every case the footer
        // closes after 500 ms.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else if (!isLoading) {
            isLoading = true;
            loadType = "1";
            getOrderList();
        }
        refreshLayout.finishLoadmore(500);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        loadType = "0";
        isLoading = true;
        getOrderList();
        // The spinner closes after 500 ms without waiting for the response; the rows change later,
        // when the callback runs.
        refreshLayout.finishRefresh(500);
    }
}
