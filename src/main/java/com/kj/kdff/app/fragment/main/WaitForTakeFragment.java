/*
 * Shows the courier's list of pending orders in a pull-to-refresh RecyclerView. Orders are fetched
 * ten per page through OrderRequest, and the user can accept single orders, open their detail
 * screens, call the sender, or switch to a batch mode that accepts several at once. Refresh and
 * load-more both go through getOrderList, whose loadType field decides whether the fetched page
 * replaces or extends lists. Batch mode swaps the adapter's data from lists to brachLists and
 * tracks picked order codes in orderCodeList. EventBus messages and the static
 * MyDataUtils.isCollected flag let other screens trigger a refresh or toggle batch mode.
 */
package com.kj.kdff.app.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.adapter.WaitForTakeAdapter;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待接单
 */
public class WaitForTakeFragment extends Fragment implements OnRefreshLoadmoreListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Kept across onCreateView calls so the inflated layout is reused instead of rebuilt.
     */
    private View rootView;
    /**
     * Index in lists of the order whose accept screen was opened for a result; onActivityResult
     * reads it back.
     */
    private int currentPosition;
    private RecyclerView waitForRecyclerView;
    private Intent intent;
    private WaitForTakeAdapter waitForTakeAdapter;
    /**
     * All orders fetched so far across pages; the adapter shows this same instance outside batch
     * mode.
     */
    private List<MyOrder> lists = new ArrayList<>();
    private RelativeLayout batchLayout;
    /**
     * Orders from lists whose isTook and acceptState are both "0". It is filled on entering batch
     * mode and cleared on leaving it, and while batch mode is on its indices are the adapter
     * positions.
     */
    private List<MyOrder> brachLists = new ArrayList<>();
    /**
     * "0" for the normal list, "1" for batch mode; doBatch flips it and passes the same value to
     * the adapter through setType.
     */
    private String batchType = "0";

    private CheckBox orderChecked;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; each successful fetch increments it and onRefresh
     * resets it.
     */
    private int pageNum = 1;
    /**
     * Page count from the last response, kept as a string and parsed in onLoadmore.
     */
    private String totalPage = "1";
    /**
     * "0" makes the next successful fetch replace lists, "1" makes it append.
     */
    private String loadType = "0";
    private FrameLayout noDataLayout;
    private FrameLayout slideToTopLayout;
    /**
     * Order codes picked in batch mode; receverAlOrder joins them with commas.
     */
    private List<String> orderCodeList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate only once; later calls reuse the existing view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wait_for_take, null);
        }
        // A reused view may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        initData();
        return rootView;
    }

    private void initData() {
        // Starts a refresh with no delay, which reaches onRefresh and loads page 1.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {

        // 收件完成后刷新待接单列表
        if (MyDataUtils.isCollected) {

            refreshLayout.autoRefresh(0);

        }

        super.onResume();
    }

    private void initView() {
        // Subscribes messageEventBus; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        batchLayout = rootView.findViewById(R.id.batchLayout);
        orderChecked = rootView.findViewById(R.id.orderChecked);
        orderChecked.setOnCheckedChangeListener(this);
        Button receverAllBtn = rootView.findViewById(R.id.receverAllBtn);
        receverAllBtn.setOnClickListener(this);


        slideToTopLayout = rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(this);


        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        noDataLayout = rootView.findViewById(R.id.noDataLayout);

        waitForRecyclerView = rootView.findViewById(R.id.waitForRecyclerView);
        waitForRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitForTakeAdapter = new WaitForTakeAdapter(getActivity());
        // The adapter starts on the shared lists instance, so later changes to lists appear after
        // notifyDataSetChanged.
        waitForTakeAdapter.setData(lists);
        waitForTakeAdapter.setType(batchType);
        waitForRecyclerView.setAdapter(waitForTakeAdapter);

        waitForTakeAdapter.setOnMyClickListener(new WaitForTakeAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {

                // In normal mode, isTook "0" with acceptState "0" opens the accept screen for a
                // result, and acceptState "1" opens the collect screen. Any other combination does
                // nothing.
                String isTook = lists.get(position).getIsTook();
                String acceptState = lists.get(position).getAcceptState();
                String orderCode = lists.get(position).getOrderCode();
                if ("0".equalsIgnoreCase(batchType)) {
                    if ("0".equalsIgnoreCase(isTook) && "0".equalsIgnoreCase(acceptState)) {

                        // Saved so onActivityResult can mark this row as accepted.
                        currentPosition = position;
                        MyDataUtils.isCollected = false;
                        intent = new Intent(getActivity(), WaitForOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivityForResult(intent, MyConstant.RESULT_CODE_ACCEPT_SUCCESS);
                        // 跳转到寄件中订单详情
                    } else if ("0".equalsIgnoreCase(isTook) && "1".equalsIgnoreCase(acceptState)) {
                        MyDataUtils.isCollected = false;
                        intent = new Intent(getActivity(), CollectOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);

                    }
                } else {
                    // 批量模式下列表显示的是可接订单
                    orderCode = brachLists.get(position).getOrderCode();
                    // Unchecking select-all fires onCheckedChanged, which runs
                    // processCheckAll(false), calling clearAllSelected and emptying orderCodeList
                    // before this tap toggles its own row.
                    if (orderChecked.isChecked()) {
                        orderChecked.setChecked(false);
                    }

                    // Flips this row's flag in the adapter's selection map and adds or removes its
                    // code in orderCodeList to match.
                    if (waitForTakeAdapter.getIsSelected().get(position)) {
                        waitForTakeAdapter.getIsSelected().put(position, false);
                        orderCodeList.remove(orderCode);

                    } else if (!waitForTakeAdapter.getIsSelected().get(position)) {
                        waitForTakeAdapter.getIsSelected().put(position, true);
                        orderCodeList.add(orderCode);

                    }
                    // Redraws every row so the checkbox states follow the selection map.
                    waitForTakeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onButtonClick(int position) {

                // The row button opens the collect screen for an accepted order, or sends the
                // accept request directly for a pending one.
                String isTook = lists.get(position).getIsTook();
                String acceptState = lists.get(position).getAcceptState();
                String orderCode = lists.get(position).getOrderCode();
                if ("0".equalsIgnoreCase(isTook) && "1".equalsIgnoreCase(acceptState)) {
                    // 跳转到寄件中订单详情
                    MyDataUtils.isCollected = false;
                    intent = new Intent(getActivity(), CollectOrderDetailActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);

                } else if ("0".equalsIgnoreCase(isTook) && "0".equalsIgnoreCase(acceptState)) {
                    // 接单操作
                    OrderRequest.requestSaveOrderStatus(getActivity(), "1", orderCode, "", new OrderRequest.OnOrderSaveOrderListerner() {
                        @Override
                        public void OnSuncess() {
                            // When the status "1" request for this single code succeeds, only this
                            // row is updated locally, with no reload.
                            lists.get(position).setAcceptState("1");
                            waitForTakeAdapter.setData(lists);
                            waitForTakeAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }

            @Override
            public void onTxtClick(int position) {

                // Only a non-empty sender phone opens the confirm dialog; confirming builds an
                // ACTION_CALL intent with a tel: URI and passes it to CommUtils.startCall.
                final String phone = lists.get(position).getSenderTel();

                if (!ValidateUtil.isEmpty(phone)) {
                    CommonDialog commonDialog = new CommonDialog(getActivity(), "提示", "确定要拨打" + phone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            Intent cIntent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            cIntent.setData(data);
                            CommUtils.startCall(getActivity(), cIntent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    // Touching outside does not dismiss, so the user must pick confirm or cancel.
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();

                }
            }
        });
    }


    private void slideToTop(){

        // Jumps to the first row without animation.
        waitForRecyclerView.scrollToPosition(0);
    }


    // 获取待接单订单

    public void getOrderList() {
        // Requests page pageNum with page size "10" and "false" as the fourth argument, leaving
        // the other filters null.
        OrderRequest.requestOrderList(getActivity(), null, null, "false", null, null, null, pageNum, "10", new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> list, String totalPageSum, String totalCount) {
                // Posts the total count with tag "0" for subscribers of OrderCountEvent.
                EventBus.getDefault().post(new OrderCountEvent("0", totalCount));
                totalPage = totalPageSum;
                // Advances only on success. With totalPage "3", a refresh fetches page 1 and
                // leaves pageNum at 2, and two load-mores fetch pages 2 and 3 and leave 4. The
                // next load-more finds 4 > 3 and shows the no-more-data toast.
                pageNum = pageNum + 1;

                if ("0".equalsIgnoreCase(loadType)) {
                    // Cleared inside the callback rather than before the request, so old rows stay
                    // visible until the new page arrives.
                    lists.clear();
                }


                if (list != null) {
                    lists.addAll(list);
                }

                // An empty result shows the no-data view and hides both the list and the
                // scroll-to-top button.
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
                // Failures are only logged; pageNum and lists stay unchanged, so the next attempt
                // asks for the same page.
                CommUtils.log("");
            }
        });
    }


    /**
     * Runs on the main thread, so it can update views directly. "batch" toggles batch mode, while
     * "getui" and "refresh_1" both trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("batch".equalsIgnoreCase(messageEvent.getMessage())) {
            doBatch();
        } else if ("getui".equalsIgnoreCase(messageEvent.getMessage()) || "refresh_1".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onDestroy() {
        // Stops MessageEvent delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // currentPosition was saved when the detail screen was opened with request code
        // RESULT_CODE_ACCEPT_SUCCESS.
        if (requestCode == MyConstant.RESULT_CODE_ACCEPT_SUCCESS && resultCode == Activity.RESULT_OK) {

            // 接单完成后更新状态
            if (currentPosition < lists.size()) {
                // The bound check covers lists having shrunk while the accept screen was open, for
                // example after a refresh.
                lists.get(currentPosition).setAcceptState("1");
                waitForTakeAdapter.setData(lists);
                waitForTakeAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Clears select-all and leaves batch mode first, so the adapter is back on lists before
        // new rows are appended.
        if (orderChecked.isChecked()) {
            orderChecked.setChecked(false);
        }

        if ("1".equalsIgnoreCase(batchType)) {
            doBatch();
        }
        // Integer.parseInt throws NumberFormatException if totalPage is not numeric.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = "1";
            getOrderList();
        }
        // Ends the load-more animation after 1000 ms whether or not a request was sent; the list
        // updates separately when the callback arrives.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (orderChecked.isChecked()) {
            orderChecked.setChecked(false);
        }
        if ("1".equalsIgnoreCase(batchType)) {
            doBatch();
        }
        // Resetting to page 1 with loadType "0" makes the response replace lists.
        pageNum = 1;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on user taps and whenever code calls setChecked with a different state.
        processCheckAll(isChecked);
    }

    private void processCheckAll(boolean isChecked) {

        // With no pending orders in batch mode, nothing is selected and only a toast is shown.
        if (brachLists.isEmpty()) {
            ToastManager.makeToast(getActivity(), "没有可接的订单");
        } else {
            orderCodeList.clear();

            if (isChecked) {
                waitForTakeAdapter.selectedAll();
                // Codes are copied from brachLists by index, one for each entry in the adapter's
                // selection map after selectedAll.
                for (int i = 0; i < waitForTakeAdapter.getIsSelected().size(); i++) {

                    orderCodeList.add(brachLists.get(i).getOrderCode());
                }


            } else {
                waitForTakeAdapter.clearAllSelected();
                orderCodeList.clear();
            }
            waitForTakeAdapter.notifyDataSetChanged();
        }
    }


    // 处理批量和取消逻辑
    public void doBatch() {
        // With lists empty, neither mode changes and a toast is shown instead.
        if (lists.isEmpty()) {
            ToastManager.makeToast(getActivity(), "当前无订单");
        } else {
            if ("0".equalsIgnoreCase(batchType)) {
                batchType = "1";
                TakeFragment.setBatchBtnText("取消");

                // Picks orders not taken and not yet accepted, the same test onItemClick uses to
                // open the accept screen.
                for (MyOrder myOrder : lists) {
                    if ("0".equalsIgnoreCase(myOrder.getIsTook()) && myOrder.getAcceptState().equalsIgnoreCase("0")) {
                        brachLists.add(myOrder);
                    }
                }

                waitForTakeAdapter.setData(brachLists);
                waitForTakeAdapter.setType(batchType);
                waitForTakeAdapter.notifyDataSetChanged();
                batchLayout.setVisibility(View.VISIBLE);
            } else if ("1".equalsIgnoreCase(batchType)) {
                // Unchecking runs processCheckAll(false) while brachLists is still filled,
                // clearing the adapter selection and orderCodeList.
                if (orderChecked.isChecked()) {
                    orderChecked.setChecked(false);
                }
                brachLists.clear();
                batchType = "0";
                waitForTakeAdapter.setType(batchType);
                TakeFragment.setBatchBtnText("批量");

                // Puts the full list back as adapter data.
                waitForTakeAdapter.setData(lists);
                waitForTakeAdapter.notifyDataSetChanged();
                batchLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receverAllBtn:
                // Batch accept needs pending orders and at least one picked code.
                if (brachLists.isEmpty()) {
                    ToastManager.makeToast(getActivity(), "没有可接的订单");
                } else {

                    if (!orderCodeList.isEmpty()) {
                        receverAlOrder();
                    } else {
                        ToastManager.makeToast(getActivity(), "请先选择订单");
                    }

                }
                break;


            case R.id.searchEdit:
                intent = new Intent(getActivity(), OrderManageActivity.class);
                startActivity(intent);


                break;

            case R.id.slideToTopLayout:

                slideToTop();



                break;

        }
    }


    // 批量接单
    private void receverAlOrder() {

        StringBuilder builder = new StringBuilder();
        // Joins codes with commas and no trailing separator, so ["A","B","C"] becomes "A,B,C".
        for (int i = 0; i < orderCodeList.size(); i++) {
            if (i == orderCodeList.size() - 1) {
                builder.append(orderCodeList.get(i));
            } else {
                builder.append(orderCodeList.get(i) + ",");
            }
        }

        // Sends status "1" once for all joined codes, using the same call as a single accept.
        OrderRequest.requestSaveOrderStatus(getActivity(), "1", builder.toString(), "", new OrderRequest.OnOrderSaveOrderListerner() {
            @Override
            public void OnSuncess() {
                ToastManager.makeToast(getActivity(), "批量接单成功");
                // Leaves batch mode while batchType is still "1", then clears the selection and
                // codes and reloads page 1.
                doBatch();
                waitForTakeAdapter.clearAllSelected();
                orderCodeList.clear();
                orderChecked.setChecked(false);
                refreshLayout.autoRefresh(0);

            }
        });
    }


}
