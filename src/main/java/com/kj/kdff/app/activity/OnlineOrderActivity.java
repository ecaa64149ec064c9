/*
 * Builds an online courier order by gathering sender, receiver, payment method, goods, ID card and
 * added services into one OnlineOrderEntity, then submits it. Each row's click opens a picker
 * screen for that part and prefills it from the entity, and onActivityResult merges the returned
 * extras back into the entity and its summary TextView. The request code given to
 * startActivityForResult is also the switch key on return, so each launch and its matching case
 * must use the same MyConstant value. The save button sends the entity through OrderOnlionRequest,
 * and the callback posts a message to handlerPrint, which closes the loading dialog and then
 * either finishes the screen or shows the failure reason. initView must run before any click or
 * result, because it creates the entity and the dialog.
 */
package com.kj.kdff.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.AddressMsgEntity;
import com.kj.kdff.app.entity.OnlineOrderEntity;
import com.kj.kdff.app.entity.OnlionOrderResult;
import com.kj.kdff.app.httputils.OrderOnlionRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;

/**
 * 在线下单界面
 */
public class OnlineOrderActivity extends Activity implements View.OnClickListener {
	private TextView include_top_topTitle;
	private LinearLayout include_top_backLayout;
	private RelativeLayout rl_send_msg;// 寄方信息
	private RelativeLayout rl_recever_msg;// 到方信息
	private RelativeLayout rl_pay_way;// 付款方式
	private RelativeLayout ll_push_item_information;// 货物信息
	private RelativeLayout rl_name_information;// 身份证信息
	private RelativeLayout rl_added_secvice;// 增值服务
	private TextView tv_where_send;// 寄件方姓名、手机
	private TextView tv_send_address;// 寄件方地址
	private TextView tv_where_recever;// 到件方姓名、手机
	private TextView tv_recever_address;// 到件方地址
	private TextView choose_pay_way;// 付款方式
	private TextView added_secvice_tv;// 增值服务
	private TextView idcard_tv;// 身份证
	private TextView push_item_information_tv;// 货物信息
	private Button saveBtn;
	/**
	 * One Intent field is reused by every click branch; each branch replaces it with a new Intent
	 * before filling extras.
	 */
	private Intent intent;// 意图
	/**
	 * Created in initView, changed in place by onActivityResult and read by onClick, then sent
	 * as-is by order().
	 */
	private OnlineOrderEntity onlineOrderEntity;// 订单实体
	private LoadingDialog loadingDialog;
	/**
	 * Receives the order outcome from order(): what 0 means success, and what 1 means failure with
	 * the server reason in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerPrint = new Handler() {
		// The Handler is built in a field initializer, so it binds to the looper of the thread
		// that constructs the activity, and the toast, dismiss and finish calls run there.
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed before the branch so it closes for success, failure and
			// unknown codes alike.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// On success the reason placed in obj by order() is not shown; a fixed message is
				// used instead.
				ToastManager.makeToast(OnlineOrderActivity.this, "下单成功");
				finish();
				break;
			case 1:
				String reasonStr = (String) msg.obj;
				// A null or empty server reason falls back to the generic failure text.
				if (ValidateUtil.isEmpty(reasonStr)) {
					reasonStr = "下单失败";
				}
				ToastManager.makeToast(OnlineOrderActivity.this, reasonStr);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_order);
		StatusBarCompat.setStatusBarColor(this,
				getResources().getColor(R.color.color_top_back_blue), false);
		// initView must come first, since it creates onlineOrderEntity and loadingDialog, which
		// every later handler uses.
		initView();
		initData();
	}

	private void initView() {
		include_top_topTitle = (TextView) findViewById(R.id.include_top_topTitle);
		include_top_topTitle.setText("在线下单");
		include_top_backLayout = (LinearLayout) this
				.findViewById(R.id.include_top_backLayout);
		include_top_backLayout.setOnClickListener(this);
		rl_send_msg = (RelativeLayout) findViewById(R.id.rl_send_msg);
		rl_send_msg.setOnClickListener(this);
		rl_recever_msg = (RelativeLayout) findViewById(R.id.rl_recever_msg);
		rl_recever_msg.setOnClickListener(this);
		rl_pay_way = (RelativeLayout) findViewById(R.id.rl_pay_way);
		rl_pay_way.setOnClickListener(this);
		rl_name_information = (RelativeLayout) findViewById(R.id.rl_name_information);
		rl_name_information.setOnClickListener(this);
		rl_added_secvice = (RelativeLayout) findViewById(R.id.rl_added_secvice);
		rl_added_secvice.setOnClickListener(this);
		ll_push_item_information = (RelativeLayout) findViewById(R.id.ll_push_item_information);
		ll_push_item_information.setOnClickListener(this);
		tv_where_send = (TextView) findViewById(R.id.tv_where_send);
		tv_send_address = (TextView) findViewById(R.id.tv_send_address);
		tv_where_recever = (TextView) findViewById(R.id.tv_where_recever);
		tv_recever_address = (TextView) findViewById(R.id.tv_recever_address);
		choose_pay_way = (TextView) findViewById(R.id.choose_pay_way);
		added_secvice_tv = (TextView) findViewById(R.id.added_secvice_tv);
		idcard_tv = (TextView) findViewById(R.id.idcard_tv);
		push_item_information_tv = (TextView) findViewById(R.id.push_item_information_tv);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		// A fresh, empty order is created on each onCreate; nothing restores earlier input.
		onlineOrderEntity = new OnlineOrderEntity();
		loadingDialog = new LoadingDialog(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.include_top_backLayout:
			finish();
			break;
		// The real-name screen always receives an idCard extra: the sender's stored ID, or "" when
		// there is no sender or its ID is empty.
		case R.id.rl_name_information:// 身份证信息
			intent = new Intent(OnlineOrderActivity.this,
					OrderRealNameActivity.class);
			if (onlineOrderEntity.getSender() != null) {
				if (ValidateUtil.isEmpty(onlineOrderEntity.getSender()
						.getIDCard())) {
					intent.putExtra("idCard", "");
				} else {
					intent.putExtra("idCard", onlineOrderEntity.getSender()
							.getIDCard());
				}
			} else {
				intent.putExtra("idCard", "");
			}
			startActivityForResult(intent, MyConstant.RESULT_CODE_ORDER_REAL_NAME_SUCCESS);
			break;
		case R.id.rl_added_secvice:// 增值服务
			intent = new Intent(OnlineOrderActivity.this,
					AddedSecviceActivity.class);
			// Empty or null amounts are sent as "", so the added-services screen never receives a
			// null for either key.
			if (ValidateUtil.isEmpty(onlineOrderEntity.getPriceProtection())) {
				intent.putExtra("InsuredValue", "");
			} else {
				intent.putExtra("InsuredValue",
						onlineOrderEntity.getPriceProtection());
			}
			if (ValidateUtil.isEmpty(onlineOrderEntity.getCodAmount())) {
				intent.putExtra("PaymentReceived", "");
			} else {
				intent.putExtra("PaymentReceived",
						onlineOrderEntity.getCodAmount());
			}
			startActivityForResult(intent, MyConstant.RESULT_CODE_ADD_SECVICE_SUCCESS);
			break;
		case R.id.rl_pay_way:// 付款方式
			intent = new Intent(OnlineOrderActivity.this, PayWayActivity.class);
			if (ValidateUtil.isEmpty(onlineOrderEntity.getPayType())) {
				intent.putExtra("PayWay", "");
			} else {
				intent.putExtra("PayWay", onlineOrderEntity.getPayType());
			}
			// Unlike PayWay, monthCode is passed as stored and may be null.
			intent.putExtra("monthCode", onlineOrderEntity.getMonthCode());
			startActivityForResult(intent, MyConstant.RESULT_CODE_PAY_WAY_SUCCESS);
			break;
		case R.id.ll_push_item_information:
			intent = new Intent(OnlineOrderActivity.this,
					ItemInformationActivity.class);
			// Goods fields are passed without any empty check, so null values reach the picker
			// unchanged.
			intent.putExtra("informationType", onlineOrderEntity.getGoodsName());
			intent.putExtra("weight", onlineOrderEntity.getWeight());
			intent.putExtra("number", onlineOrderEntity.getGoodsNumber());
			startActivityForResult(intent, MyConstant.RESULT_CODE_INFORMATION_SUCCESS);
			break;
		case R.id.rl_recever_msg:
			intent = new Intent(OnlineOrderActivity.this,
					AddReceiverActivity.class);
			// The same AddReceiverActivity handles both address rows; "type" is "1" here and "0"
			// for the sender row.
			intent.putExtra("type", "1");
			// 根据onlineOrderEntity中的receiver判断是否为空来回填地址
			if (onlineOrderEntity != null
					&& onlineOrderEntity.getReceiver() != null) {
				AddressMsgEntity sendMsg = onlineOrderEntity.getReceiver();
				// Prefill keys are receiverName and receiverPhone for both rows, while results
				// come back under name and phone, so the outgoing and returning key names differ.
				intent.putExtra("receiverName", sendMsg.getName());
				intent.putExtra("receiverPhone", sendMsg.getMobilePhone());
				intent.putExtra("provinceName", sendMsg.getProvinceName());
				intent.putExtra("provinceCode", sendMsg.getProvinceCode());
				intent.putExtra("cityName", sendMsg.getCityName());
				intent.putExtra("cityCode", sendMsg.getCityCode());
				intent.putExtra("areaName", sendMsg.getExpAraeName());
				intent.putExtra("areaCode", sendMsg.getExpAreaCode());
				intent.putExtra("address", sendMsg.getAddressArea());
				intent.putExtra("company", sendMsg.getCompany());
			}
			startActivityForResult(intent, MyConstant.RESULT_CODE_RECEIVER_SUCCESS);
			break;
		case R.id.rl_send_msg:
			intent = new Intent(OnlineOrderActivity.this,
					AddReceiverActivity.class);
			intent.putExtra("type", "0");
			// 根据onlineOrderEntity中的sender判断是否为空来回填地址
			if (onlineOrderEntity != null
					&& onlineOrderEntity.getSender() != null) {
				AddressMsgEntity sendMsg = onlineOrderEntity.getSender();
				intent.putExtra("receiverName", sendMsg.getName());
				intent.putExtra("receiverPhone", sendMsg.getMobilePhone());
				intent.putExtra("provinceName", sendMsg.getProvinceName());
				intent.putExtra("provinceCode", sendMsg.getProvinceCode());
				intent.putExtra("cityName", sendMsg.getCityName());
				intent.putExtra("cityCode", sendMsg.getCityCode());
				intent.putExtra("areaName", sendMsg.getExpAraeName());
				intent.putExtra("areaCode", sendMsg.getExpAreaCode());
				intent.putExtra("address", sendMsg.getAddressArea());
				intent.putExtra("company", sendMsg.getCompany());
			}
			// Result lands in the RESULT_CODE_SEND_SUCCESS case of onActivityResult.
			startActivityForResult(intent, MyConstant.RESULT_CODE_SEND_SUCCESS);
			break;
		case R.id.saveBtn:
			order();
			break;
		default:
			break;
		}
	}

	/**
	 * 下单
	 */
	private void order() {
		// Shown before the request starts; only handlerPrint dismisses it, so a callback that
		// never arrives leaves it open.
		loadingDialog.show();
		OrderOnlionRequest.order(this, onlineOrderEntity,
				new OrderOnlionRequest.OnOrderOnlionListener() {

					@Override
					public void OnSuccess(OnlionOrderResult onlionOrderResult) {
						// Either the success flag or a result code of "000" counts as success; a
						// false flag with code "000" still succeeds.
						if (onlionOrderResult.isSuccess()
								|| "000".equals(onlionOrderResult
										.getResultCode())) {// 成功
							Message message = handlerPrint.obtainMessage(0);
							message.obj = onlionOrderResult.getReason();
							// The callback only posts a message, leaving the dialog and toast work
							// to handlerPrint's thread.
							handlerPrint.sendMessage(message);
						} else {// 失败
							Message message = handlerPrint.obtainMessage(1);
							message.obj = onlionOrderResult.getReason();
							handlerPrint.sendMessage(message);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case updates state only when resultCode is RESULT_OK and data is non-null, so a
		// cancelled picker keeps the previous values.
		switch (requestCode) {
		case MyConstant.RESULT_CODE_ADD_SECVICE_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					onlineOrderEntity.setPriceProtection(data
							.getStringExtra("InsuredValue"));// 保价金额
					onlineOrderEntity.setCodAmount(data
							.getStringExtra("PaymentReceived"));// 代收
					// Example: InsuredValue "100" and PaymentReceived "50" give
					// "保价金额100元;代收货款50元"; only PaymentReceived "50" gives "代收货款50元"; both empty
					// clears the text.
					String AddedSecviveStr = "";
					if (!ValidateUtil.isEmpty(onlineOrderEntity
							.getPriceProtection())) {
						AddedSecviveStr = "保价金额"
								+ onlineOrderEntity.getPriceProtection() + "元;";
					}
					if (!ValidateUtil.isEmpty(onlineOrderEntity.getCodAmount())) {
						AddedSecviveStr = AddedSecviveStr + "代收货款"
								+ onlineOrderEntity.getCodAmount() + "元";
					}
					added_secvice_tv.setText(AddedSecviveStr);
				}
			}
			break;
		case MyConstant.RESULT_CODE_PAY_WAY_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					onlineOrderEntity.setPayType(data.getStringExtra("PayWay"));// 获取付款方式
					onlineOrderEntity
							.setMonthCode(data.getStringExtra("monthCode"));
					// The stored pay type string is shown directly, and the month code is kept but
					// not displayed.
					choose_pay_way.setText(onlineOrderEntity.getPayType());
				}
			}
			break;
		case MyConstant.RESULT_CODE_ORDER_REAL_NAME_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Only the ID card is set on an existing sender, so its address fields
					// survive; with no sender yet, a new one holding just the ID is created.
					if (onlineOrderEntity.getSender() != null) {
						AddressMsgEntity sendMsg = onlineOrderEntity
								.getSender();
						sendMsg.setIDCard(data.getStringExtra("idCard"));
						onlineOrderEntity.setSender(sendMsg);
					} else {
						AddressMsgEntity sendMsg = new AddressMsgEntity();
						sendMsg.setIDCard(data.getStringExtra("idCard"));
						onlineOrderEntity.setSender(sendMsg);
					}
					// A fixed label is shown instead of the ID number itself.
					idcard_tv.setText("已添加");
				}
			}
			break;
		case MyConstant.RESULT_CODE_SEND_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The existing sender is reused rather than replaced, so an ID card set
					// earlier through RESULT_CODE_ORDER_REAL_NAME_SUCCESS survives editing the
					// address.
					AddressMsgEntity msgEntity = null;
					if(onlineOrderEntity.getSender() != null){
						msgEntity = onlineOrderEntity.getSender();
					}else {
						msgEntity = new AddressMsgEntity();
					}
					msgEntity.setName(data.getStringExtra("name"));
					msgEntity.setMobilePhone(data.getStringExtra("phone"));
					msgEntity.setCompany(data.getStringExtra("company"));
					msgEntity.setProvinceName(data
							.getStringExtra("provinceName"));
					msgEntity.setProvinceCode(data
							.getStringExtra("provinceCode"));
					msgEntity.setCityName(data.getStringExtra("cityName"));
					msgEntity.setCityCode(data.getStringExtra("cityCode"));
					msgEntity.setExpAraeName(data.getStringExtra("areaName"));
					msgEntity.setExpAreaCode(data.getStringExtra("areaCode"));
					msgEntity.setAddressArea(data.getStringExtra("address"));
					onlineOrderEntity.setSender(msgEntity);
					// Empty company gives "name phone"; otherwise the company goes on a second
					// line.
					if (ValidateUtil.isEmpty(msgEntity.getCompany())) {
						tv_where_send.setText(msgEntity.getName() + " "
								+ msgEntity.getMobilePhone());
					} else {
						tv_where_send.setText(msgEntity.getName() + " "
								+ msgEntity.getMobilePhone() + "\n"
								+ msgEntity.getCompany());
					}
					// Parts are joined with no separator, e.g. province "P", city "C", area "A",
					// address "D" shows "PCAD"; a null part appears as "null".
					tv_send_address.setText(msgEntity.getProvinceName()
							+ msgEntity.getCityName()
							+ msgEntity.getExpAraeName()
							+ msgEntity.getAddressArea());
				}
			}
			break;
		case MyConstant.RESULT_CODE_RECEIVER_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The receiver is always rebuilt from the result, so no earlier receiver field
					// carries over, unlike the sender.
					AddressMsgEntity msgEntity = new AddressMsgEntity();
					msgEntity.setName(data.getStringExtra("name"));
					msgEntity.setMobilePhone(data.getStringExtra("phone"));
					msgEntity.setCompany(data.getStringExtra("company"));
					msgEntity.setProvinceName(data
							.getStringExtra("provinceName"));
					msgEntity.setProvinceCode(data
							.getStringExtra("provinceCode"));
					msgEntity.setCityName(data.getStringExtra("cityName"));
					msgEntity.setCityCode(data.getStringExtra("cityCode"));
					msgEntity.setExpAraeName(data.getStringExtra("areaName"));
					msgEntity.setExpAreaCode(data.getStringExtra("areaCode"));
					msgEntity.setAddressArea(data.getStringExtra("address"));
					onlineOrderEntity.setReceiver(msgEntity);
					if (ValidateUtil.isEmpty(msgEntity.getCompany())) {
						tv_where_recever.setText(msgEntity.getName() + " "
								+ msgEntity.getMobilePhone());
					} else {
						tv_where_recever.setText(msgEntity.getName() + " "
								+ msgEntity.getMobilePhone() + "\n"
								+ msgEntity.getCompany());
					}
					tv_recever_address.setText(msgEntity.getProvinceName()
							+ msgEntity.getCityName()
							+ msgEntity.getExpAraeName()
							+ msgEntity.getAddressArea());
				}
			}
			break;
		case MyConstant.RESULT_CODE_INFORMATION_SUCCESS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					onlineOrderEntity.setGoodsName(data
							.getStringExtra("informationType"));
					onlineOrderEntity.setWeight(data.getStringExtra("weight"));
					onlineOrderEntity.setGoodsNumber(data
							.getStringExtra("number"));
					// Only the goods name is shown; weight and number are stored without display.
					push_item_information_tv.setText(onlineOrderEntity
							.getGoodsName());
				}
			}
			break;
		default:
			break;
		}
		// The superclass is called after the case handling, for every request code including
		// unmatched ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
