/*
 * Checks two look-up screens against the server's data after an "LB" login. QueryMonthCodeActivity
 * is opened with a monthCode extra, then lists and searches the point's monthly-account customers
 * and returns the chosen one as its result. UpdateDestinationActivity lists the company's open
 * points, filters them by the typed text, and returns the chosen point. Row counts are awaited
 * because the lists fill only after replies arrive.
 */
package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.QueryHeaderActivity;
import com.kj.kdff.app.activity.QueryMonthCodeActivity;
import com.kj.kdff.app.activity.UpdateDestinationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Searching the point's monthly-account customers, and the company's destination points. */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    @Test
    public void searchTheMonthCodesOfThePointAndChooseOne() throws Exception {
        Courier c = Courier.loggedIn("LB");
        String code;
        // State is read under its own lock, as the helpers in these tests do.
        synchronized (Courier.state()) {
            code = Courier.state().point(c.stippleGuid).StippleCode;
        }
        final QueryMonthCodeActivity screen = Robolectric.buildActivity(QueryMonthCodeActivity.class,
                new Intent().putExtra("monthCode", "m2")).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.reyclerView);
        awaitRows(list, 1);
        // The first load shows one row: the point's code followed by "M2", matching the monthCode
        // extra.
        assertNotNull(Views.row(list, code + "M2"));
        ((EditText) screen.findViewById(R.id.searchEdt)).setText("无此客户");
        screen.findViewById(R.id.searchTxt).performClick();
        awaitRows(list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());

        ((EditText) screen.findViewById(R.id.searchEdt)).setText("星河");
        screen.findViewById(R.id.searchTxt).performClick();
        awaitRows(list, 1);
        Views.tapRow(list, code + "M1");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(code + "M1", shadowOf(screen).getResultIntent().getStringExtra("CustomerCode"));
        assertEquals("深圳市星河电子有限公司", shadowOf(screen).getResultIntent().getStringExtra("CompanyName"));
    }

    @Test
    public void searchTheCompanysDestinationPointsAndChooseOne() throws Exception {
        Courier.loggedIn("LB");
        UpdateDestinationActivity screen = Robolectric.buildActivity(UpdateDestinationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.reyclerView);
        // Only two points are listed, because a closed point and another company's points are left
        // out.
        awaitRows(list, 2);
        assertNotNull(Views.row(list, "蓝邦深圳南山科技园网点"));
        assertNull("a closed point is no destination", Views.row(list, "蓝邦北京朝阳网点"));
        assertNull("only the courier's company", Views.row(list, "通达深圳南山网点"));

        ((EditText) screen.findViewById(R.id.searchEdt)).setText("LB518002");
        awaitRows(list, 1);
        Views.tapRow(list, "蓝邦深圳福田中心网点");
        State.Point futian;
        synchronized (Courier.state()) {
            futian = Courier.state().pointByCode("LB518002");
        }
        assertEquals(futian.StippleGuid, shadowOf(screen).getResultIntent().getStringExtra("StippleGuid"));
        assertEquals("蓝邦深圳福田中心网点", shadowOf(screen).getResultIntent().getStringExtra("PointName"));

        // The header button starts QueryHeaderActivity.
        screen.findViewById(R.id.queryHeaderLayout).performClick();
        assertEquals(QueryHeaderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits until the adapter holds exactly n rows, with the count re-read on each poll.
     */
    private static void awaitRows(final RecyclerView list, final int n) {
        Courier.await(n + " rows", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() == n;
            }
        });
    }
}
