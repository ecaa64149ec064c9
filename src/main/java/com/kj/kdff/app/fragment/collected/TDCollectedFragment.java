/*
 * Shows a paged, pull-to-refresh list of orders from TDOrderRequest.requestOrderList, using the
 * same paging scheme as TDAllCollectedFragment but a different fifth request argument, with no
 * payment and no EventBus subscription. onRefresh resets to page 1 and replaces the list, and
 * onLoadmore appends the next page until TotalPage is passed. getOrderList's callback advances
 * pageNum and drops replies made stale by a refresh. Tapping a row opens the group screen or the
 * order detail screen.
 */
package com.kj.kdff.app.fragment.collected;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TDCollectedFragment extends Fragment implements OnRefreshLoadmoreListener,CollectedAdapter.OnMyClickListener {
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
     * Raised by each refresh so that replies to requests sent before it are ignored.
     */
    private int refreshGen = 0;
    /**
     * TotalPage must parse as an integer in onLoadmore; starting at "1" lets the first page load.
     */
    private String pageSize = "10", TotalPage = "1";
    private String loadType = "0";//默认加载方式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; a reused view is first detached from its old
        // parent, since a view can have only one parent.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_collected, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // Runs on every view creation, rebuilding the adapter and starting a fresh refresh.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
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



        noDataLayout=(FrameLayout)rootView.findViewById(R.id.noDataLayout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TDCollectedAdapter(getActivity());
        adapter.setData(lists);
        adapter.setOnMyClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                String groupId = lists.get(position).getGourpId();
                int count = lists.get(position).getOrderCount();
                // Only a group with more than one order opens the group screen; any other row
                // opens the detail screen with its order code.
                if(!ValidateUtil.isEmpty(groupId) && count>1){
                    intent=new Intent(getActivity(),OrderGroupActivity.class);
                    intent.putExtra("groupId",groupId);
                    startActivity(intent);
                }
                else{
                    String orderCode = lists.get(position).getOrderCode();
                    intent=new Intent(getActivity(),CollectedOrderDetailActivity.class);
                    intent.putExtra("orderCode",orderCode);
                    startActivity(intent);
                }
            }

            @Override
            public void onButtonClick(int position) {
            }
        });
    }


    private void initData() {
        // A zero-delay auto refresh calls onRefresh, which loads page 1.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onButtonClick(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取订单列表
     */
    public void getOrderList() {
        // Captured at send time. If a refresh bumps refreshGen before the reply arrives, e.g. from
        // 2 to 3, the reply sees 2 != 3 and returns without touching the list or pageNum.
        final int gen = refreshGen;
        TDOrderRequest.requestOrderList(getActivity(), null,
                null, "true", "true",
                null, null,pageNum,"10", new TDOrderRequest.OnOrderListFinishListerner() {
                    @Override
                    public void OnSuncess(List<MyOrder> list, String totalpage,String TotalCount) {
                        if (gen != refreshGen) {
                            return;
                        }
                        //发送订单数量
                        EventBus.getDefault().post(new OrderCountEvent("4",TotalCount));

                        TotalPage = totalpage;
                        // pageNum now names the next page to request.
                        pageNum = pageNum + 1;
                        if ("0".equalsIgnoreCase(loadType)) {
                            lists.clear();
                        }
                        if (list != null && list.size() != 0) {
                            for (MyOrder tmp : list) {
                                lists.add(tmp);
                            }
                        }
                        // An empty list shows the placeholder and hides both the list and the
                        // scroll-to-top button.
                        if(lists.size()==0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            slideToTopLayout.setVisibility(View.GONE);
                        }else{
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            slideToTopLayout.setVisibility(View.VISIBLE);
                        }

                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }
                    // A failure leaves pageNum unchanged, so the next load-more asks for the same
                    // page again.
                    @Override
                    public void OnFailed() {
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: with TotalPage "2" and pages 1 and 2 loaded, pageNum is 3, and 3 > 2, so only
        // the toast shows.
        if (pageNum > Integer.parseInt(TotalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            // pageNum 1 means nothing has loaded yet, so this load replaces the list rather than
            // appending.
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // The load-more spinner closes after 1000 ms regardless of the reply.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting pageNum and bumping refreshGen before the request gives the new request the
        // new generation.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }
}
