/*
 * Drives the customer-management screen under Robolectric against server state that is seeded with
 * Screens.order, which files an order and so makes its sender a customer of the logged-in courier.
 * The first test walks from the home screen through today's list, the last-order link, search, the
 * filter drawer, clearing, the edit screen and the new-customer icon. The second test checks that
 * a customer-type tag and a shipped-state tag combine in one filter, and that the reset button
 * empties both. Both tests depend on setUp having started the server, dropped any earlier login
 * and logged in a paid "LB" courier.
 */
package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CusmersEditActivity;
import com.kj.kdff.app.activity.CustomerManageActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.bean.response.CustomersResponse;
import com.kj.kdff.app.fragment.home.CustomerAllFragment;
import com.kj.kdff.app.fragment.home.CustomersFragment;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

/** Managing customers from the home screen — today's list, search, the filter drawer, rows. */
@RunWith(RobolectricTestRunner.class)
public class CustomerManageTest {

    /**
     * The courier logged in by setUp. Its staffId and stippleGuid are what Screens uses to file
     * orders and to look up this courier's customers.
     */
    private Courier courier;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        courier = Courier.paidLoggedIn("LB");
    }

    /**
     * Looks up a tab's fragment by a tag equal to the fragment class's full name, then returns its
     * recyclerView. The fragment must already be attached and have a view; otherwise f or
     * getView() is null and this throws.
     */
    private static RecyclerView list(CustomerManageActivity screen, Class<? extends Fragment> tab) {
        Fragment f = screen.getFragmentManager().findFragmentByTag(tab.getName());
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void homeOpensCustomersThenSearchFilterAndRows() {
        // Only 王五's order is kept. It is not collected (collected is false), and it is the order
        // the row's last-order line must open; 赵六's order is collected.
        State.Order waiting = Screens.order(courier, "王五", "13800000101", false);
        Screens.order(courier, "赵六", "13800000102", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, so the home screen is ready before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_customer_manage).performClick();
        final CustomerManageActivity screen = Views.open(main, CustomerManageActivity.class);

        // Both seeded customers must show in today's tab before any row is clicked.
        RecyclerView today = list(screen, CustomersFragment.class);
        Views.awaitRow(today, "赵六", null);
        Views.awaitRow(today, "王五", null);

        // the last-order line opens that order
        Views.row(today, "王五").findViewById(R.id.bottomLayout).performClick();
        // The detail screen is started with an "orderCode" extra equal to the seeded order's
        // OrderCode.
        assertEquals(waiting.OrderCode, Views.started(screen, WaitForOrderDetailActivity.class).getStringExtra("orderCode"));

        // search: switches to all customers and says how many were found
        ((EditText) screen.findViewById(R.id.searchTxt)).setText("赵六");
        // Searching by name moves the results to the all-customers tab and fills tv_message with
        // the count, which is one here.
        screen.findViewById(R.id.btn_search).performClick();
        TextView message = (TextView) screen.findViewById(R.id.tv_message);
        Courier.await("the search count", Screens.textIs(message, "已为你搜索到 1 个客户"));
        RecyclerView all = list(screen, CustomerAllFragment.class);
        Views.awaitRow(all, "赵六", "王五");

        // filter drawer: not shipped
        ((EditText) screen.findViewById(R.id.searchTxt)).setText("");
        // The search text is emptied first so that only the drawer's tags decide the result.
        screen.findViewById(R.id.ll_screen).performClick();
        ((TagFlowLayout) screen.findViewById(R.id.id_ordertype)).getChildAt(1).performClick();
        // Child 1 of the order-type tags is the not-shipped choice; the second test marks child 0
        // as 已发货. So only 王五, whose order was not collected, is counted.
        screen.findViewById(R.id.btn_ok).performClick();
        Courier.await("the filter count", Screens.textIs(message, "已为你筛选出 1 个客户"));
        View row = Views.awaitRow(all, "王五", "赵六");

        // clearing the filter shows everyone again and hides the message
        screen.findViewById(R.id.tv_clean).performClick();
        Views.awaitRow(all, "赵六", null);
        // tv_clean empties the filter, brings 赵六 back and hides the whole message layout.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_message).getVisibility());

        // a row opens the edit screen with that customer
        row = Views.row(all, "王五");
        ((android.view.ViewGroup) row).getChildAt(0).performClick();
        // Clicking the row's first child starts the edit screen, and the customer travels in it as
        // the Serializable extra "Customer".
        Intent edit = Views.started(screen, CusmersEditActivity.class);
        CustomersResponse.Customer customer = (CustomersResponse.Customer) edit.getSerializableExtra("Customer");
        assertEquals("13800000101", customer.getPhone());
        // The id must match the server's record for that phone, so the row holds the server's
        // customer and not one built on the device.
        assertEquals(Screens.customer(courier, "13800000101").CustomerID, customer.getCustomerID());

        // the new-customer icon switches the main screen to the toker tab
        screen.findViewById(R.id.iv_toker).performClick();
        // Idling lets the tab switch posted to the main screen run; the manage screen finishes and
        // radio_toker ends up checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_toker)).isChecked());
    }

    @Test
    public void filtersSendTheLabelAndShippedStateAndResetClearsThem() {
        Screens.order(courier, "甲厂", "13800000111", true);
        Screens.order(courier, "乙厂", "13800000112", false);
        Screens.order(courier, "丙司", "13800000113", true);
        // Labels are changed under the same lock on Courier.state() that Screens.order takes,
        // because the server reads that state from its own thread.
        synchronized (Courier.state()) {
            Screens.customer(courier, "13800000111").CustomerLabel = "工厂";
            Screens.customer(courier, "13800000112").CustomerLabel = "工厂";
            Screens.customer(courier, "13800000113").CustomerLabel = "公司";
        }
        // Here the screen is built directly, without going through the home screen.
        CustomerManageActivity screen = Robolectric.buildActivity(CustomerManageActivity.class).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.tv_message);

        ((TagFlowLayout) screen.findViewById(R.id.id_customertype)).getChildAt(1).performClick(); // 工厂
        ((TagFlowLayout) screen.findViewById(R.id.id_ordertype)).getChildAt(0).performClick(); // 已发货
        // Worked case: 工厂 together with 已发货 matches 甲厂 (工厂, collected) but not 乙厂 (工厂, not
        // collected) or 丙司 (公司, collected), so the count is 1.
        screen.findViewById(R.id.btn_ok).performClick();
        Courier.await("the filter count", Screens.textIs(message, "已为你筛选出 1 个客户"));
        RecyclerView all = list(screen, CustomerAllFragment.class);
        Views.awaitRow(all, "甲厂", "丙司");
        assertNull(Views.row(all, "乙厂"));

        // btn_clean unselects every tag and shows all customers again; pressing ok with nothing
        // selected then counts all 3.
        screen.findViewById(R.id.btn_clean).performClick();
        Views.awaitRow(all, "乙厂", null);
        assertTrue(((TagFlowLayout) screen.findViewById(R.id.id_customertype)).getSelectedList().isEmpty());
        screen.findViewById(R.id.btn_ok).performClick();
        Courier.await("an unfiltered count", Screens.textIs(message, "已为你筛选出 3 个客户"));
    }
}
