/*
 * Checks the permission screen and the home screen's notification prompt in Robolectric. The first
 * test follows the for-result Intent that MainActivity starts toward PermissionsActivity, delivers
 * a full grant and reads the result code. The second feeds two refusals and takes the settings and
 * give-up branches of the dialog. The third grants every permission so that only the notification
 * prompt remains. Results are injected by calling onRequestPermissionsResult directly, and grants
 * are made through the shadow application.
 */
package com.kj.kdff.app.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.PermissionsActivity;
import com.kj.kdff.app.utils.MyConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The runtime-permission screen and the notification prompt of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * The nine permissions PermissionsActivity is expected to request in one call when
     * MainActivity starts it. The order matters, because assertArrayEquals compares position by
     * position.
     */
    private static final String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};

    private Application app;

    @After
    public void closeScreens() {
        Views.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerGoesBack() {
        // Nothing is granted yet, so the main screen starts the permission screen.
        MainActivity main = Views.start(MainActivity.class);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // Skips for-result Intents that have no explicit component until the one naming a screen
        // class turns up.
        while (ask.intent.getComponent() == null) {
            ask = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(0, ask.requestCode);
        // Separately, the main screen asks for READ_PHONE_STATE alone, under
        // MyConstant.REQUEST_PHONE_STATE.
        ShadowActivity.PermissionsRequest phone = shadowOf(main).getLastRequestedPermission();
        assertEquals(MyConstant.REQUEST_PHONE_STATE, phone.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, phone.requestedPermissions);

        ActivityController<PermissionsActivity> screen = Views.launch(PermissionsActivity.class, ask.intent);
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        assertArrayEquals(PERMISSION, request.requestedPermissions);
        // The shadow grant comes before the result, so any check the screen makes agrees with the
        // result array it receives.
        shadowOf(app).grantPermissions(PERMISSION);
        // Passes nine zeros, each equal to PERMISSION_GRANTED.
        screen.get().onRequestPermissionsResult(request.requestCode, PERMISSION, granted(PERMISSION.length));
        assertTrue(screen.get().isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void refusedPermissionOffersSettingsOrGivingUp() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Intent ask = new Intent(app, PermissionsActivity.class)
                .putExtra("com.kj.kdff.app.permission.extra_permission", storage);
        Activity screen = Views.launch(PermissionsActivity.class, ask).get();
        // One PERMISSION_DENIED for each of the two storage permissions.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, storage, refused);

        // The dialog's confirm button leads to the app's own details page in system settings.
        Screens.awaitDialog("提示", "缺少必要权限").findViewById(R.id.sureLayout).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings Intent addresses this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A second refusal, here under request code 0, brings the same dialog back.
        screen.onRequestPermissionsResult(0, storage, refused);
        Screens.awaitDialog("提示", "缺少必要权限").findViewById(R.id.cancelLayout).performClick();
        // Cancelling gives up: the screen finishes with PERMISSIONS_DENIED.
        assertTrue(screen.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(screen).getResultCode());
    }

    @Test
    public void homeAsksToTurnOnNotificationsWhenTheyAreOff() throws Exception {
        Courier.paidLoggedIn("LB");
        // With every permission granted, the permission screen does not come first, and only the
        // notification prompt is left to check.
        shadowOf(app).grantPermissions(PERMISSION);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = Views.start(MainActivity.class);

        Screens.awaitDialog("提示", "通知栏权限未打开").findViewById(R.id.sureLayout).performClick();
        // The app's notification settings page is opened for this package through
        // EXTRA_APP_PACKAGE.
        Intent settings = Views.awaitStarted(main, Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * A new int array holds n zeros, and 0 is PackageManager.PERMISSION_GRANTED; for example,
     * granted(9) grants all nine.
     */
    private static int[] granted(int n) {
        return new int[n];
    }
}
