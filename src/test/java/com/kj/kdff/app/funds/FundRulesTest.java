/*
 * Checks the gates in front of the fund screens under Robolectric. An uncertified courier is sent
 * to real-name verification, and amounts outside the limits are rejected by toast before any
 * screen or request. A withdrawal without a signed contract is refused by the server with no SMS
 * code and no change to the balance. Only the latest SMS code moves recharge money. Funds supplies
 * the certified, card-bound and funded couriers, and setUp clears the cached card and fund info so
 * each test loads its own.
 */
package com.kj.kdff.app.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.BankCardIdentifyCodeActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.PayDetailActivity;
import com.kj.kdff.app.activity.RealNameScanActivity;
import com.kj.kdff.app.activity.RechargeActivity;
import com.kj.kdff.app.activity.TakeMoneyActivity;
import com.kj.kdff.app.activity.TransferAccountActivity;
import com.kj.kdff.app.fragment.main.PersonCenterFragment;
import com.kj.kdff.app.utils.MyDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The rules the fund jobs rest on: the real-name and contract gates, amount limits, the SMS step. */
@RunWith(RobolectricTestRunner.class)
public class FundRulesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        // Card and fund info are static on MyDataUtils; they are cleared so each test starts
        // without them.
        MyDataUtils.bankCardInfo = null;
        MyDataUtils.fundInfo = null;
    }

    @Test
    public void uncertifiedCourierIsSentToRealNameVerification() throws Exception {
        // loggedIn rather than paidLoggedIn, with no certification, so opening fund management
        // must hit the real-name gate.
        Courier.loggedIn("LB");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        shadowOf(Looper.getMainLooper()).idle();
        PersonCenterFragment center = (PersonCenterFragment) main.getFragmentManager()
                .findFragmentByTag(PersonCenterFragment.class.getName());
        center.getView().findViewById(R.id.fundManagedLayout).performClick();
        // The gate first shows a confirm dialog with this text; confirming leads to
        // RealNameScanActivity.
        Funds.confirmDialog("您还未进行实名认证,请先认证");
        Views.awaitStarted(main, RealNameScanActivity.class);
    }

    @Test
    public void amountsOutsideTheLimitsSendNoRequest() throws Exception {
        // A certified courier with no card yet: submitting a recharge only toasts that a card must
        // be chosen.
        Courier c = Funds.certified();
        Funds.forgetStartedScreens();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.submitBtn).performClick();
        assertEquals("请先选择银行卡", ShadowToast.getTextOfLatestToast());

        Funds.bindPhone(c);
        Funds.bindCard(Funds.ICBC_CARD);
        Funds.loadDefaultCard();
        recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Recharge limits, case by case: empty asks for an amount; "0", "." and "100000.01" are
        // out of range; "100000" is accepted, so the upper bound is inclusive.
        assertToast(recharge, R.id.takeMoneyEt, "", R.id.submitBtn, "请输入充值金额");
        assertToast(recharge, R.id.takeMoneyEt, "0", R.id.submitBtn, "充值金额不能小于等于0且不能大于10万");
        assertToast(recharge, R.id.takeMoneyEt, ".", R.id.submitBtn, "充值金额不能小于等于0且不能大于10万");
        assertToast(recharge, R.id.takeMoneyEt, "100000.01", R.id.submitBtn, "充值金额不能小于等于0且不能大于10万");
        // None of the rejected amounts started a screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        ((EditText) recharge.findViewById(R.id.takeMoneyEt)).setText("100000");
        recharge.findViewById(R.id.submitBtn).performClick();
        Views.awaitStarted(recharge, BankCardIdentifyCodeActivity.class);

        Funds.forgetStartedScreens();
        // With 49.99 available, "50" is refused for withdrawal and transfer, and "100001" breaks
        // the 10万 cap.
        Intent balance = new Intent().putExtra("availableAmount", "49.99");
        TakeMoneyActivity take = Robolectric.buildActivity(TakeMoneyActivity.class, balance).setup().get();
        assertToast(take, R.id.takeMoneyEt, "50", R.id.submitBtn, "提现金额不能大于可用金额");
        assertToast(take, R.id.takeMoneyEt, "100001", R.id.submitBtn, "提现金额不能小于等于0且不能大于10万");
        // For withdrawal and transfer, "." counts as no amount, whereas recharge treated it as out
        // of range.
        assertToast(take, R.id.takeMoneyEt, ".", R.id.submitBtn, "请输入提现金额");
        TransferAccountActivity transfer = Robolectric.buildActivity(TransferAccountActivity.class, balance).setup().get();
        assertToast(transfer, R.id.transferSumEt, "", R.id.confirmBtn, "请输入转账金额");
        assertToast(transfer, R.id.transferSumEt, "0", R.id.confirmBtn, "转账金额不能为0且不能大于10万");
        assertToast(transfer, R.id.transferSumEt, ".", R.id.confirmBtn, "请输入转账金额");
        assertToast(transfer, R.id.transferSumEt, "50", R.id.confirmBtn, "转账金额不能大于可用金额");
        // None of the transfer attempts opened a screen.
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    @Test
    public void serverRefusesWithdrawalWithoutSignedContract() throws Exception {
        // 20.00 yuan is 2000 cents; after the refusal the balance is still 2000 and no
        // vas-withdraw code was issued.
        Courier c = Funds.withMoney("20.00");
        Funds.loadDefaultCard();
        TakeMoneyActivity take = Robolectric.buildActivity(TakeMoneyActivity.class,
                new Intent().putExtra("availableAmount", "20.00")).setup().get();
        ((EditText) take.findViewById(R.id.takeMoneyEt)).setText("10");
        // Screens started earlier are dropped first, so the null check that follows covers only
        // this click.
        Funds.forgetStartedScreens();
        take.findViewById(R.id.submitBtn).performClick();
        Funds.awaitToast("请先进行在线签约");
        assertNull(shadowOf(take).getNextStartedActivity());
        assertNull(Courier.smsCode(c.phone, "vas-withdraw"));
        assertEquals(2000, Funds.user(c).availableCents);
    }

    @Test
    public void smsStepMovesMoneyOnlyForTheLatestCode() throws Exception {
        Courier c = Funds.certified();
        Funds.bindPhone(c);
        Funds.bindCard(Funds.ICBC_CARD);
        Funds.loadDefaultCard();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.takeMoneyEt)).setText("25");
        recharge.findViewById(R.id.submitBtn).performClick();
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(recharge, BankCardIdentifyCodeActivity.class);
        // The code the server sent to the bank phone for this recharge.
        String first = Funds.code(Funds.BANK_PHONE, "vas-recharge");

        assertToast(sms, R.id.edtVerifyCody, "", R.id.nextBtn, "请输入短信验证码");
        // Picks a code that surely differs from the first one, so the wrong-code path is taken.
        String wrong = first.equals("000000") ? "111111" : "000000";
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(wrong);
        sms.findViewById(R.id.nextBtn).performClick();
        Funds.awaitToast("验证码错误");
        assertFalse(sms.isFinishing());
        assertEquals(0, Funds.user(c).availableCents);

        // Advancing the main looper 61 seconds makes the resend button clickable again; resending
        // issues a new code.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(sms.findViewById(R.id.btnGetVerifyCode).isClickable());
        sms.findViewById(R.id.btnGetVerifyCode).performClick();
        Funds.awaitToast("获取验证码成功");
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(Funds.BANK_PHONE, "vas-recharge"));
        // Only the newest code completes the step: the pay detail screen opens and 25 yuan lands
        // as 2500 cents.
        sms.findViewById(R.id.nextBtn).performClick();
        Views.awaitStarted(sms, PayDetailActivity.class);
        assertEquals(2500, Funds.user(c).availableCents);
    }

    /**
     * Enters the text, presses the button and asserts the latest toast; any toast shown earlier
     * would fail the assertion if the button shows none.
     */
    private static void assertToast(Activity screen, int field, String text, int button, String toast) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
