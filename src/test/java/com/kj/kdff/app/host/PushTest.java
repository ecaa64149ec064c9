/*
 * Checks how push deliveries reach the app as MessageEvent posts on the default EventBus,
 * collected here by message text. A text message must post only "getui", a tapped notification
 * posts "notify" and switches the main screen to its pick-up tab, and the manufacturer set through
 * ShadowBuild decides whether PushClient is turned on. setUp clears both push singletons and
 * registers this object with EventBus, and tearDown unregisters it, so a finished test object
 * stops collecting events.
 */
package com.kj.kdff.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.personal.Screens;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.push.PushSdk;
import com.tencent.android.tpush.XGPushManager;
import com.vivo.push.PushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Push messages from XG or vivo reach the app as the "getui" and "notify" events. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Texts of the MessageEvents posted while this object is registered, in arrival order; await
     * polls this list.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // With no thread mode given, EventBus delivers on the posting thread.
        events.add(event.getMessage());
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        // Nulls the cached PushSdk and PushClient instances so each test builds them again under
        // the manufacturer it sets.
        forget(PushSdk.class, "sPushSdk");
        forget(PushClient.class, "sInstance");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void xgMessageRefreshesAndTappedNotificationOpensPickUpTab() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Context app = RuntimeEnvironment.getApplication();

        XGPushManager.deliverTextMessage(app, "新订单", "您有一个新的寄件订单");
        await("getui");
        // indexOf gives -1 when the text is absent, so this requires that the text message posted
        // no "notify".
        assertEquals("a message only refreshes", -1, events.indexOf("notify"));

        XGPushManager.deliverNotificationClicked(app, "新订单", "您有一个新的寄件订单", "{}");
        await("notify");
        // The tap must leave the main screen on the radio_wait_for_take tab.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_wait_for_take)).isChecked());
        screen.pause().stop().destroy();
    }

    @Test
    public void vivoPhoneGetsVivoFirstAndItsTapReachesTheApp() {
        // The manufacturer is set before PushSdk.getInstance builds a new singleton after setUp
        // cleared it.
        ShadowBuild.setManufacturer("vivo");
        Context app = RuntimeEnvironment.getApplication();
        PushSdk.getInstance(app).openPush();
        PushSdk.getInstance(app).setAccount("13900000000_1");
        // Runs the main looper's pending tasks so work posted by openPush and setAccount finishes
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("vivo push is turned on", PushClient.getInstance(app).getRegId());
        assertNull("vivo gives no XG click result", PushSdk.getInstance(app).onActivityStarted(null));

        PushClient.deliverNotificationClicked(app, "订单取消", "寄件人取消了订单");
        // The tap arrives through PushClient instead of XGPushManager and must still post
        // "notify".
        await("notify");
    }

    @Test
    public void otherPhonesGetXgOnly() {
        ShadowBuild.setManufacturer("Xiaomi");
        Context app = RuntimeEnvironment.getApplication();
        PushSdk.getInstance(app).openPush();
        shadowOf(Looper.getMainLooper()).idle();
        // With any other manufacturer, PushClient must have no registration id after the looper
        // idles.
        assertNull("vivo push stays off", PushClient.getInstance(app).getRegId());
    }

    /**
     * Passes once an event with this text has been recorded at any time in the test; the list is
     * never cleared between steps.
     */
    private void await(final String event) {
        Courier.await("event " + event, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return events.contains(event);
            }
        });
    }

    /** The push singletons outlive one Robolectric test; a new process has none. */
    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The field is static, so the target object is null; setAccessible lets the private field
        // be written.
        f.set(null, null);
    }
}
