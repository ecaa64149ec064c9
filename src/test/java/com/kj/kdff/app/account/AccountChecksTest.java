package com.kj.kdff.app.account;

import static com.kj.kdff.app.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.BindBranchActivity;
import com.kj.kdff.app.activity.IdInfoCommitActivity;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MemberActivity;
import com.kj.kdff.app.activity.MyPointActivity;
import com.kj.kdff.app.activity.PasswordFindActivity;
import com.kj.kdff.app.activity.PersonSetActivity;
import com.kj.kdff.app.activity.RealNameScanActivity;
import com.kj.kdff.app.activity.RegisterActivity;
import com.kj.kdff.app.activity.ToClaimActivity;
import com.kj.kdff.app.fragment.claim.ToClaimFragment;
import com.kj.kdff.app.fragment.login.LoginBySmsFragment;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.BindNetwork;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The input checks of the account screens, the server's refusals, and the order of BindNetwork.isBind's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Clicks the button and returns the toast it leads to (waiting for a server answer when needed). */
    private static String toastAfter(View button) {
        // Without the reset, an earlier toast would satisfy the wait below and be returned in
        // place of the new one.
        ShadowToast.reset();
        button.performClick();
        // Local checks toast at once, while server refusals arrive later, so the method waits for
        // any toast rather than checking straight after the click.
        Courier.await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginChecks() throws Exception {
        Courier c = Courier.registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        View button = root.findViewById(R.id.btnLogin);
        // The checks run in order: empty phone first, then empty password, then password length,
        // then phone format; each step fills only enough to reach the next check.
        assertEquals("手机号码不能为空", toastAfter(button));
        type(root, R.id.edtPhone, c.phone);
        assertEquals("密码不能为空", toastAfter(button));
        type(root, R.id.edtPassword, "12345");
        assertFalse("a 5-character password keeps the button off", button.isEnabled());
        // performClick calls the click listener even on a disabled view, so the length check still
        // runs and toasts.
        assertEquals("密码不能少于6位", toastAfter(button));
        type(root, R.id.edtPhone, "1234567");
        type(root, R.id.edtPassword, "123456");
        assertTrue(button.isEnabled());
        assertEquals("请输入正确的手机号码", toastAfter(button));
        // This number passes the app's phone format check, reaches the server and gets the same
        // refusal as a wrong password.
        type(root, R.id.edtPhone, "799999");
        assertEquals("the one account exempt from the format check reaches the server",
                "用户名或密码错误", toastAfter(button));
        type(root, R.id.edtPhone, c.phone);
        type(root, R.id.edtPassword, "wrong-password");
        assertEquals("用户名或密码错误", toastAfter(button));
        // After the refusals the stored token is still empty, so nothing was saved as a login.
        assertEquals("", SharedUtils.getString("wdb_spb", login, "token"));
    }

    @Test
    public void smsCodeChecks() throws Exception {
        Courier c = Courier.registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioGroup) login.findViewById(R.id.group)).check(R.id.radio_login_sms);
        Courier.await("sms tab", () -> login.getFragmentManager().findFragmentByTag(LoginBySmsFragment.class.getName()) != null);
        View sms = login.getFragmentManager().findFragmentByTag(LoginBySmsFragment.class.getName()).getView();
        // Changing the leading digit to 2 makes the number fail the app's phone format before any
        // code is requested.
        type(sms, R.id.edtPhone, "2" + c.phone.substring(1));
        assertEquals("请输入正确的手机号码", toastAfter(sms.findViewById(R.id.btnGetVerifyCode)));
        type(sms, R.id.edtPhone, c.phone);
        assertEquals("手机验证码不能为空", toastAfter(sms.findViewById(R.id.btnLogin)));
        assertEquals("短信验证码发送成功", toastAfter(sms.findViewById(R.id.btnGetVerifyCode)));
        TextView getCode = sms.findViewById(R.id.btnGetVerifyCode);
        // After a successful send, the button shows a countdown ending in "秒后获取" and stops taking
        // clicks.
        assertTrue("the code button counts down", getCode.getText().toString().endsWith("秒后获取") && !getCode.isClickable());
        type(sms, R.id.edtVerifyCody, "000000".equals(Courier.smsCode(c.phone, "202")) ? "111111" : "000000");
        assertEquals("验证码错误或已过期", toastAfter(sms.findViewById(R.id.btnLogin)));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View form = register.getWindow().getDecorView();
        type(form, R.id.edtPhone, c.phone);
        assertEquals("短信验证码不能为空", toastAfter(form.findViewById(R.id.btnNext)));
        // Registration refuses to send a code to a phone that already has an account.
        assertEquals("该手机号码已注册，请直接登录", toastAfter(form.findViewById(R.id.btnGetVerifyCode)));
        type(form, R.id.edtVerifyCody, "123456");
        type(form, R.id.edtPassword, "12345");
        assertEquals("密码至少6位", toastAfter(form.findViewById(R.id.btnNext)));

        FragmentActivity find = Robolectric.buildActivity(PasswordFindActivity.class).setup().get();
        View reset = find.getWindow().getDecorView();
        type(reset, R.id.edtPhone, c.phone);
        assertEquals("验证码不能为空", toastAfter(reset.findViewById(R.id.btnNext)));
        type(reset, R.id.edtVerifyCody, "123456");
        type(reset, R.id.edtNewPassword, "12345");
        assertEquals("密码不能少于6位", toastAfter(reset.findViewById(R.id.btnNext)));
        // The refused reset leaves the stored password as it was.
        assertTrue(Courier.state().passwordMatches(Courier.state().userByPhone(c.phone), Courier.PASSWORD));
    }

    @Test
    public void claimBindAndRealNameFormChecks() throws Exception {
        Courier.loggedIn("LB");
        FragmentActivity claim = Robolectric.buildActivity(ToClaimActivity.class).setup().get();
        // With no area chosen, the claim search refuses to go on.
        View search = BranchTest.fragmentView(claim, ToClaimFragment.class);
        assertEquals("请先选择地址", toastAfter(search.findViewById(R.id.btn_next)));

        BindBranchActivity bind = Robolectric.buildActivity(BindBranchActivity.class).setup().get();
        // The name field may be filled in from the login, so it is cleared first to reach the
        // empty-name check.
        type(bind.getWindow().getDecorView(), R.id.stafferNameEdt, "");
        assertEquals("姓名不能为空", toastAfter(bind.findViewById(R.id.applyBindBtn)));
        type(bind.getWindow().getDecorView(), R.id.stafferNameEdt, "王五");
        assertEquals("请输入业务员编号", toastAfter(bind.findViewById(R.id.applyBindBtn)));

        RealNameScanActivity scan = Robolectric.buildActivity(RealNameScanActivity.class).setup().get();
        assertEquals("请扫描身份证正面", toastAfter(scan.findViewById(R.id.idScanBtn)));
        // The ID card's validity range has already ended, so the commit is refused and the screen
        // stays open.
        Intent read = new Intent().putExtra("idName", "张三").putExtra("idNumber", "44030519900101123X")
                .putExtra("expireAt", "20100101-20200101");
        IdInfoCommitActivity commit = Robolectric.buildActivity(IdInfoCommitActivity.class, read).setup().get();
        assertEquals("an expired card is refused", "身份认证失败", toastAfter(commit.findViewById(R.id.commitBtn)));
        assertFalse(commit.isFinishing());
    }

    /** Shows isBind's dialog for the courier's current server state and returns title, text and button. */
    private static String isBind(Activity screen, Courier c) {
        // Clearing the held state makes the wait below see only the answer to this request, not an
        // older one.
        MyDataUtils.stafferState = null;
        StafferRequest.getStafferStateInfo(screen, c.staffId, c.stippleGuid, null);
        Courier.await("staffer state", () -> MyDataUtils.stafferState != null);
        // The dialog count before the call shows whether isBind added a dialog at all.
        int before = ShadowDialog.getShownDialogs().size();
        boolean normal = BindNetwork.getInstance().isBind(screen);
        // isBind may post its dialog, so the main looper is idled before counting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (ShadowDialog.getShownDialogs().size() == before) {
            // No new dialog: "normal" when isBind returned true, "none" otherwise.
            return normal ? "normal" : "none";
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // The result reads, for example, "common:认领网点:去认领网点" for a CommonDialog titled 认领网点 whose
        // button says 去认领网点, with "normal:" in front when isBind also returned true.
        return (normal ? "normal:" : "") + (d instanceof CommonDialog ? "common:" : "hint:")
                + ((TextView) d.findViewById(R.id.titleTxt)).getText() + ":" + ((TextView) d.findViewById(R.id.sureTxt)).getText();
    }

    private static String opensOnSure(Activity screen) {
        // Drains every earlier start so that the next one taken below comes from the dialog's
        // button.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            continue;
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.sureLayout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Keeps only the simple class name, for example ".activity.LoginActivity" becomes
        // "LoginActivity"; null when the button starts nothing.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void isBindShowsTheFirstMatchingDialog() throws Exception {
        Courier c = Courier.loggedIn("TD");
        Activity screen = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        State.Staff staff = Courier.state().staff.get(c.staffId);
        State.Point point = Courier.state().point(c.stippleGuid);
        // The paid-until value is saved so that the finally block can put it back.
        long paidUntil = point.memberExpiresAt;
        try {
            // Changes to the shared state are made while holding its lock, the same lock the lines
            // below and the finally block take.
            synchronized (Courier.state()) {
                // All three conditions are set at once, so the first assertion shows that a
                // disabled point wins over the staff status and the unpaid membership.
                point.enabled = false;
                staff.status = State.StaffStatus.NEED_CONFIRM;
                point.memberExpiresAt = 0;
            }
            assertEquals("a disabled point comes first", "hint:提示:我知道了", isBind(screen, c));
            assertEquals("LoginActivity", opensOnSure(screen));
            synchronized (Courier.state()) {
                point.enabled = true;
                // With the point enabled, a returned application asks the courier to claim a
                // point.
                staff.status = State.StaffStatus.RETURNED;
            }
            assertEquals("common:认领网点:去认领网点", isBind(screen, c));
            assertEquals("ToClaimActivity", opensOnSure(screen));
            synchronized (Courier.state()) {
                staff.status = State.StaffStatus.NEED_CONFIRM;
            }
            assertEquals("common:确认绑定:查看", isBind(screen, c));
            assertEquals(MyPointActivity.class.getSimpleName(), opensOnSure(screen));
            synchronized (Courier.state()) {
                staff.status = State.StaffStatus.APPLIED;
            }
            assertEquals("hint:提示:我知道了", isBind(screen, c));
            assertNull("an application under review only informs", opensOnSure(screen));
            synchronized (Courier.state()) {
                staff.status = State.StaffStatus.BOUND;
            }
            // Once bound, the expired membership leads to the buy dialog, whose button opens
            // MemberActivity.
            assertEquals("common:提示:去购买", isBind(screen, c));
            assertEquals(MemberActivity.class.getSimpleName(), opensOnSure(screen));
            // After paying, only the normal-state notice is left: it shows on the first call and
            // no longer on the second.
            c.payMembership();
            // The disabled-point notice above set isShow, which only logging out clears.
            SharedUtils.remove("wdb_spb", screen, "isShow");
            assertEquals("the normal state's notice shows once", "normal:hint:提示:我知道了", isBind(screen, c));
            assertEquals("normal", isBind(screen, c));
        } finally {
            // Puts the point, staff and membership back as a bound, paid courier has them, even
            // when an assertion failed, since the state outlives this test.
            synchronized (Courier.state()) {
                point.enabled = true;
                staff.status = State.StaffStatus.BOUND;
                point.memberExpiresAt = paidUntil;
            }
        }
    }
}
