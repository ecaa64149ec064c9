package com.kj.kdff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.SplashActivity;
import com.kj.kdff.app.fragment.main.HomeFragment;
import com.kj.kdff.app.fragment.main.PersonCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The app starts as Android starts it, and its tabs answer a logged-out courier. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void pointAtStandIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void splashOpensMainWithHomeAndGatedTabsAskForLogin() {
        // Robolectric created the application before this method ran, so POSApplication's static
        // instance must be that same object.
        assertSame(RuntimeEnvironment.getApplication(), POSApplication.getInstance());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by one second lets the splash screen's delayed start
        // run; a plain idle would leave a message posted for later still queued.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the splash's own intent gives it whatever extras the splash
        // put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentByTag(HomeFragment.class.getName()) instanceof HomeFragment);

        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_wait_for_take);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        // Other starts may be queued ahead of the login one, so the loop discards them until it
        // meets a LoginActivity intent or runs out.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("a logged-out courier is sent to log in", login);

        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are looked up by their class name as tag; the switch must hide home and show
        // the personal centre.
        assertTrue(main.getFragmentManager().findFragmentByTag(PersonCenterFragment.class.getName()).isVisible());
        assertFalse(main.getFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }
}
