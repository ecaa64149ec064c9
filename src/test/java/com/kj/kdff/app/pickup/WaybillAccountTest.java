/*
 * Checks that the e-waybill account screen builds its form from rows sent by the server and saves
 * the typed values to the courier's staff record. The field helper finds an input by scanning each
 * row for the title text and returning that row's first EditText; it fails the test when no row
 * matches. The test waits for four rows and fills three of them. It then saves, waits for the
 * success toast, and reads the staff entry's account map under the state lock.
 */
package com.kj.kdff.app.pickup;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.DzmdSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/** The courier's e-waybill account, a form the server defines. */
@RunWith(RobolectricTestRunner.class)
public class WaybillAccountTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    private static EditText field(LinearLayout form, String title) {
        for (int i = 0; i < form.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) form.getChildAt(i);
            // Every direct child of the form is cast to ViewGroup, so a row that is not a view
            // group fails here with a ClassCastException.
            if (Views.shows(row, title)) {
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof EditText) {
                        return (EditText) row.getChildAt(j);
                    }
                }
            }
        }
        throw new AssertionError("no field " + title);
    }

    @Test
    public void accountValuesAreSaved() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        DzmdSetActivity screen = Robolectric.buildActivity(DzmdSetActivity.class).setup().get();
        final LinearLayout form = (LinearLayout) screen.findViewById(R.id.mainLayout);
        Courier.await("the account form", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The form is ready once four rows are present; only three are filled below, and
                // the fourth is left untouched.
                return form.getChildCount() == 4;
            }
        });
        field(form, "客户编码").setText("K2002");
        field(form, "客户密码").setText("pw2002");
        field(form, "发件网点编码").setText("TD5181");
        // Clearing the recorded toasts first makes sure the success toast checked below comes from
        // this save.
        ShadowToast.reset();
        screen.findViewById(R.id.saveTxt).performClick();
        Courier.await("保存成功", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (Courier.state()) {
            // The three form titles map to the keys CustomerName, CustomerPwd and SendSite in the
            // saved account.
            Map<String, String> account = Courier.state().staff.get(c.staffId).eleAccount;
            assertEquals("K2002", account.get("CustomerName"));
            assertEquals("pw2002", account.get("CustomerPwd"));
            assertEquals("TD5181", account.get("SendSite"));
        }
    }
}
