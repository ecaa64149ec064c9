/*
 * Shows the courier's paginated list of orders waiting to be taken and lets the user accept or
 * collect them. Pull-to-refresh and load-more go through getOrderList, which fills the single
 * shared `lists` that the adapter and every click handler read. Item taps open group,
 * accept-detail or collect-detail screens. Button taps accept orders in place, or open a
 * CollectPopw whose result runs processTookOrders and TookOrderUtils. Activity results, EventBus
 * messages and onResume feed back into the same list or trigger a reload, while pageNum,
 * totalPage, loadType and requestSeq keep paging consistent across overlapping requests.
 */
package com.kj.kdff.app.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.DzmdSetActivity;
import com.kj.kdff.app.activity.OrderGroupActivity;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.activity.PermissionsActivity;
import com.kj.kdff.app.activity.QueryMonthCodeActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.adapter.TDWaitforTakeAdapter;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.location.BaiDuLocationUtil;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ServiceUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.utils.TookOrderUtils;
import com.kj.kdff.app.widget.CollectPopw;
import com.kj.kdff.app.widget.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TDWaitForTakeFrag extends Fragment implements OnRefreshLoadmoreListener, View.OnClickListener {
    private RecyclerView waitForRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout slideToTopLayout;
    private View rootView;
    private TDWaitforTakeAdapter waitForTakeAdapter;
    /**
     * The one list instance handed to the adapter; it is cleared and appended in place, never
     * replaced, so adapter positions and click-handler lookups always refer to the same object.
     */
    private List<MyOrder> lists = new ArrayList<>();
    private Intent intent;
    private String latitude;
    private String longitude;
    private FrameLayout noDataLayout;
    /**
     * Next page to ask for: reset to 1 on refresh and advanced after each successful response, so
     * after the first page arrives it is 2.
     */
    private int pageNum = 1;
    /**
     * Page count reported by the server; onLoadmore parses it with Integer.parseInt, so it must
     * hold a decimal integer.
     */
    private String totalPage = "1";
    private int currentPosition;
    /**
     * "0" means the next response replaces the list (refresh), "1" means it is appended (load
     * more).
     */
    private String loadType = "0";
    /**
     * Incremented per request; each callback compares the value it captured with this one to tell
     * whether a newer request has started since.
     */
    private int requestSeq;
    /**
     * True while the latest request is outstanding; onLoadmore uses it to refuse overlapping
     * loads.
     */
    private boolean isLoading;
    private CollectPopw collectPopw;
    /**
     * Both location permissions are checked together; lacking either sends the user to
     * PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Matched against running services so UpLoadGpsService is started at most once from here.
     */
    private static final String SERVICE_NAME = "com.kj.kdff.app.service.UpLoadGpsService";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment's view is recreated; it must be
        // detached from its previous parent first, because Android rejects adding a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_td_wait_for_take, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        initData();
        return rootView;
    }

    private void initData() {
        getLocationData();
        // Delay 0 starts the refresh immediately, which calls onRefresh and so loads page 1.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {
        // Reloads on return only while MyDataUtils.isCollected is true; the tap handlers below set
        // it false before opening detail screens.
        if (MyDataUtils.isCollected) {
            refreshLayout.autoRefresh(0);
        }
        super.onResume();
    }

    private void initView() {
        EventBus.getDefault().register(this);

        slideToTopLayout = (FrameLayout) rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        refreshLayout.setOnRefreshLoadmoreListener(this);
        // 设置没有数据时展示的布局
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);

        waitForRecyclerView = (RecyclerView) rootView.findViewById(R.id.waitForRecyclerView);
        waitForRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitForTakeAdapter = new TDWaitforTakeAdapter(getActivity());
        // The adapter receives the shared list itself, so later in-place edits only need
        // notifyDataSetChanged.
        waitForTakeAdapter.setData(lists);
        waitForRecyclerView.setAdapter(waitForTakeAdapter);
        waitForTakeAdapter.setOnMyClickListener(new TDWaitforTakeAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A row with a non-empty group id and more than one order is a group and opens
                // OrderGroupActivity. For example, group "G1" with 3 orders goes there, while a
                // group of 1 falls through and is handled as a single order.
                final String groupId = lists.get(position).getGourpId();
                int orderCount = lists.get(position).getOrderCount();
                String isTook = lists.get(position).getIsTook();
                String isPay = lists.get(position).getIsPay();
                String isAccept = lists.get(position).getIsAccept();
                if (!ValidateUtil.isEmpty(groupId) && orderCount > 1 ) {
                    intent = new Intent(getActivity(), OrderGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("isTook", isTook);
                    intent.putExtra("isPay", isPay);
                    intent.putExtra("isAccept", isAccept);
                    startActivity(intent);
                    return;
                }
                String acceptState = lists.get(position).getAcceptState();
                final String orderCode = lists.get(position).getOrderCode();
                if (ValidateUtil.isEmpty(orderCode)) {
                    ToastManager.makeToast(getActivity(), "无效的单号");
                    return;
                }
                // Only orders not yet taken ("0") react to a tap; acceptState "0" opens the accept
                // screen for a result and "1" opens collection details, and any other value does
                // nothing.
                if ("0".equalsIgnoreCase(isTook)) {
                    if ("0".equalsIgnoreCase(acceptState)) {
                        // Remembered so that the RESULT_CODE_ACCEPT_SUCCESS result can mark this
                        // row as accepted without a reload.
                        currentPosition = position;
                        MyDataUtils.isCollected = false;
                        intent = new Intent(getActivity(), WaitForOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivityForResult(intent, MyConstant.RESULT_CODE_ACCEPT_SUCCESS);
                    } else if ("1".equalsIgnoreCase(acceptState)) {
                        //进入订单详情
                        MyDataUtils.isCollected = false;
                        intent = new Intent(getActivity(), CollectOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onButtonClick(final int position) {
                final String groupId = lists.get(position).getGourpId();
                int orderCount = lists.get(position).getOrderCount();
                // Groups follow the same rule as taps: a non-empty group id with more than one
                // order.
                if (!ValidateUtil.isEmpty(groupId) && orderCount > 1) {
                    String isAccept = lists.get(position).getIsAccept();
                    // isAccept "0" accepts the whole group and then reloads; "1" means it is
                    // already accepted, so the collect popup is shown instead.
                    if ("0".equals(isAccept)) {
                        TDOrderRequest.acceptOrders(getActivity(), groupId, null, isAccept, null, "true", new TDOrderRequest.OnOrderSaveOrderListerner() {
                            @Override
                            public void OnSuncess() {
                                refreshLayout.autoRefresh(0);
                            }
                        });
                    } else if ("1".equals(isAccept)) {
                        // Kept in a field so that the month code returned under
                        // RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS can be filled into the open popup.
                        collectPopw = new CollectPopw(getActivity(), orderCount, new CollectPopw.OnCollectListener() {
                            @Override
                            public void onQueryClick() {
                                intent = new Intent(getActivity(), QueryMonthCodeActivity.class);
                                startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS);
                            }

                            @Override
                            public void onCollectClick(final String cost, final String payType, final String monthCode) {
                                // The popup is dismissed before the network call so it cannot be
                                // submitted twice.
                                collectPopw.dismiss();
                                processTookOrders(groupId, cost, payType, monthCode);
                            }
                        });
                        // Anchored to the bottom of the fragment's root view.
                        collectPopw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    String isTook = lists.get(position).getIsTook();
                    String acceptState = lists.get(position).getAcceptState();
                    final String orderCode = lists.get(position).getOrderCode();
                    if (ValidateUtil.isEmpty(orderCode)) {
                        ToastManager.makeToast(getActivity(), "无效的单号");
                        return;
                    }
                    // Not taken and already accepted opens collection details. Not taken and not
                    // yet accepted accepts the single order in place. Taken orders are ignored.
                    if ("0".equalsIgnoreCase(isTook) && "1".equalsIgnoreCase(acceptState)) {
                        //进入订单详情
                        MyDataUtils.isCollected = false;
                        intent = new Intent(getActivity(), CollectOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);
                    } else if ("0".equalsIgnoreCase(isTook) && "0".equalsIgnoreCase(acceptState)) {
                        final MyOrder clickedOrder = lists.get(position);
                        TDOrderRequest.acceptOrders(getActivity(), null, orderCode, null, isTook, null, new TDOrderRequest.OnOrderSaveOrderListerner() {
                            @Override
                            public void OnSuncess() {
                                // Updates only the tapped row instead of reloading. The order is
                                // the one captured at click time.
                                clickedOrder.setAcceptState("1");
                                waitForTakeAdapter.setData(lists);
                                waitForTakeAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void onTxtClick(int position) {
                // An empty phone number does nothing; otherwise a confirmation dialog comes before
                // any call is placed.
                final String phone = lists.get(position).getSenderTel();
                if (!ValidateUtil.isEmpty(phone)) {
                    CommonDialog dialog2 = new CommonDialog(getActivity(), "提示", "确定要拨打" + phone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            // Dialing goes through CommUtils.startCall with an ACTION_CALL intent
                            // rather than calling startActivity directly.
                            CommUtils.startCall(getActivity(), intent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    // Tapping outside must not dismiss the dialog, so the user has to choose one
                    // of the two buttons.
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.show();
                }
            }
        });
    }

    /**
     * Takes every order of a group in one request, passing the cost, pay type and month code from
     * the popup and the last known coordinates. The coordinates may still be null if the location
     * callback has not fired yet.
     */
    private void processTookOrders(final String groupId, final String cost, final String payType, final String monthCode) {
        TDOrderRequest.tookOrders(getActivity(), groupId, null, "true", "false", "true", cost, payType, monthCode, latitude, longitude, new TDOrderRequest.OnOrderTodoListerner() {
            @Override
            public void OnSuncess(String totalCount, int doneCount, List<OrderTodo> toDoList) {
                // The server returns the count already done and a to-do list; TookOrderUtils works
                // through that list and reports back. Success or failure type "0" reloads, and
                // failure type "1" opens DzmdSetActivity.
                TookOrderUtils tookOrderUtils = new TookOrderUtils(getActivity(), cost, payType, monthCode, doneCount, toDoList, latitude, longitude, new TookOrderUtils.OnFinishListener() {
                    @Override
                    public void onSuccess() {
                        refreshLayout.autoRefresh(0);
                    }

                    @Override
                    public void onFailed(String type) {
                        if ("0".equalsIgnoreCase(type)) {
                            refreshLayout.autoRefresh(0);
                        } else if ("1".equalsIgnoreCase(type)) {
                            intent = new Intent(getActivity(), DzmdSetActivity.class);
                            // Started through the host activity, so its result arrives in the
                            // activity's onActivityResult rather than directly in this fragment's.
                            getActivity().startActivityForResult(intent, MyConstant.RESULT_CODE_SET_DZMD_SUCCESS);
                        }
                    }
                });
                tookOrderUtils.processCollect();
            }
        });
    }

    private void slideToTop() {
        waitForRecyclerView.scrollToPosition(0);
    }

    public void getOrderList() {
        // Captured before the call. If a refresh (seq 1) is followed by a load-more (seq 2), a
        // late response for seq 1 no longer matches and is dropped.
        final int seq = ++requestSeq;
        isLoading = true;
        TDOrderRequest.requestOrderList(getActivity(), null, null, "false", null, null, null, pageNum, "10", new TDOrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> list, String page, String totalCount) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Publishes the server's total count under tag "0" for whoever shows order counts.
                EventBus.getDefault().post(new OrderCountEvent("0", totalCount));
                totalPage = page;
                // Advanced only on success, so a failed load-more asks for the same page next
                // time.
                pageNum += 1;
                // The clear happens inside the callback, not when the request starts, so the old
                // rows stay visible until new data arrives.
                if ("0".equalsIgnoreCase(loadType)) {
                    lists.clear();
                }
                if (list != null) {
                    lists.addAll(list);
                }

                // Shows the empty layout and hides the list and the scroll-to-top button when
                // nothing is left; otherwise the reverse.
                if (lists.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    waitForRecyclerView.setVisibility(View.GONE);
                    slideToTopLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    waitForRecyclerView.setVisibility(View.VISIBLE);
                    slideToTopLayout.setVisibility(View.VISIBLE);
                }
                waitForTakeAdapter.setData(lists);
                waitForTakeAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                // A stale failure leaves isLoading alone because a newer request still owns it.
                if (seq == requestSeq) {
                    isLoading = false;
                }
                CommUtils.log("");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Push messages ("getui") and "refresh_2" events both trigger a refresh, using the
        // library's default delay instead of 0.
        if ("getui".equalsIgnoreCase(messageEvent.getMessage()) || "refresh_2".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MyConstant.RESULT_CODE_ACCEPT_SUCCESS) {
                // The list may have been reloaded and shortened while the detail screen was open,
                // so the stored position is checked against the current size first.
                if (currentPosition < lists.size()) {
                    lists.get(currentPosition).setAcceptState("1");
                    waitForTakeAdapter.setData(lists);
                    waitForTakeAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == MyConstant.RESULT_CODE_SET_DZMD_SUCCESS) {
                refreshLayout.autoRefresh(0);
            } else if (requestCode == MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS) {
                if (data != null) {
                    // The picked month code comes back under the extra "CustomerCode" and is
                    // applied only while a popup exists.
                    String customerCode = data.getStringExtra("CustomerCode");
                    if (collectPopw != null) {
                        collectPopw.setMonthCode(customerCode);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // A load-more gesture during a running request just closes the footer. This keeps the same
        // page from being requested twice.
        if (isLoading) {
            refreshLayout.finishLoadmore(0);
            return;
        }
        // pageNum is already the next page. For example, with totalPage "3" and three pages
        // loaded, pageNum is 4 and the "no more data" toast is shown.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = "1";
            getOrderList();
        }
        // The footer closes after one second whatever the request does; the list updates later
        // when the callback arrives.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to page 1 and replace mode makes the response rebuild the list from scratch.
        pageNum = 1;
        loadType = "0";
        getOrderList();
        // Like load-more, the header closes on a fixed one-second delay rather than on the
        // response.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchEdit:
                startActivity(new Intent(getActivity(), OrderManageActivity.class));
                break;
            case R.id.slideToTopLayout:
                slideToTop();
                break;
        }
    }

    private void getLocationData() {
        // The callback only stores the coordinates; they are read later by processTookOrders.
        BaiDuLocationUtil locationUtil = new BaiDuLocationUtil(getActivity(), new BaiDuLocationUtil.BaiDuAddressListener() {
            @Override
            public void success(String lng, String lat, String radius) {
                longitude = lng;
                latitude = lat;
            }
        });

        /*权限检测*/
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
        // When a permission is missing, location and the GPS upload service are not started on
        // this pass; PermissionsActivity is launched through the host activity instead.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(getActivity(), MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            locationUtil.startLocation();
            // The service is started only when the check by SERVICE_NAME finds it not running, so
            // repeated view creation does not start it again.
            if (!ServiceUtils.isServiceRunning(getActivity(), SERVICE_NAME)) {
                getActivity().startService(new Intent(getActivity(), UpLoadGpsService.class));
            }
        }

    }
}
