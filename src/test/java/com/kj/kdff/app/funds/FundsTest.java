/*
 * Robolectric tests that drive the fund-account screens against a server started by
 * StandIn.start(). Each test first sets up the wallet through the Funds helpers, which post to the
 * Finance endpoints: a certified courier, a bound phone, bound cards and recharges. It then builds
 * an activity, taps its views and polls until screens, dialogs, toasts or text appear. It ends by
 * checking the result on the server, either through GetVASInfo and GetBankCardList or by reading
 * the shared Courier.state() under its lock. Static fields cached in MyDataUtils are cleared
 * before every test, because several waits poll those fields for non-null values.
 */
package com.kj.kdff.app.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.AddBankCardActivity;
import com.kj.kdff.app.activity.BankCardIdentifyCodeActivity;
import com.kj.kdff.app.activity.BankCardInfoActivity;
import com.kj.kdff.app.activity.CheckAccountDetailActivity;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.FundManagedActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MyBankCardActivity;
import com.kj.kdff.app.activity.PayDetailActivity;
import com.kj.kdff.app.activity.PayDetailListActivity;
import com.kj.kdff.app.activity.PrintPreviewActivity;
import com.kj.kdff.app.activity.RechargeActivity;
import com.kj.kdff.app.activity.TakeMoneyActivity;
import com.kj.kdff.app.activity.TransferAccountActivity;
import com.kj.kdff.app.fragment.main.PersonCenterFragment;
import com.kj.kdff.app.utils.MyDataUtils;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** The fund account from the personal centre, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

    /**
     * Runs before every test: it starts the server, drops the previous login and clears the fund
     * caches, so each test starts as an unbound, logged-out app.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        // Static fields outlive a test in the same JVM; if left set, awaitFundInfo and
        // Funds.loadDefaultCard would pass on the previous test's values before the current screen
        // had loaded anything.
        MyDataUtils.bankCardInfo = null;
        MyDataUtils.fundInfo = null;
    }

    /**
     * The OCR image property is a JVM-wide system property, so it is reset after each test.
     */
    @After
    public void tearDown() {
        // Only addBankCardReadByOcr sets this property; clearing it stops a later test from seeing
        // that test's temporary picture path.
        System.clearProperty("kdff.ocr.image");
    }

    /**
     * On a 320x470 dp screen, pulling the personal centre down reloads the balance, and the
     * fund entry at its foot is scrolled to and tapped, opening fund management.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void personCenterOpensFundManagementWithBalance() throws Exception {
        // A certified courier with a bound phone, the ICBC card bound and 50.00 recharged, so the
        // personal centre has a balance to show.
        Funds.withMoney("50.00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        shadowOf(Looper.getMainLooper()).idle();
        PersonCenterFragment center = (PersonCenterFragment) main.getFragmentManager()
                .findFragmentByTag(PersonCenterFragment.class.getName());
        // The centre prints the balance with the full-width ￥ sign, while fund management uses ¥,
        // as the check further down shows.
        Funds.awaitText(main, R.id.txt_withdrawal_amount, "￥50.00");

        // This recharge goes straight to the server, so the screen cannot know about it; only a
        // reload can turn 50.00 into 80.00, and that is what proves the pull-down refresh.
        Funds.recharge(Funds.ICBC_CARD, "30.00");
        View screen = main.getWindow().getDecorView();
        // A 300-pixel downward drag that starts over the photo at the top of the centre pulls the
        // refresh layout.
        drag(screen, 160, center.getView().findViewById(R.id.image_photo), 300);
        Funds.awaitText(main, R.id.txt_withdrawal_amount, "￥80.00");

        View fundEntry = center.getView().findViewById(R.id.fundManagedLayout);
        Rect shown = new Rect();
        // Scrolls upward in 200-pixel drags, at most 10 times, until the entry's visible rectangle
        // is as tall as the entry itself; shown keeps the last rectangle so the tap can use its
        // centre.
        for (int i = 0; i < 10 && !(fundEntry.getGlobalVisibleRect(shown) && shown.height() == fundEntry.getHeight()); i++) {
            drag(screen, 160, center.getView().findViewById(R.id.refreshLayout), -200);
        }
        // Fails if ten drags did not bring the whole entry into view.
        assertEquals(fundEntry.getHeight(), shown.height());
        // With dy 0, drag sends only a down event and an up event at the same point, which makes
        // it a tap.
        drag(screen, shown.centerX(), fundEntry, 0);
        FundManagedActivity fund = Views.awaitOpen(main, FundManagedActivity.class);
        Funds.awaitText(fund, R.id.accountBalanceTv, "¥80.00");
        // With true, this waits until fund management has loaded both the account info and the
        // default card.
        awaitFundInfo(true);
        assertEquals(Funds.ICBC_CARD, MyDataUtils.bankCardInfo.getCardNumber());
        assertTrue(MyDataUtils.fundInfo.isBindMobilePhone());
    }

    /** A finger put on the screen at x over the middle of the view, moved by dy pixels in steps and lifted. */
    private static void drag(View screen, float x, View over, float dy) {
        Rect r = new Rect();
        over.getGlobalVisibleRect(r);
        // The finger starts at the vertical centre of the view's visible rectangle, in the window
        // coordinates that the decor view receives.
        float y = r.centerY();
        long down = SystemClock.uptimeMillis();
        long t = 0;
        // dy 0 gives a tap; otherwise there are 10 moves, 20 ms apart. For example, dy 300 moves
        // 30 pixels per step and reaches y+300 at t=200.
        int steps = dy == 0 ? 0 : 10;
        touch(screen, down, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(screen, down, t += 20, MotionEvent.ACTION_MOVE, x, y + dy * i / steps);
        }
        // These two still moves run only when there was a drag, and they push the lift time to
        // t=600.
        for (int i = 0; i < 2 && steps > 0; i++) {
            // held still before it is lifted, so that nothing flings on
            touch(screen, down, t += 200, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        // The up event reuses the time of the last move, at the final position.
        touch(screen, down, t, MotionEvent.ACTION_UP, x, y + dy);
        // Running one second of main-looper time lets scroll animations and refresh callbacks
        // finish before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static void touch(View screen, long down, long after, int action, float x, float y) {
        // Every event shares the same down time and has event time down+after, so the view sees
        // them as one gesture.
        MotionEvent e = MotionEvent.obtain(down, down + after, action, x, y, 0);
        screen.dispatchTouchEvent(e);
        // The event is returned to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }

    /** An unbound fund account asks for the phone; the SMS code binds it. */
    @Test
    public void bindFundPhoneWithSmsCode() throws Exception {
        // Certified only, with no phone bound, so fund management opens the phone-binding dialog.
        Courier c = Funds.certified();
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        Funds.confirmDialog("资金帐户需绑定验证码手机号");
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(fund, BankCardIdentifyCodeActivity.class);
        // The countdown text shows that the screen has already requested the code, so the server
        // holds one that Funds.code can read.
        Funds.awaitText(sms, R.id.btnGetVerifyCode, "秒后获取");
        assertTrue(((TextView) sms.findViewById(R.id.phoneTitleTv)).getText().toString().endsWith(c.phone));

        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(c.phone, "vas-phone"));
        sms.findViewById(R.id.nextBtn).performClick();
        Funds.awaitToast("绑定手机成功");
        // The SMS screen finishes itself after a successful binding.
        assertTrue(sms.isFinishing());
        // The binding is also checked on the server, not only in the toast.
        JsonObject vas = Funds.finance("GetVASInfo").getAsJsonObject("Result");
        assertTrue(vas.get("IsBindMobilePhone").getAsBoolean());
        assertEquals(c.phone, vas.get("MobilePhone").getAsString());
    }

    /** A card read by OCR, looked up, confirmed by the bank's SMS code and bound. */
    @Test
    public void addBankCardReadByOcr() throws Exception {
        // The phone is bound but no card is, so tapping recharge leads to the prompt for a card.
        Courier c = Funds.certified();
        Funds.bindPhone(c);
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(false);
        fund.findViewById(R.id.rechargeBtn).performClick();
        Funds.confirmDialog("您还未绑定银行卡");
        AddBankCardActivity add = Views.awaitOpen(fund, AddBankCardActivity.class);
        EditText name = (EditText) add.findViewById(R.id.nameEt);
        assertEquals(MyDataUtils.staffers.getMan(), name.getText().toString());
        // The name field is filled with the certified staff name and cannot be edited.
        assertFalse(name.isEnabled());

        // The picture's bytes are arbitrary; the expected recognition result is written as JSON
        // next to it under the same path plus ".json", and the property holds the picture's path.
        File picture = File.createTempFile("card", ".jpg");
        write(picture, "card picture");
        write(new File(picture.getPath() + ".json"), "{\"bankCardNumber\":\"" + Funds.ICBC_CARD + "\",\"bankName\":\"工商银行\"}");
        System.setProperty("kdff.ocr.image", picture.getPath());
        add.findViewById(R.id.scanLogoIv).performClick();
        // Builds CameraActivity from the intent that the scan tap started for a result, instead of
        // letting it launch on its own.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(add).peekNextStartedActivityForResult().intent).setup().get();
        // Delivers the camera's result back to the add screen, which then fills in the card
        // number.
        Views.returnResult(add, camera);
        Funds.awaitText(add, R.id.cardNumEt, Funds.ICBC_CARD);

        add.findViewById(R.id.nextBtn).performClick();
        BankCardInfoActivity info = Views.awaitOpen(add, BankCardInfoActivity.class);
        // The bank name and card type come from the server's card-bin lookup for this number.
        assertEquals("中国工商银行", ((EditText) info.findViewById(R.id.bankNameEt)).getText().toString());
        assertEquals("借记卡", ((EditText) info.findViewById(R.id.cardNumTypeEt)).getText().toString());
        ((EditText) info.findViewById(R.id.cardPhoneNumEt)).setText(Funds.BANK_PHONE);
        info.findViewById(R.id.nextBtn).performClick();
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(info, BankCardIdentifyCodeActivity.class);
        // Asks for a second SMS code and records the trace number of the card application that
        // this resend created.
        String resent = resend(sms, Courier.state().pendingCards);
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(Funds.BANK_PHONE, "vas-card"));
        sms.findViewById(R.id.nextBtn).performClick();
        Funds.awaitToast("绑卡成功");
        // The resent application is no longer pending, which shows the confirm used the trace
        // number from the resend and not the first one.
        assertFalse("the card applied for by the resend is the one bound", pending(Courier.state().pendingCards, resent));

        JsonArray cards = Funds.finance("GetBankCardList").getAsJsonArray("Result");
        assertEquals(1, cards.size());
        assertEquals(Funds.ICBC_CARD, cards.get(0).getAsJsonObject().get("CardNumber").getAsString());
        assertEquals(Funds.BANK_PHONE, cards.get(0).getAsJsonObject().get("MobilePhone").getAsString());
    }

    /** My bank cards list the bound cards; one is unbound through the pop-up menu. */
    @Test
    public void viewAndUnbindBankCard() throws Exception {
        Courier c = Funds.certified();
        Funds.bindPhone(c);
        Funds.bindCard(Funds.ICBC_CARD);
        Funds.bindCard(Funds.CCB_CARD);
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(true);
        fund.findViewById(R.id.myBankCardLayout).performClick();
        MyBankCardActivity cards = Views.awaitOpen(fund, MyBankCardActivity.class);
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.myCardRv);
        // Tapping the row of the card ending in 3445 opens its pop-up menu; tapRow waits until
        // that row exists.
        Funds.tapRow(list, "尾号3445");
        // Both cards bound above are listed.
        assertEquals(2, Funds.rows(list));

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(Views.shows(pop.getContentView(), "解除绑定"));
        // layout1 is the menu entry that shows 解除绑定.
        pop.getContentView().findViewById(R.id.layout1).performClick();
        Funds.awaitToast("解绑成功");
        assertFalse(pop.isShowing());
        // The list reloads after the server answers, so the row count is polled until it drops to
        // one.
        Courier.await("the list without the card", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Funds.rows(list) == 1;
            }
        });
        // The server keeps only the CCB card.
        JsonArray left = Funds.finance("GetBankCardList").getAsJsonArray("Result");
        assertEquals(1, left.size());
        assertEquals(Funds.CCB_CARD, left.get(0).getAsJsonObject().get("CardNumber").getAsString());
    }

    /** Recharge from a card picked in my bank cards, confirmed with the bank's SMS code. */
    @Test
    public void rechargeFromPickedCard() throws Exception {
        Courier c = Funds.certified();
        Funds.bindPhone(c);
        Funds.bindCard(Funds.ICBC_CARD);
        Funds.bindCard(Funds.CCB_CARD);
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(true);
        fund.findViewById(R.id.rechargeBtn).performClick();
        RechargeActivity recharge = Views.awaitOpen(fund, RechargeActivity.class);
        // The recharge screen starts on the cached default card, the ICBC card that was bound
        // first.
        assertEquals("中国工商银行（3445）", ((TextView) recharge.findViewById(R.id.bankName)).getText().toString());

        // Opens my bank cards as a picker for this screen.
        recharge.findViewById(R.id.arriveBankBtn).performClick();
        MyBankCardActivity picker = Views.awaitOpen(recharge, MyBankCardActivity.class);
        Funds.tapRow((RecyclerView) picker.findViewById(R.id.myCardRv), "尾号1122");
        // Picking a row finishes the picker with a result, which returnResult then delivers to the
        // recharge screen.
        assertTrue(picker.isFinishing());
        Views.returnResult(recharge, picker);
        assertEquals("中国建设银行（1122）", ((TextView) recharge.findViewById(R.id.bankName)).getText().toString());

        ((EditText) recharge.findViewById(R.id.takeMoneyEt)).setText("100.50");
        recharge.findViewById(R.id.submitBtn).performClick();
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(recharge, BankCardIdentifyCodeActivity.class);
        // pendingFunds is keyed by order; the key of the resend's recharge application is
        // recorded.
        String resent = resend(sms, Courier.state().pendingFunds);
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(Funds.BANK_PHONE, "vas-recharge"));
        sms.findViewById(R.id.nextBtn).performClick();
        PayDetailActivity detail = Views.awaitOpen(sms, PayDetailActivity.class);
        Funds.awaitText(detail, R.id.payAmountTxt, "+100.50");
        assertFalse("the recharge applied for by the resend is the one confirmed", pending(Courier.state().pendingFunds, resent));
        // 100.50 is 10050 cents; this courier had no balance before, so the balance equals the
        // recharge.
        assertEquals(10050, Funds.user(c).availableCents);
    }

    /** Withdraw the whole balance to the card once the contract is signed. */
    @Test
    public void withdrawAllWithSignedContract() throws Exception {
        Courier c = Funds.withMoney("80.00");
        // The contract is signed through the server's signing page first, so the withdrawal is not
        // stopped by the signing dialog.
        Funds.signContract(Funds.finance("BuildSignContractUrl").getAsJsonObject("Result").get("Url").getAsString());
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(true);
        fund.findViewById(R.id.takeMoneyBtn).performClick();
        TakeMoneyActivity take = Views.awaitOpen(fund, TakeMoneyActivity.class);
        assertEquals("可提现金额¥80.00", ((TextView) take.findViewById(R.id.takeMoneySumTv)).getText().toString());

        // Taking the whole balance goes straight to the SMS screen, and the code is sent to the
        // courier's phone, not to the bank phone.
        take.findViewById(R.id.takeAllMoneyTv).performClick();
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(take, BankCardIdentifyCodeActivity.class);
        assertTrue(((TextView) sms.findViewById(R.id.phoneTitleTv)).getText().toString().endsWith(c.phone));
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(c.phone, "vas-withdraw"));
        sms.findViewById(R.id.nextBtn).performClick();
        PayDetailActivity detail = Views.awaitOpen(sms, PayDetailActivity.class);
        Funds.awaitText(detail, R.id.payAmountTxt, "-80.00");
        // The whole 80.00 has been withdrawn, leaving 0 cents.
        assertEquals(0, Funds.user(c).availableCents);
    }

    /** Transfer part of the balance to the branch's account. */
    @Test
    public void transferToBranchAccount() throws Exception {
        Courier c = Funds.withMoney("30.00");
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(true);
        fund.findViewById(R.id.transferAccountsBtn).performClick();
        TransferAccountActivity transfer = Views.awaitOpen(fund, TransferAccountActivity.class);
        // This reads the same point object whose balance is compared after the transfer.
        State.Point point = Courier.state().point(c.stippleGuid);
        long pointBefore = point.availableCents;
        // The transfer screen fills in the branch point's name.
        Funds.awaitText(transfer, R.id.stippleNameEt, point.PointName);

        ((EditText) transfer.findViewById(R.id.transferSumEt)).setText("12.50");
        ((EditText) transfer.findViewById(R.id.transferRemarkEt)).setText("运费");
        // The counter shows how many remark characters are used out of 10; 运费 has two.
        assertEquals("2/10", ((TextView) transfer.findViewById(R.id.txt_num)).getText().toString());
        transfer.findViewById(R.id.confirmBtn).performClick();
        BankCardIdentifyCodeActivity sms = Views.awaitOpen(transfer, BankCardIdentifyCodeActivity.class);
        ((EditText) sms.findViewById(R.id.edtVerifyCody)).setText(Funds.code(c.phone, "vas-transfer"));
        sms.findViewById(R.id.nextBtn).performClick();
        PayDetailActivity detail = Views.awaitOpen(sms, PayDetailActivity.class);
        Funds.awaitText(detail, R.id.payAmountTxt, "-12.50");
        Funds.awaitText(detail, R.id.ReceiptsDetailsTxt, "运费");
        // 30.00 − 12.50 = 17.50, which is 1750 cents, and the point gains 1250 cents.
        assertEquals(1750, Funds.user(c).availableCents);
        assertEquals(pointBefore + 1250, point.availableCents);
    }

    /** A withdrawal without the contract leads to the online signing page, then on to withdraw. */
    @Test
    public void signContractOnlineThenWithdraw() throws Exception {
        Funds.withMoney("20.00");
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        awaitFundInfo(true);
        fund.findViewById(R.id.takeMoneyBtn).performClick();
        // No contract has been signed, so the withdrawal first offers online signing.
        Funds.confirmDialog("您还未进行在线签约");
        PrintPreviewActivity page = Views.awaitOpen(fund, PrintPreviewActivity.class);
        assertEquals("在线签约", ((TextView) page.findViewById(R.id.include_top_topTitle)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.printPreviewWebView);
        // The WebView only records the URL it was asked to load, so the form on that page is
        // submitted over HTTP by Funds.signContract.
        String url = shadowOf(web).getLastLoadedUrl();

        Funds.signContract(url);
        // Calls signSuccess on the JavaScript interface registered as "Android", as the page's
        // script would; reflection is used because the interface is returned only as an Object.
        Object android = shadowOf(web).getJavascriptInterface("Android");
        Method signed = android.getClass().getMethod("signSuccess");
        signed.setAccessible(true);
        signed.invoke(android);
        // Idling the looper runs the work posted by the callback, which opens the withdrawal
        // screen from the page.
        shadowOf(Looper.getMainLooper()).idle();
        TakeMoneyActivity take = Views.awaitOpen(page, TakeMoneyActivity.class);
        assertEquals("可提现金额¥20.00", ((TextView) take.findViewById(R.id.takeMoneySumTv)).getText().toString());
        // The server now records the contract as signed.
        assertTrue(Funds.finance("GetVASInfo").getAsJsonObject("Result").get("isSignContract").getAsBoolean());
    }

    /** The records list all, income and expense entries; a collection's record leads to its order. */
    @Test
    public void incomeAndExpenseRecords() throws Exception {
        Courier c = Funds.withMoney("60.00");
        // After the 60.00 recharge, a transfer of 10 confirmed through the endpoints adds the only
        // expense record.
        JsonObject t = Funds.finance("TransferToStipple", "Amount", "10", "Remark", "月结").getAsJsonObject("Result");
        Funds.finance("ConfirmTransfer", "OrderSN", t.get("OrderSN").getAsString(),
                "TransactionSN", t.get("TransactionSN").getAsString(),
                "ProviderTransactionSN", t.get("ProviderTransactionSN").getAsString(),
                "VerifyCode", Funds.code(c.phone, "vas-transfer"));
        // A collected order with freight 12, paid in cash through StafferReceipts, adds a second
        // income record.
        String orderCode = Funds.collectedOrder(c, "12").OrderCode;
        Courier.post("/courier/StafferReceipts/Order", MyDataUtils.token, "Amount", "12.00", "OrderCodes", orderCode,
                "PayType", "Cash", "ReceiptsType", "OrderIncome");
        FundManagedActivity fund = Robolectric.buildActivity(FundManagedActivity.class).setup().get();
        fund.findViewById(R.id.payDetailTxt).performClick();
        PayDetailListActivity records = Views.awaitOpen(fund, PayDetailListActivity.class);

        RecyclerView all = list(records);
        Views.awaitRow(all, "-10.00");
        // The all tab shows +60.00, −10.00 and +12.00, which makes 3 rows.
        assertEquals(3, Funds.rows(all));
        RadioGroup tabs = (RadioGroup) records.findViewById(R.id.payRadioGroup);
        // The expense tab holds only the transfer, and the income tab holds the recharge and the
        // order receipt.
        tabs.check(R.id.radio_pay_out);
        RecyclerView out = list(records);
        Views.awaitRow(out, "-10.00");
        assertEquals(1, Funds.rows(out));
        tabs.check(R.id.radio_pay_in);
        RecyclerView in = list(records);
        Views.awaitRow(in, "+60.00");
        assertEquals(2, Funds.rows(in));

        // Opens the order receipt's detail, whose title starts with 订单收款-.
        Funds.tapRow(in, "+12.00");
        PayDetailActivity detail = Views.awaitOpen(records, PayDetailActivity.class);
        Funds.awaitText(detail, R.id.payAmountTxt, "+12.00");
        assertTrue(((TextView) detail.findViewById(R.id.ReceiptsTitleTxt)).getText().toString().startsWith("订单收款-"));
        // The detail lists the order codes it covers; tapping one starts the order detail with
        // that code as an extra.
        Views.awaitRow((RecyclerView) detail.findViewById(R.id.recyclerView), orderCode).performClick();
        assertEquals(orderCode, Views.awaitStarted(detail, CollectedOrderDetailActivity.class).getStringExtra("orderCode"));
    }

    /** CheckAccountDetailActivity runs when started: its dated list of waybills. */
    @Test
    public void checkAccountDetailShowsItsRows() {
        CheckAccountDetailActivity check = Robolectric.buildActivity(CheckAccountDetailActivity.class).setup().get();
        assertEquals("对账明细", ((TextView) check.findViewById(R.id.include_top_topTitle)).getText().toString());
        RecyclerView rows = (RecyclerView) check.findViewById(R.id.checkAccountRv);
        // This screen shows rows without any setup on the server; only the first row's text is
        // checked.
        assertTrue(Funds.rows(rows) > 0);
        assertTrue(Views.shows(rows.getChildAt(0), "454343345"));
    }

    /** The shown records list of the visible tab of the records screen. */
    private static RecyclerView list(PayDetailListActivity records) {
        // Idling the looper commits the fragment transaction started by the last tab change, so
        // the check on hidden is current.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Fragment f : new android.app.Fragment[]{
                records.getFragmentManager().findFragmentByTag("com.kj.kdff.app.fragment.home.PayAllDetailFragment"),
                records.getFragmentManager().findFragmentByTag("com.kj.kdff.app.fragment.home.PayInDetailFragment"),
                records.getFragmentManager().findFragmentByTag("com.kj.kdff.app.fragment.home.PayOutDetailFragment")}) {
            // Tags that were never added return null; the first fragment that is not hidden is the
            // visible tab.
            if (f != null && !f.isHidden()) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Reached only when none of the three fragments is shown.
        throw new AssertionError("no records tab shown");
    }

    /** Waits for fund management's GetVASInfo and, when the courier has a card, GetBankCardList. */
    private static void awaitFundInfo(final boolean card) {
        Courier.await("GetVASInfo and GetBankCardList", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // With card false, only the account info has to have arrived.
                return MyDataUtils.fundInfo != null && (!card || MyDataUtils.bankCardInfo != null);
            }
        });
    }

    /**
     * Taps 获取验证码 again once the countdown has run out; the answer is the server's key (order
     * or trace number) of the operation that the resend applied for.
     */
    private static String resend(BankCardIdentifyCodeActivity sms, final Map<String, ?> pending) {
        // The server's threads change the pending map, so the keys are copied under the state lock
        // before the resend.
        final Set<String> before = new HashSet<>();
        synchronized (Courier.state()) {
            before.addAll(pending.keySet());
        }
        // Advancing the main looper by 61 seconds lets the countdown end, so the button sends a
        // new request.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        sms.findViewById(R.id.btnGetVerifyCode).performClick();
        // Polls until the server has added a pending entry for the resend.
        Courier.await("the resent code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (Courier.state()) {
                    return pending.size() > before.size();
                }
            }
        });
        // The server has applied; the screen takes its answer in before the code is entered.
        Courier.awaitRequest("", false);
        // Idling the looper delivers the server's answer to the screen before the caller enters
        // the code.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (Courier.state()) {
            // Returns the first key that was not in the copy taken before the resend.
            for (String key : pending.keySet()) {
                if (!before.contains(key)) {
                    return key;
                }
            }
        }
        // Thrown when no new key is found.
        throw new AssertionError("no operation applied for by the resend");
    }

    /**
     * Map reads take the state lock, because server threads change these maps.
     */
    private static boolean pending(Map<String, ?> map, String key) {
        synchronized (Courier.state()) {
            return map.containsKey(key);
        }
    }

    private static void write(File file, String text) throws IOException {
        // try-with-resources closes the stream even if the write fails; UTF-8 keeps the Chinese
        // bank name in the JSON intact.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
