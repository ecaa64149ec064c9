package com.kj.kdff.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caldeto.mylib.common.SharedUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.MyDataUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.State;

/**
 * Test fixture: a courier account made through the stand-in server's own endpoints (SMS code read
 * from the server's State), optionally bound to a seeded point of a company, and the app put in the
 * logged-in state by its own LoginRequest / StafferRequest code.
 */
public final class Courier {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger SERIAL = new AtomicInteger();

    public final String phone;
    public String staffId;
    public String stippleGuid;

    private Courier(String phone) {
        this.phone = phone;
    }

    /** A registered account (SendSms 201 + Register), not bound, not logged in to the app. */
    public static Courier registered() throws IOException {
        StandIn.start();
        String phone;
        synchronized (state()) {
            do {
                phone = String.format("139%08d", (System.nanoTime() + SERIAL.incrementAndGet()) % 100000000L);
            } while (state().userByPhone(phone) != null);
        }
        post("/account/UserInfo/SendSms", null, "Phone", phone, "ValidateType", "201", "Source", "SPB");
        post("/Account/UserInfo/Register", null, "UserName", phone, "Pwd", PASSWORD,
                "ValidateCode", smsCode(phone, "201"), "Source", "SPB");
        return new Courier(phone);
    }

    /** registered(), then bind(expCode). */
    public static Courier bound(String expCode) throws IOException {
        return registered().bind(expCode);
    }

    /**
     * Binds the account to an enabled seeded point of the company (ExpCode "LB", "TD", "GTKY")
     * where it has no record yet: it applies through AddBasicInformation; when the point has an
     * owner already, the test approves the application in the server's State (the point reviews
     * it outside the app). staffId and stippleGuid then name this binding.
     */
    public Courier bind(String expCode) throws IOException {
        State.Point point = null;
        synchronized (state()) {
            String userId = state().userByPhone(phone).UserID;
            for (State.Point p : state().points.values()) {
                if (p.enabled && expCode.equals(state().company(p.CompanyGuid).ExpCode)
                        && state().staffAt(userId, p.StippleGuid) == null
                        && (point == null || (point.certified || point.bossStaffId != null) && !p.certified && p.bossStaffId == null)) {
                    point = p;
                }
            }
        }
        JsonObject r = post("/network/ApplyDotShop/AddBasicInformation", token(), "ApplyType", "1",
                "CompanyGuid", point.CompanyGuid, "StippleGuid", point.StippleGuid, "StippleCode", point.StippleCode,
                "StafferName", "测试员" + phone.substring(7), "StafferCode", "S" + phone.substring(5),
                "ContactMobile", phone, "Source", "SPB", "Remark", "").getAsJsonObject("Result");
        staffId = r.get("StaffId").getAsString();
        stippleGuid = point.StippleGuid;
        synchronized (state()) {
            state().staff.get(staffId).status = State.StaffStatus.BOUND;
        }
        return this;
    }

    /** bound(expCode), then logged in to the app. */
    public static Courier loggedIn(String expCode) throws IOException {
        return bound(expCode).logIn();
    }

    /** bound(expCode) with its point's membership paid, then logged in to the app. */
    public static Courier paidLoggedIn(String expCode) throws IOException {
        Courier c = bound(expCode);
        c.payMembership();
        return c.logIn();
    }

    /**
     * Logs in through the app's own code, as LoginByPasswordFragment does: LoginRequest.login with
     * the branch dialog (bind list, simple info, BindCurrentPoint, GetStafferState, SP isLogin),
     * then StafferRequest.postStafferRequest as the home screen does (STAFFER row, staffers).
     * Needs a bound courier, or it stops at the "no branch" dialog.
     */
    public Courier logIn() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        final Activity context = screen.get();
        Map<String, String> map = new HashMap<>();
        map.put("UserName", phone);
        map.put("Pwd", PASSWORD);
        map.put("Source", "SPB");
        MyDataUtils.stafferState = null;
        LoginRequest.login(context, map, "0", new LoginRequest.OnLoginFinishListener() {
            @Override
            public void onSuccess() {
                SharedUtils.putString(context, "account_key", phone);
            }
        }, true);
        await("the app's login to reach isLogin", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return SharedUtils.getBoolean("wdb_spb", context, "isLogin") && MyDataUtils.stafferState != null;
            }
        });
        MyDataUtils.staffers = null;
        StafferRequest.postStafferRequest(context, null);
        await("GetCourierInfo", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MyDataUtils.staffers != null;
            }
        });
        screen.pause().stop().destroy();
        return this;
    }

    /**
     * Marks the courier's point paid for a year, in the server's State (tests only). Membership
     * belongs to the point, so it stays paid for every courier there until the JVM ends.
     */
    public void payMembership() {
        synchronized (state()) {
            state().point(stippleGuid).memberExpiresAt = state().now() + 365L * 24 * 3600 * 1000;
        }
    }

    /** A token of the account from the server's LoginByPwd (the app's own login is not touched). */
    public String token() throws IOException {
        return post("/Account/UserInfo/LoginByPwd", null, "UserName", phone, "Pwd", PASSWORD, "Source", "SPB")
                .getAsJsonObject("Result").get("Token").getAsString();
    }

    /** A phone for the sender of a test order: 1380013 and four random digits. */
    public static String senderPhone() {
        synchronized (state()) {
            return "1380013" + state().digits(4);
        }
    }

    /**
     * A customer's order to the courier from the sender, filed in the server's State as one
     * arrives there: from 科技园南区8号 in 深圳 to 李四 in 北京, one 文件, not accepted yet. With
     * notifyCourier the server writes the courier its new-order message.
     */
    public State.Order orderFrom(String senderName, String senderPhone, boolean notifyCourier) {
        State st = state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = stippleGuid;
            o.staffId = staffId;
            o.ExpCode = st.company(st.point(stippleGuid).CompanyGuid).ExpCode;
            o.Sender.put("Name", senderName);
            o.Sender.put("MobilePhone", senderPhone);
            o.Sender.put("ProvinceName", "广东省");
            o.Sender.put("CityName", "深圳市");
            o.Sender.put("ExpAraeName", "南山区");
            o.Sender.put("AddressArea", "科技园南区8号");
            o.Receiver.put("Name", "李四");
            o.Receiver.put("MobilePhone", "13900139000");
            o.Receiver.put("ProvinceName", "北京市");
            o.Receiver.put("CityName", "北京市");
            o.Receiver.put("ExpAraeName", "朝阳区");
            o.Receiver.put("AddressArea", "建国路1号");
            o.Goods.put("Name", "文件");
            o.Goods.put("Number", "1");
            return st.addOrder(o, notifyCourier);
        }
    }

    /** orderFrom (without a message), accepted by the courier (AcceptState 1), not collected. */
    public State.Order acceptedOrderFrom(String senderName, String senderPhone) {
        State st = state();
        synchronized (st) {
            State.Order o = orderFrom(senderName, senderPhone, false);
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            return o;
        }
    }

    /**
     * An accepted order already collected with a waybill number, 1.5 kg and the freight, unpaid,
     * with the pick-up event on its track.
     */
    public State.Order collectedOrderFrom(String senderName, String senderPhone, String cost) {
        State st = state();
        synchronized (st) {
            State.Order o = acceptedOrderFrom(senderName, senderPhone);
            o.ExpNo = st.newExpNo(o.ExpCode);
            o.Goods.put("Weight", "1.5");
            o.Cost = cost;
            o.TotelFee = cost;
            o.took = true;
            o.tookAt = st.now();
            st.track(o.ExpNo, o.ExpCode, 1, "【网点】快递员 已揽件", staffId);
            return o;
        }
    }

    /** The order with the code, as the server holds it. */
    public static State.Order order(String code) {
        synchronized (state()) {
            return state().orders.get(code);
        }
    }

    /** Puts MyDataUtils back as a fresh process has it (TestPOSApplication does this for every test too). */
    public static void forgetLogin() {
        MyDataUtils.token = "";
        MyDataUtils.tel = null;
        MyDataUtils.userInfo = null;
        MyDataUtils.staffers = null;
        MyDataUtils.stafferState = null;
        MyDataUtils.bindPoint = null;
        MyDataUtils.destinationList.clear();
    }

    /** The live SMS code the server issued to the phone for the ValidateType (201/202/204). */
    public static String smsCode(String phone, String type) {
        synchronized (state()) {
            State.SmsCode code = state().smsCodes.get(phone + "|" + type);
            return code == null ? null : code.code;
        }
    }

    public static State state() {
        return StandIn.server().getState();
    }

    /** Idles the main looper until the condition holds; fails after about 5 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                assertTrue("timed out waiting for " + what, false);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits, without running the main looper, until the app's request to the path is on its way
     * (true) or its answer is handed to the main looper (false); fails after about 5 s.
     */
    public static void awaitRequest(String path, boolean onItsWay) {
        long end = System.currentTimeMillis() + 5000;
        while (onItsWay(path) != onItsWay) {
            assertTrue("timed out waiting for " + path, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Once the answer to the plan request is handed over, lets the main looper run until the batch
     * sends its item request; while that is on its way the login expires and 取消 is tapped on the
     * progress dialog. Then waits until the item request's expired login is logged.
     */
    public static void cancelOnceOnItsWayWithLoginExpired(String plan, final String item) {
        awaitRequest(plan, false);
        synchronized (state()) {
            shadowOf(Looper.getMainLooper()).idle();
            awaitRequest(item, true);
            state().sessions.remove(MyDataUtils.token);
            ShadowDialog.getLatestDialog().findViewById(R.id.btShow_cancle).performClick();
        }
        await("the expired login of the refused " + item + " to be logged", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (state()) {
                    return state().logs.toString().contains(item);
                }
            }
        });
    }

    private static boolean onItsWay(String path) {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.runningCalls());
        calls.addAll(dispatcher.queuedCalls());
        for (Call call : calls) {
            if (call.request().url().encodedPath().endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** A FORM post to the stand-in server, with the token as auth when given; the answer must be Code "0". */
    public static JsonObject post(String path, String token, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        return post(path, token, form.build());
    }

    /** A post of the body to the stand-in server, with the token as auth when given; the answer must be Code "0". */
    public static JsonObject post(String path, String token, RequestBody body) throws IOException {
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
}
