/*
 * Collects an SMS verification code and confirms one of six fund operations, chosen by the "type"
 * extra: bank card binding, recharge, withdrawal, transfer, collection or phone binding. initData
 * copies that type's extras into fields and starts the 60-second resend countdown. For bank bind,
 * recharge, withdraw and transfer it starts at once; for collection and phone bind it starts only
 * after a new phone-bind apply succeeds. The get-code button repeats the apply request, and the
 * next button passes the typed code, with the ids held in fields, to the matching confirm method.
 * Collection then submits a payment order that may open the QR screen, while the other flows
 * finish here or open the pay detail screen.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.BankCardBin;
import com.kj.kdff.app.entity.PayCollection;
import com.kj.kdff.app.entity.PayCollectionResultEntity;
import com.kj.kdff.app.entity.RechargeConfirmResult;
import com.kj.kdff.app.entity.RechargeResult;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.httputils.FundsManageRequest.OnApplyBindBankCardListener;
import com.kj.kdff.app.httputils.FundsManageRequest.OnConfirmListener;
import com.kj.kdff.app.httputils.FundsManageRequest.OnFundManageListener;
import com.kj.kdff.app.httputils.FundsManageRequest.OnRechargeListener;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.HttpCommom.HttpResponseListener;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡验证码
 * 
 */
public class BankCardIdentifyCodeActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Values of the "type" extra, always compared case-insensitively. Each one selects a branch in
	 * initData, processGetSms and processNext.
	 */
	private static final String TYPE_BANK_BING = "bankbind";

	private static final String TYPE_RECHARGE = "recharge";

	private static final String TYPE_WITHDRAW = "withdraw";

	private static final String TYPE_TRANSFER = "transfer";

	private static final String TYPE_COLLECTION = "collection";

	private static final String TYPE_PHONEBIND = "phonebind";

	/**
	 * Counts down from 60000 ms in 1000 ms ticks and drives the get-code button. It is cancelled
	 * in onDestroy.
	 */
	private CountTimer countTimer;

	/**
	 * traceNum and transDate identify the bank-bind apply. They are read from the extras, replaced
	 * by each successful resend, and sent back by confirmBindBankCard.
	 */
	private String traceNum;

	private String transDate;

	private String bankCode;

	private String cardNum;

	/**
	 * Where the number comes from depends on type: the extra for bank bind and recharge, the fund
	 * info mobile for withdraw and transfer, and the staffer tel for collection and phone bind. It
	 * stays null when that source is null.
	 */
	private String phone;

	private String type;

	private String amount;

	private String bankNum;

	private String bankName;
	
	private String remark;

	private String orderSN;

	/**
	 * orderSN, transactionSN and providerTransactionSN identify the pending recharge, withdrawal
	 * or transfer. The confirm request sends all three back with the code.
	 */
	private String transactionSN;

	private String providerTransactionSN;
	
	/** 收款订单编号 */
	private String orderCodes;

	/** 分组编号 */
	private String groupId;
	
	/** 合计应收 */
	private String receiptsSum;

	/** 收款类型 */
	private String receiptsType;
	
	private TextView phoneTitleTv;
	
	private EditText edtVerifyCody;
	
	private static final String MESSAGE_SUCCESS = "获取验证码成功";
	
	/**
	 * Extra key under which the confirmed pay order code is passed to PayDetailActivity.
	 */
	private static final String PAYORDERCODE = "PayOrderCode";

	/**
	 * receiveRemark and title go into the payment request only when receiptsType is
	 * "CustomIncome".
	 */
	private String receiveRemark;

	private String title;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_bank_card_identify_code;
	}

	@Override
	protected void initView() {
		setTitle(R.string.identify_phone);
		
		phoneTitleTv = (TextView) findViewById(R.id.phoneTitleTv);
		edtVerifyCody = (EditText) findViewById(R.id.edtVerifyCody);
		TextView btnGetVerifyCode = (TextView) findViewById(R.id.btnGetVerifyCode);
		findViewById(R.id.btnGetVerifyCode).setOnClickListener(this);
		
		Button nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		
		// initData starts this timer, so it has to be built before initData uses it.
		countTimer = new CountTimer(60 * 1000, 1000, this, null, btnGetVerifyCode);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			CommUtils.elog(BankCardIdentifyCodeActivity.class.getSimpleName(), "type:" + type);
			if (TYPE_BANK_BING.equalsIgnoreCase(type)) {
				countTimer.start();
				transDate = intent.getStringExtra("transDate");
				traceNum = intent.getStringExtra("traceNum");
				phone = intent.getStringExtra("phone");
				bankCode = intent.getStringExtra("bankCode");
				cardNum = intent.getStringExtra("cardNum");
			} else if (TYPE_RECHARGE.equalsIgnoreCase(type) || TYPE_WITHDRAW.equalsIgnoreCase(type) || TYPE_TRANSFER.equalsIgnoreCase(type)) {
				if (TYPE_RECHARGE.equalsIgnoreCase(type)) {
					// 充值使用传入的手机号
					phone = intent.getStringExtra("phone");
				} else if (MyDataUtils.fundInfo != null) {
					// Withdraw and transfer show the account's mobile number, and phone stays null
					// if the fund info is absent.
					phone = MyDataUtils.fundInfo.getMobilePhone();
				}
				countTimer.start();
				amount = intent.getStringExtra("amount");
				bankNum = intent.getStringExtra("bankNum");
				bankName = intent.getStringExtra("bankName");
				remark = intent.getStringExtra("remark");
				orderSN = intent.getStringExtra("orderSN");
				transactionSN = intent.getStringExtra("transactionSN");
				providerTransactionSN = intent.getStringExtra("providerTransactionSN");
			} else if (TYPE_COLLECTION.equalsIgnoreCase(type)) {
				if (MyDataUtils.staffers != null) {
					phone = MyDataUtils.staffers.getTel();
				}
				orderCodes = intent.getStringExtra("OrderCodes");
				groupId = intent.getStringExtra("groupId");
				receiptsSum = intent.getStringExtra("ReceiptsSum");
				receiptsType = intent.getStringExtra("ReceiptsType");
				title  = intent.getStringExtra("Title");
				receiveRemark = intent.getStringExtra("Remark");
				// No request ids come in the extras for collection, so a fresh phone-bind apply
				// sends the code. The countdown starts only if that apply succeeds.
				FundsManageRequest.applyBindMobilePhone(this, phone, new OnFundManageListener() {

					@Override
					public void onSuccess() {
						countTimer.start();
					}

				});
			}else if (TYPE_PHONEBIND.equalsIgnoreCase(type)) {
				if (MyDataUtils.staffers != null) {
					phone = MyDataUtils.staffers.getTel();
				}
				FundsManageRequest.applyBindMobilePhone(this, phone, new OnFundManageListener() {

					@Override
					public void onSuccess() {
						countTimer.start();
					}

				});
			}
			String identifyPhoneTips = getResources().getString(R.string.identify_phone_tips);
			// The resolved number is appended to the tips text. A type that matches no branch
			// leaves phone unset.
			phoneTitleTv.setText(identifyPhoneTips + phone);
		}
		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nextBtn:
				processNext();
				break;
			case R.id.btnGetVerifyCode:
				processGetSms();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void processGetSms() {
		// Each resend repeats the flow's apply request, and its reply replaces the ids that the
		// confirm sends. The countdown restarts only on success, so a failed request leaves the
		// button usable.
		if (TYPE_BANK_BING.equalsIgnoreCase(type)) {
			// The phone, bankCode and cardNum sent here are the values read from the extras in
			// initData.
			FundsManageRequest.applyBindBankCard(this, phone, bankCode, cardNum,
					new OnApplyBindBankCardListener() {

						@Override
						public void onSuccess(BankCardBin cardBin) {
							traceNum = cardBin.getTraceNum();
							transDate = cardBin.getTransDate();
							countTimer.start();
							ToastManager.makeToast(BankCardIdentifyCodeActivity.this, MESSAGE_SUCCESS);
						}

					});
		} else if (TYPE_RECHARGE.equalsIgnoreCase(type)) {
			FundsManageRequest.applyRecharge(this, amount, bankNum, bankName, new OnRechargeListener() {

				@Override
				public void onSuccess(RechargeResult result) {
					orderSN = result.getOrderSN();
					transactionSN = result.getTransactionSN();
					providerTransactionSN = result.getProviderTransactionSN();
					countTimer.start();
					ToastManager.makeToast(BankCardIdentifyCodeActivity.this, MESSAGE_SUCCESS);
				}

			});
		} else if (TYPE_WITHDRAW.equalsIgnoreCase(type)) {
			FundsManageRequest.applyWithdraw(this, amount, bankNum, bankName, new OnRechargeListener() {

				@Override
				public void onSuccess(RechargeResult result) {
					orderSN = result.getOrderSN();
					transactionSN = result.getTransactionSN();
					providerTransactionSN = result.getProviderTransactionSN();
					countTimer.start();
					ToastManager.makeToast(BankCardIdentifyCodeActivity.this, MESSAGE_SUCCESS);
				}

			});
		} else if (TYPE_TRANSFER.equalsIgnoreCase(type)) {
			FundsManageRequest.transferToStipple(this, amount, remark, new OnRechargeListener() {

				@Override
				public void onSuccess(RechargeResult result) {
					orderSN = result.getOrderSN();
					transactionSN = result.getTransactionSN();
					providerTransactionSN = result.getProviderTransactionSN();
					countTimer.start();
					ToastManager.makeToast(BankCardIdentifyCodeActivity.this, MESSAGE_SUCCESS);
				}

			});
		} else if (TYPE_COLLECTION.equalsIgnoreCase(type)) {
			// Collection and phone bind resend the same apply that initData sent. Nothing is
			// stored because the phone-bind confirm needs only phone and code.
			FundsManageRequest.applyBindMobilePhone(this, phone, new OnFundManageListener() {

				@Override
				public void onSuccess() {
					countTimer.start();
				}

			});
		}else if (TYPE_PHONEBIND.equalsIgnoreCase(type)) {
			FundsManageRequest.applyBindMobilePhone(this, phone, new OnFundManageListener() {

				@Override
				public void onSuccess() {
					countTimer.start();
				}

			});
		}
	}
	
	/**
	 * 下一步
	 */
	private void processNext() {
		// An empty code stops with a toast. Otherwise the confirm for the current type runs, and a
		// type that matches no branch does nothing.
		String smsCode = edtVerifyCody.getText().toString();
		if (ValidateUtil.isEmpty(smsCode)) {
			ToastManager.makeToast(this, "请输入短信验证码");
		} else {
			if (TYPE_BANK_BING.equalsIgnoreCase(type)) {
				confirmBindBankCard(smsCode);
			} else if (TYPE_RECHARGE.equalsIgnoreCase(type)) {
				confirmRecharge(smsCode);
			} else if (TYPE_WITHDRAW.equalsIgnoreCase(type)) {
				confirmWithdraw(smsCode);
			} else if (TYPE_TRANSFER.equalsIgnoreCase(type)) {
				confirmTransfer(smsCode);
			} else if (TYPE_COLLECTION.equalsIgnoreCase(type)) {
				confirmCollection(smsCode);
			} else if (TYPE_PHONEBIND.equalsIgnoreCase(type)) {
				confirmPhonebind(smsCode);
			}
		}
	}

	/**
	 * 确定绑定手机
	 */
	private void confirmPhonebind(String smsCode) {
		FundsManageRequest.confirmBindMobilePhone(this, phone, smsCode, new OnFundManageListener() {
			
			@Override
			public void onSuccess() {
				ToastManager.makeToast(BankCardIdentifyCodeActivity.this, "绑定手机成功");
				finish();
			}

		});
	}

	/**
	 * 确定收款
	 */
	private void confirmCollection(String smsCode) {
		// Collection reuses the phone-bind confirm, and processPay submits the payment order only
		// after the code is accepted.
		FundsManageRequest.confirmBindMobilePhone(this, phone, smsCode, new OnFundManageListener() {
			
			@Override
			public void onSuccess() {
				processPay();
			}

		});
	}
	
	/**
	 * 订单支付
	 */
	private void processPay() {
		// Fields depend on receiptsType. "OrderIncome" adds OrderCodes and GroupId only when they
		// are non-empty, "CustomIncome" adds Remark and Title, and any other value sends only
		// Amount, PayType and ReceiptsType.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Amount", receiptsSum);
		if("OrderIncome".equalsIgnoreCase(receiptsType)){
			if(!ValidateUtil.isEmpty(orderCodes)){
				map.put("OrderCodes", orderCodes);
			}
			if(!ValidateUtil.isEmpty(groupId)){
				map.put("GroupId", groupId);
			}
		}else if("CustomIncome".equalsIgnoreCase(receiptsType)){
			map.put("Remark", receiveRemark);
			map.put("Title", title);
		}
		// PayType carries the type extra, which in this flow is the collection type string.
		map.put("PayType", type);
		map.put("ReceiptsType", receiptsType);

		// The JSON is built only for the log line below; the request itself is given the map.
		String json = null;
		try {
			json = new Gson().toJson(map);
		} catch (Exception e) {
			CommUtils.log(e);
		}
		CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);
		// A non-empty groupId sends the request to ReceiptOrders, otherwise to Order. Both pass
		// the reply to processPayResult, and a failure is only logged.
		if(!ValidateUtil.isEmpty(groupId)){
			// 按分组收款
			HttpCommom.processCommom(this, true, ApiConfig.ReceiptOrders, map, new HttpResponseListener() {

				@Override
				public void onSuccess(String json) {
					processPayResult(json);
				}

				@Override
				public void onFailed(String message) {
					CommUtils.log(OrderRequest.class.getSimpleName(), "onFailed:" + message);
				}

			});
		}else{
			HttpCommom.processCommom(this, true, ApiConfig.Order, map, new HttpResponseListener() {

				@Override
				public void onSuccess(String json) {
					processPayResult(json);
				}

				@Override
				public void onFailed(String message) {
					CommUtils.log(OrderRequest.class.getSimpleName(), "onFailed:" + message);
				}

			});
		}
	}
	
	/**
	 * 收款提交结果处理
	 */
	private void processPayResult(String json) {
		// A parse error or a null result is only logged. The QR screen opens only when the result
		// reports a bound phone, and this screen stays open in every case.
		try {
			PayCollectionResultEntity resultEntity = new Gson().fromJson(json,
					PayCollectionResultEntity.class);
			PayCollection payCollection = resultEntity.getResult();
			if (payCollection != null) {
				String payQrcode = payCollection.getPayQrcode();
				String expiredTime = payCollection.getExpiredTime();
				String payOrderCode = payCollection.getPayOrderCode();
				boolean isBindMobilePhone = payCollection.isBindMobilePhone();
				String reciverName = payCollection.getReciverName();
				if (isBindMobilePhone) {
					// 已绑定手机,跳转到二维码界面
					Intent intent = new Intent(this,
							CollectionQrcodeActivity.class);
					// Passes the QR data along with the amount and pay type taken from this
					// screen's own fields.
					intent.putExtra("payQrcode", payQrcode);
					intent.putExtra("expiredTime", expiredTime);
					intent.putExtra("payOrderCode", payOrderCode);
					intent.putExtra("ReceiptsSum", receiptsSum);
					intent.putExtra("reciverName", reciverName);
					intent.putExtra("PayType", type);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			CommUtils.log("BankCardIdentifyCodeActivity","processPayResult:"+e.getMessage());
		}
	}
	
	/**
	 * 确定转账
	 */
	private void confirmTransfer(String smsCode) {
		// Sends the ids from initData or from the latest successful resend. On success it opens
		// the detail screen with the returned pay order code and finishes.
		FundsManageRequest.confirmTransfer(this, smsCode, orderSN, transactionSN, providerTransactionSN, new OnConfirmListener() {

			@Override
			public void onSuccess(RechargeConfirmResult result) {
				Intent intent = new Intent(BankCardIdentifyCodeActivity.this,PayDetailActivity.class);
				intent.putExtra(PAYORDERCODE, result.getPayOrderCode());
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * 确定提现
	 */
	private void confirmWithdraw(String smsCode) {
		// Works like confirmTransfer but goes through the withdraw confirm request.
		FundsManageRequest.confirmWithdraw(this, smsCode, orderSN, transactionSN, providerTransactionSN, new OnConfirmListener() {

			@Override
			public void onSuccess(RechargeConfirmResult result) {
				Intent intent = new Intent(BankCardIdentifyCodeActivity.this,PayDetailActivity.class);
				intent.putExtra(PAYORDERCODE, result.getPayOrderCode());
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * 确定充值
	 */
	private void confirmRecharge(String smsCode) {
		// Works like confirmTransfer but goes through the recharge confirm request.
		FundsManageRequest.confirmRecharge(this, smsCode, orderSN, transactionSN, providerTransactionSN, new OnConfirmListener() {

			@Override
			public void onSuccess(RechargeConfirmResult result) {
				Intent intent = new Intent(BankCardIdentifyCodeActivity.this,PayDetailActivity.class);
				intent.putExtra(PAYORDERCODE, result.getPayOrderCode());
				startActivity(intent);
				finish();
			}

		});
	}
	
	/**
	 * 确定绑定银行卡
	 */
	private void confirmBindBankCard(String smsCode) {
		// RealName and IDCard come from the logged-in staffer and are left out when it is null.
		// TransDate is added only when non-empty, while TraceNum is added even if null.
		Map<String, String> map = new HashMap<String, String>();
		if (MyDataUtils.staffers != null) {
			map.put("RealName", MyDataUtils.staffers.getMan());
			map.put("IDCard", MyDataUtils.staffers.getIdentityNo());
		}
		map.put("BankCode", bankCode);
		map.put("CardNumber", cardNum);
		map.put("MobilePhone", phone);
		map.put("TraceNum", traceNum);
		if (!ValidateUtil.isEmpty(transDate)) {
			map.put("TransDate", transDate);
		}
		map.put("VerifyCode", smsCode);
		FundsManageRequest.confirmBindBankCard(this, map, new OnFundManageListener() {

			@Override
			public void onSuccess() {
				ToastManager.makeToast(BankCardIdentifyCodeActivity.this, "绑卡成功");
				finish();
			}

		});
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so it does not keep running after the screen is destroyed.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}
}
