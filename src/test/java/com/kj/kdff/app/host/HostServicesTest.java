/*
 * Checks three app-wide behaviours under Robolectric against the state Courier exposes: the home
 * screen starting UpLoadGpsService and logout stopping it, the crash handler, statistics and patch
 * objects present at start-up, and the print-log switch holding back optional uploads. Each test
 * begins with StandIn.start() and a forgotten login. Server-side state is read only inside
 * synchronized (Courier.state()) blocks, the same lock the polled conditions take. Every wait goes
 * through Courier.await with a condition that is polled until it holds.
 */
package com.kj.kdff.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.personal.Screens;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.SplashActivity;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.exception.AppException;
import com.kj.kdff.app.httputils.PrintLogUploadRequest;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.ExitLoginUtil;
import com.kj.kdff.app.utils.MyDataUtils;
import com.tencent.stat.StatService;
import com.tinkerpatch.sdk.TinkerPatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** Background location upload, and the app-level services set up by POSApplication. */
@RunWith(RobolectricTestRunner.class)
public class HostServicesTest {

    /**
     * The Robolectric application, fetched again for each test; shadowOf(app) keeps its record of
     * started and stopped services and lets permissions be granted.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts with no remembered login and then logs its own courier in.
        StandIn.start();
        Courier.forgetLogin();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only the first test sets kdff.location; clearing it here keeps the fixed position out of
        // later tests in the same JVM.
        System.clearProperty("kdff.location");
    }

    @Test
    public void homeStartsLocationUploadAndLogoutStopsIt() throws Exception {
        // The position the upload must report, as a comma list; the first two values are checked
        // below against the stored lastLatitude and lastLongitude.
        System.setProperty("kdff.location", "22.5431,114.0579,30");
        final Courier c = Courier.paidLoggedIn("LB");
        // Both location permissions are granted before the main screen is built, and the test then
        // waits for that screen to start the upload service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final AtomicReference<Intent> started = new AtomicReference<>();
        Courier.await("the home screen to start UpLoadGpsService", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Intent i;
                // Drains the application's queue of started-service intents until one names
                // UpLoadGpsService; intents for other services are consumed and dropped. Once a
                // match is found the loop stops, so later polls return at once.
                while (started.get() == null && (i = shadowOf(app).getNextStartedService()) != null) {
                    if (UpLoadGpsService.class.getName().equals(i.getComponent().getClassName())) {
                        started.set(i);
                    }
                }
                return started.get() != null;
            }
        });

        // Robolectric does not run a started service by itself, so the test builds one from the
        // captured intent and runs onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<UpLoadGpsService> service = Robolectric.buildService(UpLoadGpsService.class, started.get())
                .create().startCommand(0, 1);
        Courier.await("the position upload", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The staff entry's lastLatitude stays null until the position upload has been
                // stored.
                synchronized (Courier.state()) {
                    return Courier.state().staff.get(c.staffId).lastLatitude != null;
                }
            }
        });
        synchronized (Courier.state()) {
            State.Staff s = Courier.state().staff.get(c.staffId);
            // The coordinates are stored as strings; parsed back, they must match kdff.location to
            // within 1e-9, e.g. 22.5431 and 114.0579.
            assertEquals(22.5431, Double.parseDouble(s.lastLatitude), 1e-9);
            assertEquals(114.0579, Double.parseDouble(s.lastLongitude), 1e-9);
        }

        // Logging out from the main screen must request a stop of UpLoadGpsService;
        // getNextStoppedService returns the first stop request recorded.
        ExitLoginUtil.exit(main.get());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("logout stops the upload", stopped);
        assertEquals(UpLoadGpsService.class.getName(), stopped.getComponent().getClassName());
        // The stop request is only recorded, so the built service and the main screen are torn
        // down here explicitly.
        service.destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void crashHandlerStatisticsAndPatchPollingAreSetUpAtStart() throws Exception {
        // No activity has been built yet, so the crash handler, the patch entry point and the
        // statistics start event must all come from application start-up.
        assertSame(AppException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(TinkerPatch.with());
        assertTrue(StatService.getRecordedEvents().contains("start appKey=kdff-local sdk=3.4.7"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.group)).check(R.id.radio_person_center);
        assertTrue(StatService.getRecordedEvents().contains("event chick_EpressFafa_App_Tab_Mine"));
        main.pause().stop().destroy();

        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // A recording handler is installed first and AppException.init is run again, so the
        // assertion below requires AppException to hand the crash to the handler that was in place
        // before it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.set(e);
            }
        });
        AppException.getInstance().init(app, app);
        IllegalStateException crash = new IllegalStateException("boom");
        // The handler is called directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn.get());
        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        // After this single crash there must be exactly one report file under the app's
        // files/crash directory.
        assertEquals(1, reports.length);
    }

    @Test
    public void printLogSwitchOffStopsOnlyTheOptionalUploads() throws Exception {
        Courier c = Courier.loggedIn("TD");
        synchronized (Courier.state()) {
            // The switch value "0" is stored for the courier's phone before the splash screen
            // queries it.
            Courier.state().logSwitch.put(c.phone, "0");
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // MyDataUtils.isUpLoad is a static flag; the wait ends when the splash screen's switch
        // query has cleared it.
        Courier.await("the log switch query", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !MyDataUtils.isUpLoad;
            }
        });
        final int before = logCount();
        StatEntity optional = new StatEntity();
        optional.setPhone(c.phone);
        optional.setPrint_data("optional");
        // The third argument marks an upload as optional; with the switch off, the true call must
        // be dropped and the false call still sent.
        PrintLogUploadRequest.upLoad(app, optional, true);
        StatEntity always = new StatEntity();
        always.setPhone(c.phone);
        always.setPrint_data("always");
        PrintLogUploadRequest.upLoad(app, always, false);
        Courier.await("the log entry", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return logCount() > before;
            }
        });
        // Seeing the first new entry does not prove the optional one was dropped, so after 200 ms
        // more the test requires exactly one new entry, the "always" one, at index before.
        Thread.sleep(200);
        synchronized (Courier.state()) {
            assertEquals(before + 1, Courier.state().logs.size());
            assertEquals("always", Courier.state().logs.get(before).get("print_data").getAsString());
        }
        // Resets the static flag so later tests in the same JVM start with uploads on.
        MyDataUtils.isUpLoad = true;
    }

    /**
     * Reads the log count under the same lock the assertions use.
     */
    private static int logCount() {
        synchronized (Courier.state()) {
            return Courier.state().logs.size();
        }
    }
}
