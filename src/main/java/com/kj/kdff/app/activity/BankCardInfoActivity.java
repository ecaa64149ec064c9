/*
 * Shows card details parsed from the "json" extra, takes a phone number and applies to bind the
 * card. processData sets bankCode during initData, and the apply sends that value. On a successful
 * apply, the returned transDate and traceNum go with phone, bankCode and cardNum to
 * BankCardIdentifyCodeActivity as type "bankbind", and this screen finishes.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.BankCardBin;
import com.kj.kdff.app.entity.BankCardBinEntity;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.httputils.FundsManageRequest.OnApplyBindBankCardListener;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;

/**
 * 银行卡信息
 * 
 */
public class BankCardInfoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Holds the card-bin lookup reply. cardNum comes from the separate "idCardNum" extra.
	 */
	private String json;

	private EditText bankNameEt;

	private EditText cardNumTypeEt;

	private EditText cardNumEt;

	private EditText cardPhoneNumEt;

	private String bankCode;

	private String cardNum;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_bank_card_info;
	}

	@Override
	protected void initView() {
		setTitle(R.string.bank_card_info);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		bankNameEt = (EditText) findViewById(R.id.bankNameEt);
		// Bank name, card type and card number are display-only; the phone field is the only
		// editable one.
		bankNameEt.setEnabled(false);
		cardNumTypeEt = (EditText) findViewById(R.id.cardNumTypeEt);
		cardNumTypeEt.setEnabled(false);
		cardNumEt = (EditText) findViewById(R.id.cardNumEt);
		cardNumEt.setEnabled(false);
		cardPhoneNumEt = (EditText) findViewById(R.id.cardPhoneNumEt);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			json = intent.getStringExtra("json");
			cardNum = intent.getStringExtra("idCardNum");
			processData();
		}
		super.initData();
	}
	
	/**
	 * 处理数据
	 */
	private void processData() {
		// A parse failure or a null result is only logged. The fields stay blank and bankCode
		// stays null, and the apply still sends that null.
		try {
			BankCardBinEntity entity = new Gson().fromJson(json,
					BankCardBinEntity.class);
			BankCardBin cardBin = entity.getResult();
			if (cardBin != null) {
				bankCode = cardBin.getBankCode();
				bankNameEt.setText(cardBin.getBankName());
				// 1为借记卡，2为信用卡
				String cardType = cardBin.getCardType();
				// A card type other than "1" or "2" leaves the type field empty.
				if ("1".equalsIgnoreCase(cardType)) {
					cardNumTypeEt.setText("借记卡");
				} else if ("2".equalsIgnoreCase(cardType)) {
					cardNumTypeEt.setText("信用卡");
				}
				cardNumEt.setText(cardNum);
			}
		} catch (Exception e) {
			CommUtils.log(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nextBtn:
				processNext();
				break;
			default:
				break;
		}
	}

	/**
	 * 下一步处理
	 */
	private void processNext() {
		String phone = cardPhoneNumEt.getText().toString();
		// Only emptiness is checked here; the number's format is not.
		if (ValidateUtil.isEmpty(phone)) {
			ToastManager.makeToast(this, "请输入手机号码");
		} else {
			applyBindBankCard(phone);
		}
	}

	/**
	 * 申请绑定银行卡处理
	 */
	private void applyBindBankCard(final String phone) {
		FundsManageRequest.applyBindBankCard(this, phone, bankCode, cardNum, new OnApplyBindBankCardListener() {

			@Override
			public void onSuccess(BankCardBin cardBin) {
				String transDate = cardBin.getTransDate();
				String traceNum = cardBin.getTraceNum();
				Intent intent = new Intent(BankCardInfoActivity.this,BankCardIdentifyCodeActivity.class);
				intent.putExtra("transDate", transDate);
				intent.putExtra("traceNum", traceNum);
				intent.putExtra("phone", phone);
				intent.putExtra("bankCode", bankCode);
				intent.putExtra("cardNum", cardNum);
				// BankCardIdentifyCodeActivity compares this value with its bank-bind type
				// constant, ignoring case.
				intent.putExtra("type", "bankbind");
				startActivity(intent);
				finish();
			}

		});
	}

	
}
