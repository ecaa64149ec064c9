package com.kj.kdff.app.account;

import static com.kj.kdff.app.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.AreaActivity;
import com.kj.kdff.app.activity.BindBranchActivity;
import com.kj.kdff.app.activity.CompanyActivity;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MyPointActivity;
import com.kj.kdff.app.activity.PermissionsActivity;
import com.kj.kdff.app.activity.SplashActivity;
import com.kj.kdff.app.activity.ToClaimLoginActivity;
import com.kj.kdff.app.activity.dialog.PersonStippleDialog;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.bean.response.StippleResponse800;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.HintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Choose the branch, claim one, the bind-branch form, and confirming a binding. */
@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The row of an adapter view whose text view textId reads text; fails when there is none. */
    static int row(AdapterView<?> list, int textId, String text) {
        // getView with a null convertView builds each row afresh, so rows that are off screen or
        // not yet laid out are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) {
                return i;
            }
        }
        // A missing row fails the test here instead of returning an index the caller would misuse.
        throw new AssertionError("no row " + text);
    }

    static void clickRow(AdapterView<?> list, int textId, String text) {
        int i = row(list, textId, text);
        // The position also serves as the item id, as an ArrayAdapter-style list would give it.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
        Courier.await(type.getSimpleName(), () -> {
            // These fragments are tagged with their class's simple name; a fragment only counts
            // once it is resumed and has a view.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            return f != null && f.getView() != null && f.isResumed();
        });
        return a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView();
    }

    /** Runs the picker the screen started for a result and hands its result back. */
    static void pick(Activity from, Class<? extends FragmentActivity> picker, PickerDriver driver) {
        // Peeking leaves the request queued; it is taken off only when the result is handed back
        // below.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(picker, request).setup().get();
        driver.drive(screen);
        // The driver's last tap makes the picker finish; its result code and intent are read only
        // after that.
        Courier.await("picker closed", screen::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    interface PickerDriver {
        void drive(FragmentActivity screen);
    }

    /** A courier with two points chooses one in the dialog after logging in. */
    @Test
    public void loginWithTwoPointsLetsTheCourierChoose() throws Exception {
        // The courier is bound to an LB point and then also to a TD point, so the login has two
        // points to offer.
        Courier c = Courier.bound("LB");
        String lbPoint = c.stippleGuid;
        c.bind("TD");
        // After bind, c.stippleGuid names the TD point, which is the one chosen below.
        String tdName = Courier.state().point(c.stippleGuid).PointName;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.edtPhone, c.phone);
        type(login.getWindow().getDecorView(), R.id.edtPassword, Courier.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();

        Courier.await("chooser", () -> ShadowDialog.getLatestDialog() instanceof PersonStippleDialog);
        ListView points = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The dialog must list exactly the two bound points.
        assertEquals(2, points.getAdapter().getCount());
        points.getAdapter().getView(row(points, R.id.tv_name, tdName), null, points).performClick();

        // The login is complete once the isLogin flag is stored; only then is the main screen
        // started.
        Courier.await("isLogin", () -> SharedUtils.getBoolean("wdb_spb", login, "isLogin"));
        Views.started(login, MainActivity.class);
        // The chosen point is the first bind point saved on the phone, the session of the new
        // token belongs to this courier's staff record, and the held staffer state is not the LB
        // point.
        assertEquals(c.stippleGuid, new SQLiteDB(login).queryBindPoint().get(0).getStippleGuid());
        assertEquals(c.staffId, Courier.state().sessions.get(MyDataUtils.token).staffId);
        assertTrue(!lbPoint.equals(MyDataUtils.stafferState.getStippleGuid()));
    }

    /** From the login screen: SMS login, city, company, keyword, choose the point, fill in, claim. */
    @Test
    public void claimAPointFromTheLoginScreen() throws Exception {
        // Only registered, with no point, so the claim starts from SMS login.
        Courier c = Courier.registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.claim_stipple).performClick();
        FragmentActivity claim = Robolectric.buildActivity(ToClaimLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View form = fragmentView(claim, com.kj.kdff.app.fragment.claim.ToClaimLoginFragment.class);
        type(form, R.id.edtPhone, c.phone);
        form.findViewById(R.id.btnGetVerifyCode).performClick();
        Courier.await("code", () -> Courier.smsCode(c.phone, "202") != null);
        type(form, R.id.edtVerifyCody, Courier.smsCode(c.phone, "202"));
        form.findViewById(R.id.btnNext).performClick();

        View search = fragmentView(claim, com.kj.kdff.app.fragment.claim.ToClaimFragment.class);
        search.findViewById(R.id.ll_area).performClick();
        pick(claim, AreaActivity.class, screen -> {
            // The area picker's fragments use explicit tags, so the three-argument fragmentView is
            // used.
            View main = fragmentView(screen, com.kj.kdff.app.fragment.comm.AreaMainFragment.class, "AreaMainFragment");
            AdapterView<?> provinces = main.findViewById(R.id.gv_area2);
            Courier.await("provinces", () -> provinces.getAdapter() != null);
            clickRow(provinces, R.id.tvName, "广东省");
            AdapterView<?> cities = fragmentView(screen, com.kj.kdff.app.fragment.comm.CityFragment.class, "CityFragment")
                    .findViewById(R.id.gv_area);
            Courier.await("cities", () -> cities.getAdapter() != null);
            clickRow(cities, R.id.tvName, "深圳市");
        });
        search.findViewById(R.id.ll_company).performClick();
        pick(claim, CompanyActivity.class, screen -> {
            AdapterView<?> companies = fragmentView(screen, com.kj.kdff.app.fragment.comm.CompanyFragment.class)
                    .findViewById(R.id.listView);
            Courier.await("companies", () -> companies.getAdapter() != null);
            clickRow(companies, R.id.companyNameTxt, "通达快运");
        });
        // The area label joins province and city as picked.
        assertEquals("广东省深圳市", ((TextView) search.findViewById(R.id.tv_area)).getText().toString());
        type(search, R.id.txt_key, "南山");
        search.findViewById(R.id.btn_next).performClick();

        View found = fragmentView(claim, com.kj.kdff.app.fragment.claim.ToClaimNextFragment.class);
        ListView points = found.findViewById(R.id.listView);
        // The keyword search must return this TD point in Shenzhen; its row's layout1 opens the
        // info form.
        int i = row(points, R.id.tv_name, "通达深圳南山网点");
        points.getAdapter().getView(i, null, points).findViewById(R.id.layout1).performClick();
        View info = fragmentView(claim, com.kj.kdff.app.fragment.claim.ToClaimInfoFragment.class);
        // The info form fills in the chosen point's code.
        assertEquals("TD518001", ((TextView) info.findViewById(R.id.StippleGuidEdt)).getText().toString());
        type(info, R.id.stafferNameEdt, "李四");
        type(info, R.id.StaffCodeEdt, "TD-07");
        info.findViewById(R.id.applyBindBtn).performClick();

        View done = fragmentView(claim, com.kj.kdff.app.fragment.claim.ToClaimSuccessFragment.class);
        assertTrue(SharedUtils.getBoolean("wdb_spb", claim, "isLogin"));
        // The claim created a staff record for this user at that point, carrying the typed name
        // and code.
        State.Staff s = Courier.state().staffAt(Courier.state().userByPhone(c.phone).UserID,
                Courier.state().pointByCode("TD518001").StippleGuid);
        assertEquals("李四", s.Man);
        assertEquals("TD-07", s.StaffCode);
        done.findViewById(R.id.btn_main_page).performClick();
        Views.started(claim, MainActivity.class);
    }

    /**
     * Waits on an explicit tag and also checks that the fragment under it has the expected type.
     */
    static View fragmentView(FragmentActivity a, Class<? extends Fragment> type, String tag) {
        Courier.await(tag, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && f.getView() != null && f.isResumed();
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The bind-branch form applies to two points by their codes for a logged-in courier; each
     * ends on the server's message, whose button opens the main screen and closes the form.
     */
    @Test
    public void bindBranchFormAppliesByPointCode() throws Exception {
        Courier c = Courier.loggedIn("LB");
        String userId = Courier.state().userByPhone(c.phone).UserID;
        // Counts successful applications; the loop stops applying after two.
        int applied = 0;
        for (String code : new String[]{"LB518001", "LB518002", "TD518001"}) {
            State.Point target = Courier.state().pointByCode(code);
            // Points where the user already has a staff record, such as the LB point the courier
            // is logged in at, are skipped, so two of the three codes are applied to.
            if (applied == 2 || Courier.state().staffAt(userId, target.StippleGuid) != null) {
                continue;
            }
            BindBranchActivity form = bindBranchForm(target);
            type(form.getWindow().getDecorView(), R.id.stafferNameEdt, "王五");
            form.findViewById(R.id.applyBindBtn).performClick();
            // The name alone is not enough; the form first asks for a staff code.
            assertEquals("请输入业务员编号", ShadowToast.getTextOfLatestToast());
            // Each application gets its own code, "S-00" then "S-01".
            type(form.getWindow().getDecorView(), R.id.StaffCodeEdt, "S-0" + applied);
            // The dialog shown before the click lets the wait below tell the server's answer from
            // an older HintDialog.
            Dialog before = ShadowDialog.getLatestDialog();
            form.findViewById(R.id.applyBindBtn).performClick();

            Courier.await("the answer", () -> ShadowDialog.getLatestDialog() instanceof HintDialog
                    && ShadowDialog.getLatestDialog() != before);
            Dialog answer = ShadowDialog.getLatestDialog();
            assertEquals("您的绑定申请正在等待网点审核，请耐心等待",
                    ((TextView) answer.findViewById(R.id.contentTxt)).getText().toString());
            State.Staff s = Courier.state().staffAt(userId, target.StippleGuid);
            // The server holds the application as APPLIED with the typed code, and the phone
            // switches its held state and first bind point to the new point.
            assertEquals(State.StaffStatus.APPLIED, s.status);
            assertEquals("S-0" + applied, s.StaffCode);
            assertEquals(target.StippleGuid, MyDataUtils.stafferState.getStippleGuid());
            assertEquals(target.StippleGuid, new SQLiteDB(form).queryBindPoint().get(0).getStippleGuid());
            answer.findViewById(R.id.sureLayout).performClick();
            Views.started(form, MainActivity.class);
            assertTrue(form.isFinishing());
            applied++;
        }
        assertEquals(2, applied);
    }

    /**
     * Builds the ClaimRequest and Stipple extras the form reads from the target point's server
     * record, as the claim flow would pass them.
     */
    private static BindBranchActivity bindBranchForm(State.Point target) {
        ClaimRequest request = new ClaimRequest();
        request.setCompanyGuid(target.CompanyGuid);
        request.setExpName(Courier.state().company(target.CompanyGuid).ExpCode);
        request.setProvinceName(target.ProvinceName);
        request.setCityName(target.CityName);
        request.setCityId(target.CityId);
        StippleResponse800.Stipple stipple = new StippleResponse800.Stipple();
        stipple.setPointName(target.PointName);
        stipple.setStippleCode(target.StippleCode);
        Intent intent = new Intent().putExtra("ClaimRequest", request).putExtra("Stipple", stipple);
        return Robolectric.buildActivity(BindBranchActivity.class, intent).setup().get();
    }

    /** A binding the point proposed is confirmed on "my branch". */
    @Test
    public void myBranchConfirmsAProposedBinding() throws Exception {
        Courier c = Courier.bound("TD");
        synchronized (Courier.state()) {
            // The status is changed before logging in, so the login reads a binding that waits for
            // the courier's confirmation.
            Courier.state().staff.get(c.staffId).status = State.StaffStatus.NEED_CONFIRM;
        }
        c.logIn();
        MyPointActivity page = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        TextView code = page.findViewById(R.id.StippleGuidTxt);
        Courier.await("apply info", () -> "TD518001".equals(code.getText().toString())
                || Courier.state().point(c.stippleGuid).StippleCode.equals(code.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.sureBtn).getVisibility());
        page.findViewById(R.id.sureBtn).performClick();

        Courier.await("confirmed", () -> "确认绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        // Confirming turns the server record into BOUND and the held state into a bound one.
        assertEquals(State.StaffStatus.BOUND, Courier.state().staff.get(c.staffId).status);
        assertTrue(MyDataUtils.stafferState.isBind());
    }

    /** After a restart, a normal binding read back from the phone's store shows on "my branch" as bound. */
    @Test
    public void myBranchAfterARestartShowsTheBinding() throws Exception {
        Courier c = Courier.loggedIn("TD");
        // Forgetting the login held in memory leaves only what the phone stored, which the splash
        // screen then reads back.
        Courier.forgetLogin();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MyPointActivity page = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        // The page reads "当前已绑定：" followed by the point's name, so it shows the bound state, not a
        // pending one.
        assertEquals("当前已绑定：" + Courier.state().point(c.stippleGuid).PointName,
                ((TextView) page.findViewById(R.id.PointNameTxt)).getText().toString());
        // the bound page, not the pending application's, goes on to locate the courier for its map
        Views.started(page, PermissionsActivity.class);
    }
}
