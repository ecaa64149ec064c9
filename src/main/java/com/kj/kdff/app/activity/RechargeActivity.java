/*
 * Collects a recharge amount and destination bank card, asks the server to open a recharge order,
 * and on success opens BankCardIdentifyCodeActivity with the amount, card, phone and order
 * identifiers. The card starts from MyDataUtils.bankCardInfo and can be replaced by picking one in
 * MyBankCardActivity; both paths show the bank name followed by the card's last four digits.
 * processSubmit checks the card, then a non-empty amount, then that the amount is above 0 and at
 * most 100000 before sending.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 充值中心
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{

    //到账银行
    private TextView bankNameTxt;

    //充值金额
    private EditText rechargeSumEt;

    /**
     * Empty strings when no card is set, which processSubmit treats as no card chosen; phone stays
     * null in that case.
     */
    private String bankName;
    private String bankNum;
    private String phone;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        setTitle(R.string.recharge);
        rechargeSumEt = (EditText) findViewById(R.id.takeMoneyEt);
        //提交充值
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        //到账银行
        RelativeLayout arriveBankBtn = (RelativeLayout) findViewById(R.id.arriveBankBtn);
        arriveBankBtn.setOnClickListener(this);
        bankNameTxt = (TextView) findViewById(R.id.bankName);
    }

    @Override
    protected void initData() {
        if (MyDataUtils.bankCardInfo != null) {
            bankName = MyDataUtils.bankCardInfo.getBankName();
            bankNum = MyDataUtils.bankCardInfo.getCardNumber();
            // Shows only the last four digits in full-width brackets, e.g. "12345678" gives
            // "（5678）"; the card number must have at least four characters.
            String kahao = "（" + bankNum.substring(bankNum.length() - 4, bankNum.length() ) + "）";
            bankNameTxt.setText(bankName + kahao);
            phone = MyDataUtils.bankCardInfo.getMobilePhone();
        } else {
            bankName = "";
            bankNum = "";
            bankNameTxt.setText("请选择银行卡");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.arriveBankBtn:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                intent.putExtra("isFrom","1");
                // Request code REQUEST_BANK_CARD must match the check in onActivityResult.
                startActivityForResult(intent, MyConstant.REQUEST_BANK_CARD);
                break;
            case R.id.submitBtn:
                processSubmit();
                break;
        }

    }

    private void processSubmit(){
        // Not trimmed; the amount is validated and sent exactly as typed.
        final String amount = rechargeSumEt.getText().toString();
        if (ValidateUtil.isEmpty(bankName) || ValidateUtil.isEmpty(bankNum)){
            ToastManager.makeToast(this,"请先选择银行卡");
        }else if (ValidateUtil.isEmpty(amount)){
            ToastManager.makeToast(this,"请输入充值金额");
        }else if ((parseAmount(amount) <= 0) || (parseAmount(amount) > Double.parseDouble("100000"))){
            ToastManager.makeToast(this,"充值金额不能小于等于0且不能大于10万");
        }else {
            // Only the success callback is handled here; nothing in this class reacts when the
            // request fails.
            FundsManageRequest.applyRecharge(RechargeActivity.this, amount, bankNum, bankName, new FundsManageRequest.OnRechargeListener() {
                @Override
                public void onSuccess(RechargeResult rechargeResult) {
                    Intent intent = new Intent(RechargeActivity.this, BankCardIdentifyCodeActivity.class);
                    intent.putExtra("type", "recharge");
                    intent.putExtra("amount", amount);
                    intent.putExtra("bankNum", bankNum);
                    intent.putExtra("bankName", bankName);
                    intent.putExtra("phone", phone);
                    // The order identifiers are carried to the verification-code screen together
                    // with the amount and card details.
                    intent.putExtra("orderSN", rechargeResult.getOrderSN());
                    intent.putExtra("transactionSN", rechargeResult.getTransactionSN());
                    intent.putExtra("providerTransactionSN", rechargeResult.getProviderTransactionSN());
                    startActivity(intent);
                    //设置默认金额为空
                    rechargeSumEt.setText("");
                }
            });

        }
    }

    /**
     * Returns -1 for text that is not a number, which always falls into the rejected range in
     * processSubmit.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the current card.
        if (requestCode == MyConstant.REQUEST_BANK_CARD && resultCode == Activity.RESULT_OK){
            if (data != null) {
                bankName = data.getStringExtra("bankName");
                bankNum = data.getStringExtra("bankNum");
                phone = data.getStringExtra("phone");
                // Same last-four-digit label as initData; the returned card number must have at
                // least four characters.
                String kahao = "（" + bankNum.substring(bankNum.length() - 4, bankNum.length() ) + "）";
                bankNameTxt.setText(bankName + kahao);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
