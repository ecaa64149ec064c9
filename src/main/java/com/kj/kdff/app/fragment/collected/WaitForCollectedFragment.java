/*
 * Shows a paginated, pull-to-refresh list of single orders from OrderRequest and lets the user
 * open an order's detail or pay for it. onRefresh and onLoadmore both go through getOrderList,
 * which fills the shared lists field one page per accepted reply and uses pageNum, loadType and
 * refreshGen to replace, append or drop each reply. The pay button puts the row's order code in
 * orderList, and processPay sends it with the type chosen in PayTypePopw. A successful payment or
 * an OK result from the detail screen reloads from page 1.
 */
package com.kj.kdff.app.fragment.collected;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.PayTypePopw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaitForCollectedFragment extends Fragment implements OnRefreshLoadmoreListener, CollectedAdapter.OnMyClickListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private RecyclerView recyclerView;

    private CollectedAdapter adapter;
    private List<MyOrder> lists = new ArrayList<>();

    private Intent intent;

    private int pageNum = 1;
    private int refreshGen = 0;
    private String pageSize = "10";
    private String TotalPage = "1";
    private String loadType = "0";
    private FrameLayout slideToTopLayout;
    private PayTypePopw payTypePopw;
    /**
     * Holds the order code being paid; it is filled on a pay click, read when a pay type is
     * chosen, and emptied in onResume.
     */
    private List<String> orderList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 第一步， 判断fragment下面的rootView是否为空，为空就进行初始化，不为空就直接用
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wait_collect, null);
        }
        // 第二步，判断rootView是否有父容器，有就去掉
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Both run on every onCreateView, even with a reused rootView, so the adapter and
        // listeners are rebuilt and a new refresh starts each time.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout = rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectedAdapter(getActivity());
        adapter.setData(lists);
        adapter.setOnMyClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes straight into lists, because the adapter was given that same
                // list instance.
                String orderCode = lists.get(position).getOrderCode();
                intent = new Intent(getActivity(), CollectedOrderDetailActivity.class);
                intent.putExtra("orderCode", orderCode);
                // RESULT_CODE_PAY_ORDER_SUCCESS must match the check in onActivityResult so the
                // list reloads after the detail screen returns OK.
                startActivityForResult(intent, MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS);
            }

            @Override
            public void onButtonClick(int position) {
                String isPay = lists.get(position).getIsPay();
                // Payment starts only for rows whose isPay equals "0" ignoring case; otherwise the
                // click is ignored.
                if ("0".equalsIgnoreCase(isPay)) {
                    String totalFee = lists.get(position).getTotelFee();
                    String orderCode = lists.get(position).getOrderCode();
                    // Emptied before adding, so this row's code is the only one paid.
                    orderList.clear();
                    orderList.add(orderCode);
                    processPay(totalFee);
                }
            }
        });
    }

    private void initData() {
        refreshLayout.autoRefresh(0);
    }


    @Override
    public void onResume() {
        if (orderList != null && orderList.size() != 0) {
            orderList.clear();
        }
        super.onResume();
    }

    private void processPay(String totalPrice) {
        payTypePopw = new PayTypePopw(getActivity(), totalPrice + "", true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                OrderRequest.orderPay(getActivity(), totalPrice, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        // Goes through onRefresh, so after a successful payment paging restarts at
                        // page 1.
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        payTypePopw.showAtLocation((View) rootView.findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }


    public void getOrderList() {
        // Snapshot compared in the callback; a reply from before the latest pull-to-refresh
        // carries an older value and is thrown away without touching pageNum or lists.
        final int gen = refreshGen;
        OrderRequest.requestOrderList(getActivity(), null, null, "true", "false", null,
                null, pageNum, pageSize, new OrderRequest.OnOrderListFinishListerner() {
                    @Override
                    public void OnSuncess(List<MyOrder> list, String totalPage, String TotalCount) {
                        if (gen != refreshGen) {
                            return;
                        }
                        // Sent on every accepted reply, appends included, carrying the server's
                        // total count under tag "3".
                        EventBus.getDefault().post(new OrderCountEvent("3", TotalCount));

                        TotalPage = totalPage;
                        // Counts past the page just shown; for example, after page 2 of 2 it
                        // becomes 3, which onLoadmore then rejects.
                        pageNum = pageNum + 1;

                        // A refresh clears the old rows only once its reply arrives, so they stay
                        // visible until then.
                        if ("0".equalsIgnoreCase(loadType)) {
                            lists.clear();
                        }
                        if (list != null && list.size() != 0) {
                            for (MyOrder order : list) {
                                lists.add(order);
                            }
                        }
                        // Decided by the merged list, so an empty later page leaves the earlier
                        // rows shown.
                        if (lists.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            slideToTopLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            slideToTopLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }

                    // A failed request leaves pageNum, lists and the views untouched; the refresh
                    // or load-more indicator is still closed by its timed finish call.
                    @Override
                    public void OnFailed() {

                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Integer.parseInt throws NumberFormatException if the server's totalPage is not numeric.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // Closes the indicator 1000 ms later whether or not a request was sent, since the request
        // callbacks never close it.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        // Incremented before getOrderList so the new request captures the new value and all older
        // in-flight replies are ignored.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for the detail screen's request code triggers a reload.
        if (requestCode == MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
