/*
 * Lists orders that are available to accept, lets the user pick some or all of them, and accepts
 * the picked ones in a single request. Every full reload, including the first one and the one
 * after an accept, goes through onRefresh, which resets selection and paging and then calls
 * getOrderList; onLoadmore calls getOrderList for later pages. getOrderList fills lists, which the
 * adapter displays. orderList holds the order codes of the selected rows, and onItemClick and
 * processCheckAll keep it in step with the adapter's selection map. refreshGen lets a response
 * that arrives after a newer refresh be dropped.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.BatchAcceptAdapter;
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

public class BatchAcceptOrderActivity extends Activity implements View.OnClickListener, OnRefreshLoadmoreListener {

    private RecyclerView recyclerView;
    private BatchAcceptAdapter adapter;
    private Intent intent;
    private LinearLayout backLayout;
    private TextView topTitleTxt;
    private FrameLayout slideToTopLayout;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private LinearLayout checkedAllLayout;
    private Button collectionAllBtn;
    private ImageView checkedImg;
    /**
     * Tracks only the select-all toggle drawn by checkedImg; a single-row tap, a refresh or a
     * load-more turns it off.
     */
    private boolean isChecked = false;
    private RelativeLayout batchLayout;

    /**
     * Rows shown by the adapter; the same list object is handed to adapter.setData, so changes
     * here show after notifyDataSetChanged.
     */
    private List<MyOrder> lists = new ArrayList<MyOrder>();
    /**
     * Next page to request; onRefresh sets it to 1 and each accepted response increments it, so
     * after pages 1 and 2 arrive it holds 3.
     */
    private int pageNum = 1;
    /**
     * Bumped by each refresh; getOrderList captures it so that a response from before the latest
     * refresh is ignored.
     */
    private int refreshGen = 0;
    private String pageSize = "10";
    /**
     * Page count from the last response, kept as text and parsed in onLoadmore.
     */
    private String TotalPage = "1";
    /**
     * "0" makes the next response replace lists, and "1" makes it append.
     */
    private String loadType = "0";

    /**
     * Order codes of the selected rows, in the order they were picked; this is what receverAlOrder
     * sends.
     */
    private List<String> orderList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_batch_accept_order);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.color_top_back_blue),false);
        initView();
        initData();
    }

    private void initView() {
        topTitleTxt = (TextView) findViewById(R.id.topTitleTxt);
        topTitleTxt.setText("批量接单");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);
        slideToTopLayout = (FrameLayout) findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);
        checkedAllLayout = (LinearLayout) findViewById(R.id.checkedAllLayout);
        checkedAllLayout.setOnClickListener(this);
        collectionAllBtn = (Button) findViewById(R.id.collectionAllBtn);
        checkedImg = (ImageView) findViewById(R.id.checkedImg);
        collectionAllBtn.setOnClickListener(this);
        batchLayout = (RelativeLayout) findViewById(R.id.batchLayout);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BatchAcceptAdapter(this);
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BatchAcceptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // After a single tap the set may no longer be "all", so the select-all indicator
                // is switched off first.
                if (isChecked) {
                    isChecked = false;
                    checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                }
                // Toggles the row's flag and adds or removes its order code, so orderList matches
                // the adapter's selection map.
                if (adapter.getIsSelected().get(position)) {
                    adapter.getIsSelected().put(position, false);
                    String OrderCode = lists.get(position).getOrderCode();
                    orderList.remove(OrderCode);
                } else {
                    adapter.getIsSelected().put(position, true);
                    String OrderCode = lists.get(position).getOrderCode();
                    orderList.add(OrderCode);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Triggers onRefresh through the refresh layout, so the first page loads by the same path
        // as a pull-to-refresh.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                // RESULT_OK is returned on close; the hardware back key does the same in
                // onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.slideToTopLayout:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.checkedAllLayout:
                processCheckAll();
                break;
            case R.id.collectionAllBtn:
                receverAlOrder();
                break;
        }
    }

    private void receverAlOrder() {
        if (orderList == null || orderList.size() == 0) {
            ToastManager.makeToast(BatchAcceptOrderActivity.this, "请先选择订单");
        } else {
            // Joins the codes with commas and no trailing comma, so ["A1","B2","C3"] becomes
            // "A1,B2,C3".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < orderList.size(); i++) {
                if (i == orderList.size() - 1) {
                    builder.append(orderList.get(i));
                } else {
                    builder.append(orderList.get(i) + ",");
                }
            }
            // Sends status "1" for all selected codes at once; on success it clears the selection
            // and reloads from page 1, so the list is redrawn from the server.
            OrderRequest.requestSaveOrderStatus(this, "1", builder.toString(), "", new OrderRequest.OnOrderSaveOrderListerner() {
                @Override
                public void OnSuncess() {
                    ToastManager.makeToast(BatchAcceptOrderActivity.this, "批量接单成功");
                    isChecked = false;
                    checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                    adapter.clearAllSelected();
                    orderList.clear();
                    refreshLayout.autoRefresh(0);
                }
            });
        }
    }

    private void processCheckAll() {
        if (lists.size() == 0) {
            ToastManager.makeToast(BatchAcceptOrderActivity.this, "当前没有订单");
        } else {
            if (!isChecked) {
                isChecked = true;
                checkedImg.setBackgroundResource(R.drawable.order_list_checked);
                adapter.selectedAll();
                // Cleared first so that codes picked one by one are not added twice.
                orderList.clear();
                // The loop is bounded by the selection map's size after selectedAll, so it relies
                // on that map holding no more entries than lists has rows.
                for (int i = 0; i < adapter.getIsSelected().size(); i++) {
                    String OrderCode = lists.get(i).getOrderCode();
                    orderList.add(OrderCode);
                }
            } else {
                isChecked = false;
                checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                adapter.clearAllSelected();
                orderList.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void getOrderList() {
        final int gen = refreshGen;
        // Requests page pageNum with a page size of "50".
        OrderRequest.requestOrderList(BatchAcceptOrderActivity.this, null, "false", null, null, null, null, pageNum, "50", new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> orderlist, String totalPage, String TotalCount) {
                // If a refresh happened after this request was sent, the result is stale and is
                // dropped before it touches any state.
                if (gen != refreshGen) {
                    return;
                }
                // Publishes the server's total order count on the default EventBus.
                EventBus.getDefault().post(new OrderCountEvent("0", TotalCount));
                TotalPage = totalPage;
                // Advanced only on success; OnFailed changes nothing, so the same page is
                // requested next time.
                pageNum++;
                // When replacing, the old rows and their selection flags are cleared together, so
                // map positions match the new list.
                if ("0".equalsIgnoreCase(loadType)) {
                    lists.clear();
                    adapter.getIsSelected().clear();
                }
                if (orderlist != null && orderlist.size() != 0) {
                    for (MyOrder order : orderlist) {
                        lists.add(order);
                    }
                }
                // If the list is empty after the merge, the list, the batch bar and the
                // scroll-to-top button are hidden and the empty view is shown.
                if (lists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    batchLayout.setVisibility(View.GONE);
                    slideToTopLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    batchLayout.setVisibility(View.VISIBLE);
                    slideToTopLayout.setVisibility(View.VISIBLE);
                }
                // The adapter gets only this page's orders for its selection data, then the whole
                // list as its rows.
                adapter.setIsSelectedData(orderlist);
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
        // New rows start unselected, so the select-all indicator is reset; orderList keeps the
        // codes picked so far.
        if (isChecked) {
            isChecked = false;
            checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
        }
        // Stops once every reported page has loaded: with TotalPage "3", pageNum is 4 after pages
        // 1 to 3 arrive, so no request is made. parseInt throws NumberFormatException if TotalPage
        // isn't numeric.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(BatchAcceptOrderActivity.this, "没有更多数据");
        } else {
            // pageNum is still 1 only if the first page never arrived, so that page is loaded as a
            // replacement.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // Closes the footer after 1000 ms, whether or not the request has finished.
        refreshlayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (isChecked) {
            isChecked = false;
            checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
        }
        orderList.clear();
        adapter.clearAllSelected();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        // Incremented before getOrderList, so the new request captures the new generation and any
        // older in-flight one is discarded.
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b;

		/*
		 * 注意：返回值表示：是否能完全处理该事件
		 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            // Returns false after finishing, with the same RESULT_OK as backLayout.
            b = false;
            setResult(RESULT_OK);
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);

        }

        return b;
    }
}
