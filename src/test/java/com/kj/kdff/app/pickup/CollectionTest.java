/*
 * Robolectric tests of the collection screen's two modes, each starting from a fresh
 * StandIn.start() and a forgotten login, then logging in a paid courier. The ad-hoc mode is driven
 * through its input checks, then paid by QR code, and the receipt filed in Courier.state() is
 * checked. The order mode is loaded with unpaid and paid collected orders, which are selected in
 * bulk and paid in cash, and the orders' paid flags are read back from the same state. Every read
 * or write of that shared state is made under its lock.
 */
package com.kj.kdff.app.pickup;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectionActivity;
import com.kj.kdff.app.activity.CollectionQrcodeActivity;
import com.kj.kdff.app.fragment.home.CommomCollectionFragment;
import com.kj.kdff.app.fragment.home.OrderCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An ad-hoc collection with its input checks, collecting for unpaid orders in bulk. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /** The QR screen polls the payment state on a timer until it is destroyed. */
    @After
    public void closeScreens() {
        Views.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Each test logs in on its own, so no session may carry over from an earlier test.
        Courier.forgetLogin();
    }

    private static void expectToast(View button, String toast) {
        // The reset clears earlier toasts, so the assertion sees only what this click shows, or
        // null if it shows none.
        ShadowToast.reset();
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adHocAmountIsCheckedAndCollectedByQrCode() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // The state is shared with the code serving the app, so it is changed under its lock.
        synchronized (Courier.state()) {
            Courier.state().userByPhone(c.phone).walletPhoneBound = true;
        }
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.radio_commom)).performClick();
        // Running the main looper lets the fragment switch finish, so the lookup by tag below
        // finds the common-collection fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View form = screen.getFragmentManager().findFragmentByTag(CommomCollectionFragment.class.getName()).getView();
        View collect = form.findViewById(R.id.collectionBtn);
        EditText title = (EditText) form.findViewById(R.id.ReceiptsTitleEdt);
        EditText sum = (EditText) form.findViewById(R.id.ReceiptsSumEdit);

        // The checks run in a fixed order, title first, then amount, so each fix moves the click
        // on to the next check.
        expectToast(collect, "请输入收款事项");
        title.setText("代买<水>");
        expectToast(collect, "收款事项不能包含特殊字符和表情");
        title.setText("代买矿泉水");
        expectToast(collect, "请输入收款金额");
        sum.setText("0");
        // "0" is too low, "." is not a positive number, and "100000.01" is above the 100000 limit,
        // so all three give the same range toast.
        expectToast(collect, "收款金额必须大于0且不能大于10万");
        sum.setText(".");
        expectToast(collect, "收款金额必须大于0且不能大于10万");
        sum.setText("100000.01");
        expectToast(collect, "收款金额必须大于0且不能大于10万");
        // 36.50 passes every check, so the click opens the payment popup instead of showing a
        // toast.
        sum.setText("36.50");
        collect.performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this ad-hoc mode the popup's cash option is hidden.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.cashLayout).getVisibility());
        // The chat option leads to the QR screen, whose start is caught from the collection screen
        // and then launched.
        popup.getContentView().findViewById(R.id.chatLayout).performClick();
        CollectionQrcodeActivity qr = Views.launch(CollectionQrcodeActivity.class,
                Views.awaitStarted(screen, CollectionQrcodeActivity.class)).get();
        assertEquals("36.50", ((TextView) qr.findViewById(R.id.ReceiptsSumTxt)).getText().toString());
        synchronized (Courier.state()) {
            // The receipt is found by the payOrderCode the QR screen was started with, so it is
            // the one this payment created.
            State.Receipt r = Courier.state().receipts.get(qr.getIntent().getStringExtra("payOrderCode"));
            assertEquals("代买矿泉水", r.Title);
            // The 36.50 typed is stored in cents, 36.50 × 100 = 3650.
            assertEquals(3650, r.amountCents);
            assertEquals(1, r.payStatus);
        }
    }

    @Test
    public void unpaidOrdersAreSelectedAndPaidTogether() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // Two unpaid collected orders, 5.50 and 4.25, are set up along with a third that is marked
        // paid below.
        final State.Order a = Orders.collected(c, "韩甲", "5.50");
        final State.Order b = Orders.collected(c, "杨乙", "4.25");
        State.Order paid = Orders.collected(c, "朱丙", "3.00");
        synchronized (Courier.state()) {
            paid.paid = true;
        }
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Half a second of main-looper time lets the order list load before its rows are looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View form = screen.getFragmentManager().findFragmentByTag(OrderCollectionFragment.class.getName()).getView();
        RecyclerView list = (RecyclerView) form.findViewById(R.id.recyclerView);
        Views.awaitRow(list, "韩甲");
        Views.awaitRow(list, "杨乙");
        // Paid orders are left out of the list, so the third sender has no row.
        assertNull(Views.row(list, "朱丙"));

        // With nothing selected the bulk button refuses with a toast.
        expectToast(form.findViewById(R.id.collectionAllBtn), "请选择订单");
        form.findViewById(R.id.checkedAllLayout).performClick();
        // Selecting all adds the two unpaid freights, 5.50 + 4.25 = 9.75.
        assertEquals("共计 9.75 元", ((TextView) form.findViewById(R.id.totalCastTxt)).getText().toString());
        // Tapping a row twice deselects it and selects it again, so the total returns to 9.75.
        Views.row(list, "韩甲").performClick();
        Views.row(list, "韩甲").performClick();
        assertEquals("共计 9.75 元", ((TextView) form.findViewById(R.id.totalCastTxt)).getText().toString());

        form.findViewById(R.id.collectionAllBtn).performClick();
        // Cash is picked in the payment popup the bulk button opens.
        CollectedOrderTest.choosePayment(R.id.cashLayout);
        Courier.await("both orders paid", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(a.OrderCode).paid && Courier.order(b.OrderCode).paid;
            }
        });
        // Paying in bulk leaves the order not cancelled.
        assertFalse(Courier.order(a.OrderCode).cancelled);
    }
}
