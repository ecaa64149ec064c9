package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.fragment.main.TokerFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/** J45: the 新客户 tab opens the toker H5 page; its share bridge reaches WeChat; pictures save. */
@RunWith(RobolectricTestRunner.class)
public class TokerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /** The WeChat SDK's own answer to a share request when no WeChat is installed. */
    static BooleanSupplier weChatRefusedShare() {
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
        String icon = StandIn.start() + StandInServer.H5 + "/share-icon.png";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_toker);
        shadowOf(Looper.getMainLooper()).idle();

        TokerFragment toker = (TokerFragment) main.getFragmentManager().findFragmentByTag(TokerFragment.class.getName());
        WebView web = (WebView) toker.getView().findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ApiConfig.ADD_FRIEND_URL + "?auth=" + MyDataUtils.token + "&ExpCode=LB&OutletName="
                + MyDataUtils.staffers.getPointName(), url);
        assertTrue(web.getSettings().getUserAgentString().endsWith("/wbdsbplbb"));
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("weChatShare"));
        }

        // the page's share button, as its script calls it (on the page's own thread)
        final TokerFragment bridge = (TokerFragment) shadowOf(web).getJavascriptInterface(TokerFragment.JS_TAG);
        final String share = "{\"title\":\"邀请你成为我的客户\",\"content\":\"寄快递找我\",\"url\":\"" + url
                + "\",\"icon\":\"" + icon + "\",\"type\":\"2\"}";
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
        Screens.latest(CommonDialog.class).findViewById(R.id.sureLayout).performClick();
        Courier.await("the picture to be saved", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(),
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri().getAuthority());
    }
}
