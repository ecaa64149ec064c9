/*
 * Covers two services reached from home under Robolectric. The phone icon asks for confirmation in
 * a CommonDialog and only then starts an ACTION_CALL intent. ActivityCenterActivity loads a page
 * under StandInServer.H5 and passes the token into it with a javascript: URL once the page
 * finishes. That page gets a bridge named "Android", whose share and backHome methods the test
 * calls by reflection. setUp starts the server, forgets the last login and logs in a paid "LB"
 * courier before each test.
 */
package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.ActivityCenterActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import standin.server.StandInServer;

/** Calling customer service from home; the activity-centre page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        Courier.paidLoggedIn("LB");
    }

    @Test
    public void phoneIconCallsCustomerServiceAfterConfirming() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the main screen's posted setup before its icon is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.image_phone).performClick();
        // Takes the most recently shown CommonDialog; the test fails here if none was shown.
        CommonDialog ask = Screens.latest(CommonDialog.class);
        assertEquals("确定要拨打000-00000000吗？", ((TextView) ask.findViewById(R.id.contentTxt)).getText().toString());
        ask.findViewById(R.id.sureLayout).performClick();
        // Confirming starts the call itself; the number in the tel: URI is the same one the dialog
        // asked about.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void activityCentreGetsTheTokenOnItsOwnOriginAndItsBridgeSharesAndGoesHome() throws Exception {
        // The address prefix returned by StandIn.start() is joined to the H5 path, so the page
        // shares the server's origin.
        String page = StandIn.start() + StandInServer.H5 + "/activity";
        final ActivityCenterActivity centre = Robolectric.buildActivity(ActivityCenterActivity.class,
                new Intent().putExtra("url", page)).setup().get();
        WebView web = (WebView) centre.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the test fires onPageFinished itself; the client
        // then loads getUserInfo with the token as a javascript: URL.
        shadow.getWebViewClient().onPageFinished(web, page);
        assertEquals("javascript:getUserInfo('" + MyDataUtils.token + "')", shadow.getLastLoadedUrl());

        // a link to another site opens in place but is not handed the token
        String other = "http://127.0.0.2:9/elsewhere";
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, other);
        shadow.getWebViewClient().onPageFinished(web, other);
        assertEquals(other, shadow.getLastLoadedUrl());

        // the page's 分享 button, called on the page's own thread
        final Object bridge = shadow.getJavascriptInterface("Android");
        // getMethod only finds public methods, so this also checks that share and backHome are
        // public.
        final Method share = bridge.getClass().getMethod("share");
        Method backHome = bridge.getClass().getMethod("backHome");
        share.setAccessible(true); // the WebView reaches the page's bridge methods the same way
        backHome.setAccessible(true);
        // share runs on its own thread, which is joined, the way a page script calls a bridge. The
        // main looper is then idled so whatever share posted there runs and shows the popup.
        Thread js = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    share.invoke(bridge);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        // layout1 in the share popup is the choice that hands the share to the WeChat SDK; the
        // await watches the SDK's log through TokerTest.weChatRefusedShare.
        shadowOf(centre.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout1).performClick();
        Courier.await("the share to reach the WeChat SDK", TokerTest.weChatRefusedShare());

        // backHome is called on the test thread and must finish the activity.
        backHome.invoke(bridge);
        assertTrue(centre.isFinishing());
    }
}
