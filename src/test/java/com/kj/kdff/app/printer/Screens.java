package com.kj.kdff.app.printer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helper: the moves a person makes on the screens of the printer and scanning areas. */
public final class Screens {

    private Screens() {
    }

    /** Builds and shows the screen of the type that the activity started last. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " starts " + type.getSimpleName(), next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that asked for it. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(request);
        ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(request.intent, s.getResultCode(), s.getResultIntent());
        Courier.await("the result to arrive", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return true;
            }
        });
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

    /** Taps the row of the list that shows the text, once the list has it. */
    public static void tapRow(final RecyclerView list, final String text) {
        Courier.await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(list, text) != null;
            }
        });
        row(list, text).performClick();
    }

    /** The laid-out row of the list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** True when the view or one inside it is a text view showing the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a toast with the text. */
    public static void awaitToast(final String text) {
        Courier.await("the toast " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
