/*
 * Runs a withdrawal screen: it shows the available balance passed in the launch intent and the
 * bank card held in the shared MyDataUtils.bankCardInfo, lets the user swap the card through
 * MyBankCardActivity, and sends either a typed amount or the whole balance to
 * FundsManageRequest.applyWithdraw. Both submit paths check the card and the amount range first.
 * On success they open BankCardIdentifyCodeActivity with the amount, the card and the three serial
 * numbers from the result, then finish. initData writes into views that initView looks up, so the
 * views must be found before data is loaded.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.RechargeResult;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;

/**
 * 提现界面
 */

public class TakeMoneyActivity extends BaseActivity implements View.OnClickListener {

    private Button submitBtn;
    private EditText takeMoneyEt;
    private ImageView bankLogoIv;
    private TextView bankNameTxt;
    private RelativeLayout arriveBankBtn;
    private Intent intent;
    /**
     * Balance as the raw string from the "availableAmount" extra. It stays null if the extra is
     * absent and is parsed again at each check.
     */
    private String availableAmount;
    private TextView takeMoneySumTv;
    /**
     * bankName and bankNum hold the chosen card. Empty strings, not null, mean no card yet, and
     * both submit paths refuse that.
     */
    private String bankName;
    private String bankNum;
    private TextView takeAllMoneyTv;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_take_money;
    }

    @Override
    protected void initView() {
        setTitle(R.string.take_money);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        takeMoneyEt = (EditText) findViewById(R.id.takeMoneyEt);
        bankLogoIv = (ImageView) findViewById(R.id.bankLogoIv);
        bankNameTxt = (TextView) findViewById(R.id.bankName);
        arriveBankBtn = (RelativeLayout) findViewById(R.id.arriveBankBtn);

        submitBtn.setOnClickListener(this);
        arriveBankBtn.setOnClickListener(this);
        takeMoneySumTv = (TextView) findViewById(R.id.takeMoneySumTv);
        takeAllMoneyTv = (TextView) findViewById(R.id.takeAllMoneyTv);
        takeAllMoneyTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        if (intent != null) {
            availableAmount = intent.getStringExtra("availableAmount");
            takeMoneySumTv.setText("可提现金额¥" + availableAmount);
        }

        if (MyDataUtils.bankCardInfo != null) {
            bankName = MyDataUtils.bankCardInfo.getBankName();
            bankNum = MyDataUtils.bankCardInfo.getCardNumber();

            // The label is the bank name plus the last four digits in full-width brackets, so a
            // number ending in 1234 shows as the name followed by （1234）. The substring needs at
            // least four characters in the number.
            String text = bankName + "（" + bankNum.substring(bankNum.length() - 4, bankNum.length()) + "）";
            bankNameTxt.setText(text);
        } else {
            bankName = "";
            bankNum = "";
            bankNameTxt.setText("请选择银行卡");
        }
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                processSubmit();
                break;
            case R.id.arriveBankBtn:
                // Reuses the intent field, replacing the launch intent, which initData has already
                // read.
                intent = new Intent(this, MyBankCardActivity.class);
                intent.putExtra("isFrom", "1");
                // Request code REQUEST_BANK_CARD must match the check in onActivityResult, or the
                // chosen card is never applied.
                startActivityForResult(intent, MyConstant.REQUEST_BANK_CARD);
                break;
            case R.id.takeAllMoneyTv:
                takeAllMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Withdraws the whole balance without reading the input field. Checks run in order: card
     * chosen, balance present, then a value above 0 and at most 100000. For example "250.50"
     * passes and "0" is refused.
     */
    private void takeAllMoney() {
        if (ValidateUtil.isEmpty(bankName) || ValidateUtil.isEmpty(bankNum)) {
            ToastManager.makeToast(this, "请先选择银行卡");
            return;
        }

        if (ValidateUtil.isEmpty(availableAmount)) {
            ToastManager.makeToast(this, "没有可提现余额");
            return;
        }

        if (Double.parseDouble(availableAmount) <= 0 || Double.parseDouble(availableAmount) > 100000 ) {
            ToastManager.makeToast(this, "提现金额不能小于等于0且不能大于10万");
            return;
        }
        // Only a success callback is supplied, so nothing here reacts to a failed request.
        FundsManageRequest.applyWithdraw(this, availableAmount, bankNum, bankName, new FundsManageRequest.OnRechargeListener() {
            @Override
            public void onSuccess(RechargeResult rechargeResult) {
                Intent intent = new Intent(TakeMoneyActivity.this, BankCardIdentifyCodeActivity.class);
                intent.putExtra("type", "withdraw");
                intent.putExtra("amount", availableAmount);
                intent.putExtra("bankNum", bankNum);
                intent.putExtra("bankName", bankName);
                intent.putExtra("orderSN", rechargeResult.getOrderSN());
                intent.putExtra("transactionSN", rechargeResult.getTransactionSN());
                intent.putExtra("providerTransactionSN", rechargeResult.getProviderTransactionSN());
                startActivity(intent);
                // finish() removes this screen, so going back from the code screen skips it.
                finish();
            }
        });
    }

    private void processSubmit() {
        // Checks run in order: card, empty input, numeric, range, then not above the balance. With
        // a balance of "500", input "abc" gets the empty-input prompt through the caught
        // NumberFormatException. Input "600" passes the range check but is refused as above the
        // balance.
        final String amount = takeMoneyEt.getText().toString();
        if (ValidateUtil.isEmpty(bankName) || ValidateUtil.isEmpty(bankNum)) {
            ToastManager.makeToast(this, "请先选择银行卡");
            return;
        }

        if (ValidateUtil.isEmpty(amount)) {
            ToastManager.makeToast(this, "请输入提现金额");
            return;
        }

        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            ToastManager.makeToast(this, "请输入提现金额");
            return;
        }

        if (value <= 0 || value > 100000) {
            ToastManager.makeToast(this, "提现金额不能小于等于0且不能大于10万");
            return;
        }

        if (Double.parseDouble(amount) > Double.parseDouble(availableAmount)) {
            ToastManager.makeToast(this, "提现金额不能大于可用金额");
            return;
        }
        // The typed string itself, not the parsed double, is sent and forwarded, so "50.0" stays
        // "50.0".
        FundsManageRequest.applyWithdraw(this, amount, bankNum, bankName, new FundsManageRequest.OnRechargeListener() {
            @Override
            public void onSuccess(RechargeResult rechargeResult) {
                Intent intent = new Intent(TakeMoneyActivity.this, BankCardIdentifyCodeActivity.class);
                intent.putExtra("type", "withdraw");
                intent.putExtra("amount", amount);
                intent.putExtra("bankNum", bankNum);
                intent.putExtra("bankName", bankName);
                intent.putExtra("orderSN", rechargeResult.getOrderSN());
                intent.putExtra("transactionSN", rechargeResult.getTransactionSN());
                intent.putExtra("providerTransactionSN", rechargeResult.getProviderTransactionSN());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result with no data, keeps the previous card.
        if (requestCode == MyConstant.REQUEST_BANK_CARD && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                bankName = data.getStringExtra("bankName");
                bankNum = data.getStringExtra("bankNum");
                // Same last-four-digit label as in initData. The returned "bankNum" must be
                // present and at least four characters long.
                String text = bankName + "（" + bankNum.substring(bankNum.length() - 4, bankNum.length()) + "）";
                bankNameTxt.setText(text);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
