/*
 * Shows one group's orders in a paged, pull-to-refresh list where the user ticks orders and then
 * accepts, collects or prints them in one batch. The mode comes from the "batchType" intent extra.
 * onRefresh and onLoadmore call getOrderList, whose callbacks feed processOrder, which fills the
 * shared lists and switches between the empty view and the list. Item taps and processCheckAll
 * keep orderList, the adapter's selection map and the isChecked select-all flag in step, and
 * receverAlOrder joins orderList into one request for the current mode. After every successful
 * batch the same reset runs: clear the flag, selection and codes, then autoRefresh reloads from
 * page one.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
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
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.BatchAcceptAdapter;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.location.BaiDuLocationUtil;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.PrintTDDzmdUtil;
import com.kj.kdff.app.utils.ServiceUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.utils.TookOrderUtils;
import com.kj.kdff.app.widget.CollectPopw;
import com.kj.kdff.app.widget.PrintPopwindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener and refresh/load-more listener, so user input arrives through
 * onClick, onRefresh and onLoadmore.
 */
public class TDBatchActivity extends Activity implements View.OnClickListener, OnRefreshLoadmoreListener {

    private BatchAcceptAdapter adapter;
    private RecyclerView recyclerView;
    private Intent intent;

    private TextView topTitleTxt;
    /**
     * Mode from the launching intent: "0" accept, "1" collect, "2-1" and "2-2" print. Any other
     * value leaves the layout's title and button text in place and makes getOrderList request
     * nothing.
     */
    private String batchType;
    private String groupId;

    private FrameLayout noDataLayout;
    private FrameLayout slideToTopLayout;
    /**
     * True only while select-all is on. The batch call then sends isAll "true" and uses the server
     * total as its count instead of orderList.size(). Any item tap, refresh or load-more turns it
     * off.
     */
    private boolean isChecked = false;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows shown by the adapter, the same instance handed to it in initView. processOrder clears
     * it for a first page and appends to it otherwise.
     */
    private List<MyOrder> lists = new ArrayList<>();
    /**
     * Next page to request, not the last one loaded. processOrder increments it after each
     * response, so once page 1 arrives it holds 2.
     */
    private int pageNum = 1;
    /**
     * Bumped on each refresh. List callbacks capture it and drop their result when it no longer
     * matches. For example, a page-2 request sent at generation 0 that answers after a refresh
     * (generation 1) is ignored, so it cannot append old rows to the new list.
     */
    private int refreshGen = 0;
    /**
     * Server page count kept as a string and parsed in onLoadmore; the "1" default stands until
     * the first response.
     */
    private String totalPage = "1";
    /**
     * "0" makes processOrder replace the list, "1" makes it append.
     */
    private String loadType = "0";
    /**
     * Server total for the current query. processCheckAll shows it as the selected count, and
     * receverAlOrder parses it as the batch count when select-all is on.
     */
    private String orderTotalCount;

    private Button collectionAllBtn;
    private RelativeLayout batchLayout;
    /**
     * Codes of the ticked orders, in the order they were ticked; receverAlOrder joins them with
     * commas for the request.
     */
    private List<String> orderList = new ArrayList<>();
    /**
     * Selected-count label; %d takes the count, and Html.fromHtml renders the number in red. A
     * count of 3 gives "已选择 <font color='#FF4040'>3</font> 个订单".
     */
    private final static String LAB_ORDER = "已选择 <font color='#FF4040'>%d</font> 个订单";

    private PrintPopwindow printPopwindow;
    private ImageView checkedImg;

    /**
     * Set only by the location callback in getLocationData and passed as strings to the collect
     * and print helpers; both stay null until a location arrives or when permissions were missing.
     */
    private String latitude;
    private String longitude;

    private String printerName;
    private String branchName;
    private String state;

    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private CollectPopw collectPopw;

    /**
     * Same text as UpLoadGpsService's fully qualified class name; getLocationData checks it with
     * ServiceUtils.isServiceRunning before starting that service.
     */
    private final static String SERVICE_NAME = "com.kj.kdff.app.service.UpLoadGpsService";

    private TextView orderCountTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android, window features must be requested before setContentView adds content, so
        // this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_batch_accept_order);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        // initView must run before initData, because initData writes to topTitleTxt and
        // collectionAllBtn and calls autoRefresh on refreshLayout.
        initView();
        initData();
    }

    private void initView() {
        topTitleTxt = (TextView) findViewById(R.id.topTitleTxt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);

        slideToTopLayout = (FrameLayout) findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);

        LinearLayout checkedAllLayout = (LinearLayout) findViewById(R.id.checkedAllLayout);
        checkedAllLayout.setOnClickListener(this);

        collectionAllBtn = (Button) findViewById(R.id.collectionAllBtn);
        checkedImg = (ImageView) findViewById(R.id.checkedImg);
        collectionAllBtn.setOnClickListener(this);
        batchLayout = (RelativeLayout) findViewById(R.id.batchLayout);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        orderCountTxt = (TextView) findViewById(R.id.orderCountTxt);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BatchAcceptAdapter(this);
        // The adapter gets the activity's own lists instance, so rows that processOrder adds show
        // up after notifyDataSetChanged.
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BatchAcceptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping any row ends select-all but keeps the other codes already in orderList,
                // so the next batch sends isAll "false" with only the ticked codes.
                if (isChecked) {
                    isChecked = false;
                    checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                }
                // The selection map is keyed by row position and toggled here together with
                // orderList. For example, with orderList [A, B], tapping the selected row B
                // removes B and the label shows 1.
                if (adapter.getIsSelected().get(pos)) {
                    adapter.getIsSelected().put(pos, false);
                    String orderCode = lists.get(pos).getOrderCode();
                    orderList.remove(orderCode);
                    orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                } else {
                    adapter.getIsSelected().put(pos, true);
                    String orderCode = lists.get(pos).getOrderCode();
                    orderList.add(orderCode);
                    orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {

        getLocationData();
        intent = getIntent();
        batchType = intent.getStringExtra("batchType");
        groupId = intent.getStringExtra("groupId");
        // Sets the title and button text for the mode, comparing without regard to case.
        if ("0".equalsIgnoreCase(batchType)) {
            topTitleTxt.setText("批量接单");
            collectionAllBtn.setText("批量接单");
        } else if ("1".equalsIgnoreCase(batchType)) {
            topTitleTxt.setText("批量揽件");
            collectionAllBtn.setText("批量揽件");
        } else if ("2-1".equalsIgnoreCase(batchType) || "2-2".equalsIgnoreCase(batchType)) {
            topTitleTxt.setText("批量打印");
            collectionAllBtn.setText("批量打印");
        }
        // A zero delay starts the refresh at once, which calls onRefresh and loads the first page.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slideToTopLayout:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.backLayout:
                // The back row and the hardware back key both finish with RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.checkedAllLayout:
                processCheckAll();
                break;
            case R.id.collectionAllBtn:
                receverAlOrder();
                break;
            default:
                break;
        }
    }

    private void receverAlOrder() {
        // Nothing is sent when no order is ticked; a toast asks the user to select orders first.
        if (orderList == null || orderList.isEmpty()) {
            ToastManager.makeToast(this, "请先选择订单");
            return;
        } else {
            CommUtils.elog(TDBatchActivity.class.getSimpleName(), "数组长度:" + orderList.size());
            // Joins the codes with commas and no trailing comma, so [A, B, C] becomes "A,B,C".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < orderList.size(); i++) {
                if (i == orderList.size() - 1) {
                    builder.append(orderList.get(i));
                } else {
                    builder.append(orderList.get(i) + ",");
                }
            }
            String isAll;
            int orderCount = 0;
            // With select-all on, the count is the server total (0 if that is empty). Otherwise it
            // is the number of ticked codes. For example, with 20 rows loaded out of 45 and
            // select-all on, the count is 45.
            if (isChecked) {
                isAll = "true";
                if (!ValidateUtil.isEmpty(orderTotalCount)) {
                    orderCount = Integer.parseInt(orderTotalCount);
                }
            } else {
                isAll = "false";
                orderCount = orderList.size();
            }
            // Collect opens a popup showing orderCount. Confirming passes the entered cost,
            // payment type and month code on to processTookOrders. The query button opens the
            // month-code chooser, whose result onActivityResult puts back into this popup.
            if ("1".equalsIgnoreCase(batchType)) { //批量揽件
                collectPopw = new CollectPopw(this, orderCount, new CollectPopw.OnCollectListener() {
                    @Override
                    public void onCollectClick(String cost, String payType, String monthCode) {
                        collectPopw.dismiss();
                        processTookOrders(groupId, builder.toString(), isAll, cost, payType, monthCode);
                    }

                    @Override
                    public void onQueryClick() {
                        intent = new Intent(TDBatchActivity.this, QueryMonthCodeActivity.class);
                        startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS);
                    }
                });
                collectPopw.showAtLocation((View) findViewById(R.id.collectionAllBtn), Gravity.BOTTOM, 0, 0);
            } else if ("0".equalsIgnoreCase(batchType)) { //批量接单
                // Accept sends the joined codes and isAll. On success it runs the shared reset:
                // the toast, the unticked select-all icon, the cleared selection and codes, a
                // reload and a zero label.
                TDOrderRequest.acceptOrders(this, groupId, builder.toString(), "false", null, isAll, new TDOrderRequest.OnOrderSaveOrderListerner() {
                    @Override
                    public void OnSuncess() {
                        ToastManager.makeToast(TDBatchActivity.this, "批量接单成功");
                        isChecked = false;
                        checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                        adapter.clearAllSelected();
                        orderList.clear();
                        refreshLayout.autoRefresh(0);
                        orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                    }
                });
            } else if ("2-1".equalsIgnoreCase(batchType)) {//批量打印
                // The two print modes differ only in the isTook value passed to processPrint:
                // "false" for "2-1" and "true" for "2-2".
                processPrint(groupId, builder.toString(), null, "false", isAll);
            } else if ("2-2".equalsIgnoreCase(batchType)) { //批量打印
                processPrint(groupId, builder.toString(), null, "true", isAll);
            }
        }
    }

    /**
     * Collecting takes two steps. tookOrders asks the server for the orders to collect, then
     * TookOrderUtils processes that list with the cost, payment type, month code and current
     * location. Its success runs the shared reset, and its failure is handled by backType.
     */
    private void processTookOrders(String groupId, String orderCodes, String isAll, final String cost, final String payType, final String monthCode) {
        TDOrderRequest.tookOrders(TDBatchActivity.this, groupId, orderCodes, "true", "false", isAll, null, null, null, latitude, longitude, new TDOrderRequest.OnOrderTodoListerner() {
            @Override
            public void OnSuncess(String totalCount, int webDeliveryCount, List<OrderTodo> orderTodoList) {
                TookOrderUtils tookOrderUtils = new TookOrderUtils(TDBatchActivity.this, cost, payType, monthCode, webDeliveryCount, orderTodoList, latitude, longitude, new TookOrderUtils.OnFinishListener() {
                    @Override
                    public void onSuccess() {
                        ToastManager.makeToast(TDBatchActivity.this, "批量揽件成功");
                        isChecked = false;
                        checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                        adapter.clearAllSelected();
                        orderList.clear();
                        refreshLayout.autoRefresh(0);
                        orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                    }

                    @Override
                    public void onFailed(String backType) {
                        // backType "0" resets the selection and reloads the list. "1" opens
                        // DzmdSetActivity, and the reset happens when it returns OK under request
                        // code RESULT_CODE_SET_DZMD_SUCCESS.
                        if ("0".equalsIgnoreCase(backType)) {
                            isChecked = false;
                            checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                            adapter.clearAllSelected();
                            orderList.clear();
                            refreshLayout.autoRefresh(0);
                            orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                        } else if ("1".equalsIgnoreCase(backType)) {
                            intent = new Intent(TDBatchActivity.this, DzmdSetActivity.class);
                            startActivityForResult(intent, MyConstant.RESULT_CODE_SET_DZMD_SUCCESS);
                        }
                    }
                });
                // The helper starts its work only here, after its finish listener has been set in
                // the constructor.
                tookOrderUtils.processCollect();
            }
        });
    }

    /**
     * Reads the saved printer name, branch name and state, labels the popup with them and shows it
     * at the bottom. Of the popup's callbacks, print and connect do the work. Print fetches the
     * orders with printOrders and hands them to PrintTDDzmdUtil, whose results use the same reset
     * and backType handling as collecting.
     */
    private void processPrint(String groupId, String orderCodes, String isAccept, String isTook, String isAll) {
        printerName = SharedUtils.getString("", this, "printerName");
        branchName = SharedUtils.getString("", this, "branchName");
        state = SharedUtils.getString("", this, "state");
        String printName = null;
        // An empty saved state shows the not-connected label. Otherwise the label is the branch
        // name directly followed by the printer name, so "B" and "P" give "BP".
        if (ValidateUtil.isEmpty(state)) {
            printName = "未连接打印机";
        } else {
            printName = branchName + printerName;
        }
        printPopwindow = new PrintPopwindow(this, "", null, null, null, new PrintPopwindow.OnPrinterClickListener() {
            @Override
            public void onRecbipt(boolean isPrint) {
            }

            @Override
            public void onPage(boolean isPrint) {
            }

            @Override
            public void preview() {

            }

            @Override
            public void print(boolean isPrintCast, boolean isPrintWeight, boolean isRecbipt) {
                // This reads the field, not the value captured when the popup opened, so a printer
                // set up through connect() (request REQUEST_PRINT_CONNECT) is seen here.
                if (ValidateUtil.isEmpty(TDBatchActivity.this.state)) {
                    ToastManager.makeToast(TDBatchActivity.this, "请先连接打印机");
                } else {
                    printPopwindow.dismiss();
                    TDOrderRequest.printOrders(TDBatchActivity.this, groupId, orderCodes, isAccept, isTook, isAll, new TDOrderRequest.OnPrintFinishListener() {
                        @Override
                        public void OnSuncess(String totalCount, final int webDeliveryCount, List<OrderTodo> orderTodoList) {
                            // The cost and weight flags chosen in the popup decide what
                            // PrintTDDzmdUtil prints for each order.
                            PrintTDDzmdUtil printTDDzmdUtil = new PrintTDDzmdUtil(TDBatchActivity.this, webDeliveryCount, orderTodoList, isPrintCast, isPrintWeight, latitude, longitude, new PrintTDDzmdUtil.OnFinishListener() {
                                @Override
                                public void onSuccess() {
                                    ToastManager.makeToast(TDBatchActivity.this, "批量打印成功");
                                    isChecked = false;
                                    checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                                    adapter.clearAllSelected();
                                    orderList.clear();
                                    refreshLayout.autoRefresh(0);
                                    orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                                }

                                @Override
                                public void onFailed(String backType) {
                                    // Same backType handling as in processTookOrders: "0" resets
                                    // and reloads, and "1" opens DzmdSetActivity.
                                    if ("0".equalsIgnoreCase(backType)) {
                                        isChecked = false;
                                        checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                                        adapter.clearAllSelected();
                                        orderList.clear();
                                        refreshLayout.autoRefresh(0);
                                        orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                                    } else if ("1".equalsIgnoreCase(backType)) {
                                        intent = new Intent(TDBatchActivity.this, DzmdSetActivity.class);
                                        startActivityForResult(intent, MyConstant.RESULT_CODE_SET_DZMD_SUCCESS);
                                    }
                                }
                            });
                            printTDDzmdUtil.processPrint();
                        }
                    });
                }
            }


            @Override
            public void connect() {
                // Opens printer settings; onActivityResult then rereads the saved printer values
                // and relabels this popup.
                startActivityForResult(new Intent(TDBatchActivity.this, PrinterSetActivity.class), MyConstant.REQUEST_PRINT_CONNECT);
            }

            @Override
            public void close() {

            }
        });
        printPopwindow.setPrintName(printName);
        printPopwindow.hideLayout();
        printPopwindow.showAtLocation((View) findViewById(R.id.collectionAllBtn), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Toggles select-all. Turning it on labels the server total, ticks every loaded row and fills
     * orderList with the loaded codes. Turning it off clears both. With 20 of 45 rows loaded, the
     * label reads 45 while orderList holds 20 codes. With no rows loaded it shows a toast and
     * changes nothing.
     */
    private void processCheckAll() {
        if (lists.isEmpty()) {
            ToastManager.makeToast(this, "当前没有订单");
            return;
        } else {
            if (!isChecked) {
                orderCountTxt.setText(Html.fromHtml(String.format("已选择 <font color='#FF4040'>%s</font> 个订单", orderTotalCount)));
                isChecked = true;
                checkedImg.setBackgroundResource(R.drawable.order_list_checked);
                adapter.selectedAll();
                orderList.clear();
                // The loop runs over the adapter's selection map and reads lists at the same
                // indices, so it relies on both having one entry per loaded row.
                for (int i = 0; i < adapter.getIsSelected().size(); i++) {
                    String orderCode = lists.get(i).getOrderCode();
                    orderList.add(orderCode);
                }
            } else {
                // Turning select-all off labels zero directly, because orderList is cleared right
                // after.
                orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, 0)));
                isChecked = false;
                checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                adapter.clearAllSelected();
                orderList.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Requests page pageNum with a page size of "20" for the current mode, each mode with its own
     * filter flags. The mode "0" sets the first flag to "false", "1" sets it to "true" and the
     * second to "false", and the print modes leave the first null and set the second to "false" or
     * "true". A current response stores the total and hands the page to processOrder.
     */
    public void getOrderList() {
        // Captured now so that each callback can tell whether a refresh happened while its request
        // was in flight.
        final int gen = refreshGen;
        if ("0".equals(batchType)) {
            TDOrderRequest.requestSingleOrderList(this, null, groupId, "false", null, null, null, null, pageNum, "20", new TDOrderRequest.OnOrderListFinishListerner() {
                @Override
                public void OnSuncess(List<MyOrder> lists, String totalPage, String totalCount) {
                    if (gen != refreshGen) {
                        return;
                    }
                    orderTotalCount = totalCount;
                    processOrder(lists, totalPage, totalCount);
                }

                @Override
                public void OnFailed() {

                }
            });
        } else if ("1".equals(batchType)) {
            TDOrderRequest.requestSingleOrderList(this, null, groupId, "true", "false", null, null, null, pageNum, "20", new TDOrderRequest.OnOrderListFinishListerner() {
                @Override
                public void OnSuncess(List<MyOrder> lists, String totalPage, String totalCount) {
                    if (gen != refreshGen) {
                        return;
                    }
                    orderTotalCount = totalCount;
                    processOrder(lists, totalPage, totalCount);
                }

                @Override
                public void OnFailed() {

                }
            });
        } else if ("2-1".equals(batchType)) {
            TDOrderRequest.requestSingleOrderList(this, null, groupId, null, "false", null, null, null, pageNum, "20", new TDOrderRequest.OnOrderListFinishListerner() {
                @Override
                public void OnSuncess(List<MyOrder> lists, String totalPage, String totalCount) {
                    if (gen != refreshGen) {
                        return;
                    }
                    orderTotalCount = totalCount;
                    processOrder(lists, totalPage, totalCount);
                }

                @Override
                public void OnFailed() {

                }
            });
        } else if ("2-2".equals(batchType)) {
            TDOrderRequest.requestSingleOrderList(this, null, groupId, null, "true", null, null, null, pageNum, "20", new TDOrderRequest.OnOrderListFinishListerner() {
                @Override
                public void OnSuncess(List<MyOrder> lists, String totalPage, String totalCount) {
                    if (gen != refreshGen) {
                        return;
                    }
                    orderTotalCount = totalCount;
                    processOrder(lists, totalPage, totalCount);
                }

                @Override
                public void OnFailed() {

                }
            });
        }
    }

    private void processOrder(List<MyOrder> orderLists, String totalPage, String totalCount) {
        // Every page posts an OrderCountEvent carrying "0" and the server total to EventBus
        // subscribers.
        EventBus.getDefault().post(new OrderCountEvent("0", totalCount));
        this.totalPage = totalPage;
        // Advancing here, only after a response, keeps pageNum pointing at the next page even if
        // an earlier request failed.
        pageNum++;
        if ("0".equalsIgnoreCase(loadType)) {
            // A first-page load also empties the selection map, so positions from the old list
            // cannot stay ticked.
            lists.clear();
            adapter.getIsSelected().clear();
        }
        if (orderLists != null && !orderLists.isEmpty()) {
            for (MyOrder order : orderLists) {
                lists.add(order);
            }
        }
        // With no rows, the empty view replaces the list, the batch bar and the scroll-to-top
        // button.
        if (lists.isEmpty()) {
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
        // The adapter receives only this page's orders for its selection data, then the whole
        // accumulated list for display.
        adapter.setIsSelectedData(orderLists);
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loading more turns off select-all but keeps the ticked codes, since new rows are not ticked.
     * With totalPage "3", pages 2 and 3 load. After page 3, pageNum is 4, which exceeds 3, so a
     * toast reports that there is no more data.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isChecked) {
            isChecked = false;
            checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
        }
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(this, "没有更多数据");
        } else {
            // pageNum is still 1 only when no page has arrived yet, so that load replaces the list
            // instead of appending.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // Ends the load-more indicator after one second, whether or not the response has arrived.
        refreshlayout.finishLoadmore(1000);
    }

    /**
     * Clears all selection, restarts at page 1 in replace mode and bumps refreshGen so that
     * responses still in flight from earlier loads are dropped.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (isChecked) {
            isChecked = false;
            checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
        }
        orderCountTxt.setText(Html.fromHtml("已选择 <font color='#FF4040'>0</font> 个订单"));
        orderList.clear();
        adapter.clearAllSelected();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        // Ends the refresh indicator after one second, whether or not the response has arrived.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // DzmdSetActivity came back OK after a failure of type "1", so the shared reset
                // runs now.
                case MyConstant.RESULT_CODE_SET_DZMD_SUCCESS:
                    isChecked = false;
                    checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
                    adapter.clearAllSelected();
                    orderList.clear();
                    refreshLayout.autoRefresh(0);
                    orderCountTxt.setText(Html.fromHtml(String.format(LAB_ORDER, orderList.size())));
                    break;
                // Rereads the saved printer values. An empty state shows the not-connected label,
                // "0" appends the not-connected mark and "1" appends the connected mark. The print
                // button reads the refreshed state field.
                case MyConstant.REQUEST_PRINT_CONNECT:
                    printerName = SharedUtils.getString("", this, "printerName");
                    branchName = SharedUtils.getString("", this, "branchName");
                    state = SharedUtils.getString("", this, "state");
                    if (printPopwindow != null) {
                        if (ValidateUtil.isEmpty(state)) {
                            printPopwindow.setPrintName("打印机未连接");
                        } else if ("0".equalsIgnoreCase(state)) {
                            printPopwindow.setPrintName(branchName + printerName + "(未连接)");
                        } else if ("1".equalsIgnoreCase(state)) {
                            printPopwindow.setPrintName(branchName + printerName + "(已连接)");
                        }
                    }
                    break;
                case MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS:
                    // The chosen month code comes back in the "CustomerCode" extra and is written
                    // into the collect popup if one has been created.
                    if (data != null) {
                        String cusCode = data.getStringExtra("CustomerCode");
                        if (collectPopw != null) {
                            collectPopw.setMonthCode(cusCode);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Creates a location helper whose callback stores longitude and latitude in the fields.
     * Location updates and the GPS upload service start only when both location permissions are
     * already granted. Otherwise the permission screen opens.
     */
    private void getLocationData() {
        BaiDuLocationUtil locationUtil = new BaiDuLocationUtil(this, new BaiDuLocationUtil.BaiDuAddressListener() {
            @Override
            public void success(String longitude, String latitude, String radius) {
                TDBatchActivity.this.longitude = longitude;
                TDBatchActivity.this.latitude = latitude;
            }
        });
        PermissionsChecker mPermissionsChecker;
        mPermissionsChecker = new PermissionsChecker(this);
        // Without the location permissions, PermissionsActivity is started with code
        // RESULT_CODE_PERMISSIONS, and neither location updates nor the GPS upload service are
        // started here.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            locationUtil.startLocation();
            // The upload service is started only if it is not already running, so repeat visits do
            // not start it again.
            if (!ServiceUtils.isServiceRunning(TDBatchActivity.this, SERVICE_NAME)) {
                Intent intent = new Intent(TDBatchActivity.this, UpLoadGpsService.class);
                startService(intent);
            }
        }
    }
}
