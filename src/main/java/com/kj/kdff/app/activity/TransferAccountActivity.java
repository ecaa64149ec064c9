/*
 * Runs a transfer from the available balance to the account returned by
 * FundsManageRequest.getStippleVasInfo. Loading starts that request, whose success callback later
 * fills the code and name labels, and shows the balance from the launch extra as the amount hint.
 * Confirming validates the typed amount and calls transferToStipple with the amount and remark. On
 * success it opens BankCardIdentifyCodeActivity with type "transfer" and the result's serial
 * numbers, then finishes. A TextWatcher keeps the remark counter current.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.RechargeResult;
import com.kj.kdff.app.entity.StippleVasInfo;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.utils.ToastManager;

/**
 * 转账界面
 */

public class TransferAccountActivity extends BaseActivity implements View.OnClickListener {

    private Button confirmBtn;
    private TextView stippleCodeEt;
    private TextView stippleNameEt;
    private EditText transferSumEt;
    private EditText transferRemarkEt;
    private String availableAmount;
    private String stippleCode;
    private String stippleName;
    private String stippleAccount;
    private TextView txt_num;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_transfer_account;
    }

    @Override
    protected void initView() {
        setTitle(R.string.transfer_accounts);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);

        stippleCodeEt = (TextView) findViewById(R.id.stippleCodeEt);
        stippleNameEt = (TextView) findViewById(R.id.stippleNameEt);
        transferSumEt = (EditText) findViewById(R.id.transferSumEt);
        transferRemarkEt = (EditText) findViewById(R.id.transferRemarkEt);
        txt_num = (TextView) findViewById(R.id.txt_num);
        transferRemarkEt.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    protected void initData() {
        // The request is asynchronous and not awaited. processConfirm does not read the fields it
        // fills, so confirming before it returns still works.
        getStippleVasInfo();

        Intent intent = getIntent();
        if (intent != null) {
            availableAmount = intent.getStringExtra("availableAmount");
            // Set as a hint, so the balance shows only while the field is empty. A missing extra
            // leaves availableAmount null, and processConfirm checks for that before parsing.
            transferSumEt.setHint("可用余额¥" + availableAmount);
        }

        super.initData();
    }

    private void getStippleVasInfo(){
        FundsManageRequest.getStippleVasInfo(this, new FundsManageRequest.OnStippleVasInfoListener() {
            @Override
            public void onSuccess(StippleVasInfo stippleVasInfo) {
                stippleCode = stippleVasInfo.getStippleCode();
                stippleAccount = stippleVasInfo.getVASUserID();
                stippleName = stippleVasInfo.getPointName();
                stippleCodeEt.setText(stippleCode);
                stippleNameEt.setText(stippleName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                processConfirm();
                break;
            default:
                break;
        }
    }

    private void processConfirm() {
        // Checks run in order: amount typed, balance present, numeric, above 0 and at most 100000,
        // then not above the balance. With a balance of "100", "100" passes because only a larger
        // value is refused. "100.01" is refused as above the balance, and "abc" gets the same
        // prompt as an empty field.
        final String amount = transferSumEt.getText().toString();
        final String remark = transferRemarkEt.getText().toString();
        if (ValidateUtil.isEmpty(amount)) {
            ToastManager.makeToast(this, "请输入转账金额");
            return;
        }

        if (ValidateUtil.isEmpty(availableAmount)) {
            ToastManager.makeToast(this, "没有可转账余额");
            return;
        }

        double amountValue;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            ToastManager.makeToast(this, "请输入转账金额");
            return;
        }
        if (amountValue <= 0 || amountValue > 100000) {
            ToastManager.makeToast(this, "转账金额不能为0且不能大于10万");
            return;
        }


        if (Double.parseDouble(amount) > Double.parseDouble(availableAmount)) {
            ToastManager.makeToast(this, "转账金额不能大于可用金额");
            return;
        }
        // Only amount and remark are sent; the account fields filled by getStippleVasInfo are not
        // part of this call.
        FundsManageRequest.transferToStipple(this, amount, remark, new FundsManageRequest.OnRechargeListener() {
            @Override
            public void onSuccess(RechargeResult rechargeResult) {
                Intent intent = new Intent(TransferAccountActivity.this, BankCardIdentifyCodeActivity.class);
                intent.putExtra("type", "transfer");
                intent.putExtra("orderSN", rechargeResult.getOrderSN());
                intent.putExtra("transactionSN", rechargeResult.getTransactionSN());
                intent.putExtra("providerTransactionSN", rechargeResult.getProviderTransactionSN());
                intent.putExtra("amount", amount);
                intent.putExtra("remark", remark);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Only updates the counter and does not shorten the text. Typing "abc" shows 3/10.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ValidateUtil.isEmpty(s))
                txt_num.setText(s.length() + "/10");
            else
                txt_num.setText("0/10");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
