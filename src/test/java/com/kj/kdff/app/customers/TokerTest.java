/*
 * Tests the 新客户 (toker) tab and the invitation flow behind it. The first test checks the URL, user
 * agent and link handling of the tab's WebView, then drives its bridge to share through the WeChat
 * SDK and to save a long-pressed picture. The second test posts invitation acceptances straight to
 * the server's TOKER endpoints and expects the count of 2 on the home badge, on 客户管理 and from
 * GetFriendCustomers, while another point gets 0. weChatRefusedShare is also used by
 * HomeServicesTest. setUp only starts the server and forgets the login; each test logs in the
 * couriers it needs.
 */
package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CustomerManageActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.fragment.main.TokerFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/** The 新客户 tab opens the toker H5 page; its share bridge reaches WeChat; pictures save. */
@RunWith(RobolectricTestRunner.class)
public class TokerTest {

    /**
     * No login here: the second test must log in two couriers in a set order.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /** The WeChat SDK's own answer to a share request when no WeChat is installed. */
    static BooleanSupplier weChatRefusedShare() {
        // Scans Robolectric's captured log under the SDK's tag and returns true once any message
        // starts with "sendReq failed", which is how the SDK answers a share when WeChat is
        // absent.
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                    if (item.msg.startsWith("sendReq failed")) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void tokerPageLoadsWithTokenAndItsBridgeSharesAndSaves() throws Exception {
        Courier.paidLoggedIn("LB");
        // One server picture serves both as the share icon and as the image that is long-pressed
        // later.
        String icon = StandIn.start() + StandInServer.H5 + "/share-icon.png";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_toker);
        // Checking the radio button switches tabs through posted work, so the looper is idled
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TokerFragment toker = (TokerFragment) main.getFragmentManager().findFragmentByTag(TokerFragment.class.getName());
        WebView web = (WebView) toker.getView().findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the token as auth, the "LB" company code and the point name of the
        // logged-in staffer.
        assertEquals(ApiConfig.ADD_FRIEND_URL + "?auth=" + MyDataUtils.token + "&ExpCode=LB&OutletName="
                + MyDataUtils.staffers.getPointName(), url);
        // The WebView's user agent must end with the fixed suffix "/wbdsbplbb".
        assertTrue(web.getSettings().getUserAgentString().endsWith("/wbdsbplbb"));
        // The URL is fetched separately with OkHttp to confirm the served page really offers
        // weChatShare; try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("weChatShare"));
        }
        // a link to another site opens in the browser, not in this page with its bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/news"));
        // Returning true keeps the outside link out of this WebView, so the last loaded URL is
        // still the page; the link goes to a started activity instead.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/news", shadowOf(main).getNextStartedActivity().getDataString());

        // the page's share button, as its script calls it (on the page's own thread)
        final TokerFragment bridge = (TokerFragment) shadowOf(web).getJavascriptInterface(TokerFragment.JS_TAG);
        // The JSON the page script passes to invokeNative; type "2" and the icon URL are what the
        // share reads.
        final String share = "{\"title\":\"邀请你成为我的客户\",\"content\":\"寄快递找我\",\"url\":\"" + url
                + "\",\"icon\":\"" + icon + "\",\"type\":\"2\"}";
        // The bridge is called on a separate thread that is joined, the same way HomeServicesTest
        // calls its bridge.
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.invokeNative("weChatShare", share);
            }
        });
        page.start();
        page.join();
        Courier.await("the share to reach the WeChat SDK", weChatRefusedShare());

        // long-press on a picture of the page saves it to the gallery
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, icon));
        // (a real WebView hands long presses from its renderer to this listener)
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The long press shows a CommonDialog, and confirming it starts the download and gallery
        // save; the toast arrives later, so the test waits for it.
        Screens.latest(CommonDialog.class).findViewById(R.id.sureLayout).performClick();
        Courier.await("the picture to be saved", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The saved picture is inserted under the images content authority.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(),
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri().getAuthority());
    }

    /**
     * Two customers accept the courier's shared invitation on its page; after a
     * refresh the main screen, 客户管理 and the page count 2 friend customers; another point none.
     */
    @Test
    public void acceptedInvitationsBecomeFriendCustomers() throws Exception {
        // The "TD" courier logs in first, and its point name is read right away, because the later
        // "LB" login replaces MyDataUtils.staffers.
        Courier other = Courier.paidLoggedIn("TD");
        String otherPoint = MyDataUtils.staffers.getPointName();
        Courier c = Courier.paidLoggedIn("LB");
        String point = MyDataUtils.staffers.getPointName();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The invitation URL has no auth; it is the link a customer opens from the shared
        // invitation.
        String invitation = ApiConfig.ADD_FRIEND_URL + "?ExpCode=LB&OutletName=" + point;
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(invitation).build()).execute()) {
            assertTrue(page.body().string().contains("AcceptInvitation"));
        }
        // what the page sends when each customer fills in a name and phone and accepts
        accept("LB", point, "陈一", "13700000001");
        accept("LB", point, "陈二", "13700000002");
        // 陈二 accepts twice, yet every count below stays at 2, so a repeated acceptance adds no
        // second friend.
        accept("LB", point, "陈二", "13700000002");

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh(0);
        // autoRefresh(0) starts the home refresh at once, and the tv_remind badge then fills with
        // the new-customer count.
        TextView badge = (TextView) main.findViewById(R.id.tv_remind);
        Courier.await("the 新客户 count", Screens.textIs(badge, "2"));
        main.findViewById(R.id.ll_customer_manage).performClick();
        CustomerManageActivity manage = Views.open(main, CustomerManageActivity.class);
        Courier.await("the 客户管理 count", Screens.textIs((TextView) manage.findViewById(R.id.tv_remind), "2"));
        // Friends are counted with each courier's own token for its own point: 2 for LB, and none
        // for the TD point that no one accepted.
        assertEquals(2, friends(c.token(), "LB", point));
        assertEquals(0, friends(other.token(), "TD", otherPoint));
    }

    /**
     * Posts an acceptance with no token, as the customer is not logged in.
     */
    private static void accept(String expCode, String outlet, String name, String phone) throws IOException {
        Courier.post(StandInServer.TOKER + "/EightMillion/AcceptInvitation", null, "ExpCode", expCode,
                "OutletName", outlet, "Name", name, "Phone", phone);
    }

    /** The friend customers the courier's page shows, as its script reads them. */
    private static int friends(String token, String expCode, String outlet) throws IOException {
        // Calls the endpoint the page's script reads and returns Result.CustomerCount from the
        // JSON reply.
        return Courier.post(StandInServer.TOKER + "/EightMillion/GetFriendCustomers", token, "ExpCode", expCode,
                "OutletName", outlet).getAsJsonObject("Result").get("CustomerCount").getAsInt();
    }
}
