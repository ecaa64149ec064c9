/*
 * Publishes version 2 of the app in the server's State and checks how the main screen offers and
 * installs it. publish() stores the APK bytes as a file and adds a version record whose
 * DownloadUrl points at that file, and tearDown removes the record again. start() launches the
 * main screen the way the splash does and waits about half a second for the version check. The
 * optional offer is limited per day through the startTime preference, while a forced offer can't
 * be dismissed and returns on every start.
 */
package com.kj.kdff.app.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.VersionUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.State;

/** Checking for an app update at start and by hand, and installing it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The exact bytes served as the APK. The first test compares them byte for byte with the file
     * the app saves.
     */
    private static final byte[] APK = "PK stand-in apk of version 2".getBytes();

    private Application app;
    /**
     * Kept so that tearDown removes exactly this record from the shared version list; it is null
     * when a test publishes nothing.
     */
    private State.AppVersion published;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        app = RuntimeEnvironment.getApplication();
        // All nine permissions are granted so that the permission screen does not intercept the
        // main screen's start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        Views.closeAll();
        synchronized (Courier.state()) {
            // List.remove(null) finds nothing to remove, so a test that published nothing leaves
            // the list as it is.
            Courier.state().versions.remove(published);
        }
    }

    /** Publishes version 2 of the app (the installed one is 1), its APK on the file host. */
    private void publish(String mustUpdate) {
        synchronized (Courier.state()) {
            State.StoredFile f = new State.StoredFile();
            f.name = "kdff-2.apk";
            f.contentType = "application/vnd.android.package-archive";
            f.data = APK;
            // Stored under its name, which is also the last segment of the DownloadUrl below.
            Courier.state().files.put(f.name, f);
            published = new State.AppVersion();
            published.AppID = "spb2_android";
            published.VersionInt = 2;
            published.Version = published.VersionName = "2.0";
            published.Content = "1.修复已知问题";
            // "0" makes the update optional and "1" forces it, as the tests use them.
            published.MustUpdate = mustUpdate;
            // The URL is built from the server's base URL, the FILE path and /files/ plus the file
            // name.
            published.DownloadUrl = StandIn.server().getBaseUrl() + StandInServer.FILE + "/files/" + f.name;
            published.CreateTime = State.format(Courier.state().now());
            Courier.state().versions.add(published);
        }
    }

    /** Starts the main screen as the splash does and lets its version check answer. */
    private MainActivity start() {
        // A null Intent starts the screen the way the splash does.
        ActivityController<MainActivity> main = Views.launch(MainActivity.class, null);
        // 25 rounds of 20 ms of shadow time plus a 20 ms real sleep let the version answer come
        // back from the server and run on the main thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            sleep();
        }
        return main.get();
    }

    @Test
    public void optionalUpdateAtStartDownloadsTheApkAndOpensTheInstaller() throws Exception {
        publish("0");
        MainActivity main = Views.start(MainActivity.class);
        Dialog offer = Screens.awaitDialog("版本更新");
        offer.findViewById(R.id.sureLayout).performClick();

        // The installer is an ACTION_VIEW Intent typed as an Android package archive.
        Intent install = Views.awaitStarted(main, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The app saves the download as kdff.apk in its external Downloads directory.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kdff.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void optionalUpdateIsOfferedAtMostOnceADay() {
        publish("0");
        start();
        Screens.awaitDialog("版本更新").findViewById(R.id.cancelLayout).performClick();
        start();
        // Declining the offer records the day, so a second start on the same day shows nothing.
        assertNull("not again on the same day", Screens.dialog("版本更新"));

        // startTime in the wdb_spb preferences holds when the offer was last shown. Moving it back
        // 24 hours makes the third start count as the next day without any waiting.
        long shown = SharedUtils.getLong("wdb_spb", app, "startTime");
        SharedUtils.putLong("wdb_spb", app, "startTime", shown - 24L * 3600 * 1000);
        start();
        assertNotNull("again a day later", Screens.dialog("版本更新"));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndComesEveryStart() {
        publish("1");
        start();
        Dialog forced = Screens.awaitDialog("版本更新");
        // A Back key release must leave the forced dialog showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("Back does not close it", forced.isShowing());
        assertNull("it has no 'not now' button", forced.findViewById(R.id.cancelLayout));
        // The dialog is dismissed by the test itself, so the next check can only find a dialog
        // raised by the new start.
        forced.dismiss();
        start();
        assertNotNull(Screens.dialog("版本更新"));
    }

    @Test
    public void manualCheckSaysLatestWhenNothingNewer() {
        // No version is published in this test, so the manual check finds nothing newer.
        VersionUpdateActivity screen = Views.start(VersionUpdateActivity.class);
        screen.findViewById(R.id.updateBtn).performClick();
        Views.awaitToast("当前已是最新版本");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
