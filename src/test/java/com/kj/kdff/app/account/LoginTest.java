/*
 * Drives the login and registration screens under Robolectric by typing into their fields and
 * clicking their buttons. It then checks what the app stored locally and what the server records
 * returned by Courier.state() hold. Each test starts with StandIn.start() and a courier from a
 * Courier factory. Courier.await waits for conditions the app reaches asynchronously, and no
 * assertion runs before that wait. The static helper type is shared: SessionTest imports it.
 */
package com.kj.kdff.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.RegisterActivity;
import com.kj.kdff.app.activity.ToClaimActivity;
import com.kj.kdff.app.activity.dialog.LoginMessageDialog;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.fragment.login.LoginBySmsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login, SMS login, and registration followed by the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test, ahead of any Courier factory the test calls.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Looks the id up under root and casts the result to EditText. An id that is absent there
     * gives a NullPointerException, and a view of another kind gives a ClassCastException.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Phone + password; the one bound point is chosen, the login kept, main opened. */
    @Test
    public void passwordLoginOpensMainWithItsPoint() throws Exception {
        // Courier.bound supplies the phone and stippleGuid that the later assertions compare
        // against.
        Courier c = Courier.bound("LB");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edtPhone, c.phone);
        type(root, R.id.edtPassword, Courier.PASSWORD);
        root.findViewById(R.id.btnLogin).performClick();

        // Login finishes asynchronously. The token, account and database rows are read only once
        // isLogin in the wdb_spb preferences is true.
        Courier.await("isLogin", () -> SharedUtils.getBoolean("wdb_spb", login, "isLogin"));
        Views.started(login, MainActivity.class);
        String token = SharedUtils.getString("wdb_spb", login, "token");
        // The token the app stored must name a server session that belongs to this courier's user,
        // which ties the app's preferences to the server state.
        assertEquals(Courier.state().userByPhone(c.phone).UserID, Courier.state().sessions.get(token).userId);
        assertEquals(c.phone, SharedUtils.getString("wdb_spb", login, "account_key"));
        // The first bound-point row and the first user row in the local database must carry the
        // courier's point and phone.
        assertEquals(c.stippleGuid, new SQLiteDB(login).queryBindPoint().get(0).getStippleGuid());
        assertEquals(c.phone, new SQLiteDB(login).queryUser().get(0).getUserName());
    }

    /** The SMS code (type 202) is requested, then typed in to log in. */
    @Test
    public void smsLoginWithTheIssuedCode() throws Exception {
        Courier c = Courier.bound("TD");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioGroup) login.findViewById(R.id.group)).check(R.id.radio_login_sms);
        // Checking the SMS radio button attaches the SMS fragment, which is found by its
        // class-name tag. Its view is looked up only once the fragment is present.
        Courier.await("sms tab", () -> login.getFragmentManager()
                .findFragmentByTag(LoginBySmsFragment.class.getName()) != null);
        View root = login.getFragmentManager().findFragmentByTag(LoginBySmsFragment.class.getName()).getView();
        type(root, R.id.edtPhone, c.phone);
        root.findViewById(R.id.btnGetVerifyCode).performClick();
        // Waits for the success toast, so the code is read only after the server has issued it.
        Courier.await("code sent", () -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Courier.smsCode reads the type-202 code issued for this phone.
        type(root, R.id.edtVerifyCody, Courier.smsCode(c.phone, "202"));
        root.findViewById(R.id.btnLogin).performClick();

        Courier.await("isLogin", () -> SharedUtils.getBoolean("wdb_spb", login, "isLogin"));
        Views.started(login, MainActivity.class);
        assertEquals(c.stippleGuid, new SQLiteDB(login).queryBindPoint().get(0).getStippleGuid());
    }

    /** Register with an SMS code (type 201); the automatic login finds no point and offers a claim. */
    @Test
    public void registerLogsInAndOffersToClaimAPoint() throws Exception {
        // Gives a fresh number on each run: 13700 plus nanoTime modulo a million, padded to six
        // digits. For example, a remainder of 42 gives 13700 followed by 000042.
        String phone = "13700" + String.format("%06d", System.nanoTime() % 1000000);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register.getWindow().getDecorView(), R.id.edtPhone, phone);
        register.findViewById(R.id.btnGetVerifyCode).performClick();
        // This wait checks that the server issued a type-201 code, rather than waiting for a
        // toast.
        Courier.await("code sent", () -> Courier.smsCode(phone, "201") != null);
        type(register.getWindow().getDecorView(), R.id.edtVerifyCody, Courier.smsCode(phone, "201"));
        type(register.getWindow().getDecorView(), R.id.edtPassword, "abc12345");
        register.findViewById(R.id.btnNext).performClick();

        // The wait needs both conditions: the latest dialog must be a LoginMessageDialog, and it
        // must be showing.
        Courier.await("no-point dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginMessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The password typed during registration must match the server's stored user.
        assertTrue(Courier.state().passwordMatches(Courier.state().userByPhone(phone), "abc12345"));
        assertEquals(phone, SharedUtils.getString("wdb_spb", register, "account_key"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing to claim in the dialog must start ToClaimActivity from the registration screen.
        dialog.findViewById(R.id.btn_claim).performClick();
        Views.started(register, ToClaimActivity.class);
    }
}
