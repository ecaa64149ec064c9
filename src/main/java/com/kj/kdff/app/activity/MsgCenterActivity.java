/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, fetched from the
 * GetMessageList API through HttpCommom. onResume auto-refreshes the list; onRefresh resets to
 * page 1 and bumps a generation counter; onLoadmore asks for the next page until pageNum passes
 * TotalPage. Responses write into the shared lists, which the adapter displays, and responses
 * started under an older generation are dropped. Tapping a message that has an order code fetches
 * that order's detail, and processDetail opens the matching detail screen.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.MsgListAdapter;
import com.kj.kdff.app.entity.Message;
import com.kj.kdff.app.entity.MessageResult;
import com.kj.kdff.app.entity.MessageResultEntity;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */

public class MsgCenterActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MsgListAdapter adapter;
    private List<Message> lists = new ArrayList<>();
    private Intent intent;
    private FrameLayout noDataLayout;

    /**
     * pageNum is the next page to request. It starts at 1 and advances only when a response brings
     * at least one item.
     */
    private int pageNum = 1 ;
    /**
     * refreshGen is incremented on every refresh so that in-flight responses from before the
     * refresh can be recognised and ignored.
     */
    private int refreshGen = 0;
    /**
     * TotalPage holds the server's page count as text and is parsed in onLoadmore. loadType "0"
     * makes the next response replace the list, and "1" makes it append.
     */
    private String pageSize="10",TotalPage="1",loadType = "0" ;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected void initView() {
        setTitle("消息中心");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);
        // Tapping the empty-state placeholder hides it and starts a refresh, which shows it again
        // if page 1 is still empty.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataLayout.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter(this);
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MsgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes lists, the same list object the adapter was given, so the
                // tapped row and the message read here match.
                String orderCode = lists.get(position).getOrderCode();
                if(!ValidateUtil.isEmpty(orderCode)) {
                    OrderRequest.requestOrderDetail(MsgCenterActivity.this,orderCode, new OrderRequest.OnOrderDetailListerner() {
                        @Override
                        public void OnSuncess(OrderDetailEntity orderDetailEntity) {
                            if(orderDetailEntity!=null){
                                processDetail(orderDetailEntity);

                            }
                        }

                        @Override
                        public void OnFailed(String message) {
                            ToastManager.makeToast(MsgCenterActivity.this,message);
                        }
                    });
                }
            }
        });
    }
    /**
     * Picks the detail screen from the order's flags. When isTook is "0": an orderState of "0"
     * opens WaitForOrderDetailActivity, otherwise an acceptState of "1" opens
     * CollectOrderDetailActivity, and anything else opens WaitForOrderDetailActivity. When isTook
     * is "1", CollectedOrderDetailActivity opens. Any other isTook value opens nothing. For
     * example, isTook "0", orderState "2" and acceptState "1" lead to CollectOrderDetailActivity.
     */
    private void processDetail(OrderDetailEntity orderDetailEntity){
        String OrderCode = orderDetailEntity.getOrderCode();
        String isTook = orderDetailEntity.getIsTook();
        orderDetailEntity.getIsPay();
        String acceptState = orderDetailEntity.getAcceptState();
        String orderState = orderDetailEntity.getOrderState();

        if("0".equalsIgnoreCase(isTook)){
            if("0".equalsIgnoreCase(orderState)){
                intent = new Intent(MsgCenterActivity.this, WaitForOrderDetailActivity.class);
                intent.putExtra("orderCode",OrderCode);
                startActivity(intent);
                return;
            }else if("1".equalsIgnoreCase(acceptState)){
                intent = new Intent(MsgCenterActivity.this, CollectOrderDetailActivity.class);
                intent.putExtra("orderCode", OrderCode);
                startActivity(intent);
                return;
            }else{
                intent = new Intent(MsgCenterActivity.this, WaitForOrderDetailActivity.class);
                intent.putExtra("orderCode",OrderCode);
                startActivity(intent);
                return;
            }
        }else if("1".equalsIgnoreCase(isTook)){
            intent = new Intent(MsgCenterActivity.this, CollectedOrderDetailActivity.class);
            intent.putExtra("orderCode",OrderCode);
            startActivity(intent);
        }
    }
    @Override
    protected void onResume() {
        // The refresh runs on every resume, so coming back from a detail screen reloads page 1
        // through onRefresh.
        refreshLayout.autoRefresh();
        super.onResume();
    }

    private void getMessageList(){
        CommUtils.log(MsgCenterActivity.class.getSimpleName(),"pageNum:"+pageNum);

        Map<String,String> map = new HashMap<>();
        map.put("ReceivePlatform","SPB");
        map.put("PageIndex",""+pageNum);
        map.put("PageSize","10");
        // The generation is captured when the request is sent, so the callback can check whether a
        // refresh has happened since.
        final int gen = refreshGen;
        HttpCommom.processCommom(this, true, ApiConfig.GetMessageList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // For example, a load-more for page 3 is in flight when the user pulls to refresh,
                // so refreshGen goes from 0 to 1. The page-3 reply still carries gen 0 and is
                // discarded, so it neither mixes old items into the new list nor advances pageNum.
                if (gen != refreshGen) {
                    return;
                }
                try{
                    MessageResultEntity entity = new Gson().fromJson(json,MessageResultEntity.class);
                    MessageResult result = entity.getResult();
                    if(result!=null){
                        // TotalPage is updated from every accepted response, so the load-more
                        // limit follows the latest server count.
                        TotalPage = result.getTotalPage();

                        List<Message> list = result.getResultList();
                        // An empty page clears the list only on a refresh. On a load-more, the
                        // list and pageNum stay as they were.
                        if(list==null||list.size()==0){
                            if ("0".equalsIgnoreCase(loadType)) {
                                lists.clear();
                            }
                        }else{
                            // A refresh clears the old list before the new page is added; a refresh
                            // that returns no items clears it in the branch above.
                            pageNum +=1;
                            if ("0".equalsIgnoreCase(loadType)) {
                                lists.clear();
                            }
                            if (list != null && list.size() != 0) {
                                for (Message msg:
                                        list) {
                                    lists.add(msg);
                                }
                            }
                        }
                        // The placeholder's visibility is recomputed after every accepted
                        // response, so it disappears as soon as any message is present.
                        if(lists.size()==0){
                            noDataLayout.setVisibility(View.VISIBLE);
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen; the refresh or load-more indicator still
            // closes on its own timer.
            @Override
            public void onFailed(String message) {

            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // For example, with TotalPage "3", after pages 1 to 3 have loaded, pageNum is 4. Since 4 >
        // 3, only the "no more data" toast is shown.
        if(pageNum>Integer.parseInt(TotalPage)){
            ToastManager.makeToast(MsgCenterActivity.this, "没有更多数据");
        } else {
            // If pageNum is still 1, for example because the first refresh returned no items, the
            // load acts as a replace rather than an append.
            loadType = pageNum == 1 ? "0" : "1";
            getMessageList();
        }
        // The footer is closed after 1000 ms regardless of when, or whether, the request returns.
        refreshLayout.finishLoadmore(1000);
    }
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting the page, bumping the generation and forcing replace mode must all happen
        // before the request, so its reply is treated as a fresh page 1.
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        getMessageList();
        refreshLayout.finishRefresh(1000);
    }
}
