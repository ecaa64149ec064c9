/*
 * Lists collected orders in pages the same way as AllCollectedFragment. It differs in passing
 * "true" as the fifth argument to OrderRequest.requestOrderList and in posting its count under key
 * "4". Pull-to-refresh and load-more both lead to getOrderList, which replaces or extends lists
 * and switches between the list and the empty view. A tap on a row opens the order detail. It
 * posts counts on EventBus but does not subscribe, so it reloads only through its own gestures.
 */
package com.kj.kdff.app.fragment.collected;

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
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.adapter.CollectedAdapter;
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

public class CollectedFragment extends Fragment implements OnRefreshLoadmoreListener, CollectedAdapter.OnMyClickListener {

    private View rootView;
    private RecyclerView recyclerView;

    private FrameLayout noDataLayout, slideToTopLayout;
    private SmartRefreshLayout refreshLayout;

    private CollectedAdapter adapter;
    private Intent intent;

    /**
     * Holds what the adapter shows, and row taps index into it by position.
     */
    private List<MyOrder> lists = new ArrayList<>();
    private int pageNum = 1;
    private int refreshGen = 0;
    /**
     * TotalPage is the last server page count as text. loadType "0" makes the next response
     * replace the list, and "1" makes it append.
     */
    private String pageSize = "10", TotalPage = "1", loadType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. If it still has a parent from an earlier call, it
        // is detached first so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collected, null);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        initView();
        initData();
        return rootView;
    }

    private void initView() {

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout = (FrameLayout) rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CollectedAdapter(getActivity());
        adapter.setData(lists);
        adapter.setOnMyClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                String orderCode = lists.get(position).getOrderCode();
                intent = new Intent(getActivity(), CollectedOrderDetailActivity.class);
                intent.putExtra("orderCode", orderCode);
                // The detail is started with startActivity rather than for a result, and this
                // class has no onActivityResult, so returning from the detail does not reload the
                // list.
                startActivity(intent);
            }

            @Override
            public void onButtonClick(int position) {

            }
        });

    }

    private void initData() {
        // autoRefresh(0) starts a refresh with no delay, which runs onRefresh and loads page 1.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getOrderList() {
        // A response whose captured generation differs from refreshGen was sent before the latest
        // refresh and is dropped, so it cannot be added to the rebuilt list.
        final int gen = refreshGen;
        OrderRequest.requestOrderList(getActivity(), null, null, "true", "true", null, null, pageNum, "10", new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> lists, String totalPage, String TotalCount) {
                if (gen != refreshGen) {
                    return;
                }
                EventBus.getDefault().post(new OrderCountEvent("4", TotalCount));// 更新订单数
                CollectedFragment.this.TotalPage = totalPage;
                // pageNum advances only after a kept response. After page 1 of a two-page result,
                // pageNum is 2 and load-more asks for page 2. pageNum then becomes 3, and 3 > 2
                // stops further loading.
                pageNum += 1;
                if ("0".equalsIgnoreCase(loadType)) {
                    CollectedFragment.this.lists.clear();
                }
                if (lists != null && lists.size() != 0) {
                    for (MyOrder myOrder : lists) {
                        CollectedFragment.this.lists.add(myOrder);
                    }
                }
                // The empty view and scroll-to-top button follow the combined list, not this page,
                // so an empty later page keeps the rows already shown.
                if (CollectedFragment.this.lists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    slideToTopLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    slideToTopLayout.setVisibility(View.VISIBLE);
                }
                adapter.setData(CollectedFragment.this.lists);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {

            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // The load-more indicator closes after 1000 ms regardless of the request.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh restarts at page 1, clears the list on the next response, and makes responses
        // from earlier generations be ignored.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }


    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onButtonClick(int position) {

    }
}
