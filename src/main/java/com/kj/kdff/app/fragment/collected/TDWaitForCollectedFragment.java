/*
 * Shows a paginated, pull-to-refresh list of orders from TDOrderRequest, where one row may stand
 * for a group of orders, and lets the user open or pay for a row. Refresh and load-more both call
 * getOrderList, which fills the shared lists field; pageNum, loadType and refreshGen decide
 * whether each reply replaces the list, is appended or is dropped. A pay click fills orderList,
 * then processPay shows PayTypePopw and sends orderList with the chosen type. A successful payment
 * or an OK result from the detail screen reloads from page 1.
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

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.OrderGroupActivity;
import com.kj.kdff.app.adapter.CollectedAdapter;
import com.kj.kdff.app.adapter.TDCollectedAdapter;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.PayTypePopw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 待揽件列表（支持合单）
 */

public class TDWaitForCollectedFragment extends Fragment implements OnRefreshLoadmoreListener, CollectedAdapter.OnMyClickListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private RecyclerView recyclerView;

    private TDCollectedAdapter adapter;
    private List<MyOrder> lists = new ArrayList<>();

    private Intent intent;

    /**
     * Next page to request, counting from 1; it advances only when a reply is accepted, so a
     * failed request leaves it on the same page.
     */
    private int pageNum = 1;
    /**
     * Bumped on every pull-to-refresh; getOrderList copies it before the request so that replies
     * sent before the latest refresh can be discarded.
     */
    private int refreshGen = 0;
    private String pageSize = "10";
    /**
     * Total page count from the last accepted reply; it starts at "1" so the first load-more is
     * allowed.
     */
    private String TotalPage = "1";
    /**
     * "0" makes the next accepted reply replace lists, and "1" makes it append.
     */
    private String loadType = "0";
    private FrameLayout slideToTopLayout;
    private PayTypePopw payTypePopw;
    /**
     * Order codes to pay for. They are added just before the pay popup opens, sent with the chosen
     * pay type, and cleared on each pay button click and in onResume.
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
        adapter = new TDCollectedAdapter(getActivity());
        adapter.setData(lists);
        adapter.setOnMyClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                String gourpId = lists.get(position).getGourpId();
                int orderCount = lists.get(position).getOrderCount();
                // A row counts as a group only with a gourpId and more than one order; for
                // example, a row with a gourpId but orderCount 1 opens the single-order detail
                // below.
                if (!ValidateUtil.isEmpty(gourpId) && orderCount > 1) { //合单
                    intent = new Intent(getActivity(), OrderGroupActivity.class);
                    intent.putExtra("groupId", gourpId);
                    // Started without a request code, so returning from the group screen never
                    // reaches onActivityResult and does not reload the list.
                    startActivity(intent);
                } else { //单个
                    String orderCode = lists.get(position).getOrderCode();
                    intent = new Intent(getActivity(), CollectedOrderDetailActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    // RESULT_CODE_PAY_ORDER_SUCCESS must match the check in onActivityResult so
                    // the list reloads when the detail screen returns OK.
                    startActivityForResult(intent, MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS);
                }
            }

            @Override
            public void onButtonClick(int position) {
                // Cleared first so that codes from an earlier pay click are not sent with this
                // one.
                orderList.clear();
                String gourpId = lists.get(position).getGourpId();
                int orderCount = lists.get(position).getOrderCount();
                String totalFee = lists.get(position).getTotelFee();
                String isPay = lists.get(position).getIsPay();
                if (!ValidateUtil.isEmpty(gourpId) && orderCount > 1) { //合单
                    // Only rows whose isPay is "0" (ignoring case) start a payment; any other
                    // value makes the click do nothing.
                    if ("0".equalsIgnoreCase(isPay)) {
                        // For a group, the order codes and the total are not on the row, so the
                        // popup opens only after getPayData answers.
                        processGroupPay(gourpId);
                    }
                } else {
                    if ("0".equalsIgnoreCase(isPay)) {
                        String orderCode = lists.get(position).getOrderCode();
                        orderList.add(orderCode);
                        processPay(totalFee);
                    }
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

    //合单支付
    private void processGroupPay(String groupId) {
        TDOrderRequest.getPayData(getActivity(), groupId, new TDOrderRequest.OnPayFinishListener() {
            @Override
            public void OnSuncess(String totalPrice, List<OrderTodo> toDoList) {
                // The group's codes go into orderList, which onButtonClick emptied, and the
                // server's totalPrice, not the row fee, is what gets charged.
                for (OrderTodo orderTodo : toDoList) {
                    String code = orderTodo.getOrderCode();
                    orderList.add(code);
                }
                processPay(totalPrice);
            }
        });
    }

    //支付
    private void processPay(String totalPrice) {
        payTypePopw = new PayTypePopw(getActivity(), totalPrice + "", true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                // orderList is read when a type is chosen, not when the popup opens, so it carries
                // whatever the latest pay click or group lookup left there.
                OrderRequest.orderPay(getActivity(), totalPrice, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        payTypePopw.showAtLocation((View) rootView.findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }


    public void getOrderList() {
        // Captured before the request so the callback can tell whether a pull-to-refresh happened
        // while the request was in flight.
        final int gen = refreshGen;
        TDOrderRequest.requestOrderList(getActivity(), null, null, "true", "false", null,
                null, pageNum, pageSize, new TDOrderRequest.OnOrderListFinishListerner() {
                    @Override
                    public void OnSuncess(List<MyOrder> list, String totalPage, String TotalCount) {
                        // Example: a load-more for page 2 is sent with gen 0, then a refresh sets
                        // refreshGen to 1; the late page 2 reply is dropped, so it neither appends
                        // to the new page 1 nor moves pageNum.
                        if (gen != refreshGen) {
                            return;
                        }
                        EventBus.getDefault().post(new OrderCountEvent("3", TotalCount));

                        TotalPage = totalPage;
                        // Moves past the page just received; for example, after page 1 of 3 it is
                        // 2, and onLoadmore stops once it reaches 4.
                        pageNum = pageNum + 1;

                        if ("0".equalsIgnoreCase(loadType)) {
                            lists.clear();
                        }
                        if (list != null && list.size() != 0) {
                            for (MyOrder order : list) {
                                lists.add(order);
                            }
                        }
                        // Visibility follows the merged list rather than the reply, so an empty
                        // later page keeps the earlier rows shown.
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

                    @Override
                    public void OnFailed() {

                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With TotalPage "3" and pageNum 4, nothing is requested and the toast is shown.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            // pageNum is still 1 only if no reply has been accepted yet, for example after a
            // failed first load, so this load-more replaces the list like a refresh.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when opening the single-order detail; an OK result reloads
        // from page 1 through onRefresh.
        if (requestCode == MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
