/*
 * Shows one income or expense record, fetched by its pay order code, together with a tappable list
 * of the orders linked to it. initData reads the PayOrderCode extra and calls getPayOrderDetail.
 * That method's success callback parses the JSON response with Gson and fills the header views and
 * the adapter. Tapping a linked order opens CollectedOrderDetailActivity for that order's code.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.PayOrderAdapter;
import com.kj.kdff.app.entity.PayDetailEntity;
import com.kj.kdff.app.entity.PayList;
import com.kj.kdff.app.entity.PayOrder;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支详情
 */
public class PayDetailActivity extends BaseActivity {
    private TextView payTimeTxt;        //日期
    private TextView payAmountTxt;      //金额
    private TextView stateTxt;          //状态
    private TextView payOrderCodeTxt;   //流水号
    private TextView ReceiptsDetailsTxt;
    private TextView ReceiptsTitleTxt;
    private Intent intent;
    private LinearLayout connectOrderLayout;

    private RecyclerView recyclerView;
    private PayOrderAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the response arrives. When linked orders come
     * back, the field is replaced rather than filled.
     */
    private List<PayOrder> lists = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void initView() {
        setTitle("收支详情");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        payTimeTxt = (TextView) findViewById(R.id.payTimeTxt);
        payAmountTxt = (TextView) findViewById(R.id.payAmountTxt);
        ReceiptsDetailsTxt = (TextView) findViewById(R.id.ReceiptsDetailsTxt);
        ReceiptsTitleTxt = (TextView) findViewById(R.id.ReceiptsTitleTxt);
        connectOrderLayout = (LinearLayout) findViewById(R.id.connectOrderLayout);
        stateTxt = (TextView) findViewById(R.id.stateTxt);
        payOrderCodeTxt = (TextView) findViewById(R.id.payOrderCodeTxt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayOrderAdapter(this);
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        // The handler reads lists at click time, so positions match whatever the adapter is
        // showing. Rows with an empty order code do nothing when tapped.
        adapter.setOnItemClickListener(new PayOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String orderCode = lists.get(position).getOrderCode();
                if (!ValidateUtil.isEmpty(orderCode)) {
                    Intent intent = new Intent(PayDetailActivity.this, CollectedOrderDetailActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        intent = getIntent();
        if (intent != null) {
            String PayOrderCode = intent.getStringExtra("PayOrderCode");
            // A missing extra still sends the request, with a null PayOrderCode value in the map.
            getPayOrderDetail(PayOrderCode);
        }
        super.initData();
    }

    /**
     * 根据单号 获取详情
     *
     * @param PayOrderCode 订单号
     */
    private void getPayOrderDetail(String PayOrderCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("PayOrderCode", PayOrderCode);
        // Posts to GetOrderPayedDetails with the single PayOrderCode parameter; the listener then
        // receives the raw response text.
        HttpCommom.processCommom(PayDetailActivity.this, true, ApiConfig.GetOrderPayedDetails, map,
                new HttpCommom.HttpResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Any parse or view error is caught and printed, leaving the screen as it
                        // was before the response.
                        try {
                            PayDetailEntity payDetailEntity = new Gson().fromJson(response, PayDetailEntity.class);
                            PayList payList = payDetailEntity.getResult();
                            // A response without a result object changes nothing on screen.
                            if (payList != null) {
                                payTimeTxt.setText(payList.getCreateDate());
                                String PayOrReceive = payList.getIsIncome();
                                String ReceiptsSum = payList.getAmount();
                                String PayOrderCode = payList.getPayOrderCode();
                                payList.getPayStatus();
                                String ReceiptsDetails = payList.getPayStatusString();
                                stateTxt.setText(ReceiptsDetails);
                                // The sign comes from the IsIncome string, compared
                                // case-insensitively. With amount "12.50", "true" shows "+12.50"
                                // and "false" shows "-12.50"; any other value leaves the amount
                                // view untouched.
                                if ("true".equalsIgnoreCase(PayOrReceive)) {
                                    payAmountTxt.setText("+" + ReceiptsSum);
                                } else if ("false".equalsIgnoreCase(PayOrReceive)) {
                                    payAmountTxt.setText("-" + ReceiptsSum);
                                }
                                payOrderCodeTxt.setText(PayOrderCode);
                                ReceiptsDetailsTxt.setText(payList.getRemark());
                                // Joins the type and the title with a hyphen: type "Refund" with
                                // title "Order" gives "Refund-Order", and a null part prints as
                                // "null".
                                ReceiptsTitleTxt.setText(payList.getReceiptsTypeString() + "-" + payList.getTitle());
                                List<PayOrder> orderList = payList.getDetailsList();
                                // The linked-orders section is hidden when the list is null or
                                // empty. Otherwise the new list is swapped in and the adapter
                                // redraws.
                                if (orderList == null || orderList.size() == 0) {
                                    connectOrderLayout.setVisibility(View.GONE);
                                } else {
                                    connectOrderLayout.setVisibility(View.VISIBLE);
                                    // Reassigning the field, and not just the adapter's data,
                                    // keeps the click handler, which indexes lists, in step with
                                    // the rows shown.
                                    lists = orderList;
                                    adapter.setData(lists);
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String response) {

                    }
                });
    }
}
