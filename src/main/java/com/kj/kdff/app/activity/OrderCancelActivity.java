/*
 * Lets a courier pick a reason for cancelling an order from a fixed list, or type one, and submits
 * it to the CourierCancelOrder API. initReason needs recyclerView from initView and creates the
 * adapter that initEvent attaches a listener to, so the hooks must run as initView, then initData,
 * then initEvent. The selection lives in the adapter's isSelected map; choosing "其他" reveals a
 * text field whose content replaces that label when sending. On success the screen returns
 * RESULT_OK and, when opened with isFrom "1", sets MyDataUtils.isCollected.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.OrderCancelAdapter;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消订单
 */
public class OrderCancelActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private Button commitBtn;
	/**
	 * Positions in this list match adapter positions, so an index in isSelected maps straight to
	 * its reason text.
	 */
	private List<String> list = new ArrayList<>();
	private EditText reasonEdt;
	private OrderCancelAdapter orderCancelAdapter;
	private LinearLayout reasonLayout;

	/**
	 * Both come from the launching Intent; orderCode is sent unchecked, so a missing extra becomes
	 * a null OrderCode parameter.
	 */
	private String orderCode, isFrom;
	private Intent intent;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_order_cancel;
	}

	@Override
	protected void initView() {
		setTitle("取消订单");
		StatusBarCompat.setStatusBarColor(this,
				getResources().getColor(R.color.color_top_back_blue), false);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		reasonLayout = (LinearLayout) findViewById(R.id.reasonLayout);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		reasonEdt = (EditText) findViewById(R.id.reasonEdt);
	}

	@Override
	protected void initData() {
		intent = getIntent();
		isFrom = intent.getStringExtra("isFrom");
		orderCode = intent.getStringExtra("orderCode");
		initReason();
		super.initData();
	}

	@Override
	protected void initEvent() {
		commitBtn.setOnClickListener(this);
		// Keeps a single selection: all flags are cleared, then only the tapped position is marked
		// before the list redraws.
		orderCancelAdapter.setOnItemClickListener(new OrderCancelAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				orderCancelAdapter.clearAllSelected();
				orderCancelAdapter.getIsSelected().put(position, true);
				orderCancelAdapter.setPosition(position);
				orderCancelAdapter.notifyDataSetChanged();

				// The free-text field is visible only while "其他" is the selected reason.
				if ("其他".equalsIgnoreCase(list.get(position))) {
					reasonLayout.setVisibility(View.VISIBLE);
				} else {
					reasonLayout.setVisibility(View.GONE);
				}
			}
		});
		super.initEvent();
	}

	/**
	 * Insertion order sets each reason's position; "其他" is last at index 5.
	 */
	private void initReason() {
		list.add("订单超出我的取件范围");
		list.add("客户下错单，或重复下单");
		list.add("违禁品");
		list.add("目的地不派送");
		list.add("联系不上客户");
		list.add("其他");
		orderCancelAdapter = new OrderCancelAdapter(this, list);
		recyclerView.setAdapter(orderCancelAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commitBtn:
				processCancel();
				break;
			default:
				break;

		}
	}

	private void processCancel() {
		String reason = null;
		// Scans every flag; if more than one were marked the last would win, but the click
		// listener allows only one.
		for (int i = 0; i < orderCancelAdapter.getIsSelected().size(); i++) {
			if (orderCancelAdapter.getIsSelected().get(i)) {
				reason = list.get(i);
			}
		}
		// With nothing selected, reason stays null and the submit stops here.
		if (ValidateUtil.isEmpty(reason)) {
			ToastManager.makeToast(OrderCancelActivity.this, "请选择取消理由");
			return;
		} else {

			// For "其他" the typed text, not the label, is sent, and empty text blocks the submit.
			if ("其他".equalsIgnoreCase(reason)) {
				reason = reasonEdt.getText().toString();
				if (ValidateUtil.isEmpty(reason)) {
					ToastManager.makeToast(OrderCancelActivity.this, "请填写取消理由");
					return;
				}
			}
			Map<String, String> params = new HashMap<>();
			params.put("RefusedReason", reason);
			params.put("OrderCode", orderCode);
			// StippleGuid is added only when the logged-in staffer has a non-empty one.
			if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid()))
				params.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());

			CommUtils.log(OrderCancelActivity.class.getSimpleName(), "map:"
					+ params.toString());
			HttpCommom.processCommom(this, true, ApiConfig.CourierCancelOrder, params, new HttpCommom.HttpResponseListener() {
				@Override
				public void onSuccess(String data) {
					// Only launches with isFrom "1" raise the shared isCollected flag; failure
					// leaves the screen open.
					if ("1".equalsIgnoreCase(isFrom)) {
						MyDataUtils.isCollected = true;
					}
					ToastManager.makeToast(OrderCancelActivity.this, "取消成功");
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onFailed(String errMsg) {
					ToastManager.makeToast(OrderCancelActivity.this, "取消失败");
				}
			});
		}
	}
}
