/*
 * Exercises QueryHeaderActivity. For "LB", its form fragment checks that an area and a keyword are
 * present, opens AreaActivity to pick a province and then a city, and on a query shows matching
 * points in a detail fragment. For "GTKY" the activity finishes at once and opens
 * PrintPreviewActivity on a web page URL. fragment waits until a tagged fragment is resumed and
 * has a view. pickCity chains Views.open, row clicks in the picker's AdapterViews,
 * Screens.awaitFinish and Screens.returnResult, so the picker's result reaches the caller as a
 * finished screen's result would.
 */
package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.AreaActivity;
import com.kj.kdff.app.activity.PrintPreviewActivity;
import com.kj.kdff.app.activity.QueryHeaderActivity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.printer.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Looking up the service points of an area by keyword (查抬头); GTKY's look-up is a web page. */
@RunWith(RobolectricTestRunner.class)
public class QueryHeaderTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        Scans.freshScreens();
    }

    @Test
    public void findTheCompanysPointsOfACityByKeyword() throws Exception {
        Courier.loggedIn("LB");
        final QueryHeaderActivity screen = Robolectric.buildActivity(QueryHeaderActivity.class).setup().get();
        View form = fragment(screen, "QueryHeaderFragment").getView();
        // The area is checked first, and no request is made, so the toast can be read at once
        // without waiting.
        form.findViewById(R.id.queryBtn).performClick();
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.chooseAreaLayout).performClick();
        pickCity(screen, "广东省", "深圳市");
        assertEquals("广东省深圳市", ((TextView) form.findViewById(R.id.addressNameTxt)).getText().toString());
        form.findViewById(R.id.queryBtn).performClick();
        // With an area chosen, the keyword is checked next.
        assertEquals("请输入地址关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.areaKeywordEdt)).setText("朝阳");
        form.findViewById(R.id.queryBtn).performClick();
        Views.awaitToast("无记录");

        ((EditText) form.findViewById(R.id.areaKeywordEdt)).setText("科技园");
        form.findViewById(R.id.queryBtn).performClick();
        // Results are only the courier's company's points in the chosen city whose names match the
        // keyword.
        RecyclerView points = (RecyclerView) fragment(screen, "QueryHeaderDetailFragment").getView().findViewById(R.id.recyclerView);
        assertNotNull(Views.row(points, "蓝邦深圳南山科技园网点"));
        assertEquals(null, Views.row(points, "通达深圳南山网点"));
        assertEquals(null, Views.row(points, "蓝邦深圳福田中心网点"));
    }

    @Test
    public void gtkyLooksUpPointsOnItsWebPage() throws Exception {
        Courier.loggedIn("GTKY");
        QueryHeaderActivity screen = Robolectric.buildActivity(QueryHeaderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // For "GTKY" the screen finishes itself once the looper runs, after starting the page
        // screen.
        assertTrue(screen.isFinishing());
        PrintPreviewActivity page = Views.open(screen, PrintPreviewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.printPreviewWebView)).getLastLoadedUrl();
        // The URL is ApiConfig.SearchePointUrl with the company code passed as ExpCode.
        assertEquals(ApiConfig.SearchePointUrl + "?ExpCode=GTKY", url);
        assertEquals("查抬头", ((TextView) page.findViewById(R.id.include_top_topTitle)).getText().toString());
        // The shadow WebView only records the URL, so the page is fetched with OkHttp to check its
        // content; try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("冠通上海浦东网点"));
        }
    }

    /**
     * Waits until the tagged fragment is resumed with a view, then looks it up again to return it.
     */
    private static Fragment fragment(final FragmentActivity screen, final String tag) {
        Courier.await(tag, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.isResumed() && f.getView() != null;
            }
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The area picker the screen opened: province, then city; its result goes back to the screen. */
    private static void pickCity(Activity caller, String province, String city) {
        FragmentActivity picker = Views.open(caller, AreaActivity.class);
        clickRow((AdapterView<?>) fragment(picker, "AreaMainFragment").getView().findViewById(R.id.gv_area2), province);
        clickRow((AdapterView<?>) fragment(picker, "CityFragment").getView().findViewById(R.id.gv_area), city);
        // awaitFinish takes the result as it stood at finish, and returnResult hands it to the
        // caller's pending request.
        Screens.returnResult(caller, Screens.awaitFinish(picker));
    }

    /**
     * Waits until the adapter exists and some row shows text, then clicks that row, using its
     * position as the id as well.
     */
    private static void clickRow(final AdapterView<?> list, final String text) {
        Courier.await("a row " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && position(list, text) >= 0;
            }
        });
        int i = position(list, text);
        // getView(i, null, list) builds a fresh row view for the click rather than taking one from
        // the screen.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Builds each row's view in order and returns the first that shows text, or -1 if none does.
     */
    private static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Views.shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }
}
