package com.kj.kdff.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper shared by the areas: the screens a test opens and closes again, the screens an
 * activity asks to start, and what a person finds and taps on a screen (list rows, texts, the
 * popup shown last, toasts).
 */
public final class Views {

    /** Screens built by launch, closed by closeAll. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Views() {
    }

    /** Creates and shows the screen; closeAll destroys it. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPEN.add(screen);
        return screen.setup();
    }

    /** The screen as the launcher opens it; closeAll destroys it. */
    public static <T extends Activity> T start(Class<T> type) {
        return launch(type, null).get();
    }

    /**
     * Destroys the screens a test opened, newest first, as leaving them does on a phone, so their
     * fragments leave the EventBus (which outlives one Robolectric test) and later tests do not
     * hear them.
     */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        OPEN.clear();
    }

    /** The next started intent of that activity class (skipping others), or a failure. */
    public static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " starts " + type.getSimpleName(), next);
        return next;
    }

    /** Builds and shows the screen an activity asked to start. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits until the activity has started a screen of the type, and returns its intent. */
    public static Intent awaitStarted(Activity from, Class<?> type) {
        return awaitStarted(from, type.getName());
    }

    /**
     * Waits until the activity has started an intent for the class name (or, for an intent with
     * no component, for the action), and returns it; other starts are skipped.
     */
    public static Intent awaitStarted(final Activity from, final String classOrAction) {
        final Intent[] found = new Intent[1];
        Courier.await(from.getClass().getSimpleName() + " to start " + classOrAction, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Intent next;
                while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                    String name = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
                    if (classOrAction.equals(name)) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the activity asks to start a screen of the type, then builds and shows it. */
    public static <T extends Activity> T awaitOpen(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, awaitStarted(from, type)).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that asked for it. */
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

    /** Lays the list out as on a phone screen (1080 wide, room for 5000 high). */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** Lays the list out and returns its row showing the text, or null. */
    public static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the list to show a row with the text; the row. */
    public static View awaitRow(RecyclerView list, String text) {
        return awaitRow(list, text, null);
    }

    /** Waits until the list shows the text (and, if given, no longer shows the other); the row. */
    public static View awaitRow(final RecyclerView list, final String text, final String gone) {
        Courier.await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(list, text) != null && (gone == null || row(list, gone) == null);
            }
        });
        return row(list, text);
    }

    /** Taps the row of the list that shows the text, once the list has it. */
    public static void tapRow(RecyclerView list, String text) {
        awaitRow(list, text).performClick();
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

    /** The content of the popup window shown last, which is showing. */
    public static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", w);
        assertTrue(w.isShowing());
        return w.getContentView();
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
}
