package com.kj.kdff.app.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Test fixture of the orders area: orders placed for a courier through the server's
 * AddOrderBySmallRoutine, the main screen with its pick-up tab, and the taps a person makes on
 * order lists.
 */
final class Desk {

    private Desk() {
    }

    /** Closes every screen the test opened (Views.closeAll), then lets the main looper run. */
    static void closeAll() {
        Views.closeAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Places an order for the courier through AddOrderBySmallRoutine (as the courier's own
     * 在线下单 does) and returns its code. The order waits to be accepted.
     */
    static String place(Courier c, String senderName, String senderPhone) throws IOException {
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
        return Courier.post("/order/AddOrder/AddOrderBySmallRoutine", c.token(),
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), order.toString()))
                .getAsJsonObject("Result").get("OrderCode").getAsString();
    }

    /** Cancels the courier's order through the server's CourierCancelOrder. */
    static void cancel(Courier c, String code, String reason) throws IOException {
        Courier.post("/order/OrderManage/CourierCancelOrder", c.token(), "OrderCode", code, "RefusedReason", reason);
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

    /** Gives the courier's e-waybill account the values the TD flow needs to collect (test setup). */
    static void eWaybillAccount(Courier c) {
        synchronized (Courier.state()) {
            Courier.state().staff.get(c.staffId).eleAccount.put("CustomerName", "K" + c.phone);
            Courier.state().staff.get(c.staffId).eleAccount.put("CustomerPwd", "pw" + c.phone.substring(7));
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
        MainActivity main = Views.start(MainActivity.class);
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
        T screen = Views.launch(type, Views.started(from, type)).get();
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
                return Views.row(list, text) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return Views.row(list, text);
    }

    /** Taps the view with the id inside the row that shows the text. */
    static void tap(RecyclerView list, String text, int id) {
        row(list, text).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
