/*
 * Shows the details of one courier order, looked up by the order code passed in the launching
 * intent, and lets the user accept it, cancel it, transfer it or phone the sender or receiver.
 * initView binds the layout's views and click handlers. initData reads the extras and starts the
 * detail request. The request's success callback fills the views and stores the two phone numbers
 * that the dial handlers read later. Accepting opens the collection detail screen and closes this
 * one. Cancel and transfer open other screens for a result, and onActivityResult closes this
 * screen and posts a refresh event when they report success.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.QrcodePop;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：待接单详情
 */
public class WaitForOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds the launching intent at first, then each outgoing intent built in onClick overwrites
	 * it; isFrom and orderCode are copied out beforehand, so nothing is lost.
	 */
	private Intent intent;
	private CommonDialog commonDialog;
	/**
	 * The phone fields stay null until the detail request succeeds, so an early tap on a phone
	 * number shows the "empty" toast. orderCode is sent with every request and forwarded to each
	 * follow-up screen.
	 */
	private String senderPhone,receiverPhone,orderCode;
	private TextView sendNameTxt,sendPhoneTxt,sendAddressTxt,receiverNameTxt,orderCodeTxt;
	private TextView receiverPhoneTxt,receiverAddressTxt,goodNameTxt,sendCompanyTxt,OrderCreateTimeTxt,NeedReceiptTxt;
	private TextView countTxt,orderStatusTxt,PresetTimeTxt,timeoutTxt,sendTypeTxt,receiverCompanyTxt,remarkTxt;
	private LinearLayout buttonLayout;
	private Button acceptOrderBtn,cancelBtn;
	private RelativeLayout timeoutLayout,moreLayout;
	/**
	 * isFrom is only forwarded to the cancel screen.
	 */
	private String OrderStatus,isFrom;
	
	@Override
	protected int setContentViewId() {
		return R.layout.activity_waitfor_order_detail;
	}

	@Override
	protected void initView() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		setTitle("订单详情");
		// These views must be bound before initData runs, because both initData and the request
		// callback write into them.
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		timeoutTxt = (TextView) findViewById(R.id.timeoutTxt);
		sendNameTxt = (TextView)findViewById(R.id.sendNameTxt);
		sendPhoneTxt = (TextView)findViewById(R.id.sendPhoneTxt);
		sendPhoneTxt.setOnClickListener(this);
		sendAddressTxt = (TextView)findViewById(R.id.sendAddressTxt);
		receiverNameTxt = (TextView)findViewById(R.id.receiverNameTxt);
		receiverPhoneTxt = (TextView)findViewById(R.id.receiverPhoneTxt);
		receiverPhoneTxt.setOnClickListener(this);
		receiverAddressTxt = (TextView)findViewById(R.id.receiverAddressTxt);
		goodNameTxt = (TextView)findViewById(R.id.goodNameTxt);
		sendTypeTxt = (TextView)findViewById(R.id.sendTypeTxt);
		countTxt = (TextView)findViewById(R.id.countTxt);
		OrderCreateTimeTxt = (TextView)findViewById(R.id.OrderCreateTimeTxt);
		PresetTimeTxt = (TextView)findViewById(R.id.PresetTimeTxt);
		orderStatusTxt = (TextView)findViewById(R.id.orderStatusTxt);
		remarkTxt = (TextView)findViewById(R.id.remarkTxt);
		timeoutLayout = (RelativeLayout)findViewById(R.id.timeoutLayout);
		moreLayout = (RelativeLayout)findViewById(R.id.moreLayout);
		moreLayout.setOnClickListener(this);
		acceptOrderBtn = (Button)findViewById(R.id.acceptOrderBtn);
		acceptOrderBtn.setOnClickListener(this);
		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		orderCodeTxt = (TextView)findViewById(R.id.orderCodeTxt);
		NeedReceiptTxt = (TextView)findViewById(R.id.NeedReceiptTxt);
		sendCompanyTxt = (TextView)findViewById(R.id.sendCompanyTxt);
		receiverCompanyTxt = (TextView)findViewById(R.id.receiverCompanyTxt);
	}

	@Override
	protected void initData() {
		// If there is no intent, no request is made and the screen keeps its layout defaults.
		intent = getIntent();
		if(intent != null){
			isFrom = intent.getStringExtra("isFrom");
			orderCode = intent.getStringExtra("orderCode");
			// An empty code leaves the code label untouched, but the request below is still sent
			// with it.
			if(!ValidateUtil.isEmpty(orderCode)){
				orderCodeTxt.setText(orderCode);
			}
			CommUtils.log(CollectOrderDetailActivity.class.getSimpleName(), "orderCode:"+orderCode);
			processOrderDetail(orderCode);
		}
		super.initData();
	}
	
	private void processOrderDetail(String orderCode) {
		// Each block below runs only when its part of the response is non-null, so a missing
		// sender leaves the sender views at their layout defaults and senderPhone null.
		OrderRequest.requestOrderDetail(this, orderCode, new OrderRequest.OnOrderDetailListerner() {
			
			@Override
			public void OnSuncess(OrderDetailEntity orderDetailEntity) {
				Sender sender = orderDetailEntity.getSender();
				Receiver receiver = orderDetailEntity.getReceiver();
				Goods goods = orderDetailEntity.getGoods();
				if(sender != null){
					senderPhone = sender.getMobilePhone();
					sendNameTxt.setText(sender.getName());
					sendPhoneTxt.setText(sender.getMobilePhone());
					// The address parts are joined with no separator, for example province, city,
					// area and street run together as one string.
					sendAddressTxt.setText(sender.getProvinceName()+sender.getCityName()+sender.getExpAraeName()+sender.getAddressArea());
					if(!ValidateUtil.isEmpty(sender.getCompany())){
						sendCompanyTxt.setText(sender.getCompany());
					}else{
						// An empty company hides the label instead of showing a blank line.
						sendCompanyTxt.setVisibility(View.GONE);
					}
				}
				if(receiver != null){
					receiverPhone = receiver.getMobilePhone();
					receiverNameTxt.setText(receiver.getName());
					receiverPhoneTxt.setText(receiver.getMobilePhone());
					receiverAddressTxt.setText(receiver.getProvinceName()+receiver.getCityName()+receiver.getExpAraeName()+receiver.getAddressArea());
					if(!ValidateUtil.isEmpty(receiver.getCompany())){
						receiverCompanyTxt.setText(receiver.getCompany());
					}else{
						receiverCompanyTxt.setVisibility(View.GONE);
					}
				}
				if(goods != null){
					goodNameTxt.setText(goods.getName());
					countTxt.setText(goods.getNumber());
					// The send type is filled from the order's payment flag, and only when goods
					// is present.
					sendTypeTxt.setText(orderDetailEntity.getIsNeedPay()); 
				}
				String needReceipt = orderDetailEntity.getNeedReceipt();
				// Only "0" reads as "no receipt". Any other value, including null, shows "yes";
				// the literal on the left keeps a null value from throwing.
				if("0".equalsIgnoreCase(needReceipt)){
					NeedReceiptTxt.setText("否");
				}else {
					NeedReceiptTxt.setText("是");
				}
				OrderCreateTimeTxt.setText(orderDetailEntity.getCreateTime());
				PresetTimeTxt.setText(DateUtil.getPlanDate(orderDetailEntity.getPlanStartDate(), orderDetailEntity.getPlanEndDate()));
				if(!ValidateUtil.isEmpty(orderDetailEntity.getRemark())){
					remarkTxt.setText(orderDetailEntity.getRemark());
				}
				
				// A cancelled order ("0") takes precedence over the accept state and hides the
				// buttons. Otherwise accept state 0 (waiting) keeps the buttons, 1 (accepted) and
				// 2 (refused) hide them, and 3 (timed out) keeps them and shows the timeout
				// banner. Any other value leaves the status text unchanged.
				String orderState = orderDetailEntity.getOrderState();
				if("0".equalsIgnoreCase(orderState)){
					orderStatusTxt.setText("已取消");
					buttonLayout.setVisibility(View.GONE);
				}else {
					String AcceptState = orderDetailEntity.getAcceptState();
					if("0".equalsIgnoreCase(AcceptState)){
						orderStatusTxt.setText("待接单");
					}else if("1".equalsIgnoreCase(AcceptState)){
						orderStatusTxt.setText("已接单");
						buttonLayout.setVisibility(View.GONE);
					}else if("2".equalsIgnoreCase(AcceptState)){
						orderStatusTxt.setText("拒接");
						buttonLayout.setVisibility(View.GONE);
					}else if("3".equalsIgnoreCase(AcceptState)){
						orderStatusTxt.setText("已超时");
						timeoutLayout.setVisibility(View.VISIBLE);
						timeoutTxt.setText("订单已超时");
					}
				}
			}
			
			@Override
			public void OnFailed(String message) {
				
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		// Handles every view registered in initView, dispatched by view id.
		switch(v.getId()){
			case R.id.acceptOrderBtn:
				//接单
				OrderRequest.requestSaveOrderStatus(this, "1", orderCode, "", new OrderRequest.OnOrderSaveOrderListerner() {
					
					@Override
					public void OnSuncess() {
						ToastManager.makeToast(WaitForOrderDetailActivity.this, "接单成功！");
						intent = new Intent(WaitForOrderDetailActivity.this, CollectOrderDetailActivity.class);
						intent.putExtra("orderCode", orderCode);
						startActivity(intent);
						// The result is set before finish so the screen that opened this one
						// receives RESULT_OK.
						WaitForOrderDetailActivity.this.setResult(RESULT_OK);
						finish();
					}
				});
				
				break;
			case R.id.cancelBtn:
				//取消接单
				intent = new Intent(this, OrderCancelActivity.class);
				intent.putExtra("isFrom", isFrom);
				intent.putExtra("orderCode", orderCode);
				// Request code RESULT_CODE_ORDER_CANCEL must match the case in onActivityResult,
				// or a finished cancellation will not close this screen.
				startActivityForResult(intent,MyConstant.RESULT_CODE_ORDER_CANCEL);
				break;
			case R.id.moreLayout:
				// The first popup option starts the transfer flow.
				QrcodePop qrcodePop = new QrcodePop(this, "转单", "", new QrcodePop.OnPopClickListener() {
					
					@Override
					public void onClickLayout2() {
					}
					
					@Override
					public void onClickLayout1() {
						//转单
						intent = new Intent(WaitForOrderDetailActivity.this, ChangeOrderListActivity.class);
						intent.putExtra("OrderCode", orderCode);
						// Request code RESULT_CODE_TURN_ORDER_SUCCESS must match onActivityResult.
						// The extra key here is "OrderCode", not the "orderCode" used for the
						// other screens, so the receiving screen must read that exact key.
						startActivityForResult(intent,MyConstant.RESULT_CODE_TURN_ORDER_SUCCESS);
					}
				});
				// The popup is anchored to the moreTxt view with bottom gravity and no offset.
				qrcodePop.showAtLocation((View) findViewById(R.id.moreTxt), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.receiverPhoneTxt:
				//收件人电话  
				if(ValidateUtil.isEmpty(receiverPhone)){
					ToastManager.makeToast(this, "收件人电话为空");
				}else{
					commonDialog = new CommonDialog(this, "提示", "确定要拨打" + receiverPhone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
						@Override
						public void onSure() {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which on Android requires the CALL_PHONE permission.
							intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + receiverPhone);
							intent.setData(data);
							CommUtils.startCall(WaitForOrderDetailActivity.this, intent);
						}
						@Override
						public void onCancel() {}
					});
					// The dialog can only be closed with its two buttons, not by tapping outside
					// it.
					commonDialog.setCanceledOnTouchOutside(false);
					commonDialog.show();
				}
				
				break;
			case R.id.sendPhoneTxt:
				//发件人电话  
				if(ValidateUtil.isEmpty(senderPhone)){
					ToastManager.makeToast(this, "发件人电话为空");
				}else{
					// Mirrors the receiver branch, but reads senderPhone.
					commonDialog = new CommonDialog(this, "提示", "确定要拨打" + senderPhone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
						@Override
						public void onSure() {
							intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + senderPhone);
							intent.setData(data);
							CommUtils.startCall(WaitForOrderDetailActivity.this, intent);
						}
						@Override
						public void onCancel() {}
					});
					commonDialog.setCanceledOnTouchOutside(false);
					commonDialog.show();
				}
				break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or transferred orders close this screen and refresh the list
		if (resultCode == RESULT_OK) {
			switch(requestCode){
				case MyConstant.RESULT_CODE_ORDER_CANCEL:
				case MyConstant.RESULT_CODE_TURN_ORDER_SUCCESS:
					// After closing, a "refresh" MessageEvent is posted on the default EventBus,
					// so any subscriber registered elsewhere can reload its order list.
					finish();
					EventBus.getDefault().post(new MessageEvent("refresh"));
				 break;
			}
		}
	}
	
}
