/*
 * Shows a paged, pull-to-refresh list of orders from TDOrderRequest.requestOrderList and lets the
 * user open or pay for them. onRefresh and onLoadmore drive getOrderList, and all three share
 * pageNum, TotalPage, loadType and refreshGen: a refresh restarts at page 1 and replaces the list,
 * a load-more appends the next page, and each success advances pageNum. Tapping a row opens the
 * group or detail screen, while the row's button fills orderList with one order code or with the
 * group's codes and then shows PayTypePopw. A successful payment, a RESULT_OK from the detail
 * screen or a "refresh_4" EventBus message reloads the list.
 */
package com.kj.kdff.app.fragment.collected;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.kj.kdff.app.entity.MessageEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TDAllCollectedFragment extends Fragment implements OnRefreshLoadmoreListener{
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout slideToTopLayout;
    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private TDCollectedAdapter adapter;
    private List<MyOrder> lists = new ArrayList<>();
    private Intent intent;
    private int pageNum = 1;
    /**
     * Bumped on every refresh; a reply whose captured value no longer matches is dropped, so a
     * page requested before the refresh cannot be appended to the new list.
     */
    private int refreshGen = 0;
    /**
     * TotalPage holds the page count from the last reply as a string and must parse as an integer
     * in onLoadmore; it starts at "1" so the first load is allowed.
     */
    private String pageSize = "10", TotalPage = "1";
    /**
     * "0" makes the next reply replace lists, "1" makes it append.
     */
    private String loadType = "0";//默认加载方式
    private PayTypePopw payTypePopw;
    /**
     * Order codes sent with the next payment. Each button tap replaces the entries, and onResume
     * clears them.
     */
    private List<String> orderList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across view re-creation; a reused view may still
        // sit in its old parent, and a view can have only one parent, so it is detached first.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_collected_all, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // Both run on every call, so the adapter and listeners are rebuilt and a fresh refresh
        // starts each time the view is created.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        // initView can run more than once for the same instance, and EventBus throws when one
        // subscriber is registered twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        refreshLayout=(SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout=(FrameLayout)rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回顶部
                recyclerView.scrollToPosition(0);
            }
        });

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TDCollectedAdapter(getActivity());
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a row with a group id and more than one order opens the group screen; a row
                // with a group id and a count of 1 still goes to the single-order branch.
                String groupId = lists.get(position).getGourpId();
                int count = lists.get(position).getOrderCount();
                if(!ValidateUtil.isEmpty(groupId) && count>1){
                    intent=new Intent(getActivity(),OrderGroupActivity.class);
                    intent.putExtra("groupId",groupId);
                    startActivity(intent);
                }

                else {
                    String orderCode = lists.get(position).getOrderCode();
                    if (ValidateUtil.isEmpty(orderCode)) {
                        ToastManager.makeToast(getActivity(), "无效的单号");
                    } else {
                        intent = new Intent(getActivity(), CollectedOrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        // Request code RESULT_CODE_PAY_ORDER_SUCCESS must match the check in
                        // onActivityResult, which reloads the list only when the detail screen
                        // returns RESULT_OK.
                        startActivityForResult(intent,MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS);
                    }
                }
            }

            @Override
            public void onButtonClick(int position) {
                String groupId = lists.get(position).getGourpId();
                int count = lists.get(position).getOrderCount();
                String totalFee = lists.get(position).getTotelFee();
                String isPay = lists.get(position).getIsPay();
                // Only unpaid rows, where isPay is "0" ignoring case, act; the button on any other
                // row does nothing.
                if(!ValidateUtil.isEmpty(groupId) && count>1){
                    if("0".equalsIgnoreCase(isPay))
                    processGroupPay(groupId);
                }else{
                    if("0".equalsIgnoreCase(isPay)) {
                        String orderCode = lists.get(position).getOrderCode();
                        // The code replaces any left from earlier taps, so only this order is paid.
                        orderList.clear();
                        orderList.add(orderCode);
                        processPay(totalFee);
                    }
                }
            }
        });
    }

    /**
     * 处理订单组支付
     */
    private void processGroupPay(String groupid) {
        // The fee and codes come from this reply, not from the row, so processPay gets the group
        // total returned here rather than the row's totelFee.
        TDOrderRequest.getPayData(getActivity(), groupid, new TDOrderRequest.OnPayFinishListener() {
            @Override
            public void OnSuncess(String totelFee, List<OrderTodo> list) {
                // Replaces codes from any earlier tap with every order of this group.
                orderList.clear();
                for(OrderTodo todo:list){
                    String orderCode = todo.getOrderCode();
                    orderList.add(orderCode);
                }
                processPay(totelFee);
            }
        });
    }

    /**
     * 处理支付
     */
    private void processPay(final String totalFee) {
        // The listener reads the shared orderList only when a pay type is chosen, so it sends
        // whatever codes the field holds at that moment.
        payTypePopw = new PayTypePopw(getActivity(), totalFee + "", true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                OrderRequest.orderPay(getActivity(), totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        // Reloads from page 1 once the pay request succeeds.
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        // Shows the popup at the bottom of the window; the recycler view serves only as the anchor
        // for that window.
        payTypePopw.showAtLocation((View) rootView.findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }


    private void initData() {
        // A zero delay starts the refresh at once, which calls onRefresh and so loads page 1.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {
        if(orderList!=null && orderList.size()!=0){
            orderList.clear();
        }
        super.onResume();
    }

    /*
    收到刷新通知时重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent){
        // ThreadMode.MAIN delivers on the UI thread, where the refresh must run; only "refresh_4",
        // compared ignoring case, triggers it, and other messages are ignored.
        String message = messageEvent.getMessage();
        if("refresh_4".equalsIgnoreCase(message)){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from initView; the subscription stays active until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取订单列表
     */
    public void getOrderList() {
        // Captures the refresh generation at send time. Example: a load-more sent with gen 0, then
        // a pull-to-refresh raises refreshGen to 1; when the load-more reply arrives, 0 != 1, so
        // it neither appends the old page nor advances pageNum.
        final int gen = refreshGen;
        TDOrderRequest.requestOrderList(getActivity(), null,
                null, "true", null,
                null, null,pageNum,"10", new TDOrderRequest.OnOrderListFinishListerner() {
                    @Override
                    public void OnSuncess(List<MyOrder> list, String totalpage,String totalCount) {
                        if (gen != refreshGen) {
                            return;
                        }
                        //发送订单数量
                        EventBus.getDefault().post(new OrderCountEvent("5",totalCount));

                        TotalPage = totalpage;
                        // pageNum now names the next page to fetch, e.g. 2 after page 1 succeeds.
                        pageNum = pageNum + 1;
                        if("0".equalsIgnoreCase(loadType)){
                            lists.clear();
                        }
                        if (list != null) {
                            for (MyOrder tmp : list) {
                                lists.add(tmp);
                            }
                        }
                        //处理没数据的时候
                        if(lists.isEmpty()){
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            slideToTopLayout.setVisibility(View.GONE);
                        }else{
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            slideToTopLayout.setVisibility(View.VISIBLE);
                        }


                        // The whole list is redrawn, since rows may have been cleared as well as
                        // appended.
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
        // Stops once every page is loaded. Example: TotalPage "3" with pages 1 to 3 loaded gives
        // pageNum 4, and 4 > 3, so the toast shows and no request is sent.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            // pageNum is 1 only when no page has loaded yet, e.g. after a failed first request, so
            // that load replaces the list instead of appending.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // The spinner closes after 1000 ms whether or not the request has returned.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting pageNum and bumping refreshGen before the request makes the new request carry
        // the new generation, so replies to older requests are discarded.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when opening the detail screen; a cancelled or other
        // result leaves the list as it is.
        if(requestCode==MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS && resultCode==Activity.RESULT_OK){
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
