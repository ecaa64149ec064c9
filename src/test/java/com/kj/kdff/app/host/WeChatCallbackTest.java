/*
 * Feeds share and pay responses to the app's WXEntryActivity and WXPayEntryActivity through
 * intents built by WeChatApp.answer, and checks what each callback screen does with them. Share
 * results are read back from the newest "kdff" log line, and pay results from the MessageEvent
 * texts this object collects while registered on EventBus. Each case also requires the callback
 * screen to be finishing once setup returns.
 */
package com.kj.kdff.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.personal.Screens;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.wxapi.WXEntryActivity;
import com.kj.kdff.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** WeChat's share and pay results reach the app's wxapi activities through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * Texts of posted MessageEvents; pay clears the list before each response, so its printed form
     * covers that response only.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A sent and a cancelled share are logged, and the callback screen closes over the app's screen. */
    @Test
    public void shareResultsAreLoggedAndCloseTheScreen() {
        assertEquals("正确返回", share(BaseResp.ErrCode.ERR_OK));
        assertEquals("取消用户分享", share(BaseResp.ErrCode.ERR_USER_CANCEL));
    }

    private String share(int errCode) {
        // Clears the log first so the newest "kdff" line belongs to this response.
        ShadowLog.reset();
        // A LoginActivity is built underneath so the test can check that the callback screen
        // closes without closing the screen below it.
        Activity below = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatApp.answer(".wxapi.WXEntryActivity", resp)).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(below.isFinishing());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("kdff");
        // Returns the newest "kdff" log message, e.g. the text logged for ERR_OK.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void payResultsBecomeEventsAndCloseTheScreen() {
        assertEquals("[payError]", pay(BaseResp.ErrCode.ERR_COMM));
        // A cancelled payment must post no event, so the list prints as [].
        assertEquals("a cancelled payment posts nothing", "[]", pay(BaseResp.ErrCode.ERR_USER_CANCEL));
    }

    private String pay(int errCode) {
        events.clear();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The response carries a prepayId as well as an error code, as a pay response from WeChat
        // does.
        resp.prepayId = "wx-prepay";
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatApp.answer(".wxapi.WXPayEntryActivity", resp)).setup().get();
        assertTrue(screen.isFinishing());
        return events.toString();
    }
}
