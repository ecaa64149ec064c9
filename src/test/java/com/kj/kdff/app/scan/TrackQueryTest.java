package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.QueryTrackActivity;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Tracking a parcel, with the history of the numbers queried on this phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackQueryTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        Scans.freshScreens();
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void scanAWaybillToTrackItAndFindItAgainInTheHistory() throws Exception {
        String no = "LB300000000001";
        synchronized (Courier.state()) {
            Courier.state().track(no, "LB", 1, "【蓝邦深圳南山科技园网点】快递员已揽件", null);
            Courier.state().track(no, "LB", 2, "【蓝邦深圳南山科技园网点】已收件", null).at += 60000;
        }
        final QueryTrackActivity screen = Robolectric.buildActivity(QueryTrackActivity.class).setup().get();

        Scans.cameraSees(no, BarcodeFormat.CODE_128);
        fragment(screen, "QueryTrackFragment").getView().findViewById(R.id.btnScan).performClick();
        Scans.scan(screen, CaptureActivity.class);
        View detail = awaitFragment(screen, "QueryTrackDetailFragment").getView();
        assertEquals("蓝邦速递", text(detail, R.id.ExpNameTxt));
        assertEquals("在途中", text(detail, R.id.ExpStateTxt));
        assertEquals("运单号：" + no, text(detail, R.id.WayBillCodeTxt));
        RecyclerView events = (RecyclerView) detail.findViewById(R.id.recyclerView);
        assertNotNull(Views.row(events, "已收件"));
        assertNotNull(Views.row(events, "快递员已揽件"));
        assertEquals(no, new SQLiteDB(screen).queryHistoryTrack().get(0).getExpressNo());

        detail.findViewById(R.id.queryBtn).performClick();
        View query = awaitFragment(screen, "QueryTrackFragment").getView();
        RecyclerView history = (RecyclerView) query.findViewById(R.id.historyRecyclerView);
        assertEquals(View.VISIBLE, query.findViewById(R.id.historyLayout).getVisibility());
        Views.tapRow(history, no);
        awaitFragment(screen, "QueryTrackDetailFragment").getView().findViewById(R.id.queryBtn).performClick();

        query = awaitFragment(screen, "QueryTrackFragment").getView();
        history = (RecyclerView) query.findViewById(R.id.historyRecyclerView);
        Views.row(history, no).findViewById(R.id.deleteImg).performClick();
        assertTrue(new SQLiteDB(screen).queryHistoryTrack().isEmpty());
        assertEquals(View.GONE, query.findViewById(R.id.historyLayout).getVisibility());
    }

    @Test
    public void aWaybillNumberIsNeededWithSixCharactersAtLeast() throws Exception {
        QueryTrackActivity screen = Robolectric.buildActivity(QueryTrackActivity.class).setup().get();
        View query = fragment(screen, "QueryTrackFragment").getView();
        query.findViewById(R.id.queryBtn).performClick();
        assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) query.findViewById(R.id.queryEdit)).setText("12345");
        query.findViewById(R.id.queryBtn).performClick();
        assertEquals("运单号不能小于6位", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.chooseCompanyLayout).performClick();
        assertEquals("运单号不能小于6位", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        ((EditText) query.findViewById(R.id.queryEdit)).setText("LB399999999999");
        query.findViewById(R.id.queryBtn).performClick();
        View detail = awaitFragment(screen, "QueryTrackDetailFragment").getView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("运单号：LB399999999999", text(detail, R.id.wayBilleCodext));
    }

    @Test
    public void aNumberFoundUnderSeveralCompaniesIsTrackedForTheCompanyTapped() throws Exception {
        String no = "LB300000000002";
        synchronized (Courier.state()) {
            Courier.state().track(no, "LB", 1, "【蓝邦深圳南山科技园网点】快递员已揽件", null);
            Courier.state().track(no, "TD", 2, "【通达深圳宝安网点】已收件", null);
        }
        QueryTrackActivity screen = Robolectric.buildActivity(QueryTrackActivity.class).setup().get();
        View query = fragment(screen, "QueryTrackFragment").getView();
        ((EditText) query.findViewById(R.id.queryEdit)).setText(no);
        query.findViewById(R.id.queryBtn).performClick();
        RecyclerView candidates = (RecyclerView) query.findViewById(R.id.fuzzyQueryRecyclerView);
        View row = Views.awaitRow(candidates, "通达快运");
        ((EditText) query.findViewById(R.id.queryEdit)).setText("");
        row.findViewById(R.id.itemLayout).performClick();

        View detail = awaitFragment(screen, "QueryTrackDetailFragment").getView();
        assertEquals("通达快运", text(detail, R.id.ExpNameTxt));
        assertEquals("运单号：" + no, text(detail, R.id.WayBillCodeTxt));
        assertNotNull(Views.row((RecyclerView) detail.findViewById(R.id.recyclerView), "已收件"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment fragment(QueryTrackActivity screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment awaitFragment(final QueryTrackActivity screen, final String tag) {
        Courier.await(tag, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.isResumed();
            }
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
