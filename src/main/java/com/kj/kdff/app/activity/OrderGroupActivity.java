/*
 * Shows the paged list of orders for one group, whose groupId and status flags arrive as intent
 * extras, and lets the user open, accept or pay for single orders or start batch operations on the
 * whole group. Pull-to-refresh and load-more both go through getOrderList, which fetches one page
 * with TDOrderRequest and either replaces or appends to the lists the adapter shows. A refresh
 * generation counter lets responses from before the latest refresh be dropped. Detail and batch
 * screens are opened for a result, and onActivityResult either patches one row or reloads the
 * whole list.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.OrderManageAdapter;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.PayTypePopw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own refresh listener, the adapter's row-tap listener and the click listener for
 * the scroll-to-top and batch buttons, so all user input arrives in methods of this class.
 */
public class OrderGroupActivity extends BaseActivity implements OnRefreshLoadmoreListener, OrderManageAdapter.OnMyClickListener, View.OnClickListener {

    private List<MyOrder> lists = new ArrayList<>();

    private RecyclerView recyclerView;

    private OrderManageAdapter adapter;

    private Intent intent;

    private SmartRefreshLayout refreshLayout;

    /**
     * Next page number to request: reset to 1 on refresh and advanced only after a successful
     * response, so a failed request leaves it unchanged and the next load-more asks for the same
     * page again.
     */
    private int pageNum = 1;

    /**
     * Bumped on each refresh; getOrderList captures it per request so that a response from before
     * the latest refresh can be recognised and ignored.
     */
    private int refreshGen = 0;

    private String pageSize = "10";

    /**
     * Page count from the last successful response, kept as text and parsed in onLoadmore; the
     * initial "1" lets the first load-more go ahead before any response has arrived.
     */
    private String TotalPage = "1";

    private LoadingDialog loadingDialog;

    private String loadType = "0";// 0 为刷新  1为加载

    /**
     * Order codes sent to orderPay. Each pay button replaces the list with its one code, and the
     * list is also emptied in onResume.
     */
    private List<String> orderList = new ArrayList<>();

    private PayTypePopw payTypePopw;

    private FrameLayout slideToTopLayout;//右下角回到顶部按钮

    private FrameLayout noDataLayout;// 无数据状态界面

    /**
     * Selects which group's orders are requested and is handed on to the batch screen.
     */
    private String groupId;

    private String isTook;//是否收件 0为待派单 1为已收件

    private RelativeLayout batchLayout;

    private TextView batchTxt;

    /**
     * Row opened with request code RESULT_CODE_ACCEPT_SUCCESS.
     */
    private int currentPosition;

    /**
     * Order opened with request code RESULT_CODE_ACCEPT_SUCCESS. onActivityResult marks this
     * order as accepted.
     */
    private String currentOrderCode;

    private String isPay;//是否支付 0为未支付 1为已支付

    /**
     * Read from the intent; "1" hides the batch accept entry for pending groups.
     */
    private String isAccept;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_group;
    }

    @Override
    protected void initView() {
        setTitle("订单组管理");

        refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are routed to this activity through OnRefreshLoadmoreListener.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout = findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);

        batchLayout = findViewById(R.id.batchLayout);
        batchLayout.setOnClickListener(this);

        batchTxt = findViewById(R.id.batchTxt);

        noDataLayout = findViewById(R.id.noDataLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed in as the adapter's OnMyClickListener, so taps on a row or its
        // button arrive in onItemClick and onButtonClick with an index into lists.
        adapter = new OrderManageAdapter(this, this);
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        // getStringExtra yields null for a missing extra; a null flag never equals "0" or "1", so
        // it simply leaves the related branches untaken.
        groupId = intent.getStringExtra("groupId");
        isTook = intent.getStringExtra("isTook");
        isPay = intent.getStringExtra("isPay");
        isAccept = intent.getStringExtra("isAccept");

        // Starts a refresh at once, which reaches onRefresh and loads page 1 without the user
        // pulling.
        refreshLayout.autoRefresh(0);
        super.initData();
    }

    @Override
    public void onResume() {
        // MyDataUtils.isCollected is a static flag shared across screens; every navigation from
        // this list clears it first, so coming back reloads only if it was set to true while away.
        if (MyDataUtils.isCollected) {
            refreshLayout.autoRefresh(0);
        }

        // Drops codes left from an earlier pay attempt so a later payment cannot carry them.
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

        // Pending orders with orderState "0" or not yet accepted open the waiting detail for a
        // result so an acceptance there can be applied on return; accepted pending orders open the
        // collect detail; collected orders open the collected detail. Any other isTook value does
        // nothing.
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
                // accepted and redrawn instead of reloading the page.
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
            // Only collected, unpaid orders get a payment action; the button of a collected, paid
            // order does nothing.
            if ("0".equalsIgnoreCase(isPay)) {//未支付
                String totalFee = lists.get(position).getTotelFee();
                String orderCode = lists.get(position).getOrderCode();
                // The popup gets only this row's fee, so orderList holds only this row's code.
                orderList.clear();
                orderList.add(orderCode);
                processPay(totalFee);
            }
        }
    }

    private void processPay(final String totalFee) {
        // The fee is passed as text; string concatenation turns a null fee into "null".
        payTypePopw = new PayTypePopw(this, "" + totalFee, true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                // Sends the fee and orderList as they stand when a pay type is chosen; a
                // successful payment reloads the list so the row's paid state comes from the
                // server.
                OrderRequest.orderPay(OrderGroupActivity.this, totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        // Places the popup at the bottom of the window, using the recycler view only as the
        // reference view.
        payTypePopw.showAtLocation((View) findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }

    public void getOrderList() {
        // Captures the generation at send time; a refresh started before this response returns
        // makes it stale.
        final int gen = refreshGen;
        TDOrderRequest.requestSingleOrderList(this, null, groupId, null, null,
                null, null, null, pageNum, pageSize, new TDOrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> list, final String totalPage, final String TotalCount) {
                // Drops a response overtaken by a newer refresh, e.g. a page-2 load-more answered
                // after the user pulled to refresh, so old rows are not appended to the new page 1
                // and pageNum is not advanced twice.
                if (gen != refreshGen) {
                    return;
                }

                // Dismisses a loading dialog only if one is present.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                TotalPage = totalPage;

                // Advances after each accepted page: once pages 1 and 2 have arrived pageNum is 3,
                // the page the next load-more asks for.
                pageNum++;

                // A refresh or a load-more of page 1 replaces the list, while a later load-more
                // appends to it.
                if ("0".equalsIgnoreCase(loadType)) {
                    lists.clear();
                }

                // A null or empty page adds nothing; on a replace this leaves the list empty and
                // brings up the empty state.
                if (list != null && list.size() != 0) {
                    for (MyOrder model : list) {
                        lists.add(model);
                    }
                }

                // Shows the empty-state view and hides the list and the scroll-to-top button when
                // no rows are left, and the reverse otherwise.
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
                // Failure leaves lists, pageNum and TotalPage unchanged, so the same page can be
                // requested again.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Stops once every page has been fetched: with TotalPage "3", after page 3 arrives pageNum
        // is 4 and 4 > 3 shows the toast. Integer.parseInt throws NumberFormatException if
        // TotalPage is not numeric.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(this, "没有更多数据");
        } else {
            // pageNum is still 1 only if no page has arrived since the last refresh, so this
            // load-more replaces the list; from page 2 on it appends.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // Ends the load-more animation after 1000 ms whatever the request's state; the list itself
        // updates when the response arrives.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting the page, bumping the generation and forcing replace mode together make the
        // reload start at page 1 and ignore any response still in flight.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MyConstant.RESULT_CODE_ACCEPT_SUCCESS && resultCode == RESULT_OK) {
            // Only the stored order changes, found by its order code in case the list was
            // reloaded in between.
            for (MyOrder order : lists) {
                if (currentOrderCode != null && currentOrderCode.equals(order.getOrderCode())) {
                    order.setAcceptState("1");
                }
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
        }else if(requestCode == MyConstant.RESULT_CODE_BATCH_SUCCESS && resultCode == RESULT_OK){
            // A finished batch operation can change many orders, so the whole list is reloaded
            // from page 1.
            refreshLayout.autoRefresh(0);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slideToTopLayout:
                recyclerView.scrollToPosition(0);
                break;

            case R.id.batchLayout:
                // A fresh popup and view are built on every tap, so the visibility choices below
                // apply only to this opening.
                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(this);
                View bubbleView = LayoutInflater.from(this).inflate(R.layout.pop_batch, null);

                LinearLayout batchAcceptLayout = bubbleView.findViewById(R.id.batchAcceptLayout);
                LinearLayout batchCollectLayout = bubbleView.findViewById(R.id.batchCollectLayout);
                LinearLayout batchPrintLayout = bubbleView.findViewById(R.id.batchPrintLayout);

                // For pending groups all three entries show unless isAccept is "1", which hides
                // batch accept; for any other isTook only batch print remains.
                if ("0".equalsIgnoreCase(isTook)) {

                    if("1".equalsIgnoreCase(isAccept)){
                        batchAcceptLayout.setVisibility(View.GONE);
                    }

                } else {
                    batchAcceptLayout.setVisibility(View.GONE);
                    batchCollectLayout.setVisibility(View.GONE);
                }
                batchAcceptLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //同意批量接单
                        skip("0");
                        leftTopWindow.dismiss();
                    }
                });
                batchCollectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //批量收件
                        skip("1");
                        leftTopWindow.dismiss();
                    }
                });
                batchPrintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //批量打印
                        skip("2-1");
                        leftTopWindow.dismiss();
                    }
                });

                leftTopWindow.setBubbleView(bubbleView);
                    
                leftTopWindow.show(batchTxt,3,0);
                break;
        }
    }

    /**
     * batchType "0" is batch accept, "1" batch collect and "2-1" batch print. The result comes
     * back as RESULT_CODE_BATCH_SUCCESS.
     */
    private void skip(String batchType){
        // Passes groupId so the batch screen acts on this same group; its success result reloads
        // this list in onActivityResult.
        intent = new Intent(this,TDBatchActivity.class);
        intent.putExtra("batchType",batchType);
        intent.putExtra("groupId",groupId);
        startActivityForResult(intent,MyConstant.RESULT_CODE_BATCH_SUCCESS);
    }
}
