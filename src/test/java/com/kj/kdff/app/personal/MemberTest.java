/*
 * Drives the member centre of a certified point against the server's State and checks what the app
 * shows and reports. courierOfCertifiedPoint saves the point's certified flag and expiry into
 * fields, then overwrites them, and tearDown writes the saved values back so later tests see the
 * point unchanged. orderAndPay walks from the person-centre tab through package choice to a WeChat
 * prepay. flow() then finds the resulting purchase record by the point's StippleGuid, and
 * weChatAnswers delivers a PayResp to WXPayEntryActivity. Every write to State here happens under
 * a lock on Courier.state().
 */
package com.kj.kdff.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MemberActivity;
import com.kj.kdff.app.activity.MemberFailActivity;
import com.kj.kdff.app.activity.MemberSuccessActivity;
import com.kj.kdff.app.host.WeChatApp;
import com.kj.kdff.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.State;

/**
 * Buying the membership, its purchase records, the expiry reminder. Nothing on this
 * machine confirms a WeChat payment: the purchase stays unpaid unless a test marks it paid in the
 * server's State.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000). Because it is a long, products such
     * as 90 * DAY (7,776,000,000) are computed in long and do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    /**
     * The State record that courierOfCertifiedPoint changed. It stays null in a test that never
     * calls it, and tearDown checks for that.
     */
    private State.Point point;
    /**
     * The point's certified flag as it was before this test, restored by tearDown.
     */
    private boolean wasCertified;
    /**
     * The point's memberExpiresAt as it was before this test, restored by tearDown.
     */
    private long paidUntil;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Views.closeAll();
        // Only a test that went through courierOfCertifiedPoint has anything to undo. Restoring
        // both fields keeps a certified point with a shifted expiry from carrying into later tests
        // that share the State.
        if (point != null) {
            synchronized (Courier.state()) {
                point.certified = wasCertified;
                point.memberExpiresAt = paidUntil;
            }
        }
    }

    /** A courier of a certified point (the member centre is offered there), logged in. */
    private Courier courierOfCertifiedPoint(String expCode, long expiresInMillis) throws Exception {
        Courier c = Courier.bound(expCode);
        synchronized (Courier.state()) {
            // Reading the old values and writing the new ones under one lock makes the save and
            // the change a single step for anything else synchronizing on the State.
            point = Courier.state().point(c.stippleGuid);
            wasCertified = point.certified;
            paidUntil = point.memberExpiresAt;
            point.certified = true;
            // The expiry is counted from the State's clock. With expiresInMillis = 3 * DAY, the
            // membership ends three days after State.now().
            point.memberExpiresAt = Courier.state().now() + expiresInMillis;
        }
        // The point is changed before logging in, so anything the app loads after login already
        // sees a certified point with this expiry.
        return c.logIn();
    }

    /**
     * Thin wrapper so the polling calls below read as await(description, condition).
     */
    private static void await(String what, BooleanSupplier condition) {
        Courier.await(what, condition);
    }

    /** From the person centre to the member centre, a package picked, ordered, and paid with WeChat. */
    private ActivityController<MemberActivity> orderAndPay(String packageName) {
        final MainActivity main = Screens.personCenter();
        // The click is held back until the member centre entry is VISIBLE; performing it earlier
        // would act on a hidden view.
        await("the member centre entry", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return main.findViewById(R.id.memberCenterLayout).getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(R.id.memberCenterLayout).performClick();
        // Views.awaitStarted yields the Intent that main started for MemberActivity, and
        // Views.launch builds that screen under a controller the caller keeps.
        ActivityController<MemberActivity> controller =
                Views.launch(MemberActivity.class, Views.awaitStarted(main, MemberActivity.class));
        final MemberActivity member = controller.get();
        // A one-element array lets the anonymous BooleanSupplier hand the matching tag view back
        // out, because captured locals must be effectively final.
        final View[] tag = new View[1];
        await("the packages", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                android.view.ViewGroup tags = (android.view.ViewGroup) member.findViewById(R.id.id_flowlayout);
                // Every child of the flow layout is scanned on each poll. The null check covers a
                // layout that is not there yet, and if several tags carry the same text, the last
                // one is kept.
                for (int i = 0; tags != null && i < tags.getChildCount(); i++) {
                    if (packageName.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                        tag[0] = tags.getChildAt(i);
                    }
                }
                return tag[0] != null;
            }
        });
        tag[0].performClick();
        // The price shown for the chosen package must be the amount the purchase record later
        // holds; the first test checks PayAmount "88.00".
        assertEquals("88.00元", text(member, R.id.tv_amount));
        member.findViewById(R.id.btn_next).performClick();
        await("the payment page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The same btn_next first leads from the package list to the payment page.
                // tv_month exists only on that page, and it must show the chosen package name
                // before the pay click.
                return member.findViewById(R.id.tv_month) != null && packageName.equals(text(member, R.id.tv_month));
            }
        });

        // Registers a package named com.tencent.mm with the shadow package manager, so that WeChat
        // counts as installed before the pay button is pressed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        member.findViewById(R.id.btn_next).performClick();
        await("the WeChat prepay", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // flow() stays null until a purchase record exists for the point, and prepayId is
                // filled in only once the prepay has been made.
                return flow() != null && flow().prepayId != null;
            }
        });
        // Runs whatever the prepay left queued on the main looper before the controller is
        // returned to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The payment record of the point's purchase. */
    private State.PurchaseFlow flow() {
        // Returns the first record for this point in the map's iteration order, or null when the
        // point has none yet.
        synchronized (Courier.state()) {
            for (State.PurchaseFlow f : Courier.state().flows.values()) {
                if (f.StippleGuid.equals(point.StippleGuid)) {
                    return f;
                }
            }
            return null;
        }
    }

    /**
     * Casts the view to TextView, so an id that is missing or names another kind of view fails the
     * test with an exception.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the PayResp WeChat would return, with the given errCode, and starts
     * WXPayEntryActivity with the Intent WeChatApp.answer makes from it. It then idles the main
     * looper so the app's reaction has run before the test checks it.
     */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Views.launch(WXPayEntryActivity.class, WeChatApp.answer(".wxapi.WXPayEntryActivity", resp));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unconfirmedPaymentStaysUnpaidAndAFailedOneShowsTheFailure() throws Exception {
        courierOfCertifiedPoint("LB", 30 * DAY);
        ActivityController<MemberActivity> member = orderAndPay("季度会员");
        State.PurchaseFlow f = flow();
        synchronized (Courier.state()) {
            assertEquals("88.00", f.PayAmount);
            // The purchase named by the flow's first id keeps PayStatus "0" after the prepay,
            // because nothing has marked it paid.
            assertEquals("0", Courier.state().purchases.get(f.purchaseIds.get(0)).PayStatus);
        }

        // ERR_COMM is the WeChat SDK's general failure code. The app must then open
        // MemberFailActivity and must leave both the order status and the client reports
        // untouched.
        weChatAnswers(BaseResp.ErrCode.ERR_COMM);
        Views.awaitStarted(member.get(), MemberFailActivity.class);
        synchronized (Courier.state()) {
            assertEquals("0", f.OrderStatus);
            // An empty clientReports list shows that the app sent no payment report for a failed
            // payment.
            assertTrue("the app reported nothing as paid", f.clientReports.isEmpty());
        }
    }

    @Test
    public void paymentTheTestMarksPaidShowsTheSuccessPage() throws Exception {
        courierOfCertifiedPoint("TD", 30 * DAY);
        ActivityController<MemberActivity> member = orderAndPay("季度会员");
        State.PurchaseFlow f = flow();
        synchronized (Courier.state()) {
            // Sets by hand what a confirmed payment would set: the flow, its purchase and the
            // point's expiry. The expiry gains 90 days, one quarter, to match the package. All of
            // this happens before WeChat answers ERR_OK.
            f.OrderStatus = "1";
            f.paidAt = Courier.state().now();
            Courier.state().purchases.get(f.purchaseIds.get(0)).PayStatus = "1";
            point.memberExpiresAt += 90 * DAY;
        }

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        Intent done = Views.awaitStarted(member.get(), MemberSuccessActivity.class);
        // On success the member screen finishes itself as it starts the success page.
        assertTrue(member.get().isFinishing());
        MemberSuccessActivity success = Views.launch(MemberSuccessActivity.class, done).get();
        assertEquals(f.FlowNo, text(success, R.id.tv_order_number));
        assertEquals("季度会员", text(success, R.id.tv_month));
        final State.PurchaseFlow paid = f;
        // The app is expected to send exactly two reports after ERR_OK. The count is read under
        // the State lock because the list is filled while the test polls.
        await("the app's two reports", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (Courier.state()) {
                    return paid.clientReports.size() == 2;
                }
            }
        });
    }

    @Test
    public void purchaseRecordsListThePaidPurchases() throws Exception {
        Courier c = courierOfCertifiedPoint("GTKY", 30 * DAY);
        // One paid and one unpaid purchase of the same package; only the paid one may reach the
        // records list.
        State.Purchase paid = purchase(c, "1");
        purchase(c, "0");
        MemberActivity member = Views.start(MemberActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        member.findViewById(R.id.tv_pay_history).performClick();
        // Shadow time advances 100 ms so delayed main-looper work from the click can run before
        // the list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        final RecyclerView list = (RecyclerView) member.findViewById(R.id.recyclerView);
        await("the records", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Exactly one row remains because the purchase with PayStatus "0" is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Views.row(list, paid.FlowNo));
        // The row also carries the validity text of three months for the package used by
        // purchase().
        assertNotNull(Views.row(list, "有效期3个月"));
    }

    private State.Purchase purchase(Courier c, String payStatus) {
        synchronized (Courier.state()) {
            State st = Courier.state();
            // Every purchase made here uses the State's second package (index 1). Its id, price
            // and months are copied so that the record agrees with that package.
            State.MemberPackage pk = st.packages.get(1);
            State.Purchase x = new State.Purchase();
            // Each id and number comes from its own State call. The P and F prefixes keep the
            // purchase number and the flow number apart.
            x.PurchaseId = st.newGuid();
            x.PurchaseNo = "P" + st.newOrderCode();
            x.PackageID = pk.PackageID;
            x.StippleGuid = c.stippleGuid;
            x.UserID = st.userByPhone(c.phone).UserID;
            x.StaffId = c.staffId;
            x.Price = pk.Price;
            x.months = pk.months;
            x.PayStatus = payStatus;
            x.FlowNo = "F" + st.newOrderCode();
            x.createdAt = st.now();
            // Stored under its PurchaseId, the key that the flows' purchaseIds also use to look
            // purchases up.
            st.purchases.put(x.PurchaseId, x);
            return x;
        }
    }

    @Test
    public void expiryReminderComesOnceWithinFiveDays() throws Exception {
        // Three days left falls inside the five-day reminder window.
        courierOfCertifiedPoint("LB", 3 * DAY);
        final MainActivity main = Screens.personCenter();
        // State.day renders the expiry as it must appear in the reminder's message.
        String until = State.day(point.memberExpiresAt);
        // Confirming the reminder is expected to open the member centre.
        Screens.awaitDialog("抱歉，您的账号即将到期", until).findViewById(R.id.sureLayout).performClick();
        Views.awaitStarted(main, MemberActivity.class);
        assertEquals("有效期至" + State.format(point.memberExpiresAt), text(main, R.id.tv_time));

        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_home);
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        // Switching to home and back reloads the person-centre tab. waitForAnswers gives any
        // reminder it would raise time to show before the check.
        waitForAnswers();
        // The expiry date is unchanged, so the reminder must not come a second time.
        assertNull("once per expiry date", Screens.dialog("抱歉，您的账号即将到期"));

        synchronized (Courier.state()) {
            // Adding 7 days leaves 3 + 7 = 10 days, outside the window. Because the date also
            // changes, a missing dialog comes from the distance and not from the once-per-date
            // rule.
            point.memberExpiresAt += 7 * DAY;
        }
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_home);
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        waitForAnswers();
        // The updated tv_time proves the tab really reloaded, so the missing dialog is not a stale
        // screen.
        assertEquals("有效期至" + State.format(point.memberExpiresAt), text(main, R.id.tv_time));
        assertNull("not ten days ahead", Screens.dialog("抱歉，您的账号即将到期"));
    }

    private static void waitForAnswers() {
        // 25 rounds of idling the main looper plus a 20 ms real sleep, about half a second, let
        // answers produced on other threads arrive and run on the main thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test fails instead of waiting less
                // than intended.
                throw new IllegalStateException(e);
            }
        }
    }
}
