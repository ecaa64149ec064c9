/*
 * Lists collected orders page by page, lets the user open an order's detail or pay an unpaid one,
 * and reloads when a payment, a returning detail screen or a "refresh_3" event asks for it.
 * SmartRefreshLayout drives loading: pull-to-refresh calls onRefresh, which resets to page 1, and
 * load-more calls onLoadmore, and both end in getOrderList. getOrderList replaces or extends the
 * shared lists field, switches between the list and the empty view, and posts the total order
 * count on EventBus. pageNum, totalPage, loadType and refreshGen are shared between these calls
 * and decide which responses are kept and whether the list is cleared.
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

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.adapter.CollectedAdapter;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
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

public class AllCollectedFragment extends Fragment implements OnRefreshLoadmoreListener {

    private View rootView;
    private RecyclerView recyclerView;

    private FrameLayout noDataLayout, slideToTopLayout;
    private SmartRefreshLayout refreshLayout;

    private CollectedAdapter adapter;
    private Intent intent;

    /**
     * Backs the adapter, and row taps look orders up by adapter position in this list, so it must
     * match what the adapter shows.
     */
    private List<MyOrder> lists = new ArrayList<>();
    /**
     * pageNum is the next page to request, starting at 1 and advanced by each kept response.
     */
    private int pageNum = 1;
    /**
     * Counts refreshes so that responses sent before the latest refresh can be recognised and
     * dropped.
     */
    private int refreshGen = 0;
    /**
     * totalPage is the server's page count as text. loadType "0" makes the next response replace
     * the list, and "1" makes it append.
     */
    private String totalPage = "1", loadType = "0";

    /**
     * Holds the order codes to pay. Each pay tap replaces the contents with its one code, and
     * onResume clears the list, so a payment sends only the code of the last tapped order.
     */
    private List<String> orderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collected_all, null);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        initView();
        // initData triggers a refresh at once, so each onCreateView reloads from page 1.
        initData();
        return rootView;
    }

    private void initView() {
        // initView runs on every onCreateView, so registration is guarded here, because EventBus
        // rejects a subscriber that registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        slideToTopLayout = (FrameLayout) rootView.findViewById(R.id.slideToTopLayout);
        slideToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CollectedAdapter(getActivity());
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);

        noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);

        adapter.setOnMyClickListener(new CollectedAdapter.OnMyClickListener() {
            @Override
            public void onItemClick(int position) {
                String orderCode = lists.get(position).getOrderCode();
                intent = new Intent(getActivity(), CollectedOrderDetailActivity.class);
                intent.putExtra("orderCode", orderCode);
                // Request code RESULT_CODE_PAY_ORDER_SUCCESS is matched in onActivityResult, which
                // refreshes the list when the detail screen returns RESULT_OK.
                startActivityForResult(intent, MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS);
            }

            @Override
            public void onButtonClick(int position) {
                String isPay = lists.get(position).getIsPay();
                // Only orders whose pay flag is "0", compared ignoring case, start a payment.
                // Other rows ignore the button.
                if ("0".equalsIgnoreCase(isPay)) {
                    final String totalFee = lists.get(position).getTotelFee();
                    final String orderCode = lists.get(position).getOrderCode();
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
        if (orderList != null && !orderList.isEmpty()) {
            orderList.clear();
        }
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("refresh_3".equalsIgnoreCase(messageEvent.getMessage())) {
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void processPay(final String totalFee) {
        PayTypePopw payTypePopw = new PayTypePopw(getActivity(), "" + totalFee, true, new PayTypePopw.OnPayChooseListener() {
            @Override
            public void onType(String type) {
                // orderList is read when a pay type is chosen, not when the popup opens. A
                // successful payment reloads the list from page 1.
                OrderRequest.orderPay(getActivity(), totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                    @Override
                    public void OnSuncess() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        // The popup is anchored to the bottom of the list view.
        payTypePopw.showAtLocation((View) rootView.findViewById(R.id.recyclerView), Gravity.BOTTOM, 0, 0);
    }

    public void getOrderList() {
        // The generation is captured when the request is sent. If onRefresh runs before the
        // response arrives, refreshGen moves on and the response is dropped. For example, a
        // load-more sent at generation 2 that returns after a refresh raised it to 3 is ignored,
        // so an old page is not added to the new list.
        final int gen = refreshGen;
        OrderRequest.requestOrderList(getActivity(), null, null, "true", null, null, null, pageNum, "10", new OrderRequest.OnOrderListFinishListerner() {
            @Override
            public void OnSuncess(List<MyOrder> lists, String totalPage, String totalCount) {
                if (gen != refreshGen) {
                    return;
                }
                EventBus.getDefault().post(new OrderCountEvent("5", totalCount));// 更新订单数
                AllCollectedFragment.this.totalPage = totalPage;
                // pageNum advances only for kept responses, so a failed or dropped request leaves
                // the same page to be asked for again.
                pageNum += 1;
                if ("0".equalsIgnoreCase(loadType)) {
                    AllCollectedFragment.this.lists.clear();
                }
                if (lists != null && !lists.isEmpty()) {
                    AllCollectedFragment.this.lists.addAll(lists);
                }
                if (AllCollectedFragment.this.lists.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    slideToTopLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    slideToTopLayout.setVisibility(View.VISIBLE);
                }
                adapter.setData(AllCollectedFragment.this.lists);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                CommUtils.log("");
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more stops once pageNum passes the page count. With totalPage "3", three kept
        // responses leave pageNum at 4, and 4 > 3 shows the no-more toast. While pageNum is still
        // 1, no page has been kept, so loadType "0" makes the response replace the list.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(getActivity(), "没有更多数据");
        } else {
            loadType = pageNum == 1 ? "0" : "1";
            getOrderList();
        }
        // The indicator closes after 1000 ms whether or not the request has finished.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        // Raising the generation makes any response still in flight from before this refresh be
        // ignored.
        refreshGen++;
        loadType = "0";
        getOrderList();
        refreshLayout.finishRefresh(1000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MyConstant.RESULT_CODE_PAY_ORDER_SUCCESS && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
