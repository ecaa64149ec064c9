/*
 * Shows the user's paged order list with a keyword search and lets them open, accept or pay for
 * single orders. onRefresh, the search button and load-more all feed getOrderList, which fetches
 * one page with OrderRequest and either replaces or appends to the lists the adapter shows. The
 * keyword is taken from the edit box only when the list is being replaced, and a generation
 * counter drops responses made stale by a newer refresh or search. Waiting-order details are
 * opened for a result so an acceptance there can be applied to the matching row.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.OrderManageAdapter;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.PayTypePopw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Activity, so it builds its own window, layout and status bar in onCreate.
 */
public class OrderManageActivity extends Activity implements OnRefreshLoadmoreListener, OrderManageAdapter.OnMyClickListener, View.OnClickListener {

    private List<MyOrder> lists = new ArrayList<>();

    private RecyclerView recyclerView;

    private OrderManageAdapter adapter;

    private Intent intent;

    private SmartRefreshLayout refreshLayout;

    private int pageNum = 1;

    /**
     * Bumped on each refresh or search; responses carrying an older value are ignored.
     */
    private int refreshGen = 0;

    private String pageSize = "10";

    private String TotalPage = "1";

    private LoadingDialog loadingDialog;

    private String loadType = "0";// 0 为刷新  1为加载

    /**
     * Order codes sent to orderPay. Each pay click replaces them with the code of its own row.
     */
    private List<String> orderList = new ArrayList<>();

    private PayTypePopw payTypePopw;

    private TextView searchTxt;

    private EditText searchEdit;

    private LinearLayout backLayout;

    private FrameLayout slideToTopLayout;//右下角回到顶部按钮

    private FrameLayout noDataLayout;// 无数据状态界面

    private int currentPosition;

    /**
     * Order opened for RESULT_CODE_ACCEPT_SUCCESS; onActivityResult marks the row with this code
     * as accepted.
     */
    private String currentOrderCode;

    /**
     * Keyword of the list currently shown, kept so later load-more pages use the same search as
     * page 1.
     */
    private String searchKeyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_manage);
        // Tints the status bar with the color_top_back_blue resource.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        // initView must run first because initData uses refreshLayout.
        initView();
        initData();
    }

    private void initView() {

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout = findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);

        noDataLayout = findViewById(R.id.noDataLayout);

        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderManageAdapter(this, this);
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);

        searchTxt = findViewById(R.id.searchTxt);
        searchTxt.setOnClickListener(this);

        searchEdit = findViewById(R.id.searchEdit);
    }

    private void initData() {
        // Triggers onRefresh at once; the edit box is read for the keyword then, so the first load
        // uses whatever text it holds.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {
        // Reloads on return only if the shared static flag was set to true while away; every
        // navigation from this list clears it first.
        if (MyDataUtils.isCollected) {
            refreshLayout.autoRefresh(0);
        }

        if (orderList != null && orderList.size() != 0) {
            orderList.clear();
        }
        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        String OrderCode = lists.get(position).getOrderCode();
        String isTook = lists.get(position).getIsTook();
        String isPay = lists.get(position).getIsPay();
        String acceptState = lists.get(position).getAcceptState();
        String orderState = lists.get(position).getOrderState();

        // Pending orders that are new or not yet accepted open the waiting detail for a result;
        // accepted pending orders open the collect detail; collected orders open the collected
        // detail.
        if ("0".equalsIgnoreCase(isTook)) {

            if ("0".equalsIgnoreCase(orderState)) {
                currentPosition = position;
                currentOrderCode = OrderCode;
                MyDataUtils.isCollected = false;

                intent = new Intent(this, WaitForOrderDetailActivity.class);
                intent.putExtra("orderCode", OrderCode);
                startActivityForResult(intent,MyConstant.RESULT_CODE_ACCEPT_SUCCESS);
            } else {
                if ("1".equalsIgnoreCase(acceptState)) {//已同意
                    MyDataUtils.isCollected = false;

                    intent = new Intent(this, CollectOrderDetailActivity.class);
                    intent.putExtra("orderCode", OrderCode);
                    startActivity(intent);
                } else {
                    currentPosition = position;
                    currentOrderCode = OrderCode;
                    MyDataUtils.isCollected = false;

                    intent = new Intent(this, WaitForOrderDetailActivity.class);
                    intent.putExtra("orderCode", OrderCode);
                    startActivityForResult(intent,MyConstant.RESULT_CODE_ACCEPT_SUCCESS);
                }
            }
        } else if ("1".equalsIgnoreCase(isTook)) {
            MyDataUtils.isCollected = false;

            intent = new Intent(this, CollectedOrderDetailActivity.class);
            intent.putExtra("orderCode", OrderCode);
            startActivity(intent);
        }

    }

    @Override
    public void onButtonClick(int position) {
        String OrderCode = lists.get(position).getOrderCode();
        String isTook = lists.get(position).getIsTook();
        String isPay = lists.get(position).getIsPay();
        String acceptState = lists.get(position).getAcceptState();

        if ("0".equalsIgnoreCase(isTook)) {
            if ("0".equalsIgnoreCase(acceptState)) {//未同意 调接口同意
                // Sends status "1" for this order; on success only the tapped row is marked
                // accepted and redrawn.
                OrderRequest.requestSaveOrderStatus(this, "1", OrderCode, "", new OrderRequest.OnOrderSaveOrderListerner() {
                    @Override
                    public void OnSuncess() {
                        lists.get(position).setAcceptState("1");//1:同意 2:不同意
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if ("1".equalsIgnoreCase(acceptState)) {//已同意
                MyDataUtils.isCollected = false;

                intent = new Intent(this, CollectOrderDetailActivity.class);
                intent.putExtra("orderCode", OrderCode);
                startActivity(intent);
            }
        } else if ("1".equalsIgnoreCase(isTook)) {
            // Only collected, unpaid orders get a payment action.
            if ("0".equalsIgnoreCase(isPay)) {//未支付
                String totalFee = lists.get(position).getTotelFee();
                String orderCode = lists.get(position).getOrderCode();
                // The fee shown is for this row only, and orderList holds only this row's code.
                orderList.clear();
                orderList.add(orderCode);
                processPay(totalFee);
            }
        }
    }

    private void processPay(final String totalFee) {
        payTypePopw = new PayTypePopw(this, "" + totalFee, true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                // Sends the fee and orderList as they stand when a pay type is chosen; success
                // reloads the list from the server.
                OrderRequest.orderPay(OrderManageActivity.this, totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        payTypePopw.showAtLocation((View) findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }

    public void getOrderList() {
        // The keyword is read on refresh, search or a load-more of page 1. A later load-more keeps
        // the keyword of that request.
        if ("0".equalsIgnoreCase(loadType)) {
            searchKeyWord = searchEdit.getText().toString();
        }
        // Searching "abc" loads page 1; if the user then types "xyz" without searching, a
        // load-more still fetches page 2 for "abc", keeping pages of one result set together.
        String keyWord = searchKeyWord;
        final int gen = refreshGen;
        OrderRequest.requestOrderList(this, keyWord, null, null,
                null, null, null, pageNum, pageSize, new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> list, final String totalPage, final String TotalCount) {
                // Drops a response overtaken by a newer refresh or search; the search dialog then
                // stays open for the newer response to close.
                if (gen != refreshGen) {
                    return;
                }

                // Closes the dialog opened by the search button once its page has arrived.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                TotalPage = totalPage;

                // Advances only on an accepted page, so it always names the next page to fetch.
                pageNum++;

                // A refresh, a search or a load-more of page 1 replaces the list, while a later
                // load-more appends to it.
                if ("0".equalsIgnoreCase(loadType)) {
                    lists.clear();
                }

                if (list != null && list.size() != 0) {
                    for (MyOrder model : list) {
                        lists.add(model);
                    }
                }

                // Switches between the empty-state view and the list with its scroll-to-top
                // button.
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
                // Closes the search dialog; list and paging stay unchanged so the search or
                // load-more can be repeated.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // With TotalPage "2", after page 2 arrives pageNum is 3 and 3 > 2 shows the toast; a
        // non-numeric TotalPage makes parseInt throw.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(this, "没有更多数据");
        } else {
            // A load-more while no page has arrived since the last refresh replaces the list and
            // rereads the keyword; later ones append.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // Ends the load-more animation after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reload from page 1 in replace mode; the generation bump makes any response still in
        // flight stale.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MyConstant.RESULT_CODE_ACCEPT_SUCCESS && resultCode == RESULT_OK) {
            // Marks the order opened for result RESULT_CODE_ACCEPT_SUCCESS as accepted, found by
            // its order code.
            for (MyOrder order : lists) {
                if (currentOrderCode != null && currentOrderCode.equals(order.getOrderCode())) {
                    order.setAcceptState("1");
                }
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTxt:
                // The dialog cannot be closed by touching outside it and stays up until the search
                // response or failure dismisses it.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();

                // Same reset as onRefresh, without the pull animation, so search results start at
                // page 1 and replace the list.
                pageNum = 1;
                refreshGen++;
                loadType = "0";
                getOrderList();

                break;
            case R.id.backLayout:
                finish();
                break;
            case R.id.slideToTopLayout:
                recyclerView.scrollToPosition(0);
                break;

        }
    }
}
