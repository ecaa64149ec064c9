/*
 * Shows the fund balance and sends the user to the withdraw, recharge, transfer, bank card and
 * payment detail screens, depending on account state. onResume fetches balance information every
 * time the screen is shown and stores the available amount, the contract flag and the
 * phone-binding flag in fields that onClick and validate read later. Withdraw and recharge go
 * through validate, which checks the phone binding, then MyDataUtils.bankCardInfo, then, for
 * withdraw only, the contract, and shows a CommonDialog for the first missing step. Until the
 * balance response arrives, both flags are false, so a tap shows the phone-binding prompt.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.Balance;
import com.kj.kdff.app.entity.BankCardInfo;
import com.kj.kdff.app.entity.SignContract;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;

import java.util.List;

/**
 * 资金管理界面
 */
public class FundManagedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the available amount, passed to the withdraw, sign and transfer screens.
     */
    private static final String AVAILABLE_AMOUNT = "availableAmount";
    private TextView accountBalanceTv;
    /**
     * Kept as the string from the server and passed on unchanged; null until the first balance
     * response.
     */
    private String availableAmt;
    private Intent intent;
    private boolean isSignContract;
    private CommonDialog commonDialog;
    private boolean isBindMobilePhone;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_fund_managed;
    }

    @Override
    protected void initView() {
        setTitle("资金管理");
        accountBalanceTv = (TextView) findViewById(R.id.accountBalanceTv);
        findViewById(R.id.takeMoneyBtn).setOnClickListener(this);
        findViewById(R.id.rechargeBtn).setOnClickListener(this);
        findViewById(R.id.transferAccountsBtn).setOnClickListener(this);
        findViewById(R.id.myBankCardLayout).setOnClickListener(this);
        findViewById(R.id.payDetailTxt).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from binding or signing refreshes the flags; while
        // the phone is unbound the prompt appears again on each return.
        FundsManageRequest.getVasInfo(this, new FundsManageRequest.OnBalanceListener() {

            @Override
            public void onSuccess(Balance result) {
                availableAmt = result.getAvailableAmount();
                accountBalanceTv.setText("¥" + availableAmt);
                isSignContract = result.isSignContract();
                isBindMobilePhone = result.isBindMobilePhone();
                if (!isBindMobilePhone) {
                    validatePhone();
                }
            }
        });

        // The returned list is not used in this class.
        FundsManageRequest.getBankCardList(this, false, new FundsManageRequest.OnBankListListener() {

            @Override
            public void onSuccess(List<BankCardInfo> list) {
                CommUtils.log("");
            }
        });
        super.onResume();
    }

    /**
     * 验证是否绑定手机 验证是否绑定银行卡
     */
    private void validate(int id) {
        // The order matters: the phone is checked first, then the bank card, then the rule for the
        // chosen action.
        if (!isBindMobilePhone) {
            validatePhone();
        } else if (MyDataUtils.bankCardInfo == null) {
            validateBank();
        } else {
            switch (id) {
                // Id 0 is withdrawal, which also needs a signed contract; id 1 is recharge, which
                // does not.
                case 0:
                    if (!isSignContract) {
                        validateSign();
                    } else {
                        skip(id);
                    }
                    break;
                case 1:
                    skip(id);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 验证是否绑定手机
     */
    private void validatePhone() {
        // Confirming opens BankCardIdentifyCodeActivity with type "phonebind".
        commonDialog = new CommonDialog(FundManagedActivity.this, "提示", "资金帐户需绑定验证码手机号", "去绑定", "取消", new CommonDialog.DialogClickListener() {
            @Override
            public void onSure() {
                // 跳转到绑定手机
                intent = new Intent(FundManagedActivity.this, BankCardIdentifyCodeActivity.class);
                intent.putExtra("type", "phonebind");
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                CommUtils.log("");
            }
        });
        // With outside touches disabled, the dialog closes only through its buttons.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    /**
     * 提示用户进行在线签约
     */
    private void validateSign() {
        commonDialog = new CommonDialog(this, "提示", "您还未进行在线签约", "去签约", "取消", new CommonDialog.DialogClickListener() {

            @Override
            public void onSure() {
                processSign();
            }

            @Override
            public void onCancel() {
                CommUtils.log("");
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    /**
     * 验证是否绑定银行卡
     */
    private void validateBank() {
        commonDialog = new CommonDialog(this, "提示", "您还未绑定银行卡", "去绑定", "取消", new CommonDialog.DialogClickListener() {

            @Override
            public void onSure() {
                // 去绑定银行卡
                intent = new Intent(FundManagedActivity.this, AddBankCardActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                CommUtils.log("");
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();

    }

    /**
     * 获取签约地址并跳转到在线签约界面
     */
    private void processSign() {
        // The sign URL is fetched and opened in PrintPreviewActivity with a title, the URL as
        // html, type "0" and the available amount.
        FundsManageRequest.buildSignContractUrl(this, new FundsManageRequest.OnSignListener() {

            @Override
            public void onSuccess(SignContract result) {
                String url = result.getUrl();
                // 跳转到js界面
                intent = new Intent(FundManagedActivity.this, PrintPreviewActivity.class);
                intent.putExtra("title", "在线签约");
                intent.putExtra("html", url);
                intent.putExtra("type", "0");
                intent.putExtra(AVAILABLE_AMOUNT, availableAmt);
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转
     */
    private void skip(int id) {
        // The ids mean the same as in validate: 0 withdraws and carries the amount, 1 recharges.
        switch (id) {
            case 0:
                // 跳转到提现界面
                intent = new Intent(FundManagedActivity.this, TakeMoneyActivity.class);
                intent.putExtra(AVAILABLE_AMOUNT, availableAmt);
                startActivity(intent);
                break;
            case 1:
                // 跳转到充值界面
                intent = new Intent(FundManagedActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myBankCardLayout:
                // The bank card screen needs only a bound phone, not a bound card.
                if (!isBindMobilePhone) {
                    // 提示绑定手机
                    validatePhone();
                } else {
                    // 跳转到我的银行卡界面
                    intent = new Intent(FundManagedActivity.this, MyBankCardActivity.class);
                    intent.putExtra("isFrom", "0");
                    startActivity(intent);
                }
                break;
            case R.id.payDetailTxt:
                // The payment detail screen opens without any checks.
                intent = new Intent(FundManagedActivity.this, PayDetailListActivity.class);
                startActivity(intent);
                break;
            case R.id.rechargeBtn:
                // 验证是否绑定手机号码和银行卡
                validate(1);
                break;
            case R.id.takeMoneyBtn:
                // 验证是否有签约，是否有绑定银行卡，验证是否绑定手机号码
                validate(0);
                break;
            case R.id.transferAccountsBtn:
                // 验证是否绑定手机，
                if (!isBindMobilePhone) {
                    validatePhone();
                } else {
                    // 跳转到转账界面
                    intent = new Intent(FundManagedActivity.this, TransferAccountActivity.class);
                    intent.putExtra(AVAILABLE_AMOUNT, availableAmt);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
