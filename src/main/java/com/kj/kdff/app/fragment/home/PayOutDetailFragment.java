/*
 * Shows a paged list of pay-out records fetched through PayDetailRequest with type "2", reloaded
 * by pull-down and extended by pull-up. Each onResume starts the refresh layout's auto refresh,
 * which calls onRefresh. Both onRefresh and onLoadmore go through getPayList, whose callback
 * advances pageNum, stores the server's page count and appends to or replaces the shared lists. A
 * generation counter lets a refresh ignore answers to requests sent before it.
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

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.PayDetailActivity;
import com.kj.kdff.app.adapter.PayDetailAdapter;
import com.kj.kdff.app.entity.PayList;
import com.kj.kdff.app.httputils.PayDetailRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class PayOutDetailFragment extends Fragment implements OnRefreshLoadmoreListener {
    private View rootView;
    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private PayDetailAdapter adapter;
    private Intent intent;
    private int pageNum = 1;
    /**
     * Increased by each onRefresh; a response whose captured value no longer matches belongs to an
     * earlier refresh and is dropped.
     */
    private int refreshGen = 0;
    /**
     * Page count from the last response, kept as text and parsed in onLoadmore; it starts at "1"
     * so a load-more before any response still fetches page 1.
     */
    private String totalPage = "1";
    private String loadType = "0";//加载方式：0：下拉刷新，1：上拉加载
    private SmartRefreshLayout refreshLayout;//刷新数据
    private List<PayList> lists = new ArrayList<>();
    public PayOutDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreations and detached from its old parent
        // before being returned, since a view that still has a parent can't be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pay_out, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PayDetailAdapter(getActivity());
        // The adapter holds the same list instance that getPayList fills, so a click position
        // indexes straight into lists.
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PayDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String payOrderCode = lists.get(position).getPayOrderCode();
                intent = new Intent(getActivity(), PayDetailActivity.class);
                intent.putExtra("PayOrderCode",payOrderCode);
                startActivity(intent);
            }
        });
    }



    @Override
    public void onResume() {
        // Refreshing here reloads page 1 every time the screen comes back, for example after
        // PayDetailActivity closes.
        refreshLayout.autoRefresh(0);
        super.onResume();
    }

    private void getPayList(){
        final int gen = refreshGen;
        PayDetailRequest.requestPayDetail(getActivity(), "2", pageNum, new PayDetailRequest.OnPayListFinishListerner() {
            @Override
            public void OnSuncess(List<PayList> list, String totalPages,String page) {
                if (gen != refreshGen) {
                    return;
                }
                totalPage = totalPages;
                // pageNum always names the next page to request, so once page 2 arrives it becomes
                // 3.
                pageNum = pageNum + 1;
                if ("0".equalsIgnoreCase(loadType)) {
                    //下拉刷新清空数据
                    lists.clear();
                }
                lists.addAll(list);
                // The empty placeholder depends on the combined list, not on this page alone.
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
        });
    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: with totalPage "3" and pages 1 to 3 loaded, pageNum is 4, so no request is sent
        // and a "no more data" toast is shown.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            // If no page has arrived yet, pageNum is still 1 and this load counts as a refresh, so
            // the list is cleared on success.
            loadType = pageNum == 1 ? "0" : "1";//上拉加载
            getPayList();
        }
        // The spinner closes after a fixed 1000 ms, whenever the request itself finishes.
        refreshlayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        // Resetting the page and bumping the generation before sending means any load-more
        // response still in flight is ignored.
        refreshGen++;
        loadType = "0";//下拉刷新
        getPayList();
        refreshlayout.finishRefresh(1000);
    }
}
