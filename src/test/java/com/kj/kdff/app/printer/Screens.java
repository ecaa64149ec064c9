package com.kj.kdff.app.printer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the moves a person makes on the screens of the printer and scanning areas. */
public final class Screens {

    private Screens() {
    }

    /** The result a screen finished with. */
    public static final class Finished {
        public final int code;
        public final Intent data;

        Finished(int code, Intent data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * Runs the main looper one message at a time until the screen finishes, and takes the result
     * it finished with: on a device the result goes to the caller at finish(), so setResult calls
     * after it change nothing.
     */
    public static Finished awaitFinish(Activity screen) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
            }
            if (!main.isIdle()) {
                main.runOneTask();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new Finished(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    public static void returnResult(Activity caller, Finished finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(request);
        shadowOf(caller).receiveResult(request.intent, finished.code, finished.data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
