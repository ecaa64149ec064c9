package com.kj.kdff.app.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.State;

/**
 * Test fixture of the orders area: orders placed for a courier through the server's
 * AddOrderBySmallRoutine, the main screen with its pick-up tab, and the taps a person makes on
 * order lists.
 */
final class Desk {

    /** Screens built by this fixture, closed after each test (their fragments leave EventBus). */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private Desk() {
    }

    /** Builds and shows a screen, remembering it for closeAll. */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        SCREENS.add(screen);
        return screen.setup().get();
    }

    /** Closes every screen the test opened, newest first, as leaving the app does. */
    static void closeAll() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        SCREENS.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Places an order for the courier through AddOrderBySmallRoutine (as the courier's own
     * 在线下单 does) and returns its code. The order waits to be accepted.
     */
    static String place(Courier c, String senderName, String senderPhone) throws IOException {
        String token = token(c);
        JsonObject sender = party(senderName, senderPhone, "广东省", "深圳市", "南山区", "科技园南区8号");
        JsonObject receiver = party("李四", "13900139000", "北京市", "北京市", "朝阳区", "建国路1号");
        JsonObject order = new JsonObject();
        order.addProperty("GetStaffGuid", c.staffId);
        order.addProperty("GetStippleGuid", c.stippleGuid);
        order.addProperty("PayType", "1");
        order.addProperty("GoodsName", "文件");
        order.addProperty("GoodsNumber", "1");
        order.addProperty("Weight", "1");
        order.add("Sender", sender);
        order.add("Receiver", receiver);
        return post("/order/AddOrder/AddOrderBySmallRoutine", token,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), order.toString()))
                .getAsJsonObject("Result").get("OrderCode").getAsString();
    }

    /** Cancels the courier's order through the server's CourierCancelOrder. */
    static void cancel(Courier c, String code, String reason) throws IOException {
        post("/order/OrderManage/CourierCancelOrder", token(c),
                new FormBody.Builder().add("OrderCode", code).add("RefusedReason", reason).build());
    }

    private static String token(Courier c) throws IOException {
        return post("/Account/UserInfo/LoginByPwd", null, new FormBody.Builder()
                .add("UserName", c.phone).add("Pwd", Courier.PASSWORD).add("Source", "SPB").build())
                .getAsJsonObject("Result").get("Token").getAsString();
    }

    private static JsonObject party(String name, String phone, String province, String city, String area, String address) {
        JsonObject p = new JsonObject();
        p.addProperty("Name", name);
        p.addProperty("MobilePhone", phone);
        p.addProperty("ProvinceName", province);
        p.addProperty("CityName", city);
        p.addProperty("ExpAraeName", area);
        p.addProperty("AddressArea", address);
        return p;
    }

    private static JsonObject post(String path, String token, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(StandIn.start() + path).post(body);
        if (token != null) {
            request.header("auth", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (!"0".equals(json.get("Code").getAsString())) {
                throw new IOException(path + ": " + json);
            }
            return json;
        }
    }

    /** Gives the courier's e-waybill account the values the TD flow needs to collect (test setup). */
    static void eWaybillAccount(Courier c) {
        synchronized (Courier.state()) {
            Courier.state().staff.get(c.staffId).eleAccount.put("CustomerName", "K" + c.phone);
            Courier.state().staff.get(c.staffId).eleAccount.put("CustomerPwd", "pw" + c.phone.substring(7));
        }
    }

    static State.Order order(String code) {
        synchronized (Courier.state()) {
            return Courier.state().orders.get(code);
        }
    }

    /** The main screen as the launcher opens it, with the permissions a courier grants at first start. */
    static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE");
        MainActivity main = show(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The main screen switched to its pick-up (取件) tab. */
    static MainActivity takeTab() {
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_wait_for_take);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Lets time pass on the main looper (50 ms a step, so delayed work such as a list's
     * finishRefresh runs) until the condition holds; fails after about 10 s.
     */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds and shows the screen an activity asked to start (the next one of that type). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " starts " + type.getSimpleName(), next);
        T screen = show(type, next);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The row of the list that shows the text, waiting until the list has it; then a second
     * passes, as a person reads the row (the list's refresh indicator closes meanwhile).
     */
    static View row(final RecyclerView list, final String text) {
        await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return find(list, text) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return find(list, text);
    }

    /** Taps the view with the id inside the row that shows the text. */
    static void tap(RecyclerView list, String text, int id) {
        row(list, text).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content of the popup window shown last. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", w);
        return w.getContentView();
    }

    /** Presses the confirm button of the CommonDialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        d.findViewById(R.id.sureLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
