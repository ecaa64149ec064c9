package com.kj.kdff.app.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.entity.BankCardInfo;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.MyDataUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.State;

/**
 * Test fixture of the funds area: a logged-in courier whose identity the server has certified,
 * the wallet arranged through the server's own Finance endpoints (SMS codes read from its State),
 * and the moves a person makes between the app's screens and dialogs.
 */
final class Funds {

    static final String FINANCE = "/courier/Finance/";
    /** A debit card number of the stand-in's card-bin table (中国工商银行). */
    static final String ICBC_CARD = "6222020200112243445";
    /** A debit card number of the stand-in's card-bin table (中国建设银行). */
    static final String CCB_CARD = "6217000010012341122";
    static final String BANK_PHONE = "13800138000";

    private Funds() {
    }

    /** A courier bound to an LB point, logged in, and certified by RealNameAuth under the staff name. */
    static Courier certified() throws IOException {
        Courier c = Courier.loggedIn("LB");
        Map<String, String> id = new LinkedHashMap<>();
        id.put("UserID", MyDataUtils.staffers.getUserID());
        id.put("Name", MyDataUtils.staffers.getMan());
        id.put("IdCode", idNumber(c.phone));
        id.put("Is_LongTerm", "1");
        id.put("StartTime", "2015.01.01");
        id.put("Effective0Time", "长期");
        id.put("Sources", "SPB");
        Request request = new Request.Builder().url(StandIn.start() + "/shipper/UserInfo/RealNameAuth")
                .header("auth", MyDataUtils.token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(id)))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        MyDataUtils.staffers = null;
        StafferRequest.postStafferRequest(RuntimeEnvironment.getApplication(), null);
        Courier.await("GetCourierInfo", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MyDataUtils.staffers != null;
            }
        });
        return c;
    }

    /** A valid 18-character ID number made from the phone, so each courier has its own. */
    static String idNumber(String phone) {
        long n = Long.parseLong(phone.substring(3));
        String body = String.format("440305%04d%02d%02d%03d", 1960 + n % 40, 1 + n / 40 % 12, 1 + n / 480 % 28,
                n / 13440 % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    // ------------------------------------------------------------------ wallet through endpoints

    /** Binds the courier's own phone to the fund account (ApplyBindMobilePhone + Confirm). */
    static void bindPhone(Courier c) throws IOException {
        finance("ApplyBindMobilePhone", "MobilePhone", c.phone);
        finance("ConfirmBindMobilePhone", "MobilePhone", c.phone, "VerificationCode", code(c.phone, "vas-phone"));
    }

    /** Binds the card with the bank-reserved phone (GetBankCardBin, ApplyBindBankCard + Confirm). */
    static void bindCard(String cardNumber) throws IOException {
        JsonObject bin = finance("GetBankCardBin", "CardNumber", cardNumber).getAsJsonObject("Result");
        String bankCode = bin.get("BankCode").getAsString();
        JsonObject trace = finance("ApplyBindBankCard", "RealName", MyDataUtils.staffers.getMan(),
                "IDCard", MyDataUtils.staffers.getIdentityNo(), "BankCode", bankCode, "CardNumber", cardNumber,
                "MobilePhone", BANK_PHONE).getAsJsonObject("Result");
        finance("ConfirmBindBankCard", "RealName", MyDataUtils.staffers.getMan(),
                "IDCard", MyDataUtils.staffers.getIdentityNo(), "BankCode", bankCode, "CardNumber", cardNumber,
                "MobilePhone", BANK_PHONE, "TraceNum", trace.get("TraceNum").getAsString(),
                "VerifyCode", code(BANK_PHONE, "vas-card"));
    }

    /** Recharges the wallet from the card (ApplyRecharge + ConfirmRecharge). */
    static void recharge(String cardNumber, String amount) throws IOException {
        JsonObject r = finance("ApplyRecharge", "PayType", "quickpay", "Amount", amount, "CardNumber", cardNumber,
                "BankName", "中国工商银行").getAsJsonObject("Result");
        finance("ConfirmRecharge", "OrderSN", r.get("OrderSN").getAsString(),
                "TransactionSN", r.get("TransactionSN").getAsString(),
                "ProviderTransactionSN", r.get("ProviderTransactionSN").getAsString(),
                "VerifyCode", code(BANK_PHONE, "vas-recharge"));
    }

    /** Phone, card and a recharged balance: the wallet a withdrawal or transfer starts from. */
    static Courier withMoney(String amount) throws IOException {
        Courier c = certified();
        bindPhone(c);
        bindCard(ICBC_CARD);
        recharge(ICBC_CARD, amount);
        return c;
    }

    /** Caches the default card as fund management does (the app's GetBankCardList). */
    static void loadDefaultCard() {
        FundsManageRequest.getBankCardList(RuntimeEnvironment.getApplication(), false,
                new FundsManageRequest.OnBankListListener() {
                    @Override
                    public void onSuccess(List<BankCardInfo> cards) {
                    }
                });
        Courier.await("the default card", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MyDataUtils.bankCardInfo != null;
            }
        });
    }

    /** Signs the online contract as its page does: GET the page, then submit its form. */
    static void signContract(String url) throws IOException {
        OkHttpClient http = new OkHttpClient();
        String page;
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            page = response.body().string();
        }
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue("the contract page has a form", form.find());
        FormBody.Builder fields = new FormBody.Builder();
        Matcher input = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").matcher(page);
        while (input.find()) {
            fields.add(input.group(1), input.group(2));
        }
        String action = HttpUrl.parse(url).resolve(form.group(1).replace("&amp;", "&")).toString();
        try (Response response = http.newCall(new Request.Builder().url(action).post(fields.build()).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** A FORM post to the Finance endpoint with the app's token; the answer must be Code "0". */
    static JsonObject finance(String endpoint, String... keyValues) throws IOException {
        return Courier.post(FINANCE + endpoint, MyDataUtils.token, keyValues);
    }

    /** The live code the server issued to the phone for the kind of operation. */
    static String code(String phone, String type) {
        String code = Courier.smsCode(phone, type);
        assertNotNull("an SMS code for " + phone + " (" + type + ")", code);
        return code;
    }

    /** An order of the courier already collected with its freight, not paid yet. */
    static State.Order collectedOrder(Courier c, String cost) {
        State st = Courier.state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = st.company(st.point(c.stippleGuid).CompanyGuid).ExpCode;
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            o.took = true;
            o.tookAt = st.now();
            o.ExpNo = st.newExpNo(o.ExpCode);
            o.Cost = cost;
            o.TotelFee = cost;
            o.Sender.put("Name", "王五");
            o.Sender.put("MobilePhone", "1380013" + st.digits(4));
            return st.addOrder(o, false);
        }
    }

    static State.User user(Courier c) {
        synchronized (Courier.state()) {
            return Courier.state().userByPhone(c.phone);
        }
    }

    // ------------------------------------------------------------------ screens

    /** Drops the screens started so far (Robolectric keeps one queue for the whole app). */
    static void forgetStartedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Waits for a shown dialog with the text and taps its confirm button. */
    static void confirmDialog(final String text) {
        Courier.await("a dialog saying " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return dialog(text) != null;
            }
        });
        dialog(text).findViewById(R.id.sureLayout).performClick();
    }

    /** The showing dialog that shows the text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Views.shows(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    /** Waits for a toast with the text (or, for the latest toast, containing it). */
    static void awaitToast(final String text) {
        Courier.await("a toast saying " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                String latest = ShadowToast.getTextOfLatestToast();
                return ShadowToast.showedToast(text) || latest != null && latest.contains(text);
            }
        });
    }

    static void awaitText(final Activity screen, final int id, final String text) {
        Courier.await(text + " on " + screen.getClass().getSimpleName(), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((TextView) screen.findViewById(id)).getText().toString().contains(text);
            }
        });
    }

    /** Waits for the row showing the text and taps it where its adapter listens (its first child). */
    static void tapRow(RecyclerView list, String text) {
        ((ViewGroup) Views.awaitRow(list, text)).getChildAt(0).performClick();
    }

    static int rows(RecyclerView list) {
        Views.layOut(list);
        return list.getChildCount();
    }
}
