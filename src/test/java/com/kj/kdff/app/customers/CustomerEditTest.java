/*
 * Tests the customer edit and remark screens against customers created through Screens.order.
 * Their server records, found with Screens.customer, are read and changed under the state's lock.
 * Each test first forgets any login, then prepares a paid, logged-in courier. asListed turns a
 * record into the Customer extra the way the list passes it, and toast gives Courier.await a
 * condition on the latest toast.
 */
package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.CusmersEditActivity;
import com.kj.kdff.app.activity.CusmersRemarkActivity;
import com.kj.kdff.app.bean.response.CustomersResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** Editing a customer (company, phone, label, remark), and the remark screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest {

    /**
     * Set again in setUp for every test; its staffId is passed to the remark screen.
     */
    private Courier courier;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Clears any earlier login before paidLoggedIn, so no login carries over from an earlier
        // test.
        Courier.forgetLogin();
        courier = Courier.paidLoggedIn("LB");
    }

    /** The customer row as the list hands it to the edit screen (GetComplexList's JSON). */
    private static CustomersResponse.Customer asListed(State.Customer cu) {
        // Gson round-trips the map into a Customer, matching these keys against its JSON field
        // names. Null values are left out by Gson's default serialisation, so those fields are
        // never set.
        Map<String, String> row = new LinkedHashMap<>();
        row.put("CustomerID", cu.CustomerID);
        row.put("LinkMan", cu.LinkMan);
        row.put("Phone", cu.Phone);
        row.put("CompanyName", cu.CompanyName);
        row.put("CustomerLabel", cu.CustomerLabel);
        row.put("Remark", cu.Remark);
        return new Gson().fromJson(new Gson().toJson(row), CustomersResponse.Customer.class);
    }

    /**
     * Compares with the latest toast by calling equals on the expected text, so having no toast
     * yet yields false.
     */
    private static BooleanSupplier toast(final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void editSavesCompanyLabelAndRemark() {
        Screens.order(courier, "王五", "13800000201", false);
        State.Customer cu = Screens.customer(courier, "13800000201");
        synchronized (Courier.state()) {
            // Sets the label on the server record under the lock. The edit screen's spinner must
            // then preselect it.
            cu.CustomerLabel = "微商";
        }
        CusmersEditActivity edit = Robolectric.buildActivity(CusmersEditActivity.class,
                new Intent().putExtra("Customer", asListed(cu))).setup().get();
        Spinner spinner = (Spinner) edit.findViewById(R.id.spinner);
        assertEquals("微商", spinner.getSelectedItem());
        assertEquals("王五", ((TextView) edit.findViewById(R.id.customerNameTxt)).getText().toString());

        ((EditText) edit.findViewById(R.id.txt_company_name)).setText("南山五金厂");
        // Spinner position 1 is the label the server is expected to hold after saving.
        spinner.setSelection(1);
        ((EditText) edit.findViewById(R.id.remarkEdt)).setText("每周二寄货");
        // Idling the looper lets pending UI updates run, so the counter shows the remark's 5
        // characters against 50.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/50", ((TextView) edit.findViewById(R.id.txt_num)).getText().toString());
        edit.findViewById(R.id.saveBtn).performClick();

        // Waits for the success toast before checking that the screen finished and that the server
        // fields changed; the phone must stay unchanged.
        Courier.await("保存成功。", toast("保存成功。"));
        assertTrue(edit.isFinishing());
        synchronized (Courier.state()) {
            assertEquals("南山五金厂", cu.CompanyName);
            assertEquals("工厂", cu.CustomerLabel);
            assertEquals("每周二寄货", cu.Remark);
            assertEquals("13800000201", cu.Phone);
        }
    }

    @Test
    public void remarkIsRequiredAndRefusedEditsStayOpen() {
        Screens.order(courier, "赵六", "13800000202", false);
        State.Customer cu = Screens.customer(courier, "13800000202");
        // The remark screen receives the customer's fields as separate extras rather than as a
        // Customer object.
        Intent intent = new Intent().putExtra("UserID", cu.CustomerID).putExtra("Man", cu.LinkMan)
                .putExtra("Tel", cu.Phone).putExtra("StaffId", courier.staffId);

        CusmersRemarkActivity remark = Robolectric.buildActivity(CusmersRemarkActivity.class, intent).setup().get();
        assertEquals("13800000202", ((TextView) remark.findViewById(R.id.customerPhoneTxt)).getText().toString());
        // The empty-remark toast is checked right after the click, with no wait, and the screen
        // must stay open.
        remark.findViewById(R.id.saveBtn).performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.remarkEdt)).setText("老客户，月结");
        remark.findViewById(R.id.saveBtn).performClick();
        // A final reference for the anonymous class to capture.
        final CusmersRemarkActivity screen = remark;
        Courier.await("the memo to be saved", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return screen.isFinishing();
            }
        });
        synchronized (Courier.state()) {
            assertEquals("老客户，月结", cu.Remark);
        }

        // a customer the server does not hold (e.g. another courier's) is refused and the screen stays
        State.Customer stranger = new State.Customer();
        stranger.CustomerID = "not-a-customer";
        stranger.Phone = "13800000299";
        CusmersEditActivity edit = Robolectric.buildActivity(CusmersEditActivity.class,
                new Intent().putExtra("Customer", asListed(stranger))).setup().get();
        edit.findViewById(R.id.saveBtn).performClick();
        // The refused save shows the failure toast and leaves the screen open.
        Courier.await("保存失败。", toast("保存失败。"));
        assertFalse(edit.isFinishing());
    }
}
