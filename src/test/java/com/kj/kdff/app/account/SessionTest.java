/*
 * Covers password reset, logout and an expired token. Each test drives the screens, then checks
 * the server records in Courier.state() and the app's local session. assertLoggedOut defines a
 * wiped session: an empty token, isLogin false, empty USER, BINDPOINT and STAFFER tables, and no
 * cached userInfo. The expired-token test removes the token from the server sessions before
 * MainActivity starts, so MainActivity's first requests meet an unknown token.
 */
package com.kj.kdff.app.account;

import static com.kj.kdff.app.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.PasswordFindActivity;
import com.kj.kdff.app.activity.PersonSetActivity;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reset a forgotten password, log out, and the forced re-login when the token expired. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Reads through the application context, so it needs no activity and still works after the
     * logging-out screen has finished.
     */
    static void assertLoggedOut() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("", SharedUtils.getString("wdb_spb", app, "token"));
        assertFalse(SharedUtils.getBoolean("wdb_spb", app, "isLogin"));
        assertTrue(new SQLiteDB(app).isEmptyDB("USER"));
        assertTrue(new SQLiteDB(app).isEmptyDB("BINDPOINT"));
        assertTrue(new SQLiteDB(app).isEmptyDB("STAFFER"));
        assertNull(MyDataUtils.userInfo);
    }

    /** From the login screen, an SMS code of type 204 sets a new password. */
    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // Courier.registered provides the user whose password the reset replaces.
        Courier c = Courier.registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnFindPassword).performClick();
        // The find-password button must start PasswordFindActivity, and that same intent is used
        // to build the screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordFindActivity.class.getName(), next.getComponent().getClassName());
        PasswordFindActivity find = Robolectric.buildActivity(PasswordFindActivity.class, next).setup().get();
        View root = find.getWindow().getDecorView();
        type(root, R.id.edtPhone, c.phone);
        root.findViewById(R.id.btnGetVerifyCode).performClick();
        // Waits for the server to issue the code before typing it.
        Courier.await("code sent", () -> Courier.smsCode(c.phone, "204") != null);
        type(root, R.id.edtVerifyCody, Courier.smsCode(c.phone, "204"));
        type(root, R.id.edtNewPassword, "newpass99");
        root.findViewById(R.id.btnNext).performClick();

        // The screen finishing marks the end of the reset; only then is the server password
        // checked.
        Courier.await("screen closed", find::isFinishing);
        assertTrue(Courier.state().passwordMatches(Courier.state().userByPhone(c.phone), "newpass99"));
    }

    /** Settings → log out → confirm; the session is wiped and the login screen opens. */
    @Test
    public void logoutWipesTheSessionAndOpensLogin() throws Exception {
        Courier.loggedIn("LB");
        PersonSetActivity set = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        set.findViewById(R.id.exitLayout).performClick();
        // The exit click must show a CommonDialog asking for confirmation. The session is wiped
        // only after sureLayout is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        assertEquals("确定退出当前账号？", ((TextView) confirm.findViewById(R.id.contentTxt)).getText().toString());
        confirm.findViewById(R.id.sureLayout).performClick();

        Views.started(set, LoginActivity.class);
        assertLoggedOut();
    }

    /** A token the server no longer knows (HTTP 401) is logged and leads to a fresh login. */
    @Test
    public void expiredTokenLeadsToRelogin() throws Exception {
        Courier.loggedIn("LB");
        // Takes the same lock the other state accesses in these tests use.
        synchronized (Courier.state()) {
            Courier.state().sessions.remove(MyDataUtils.token);
        }
        // Starting MainActivity makes it send requests with the removed token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the latest dialog is a HintDialog whose contentTxt holds the expiry message.
        Courier.await("expiry notice", () -> ShadowDialog.getLatestDialog() instanceof HintDialog
                && "您的登录已过期,请重新登录！".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.contentTxt)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureLayout).performClick();

        Views.started(main, LoginActivity.class);
        assertLoggedOut();
        // Rechecks the server logs under the lock until they mention 401.
        Courier.await("log entry", () -> {
            synchronized (Courier.state()) {
                return Courier.state().logs.toString().contains("401");
            }
        });
    }
}
