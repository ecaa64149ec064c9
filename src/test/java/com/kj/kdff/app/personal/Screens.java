package com.kj.kdff.app.personal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test fixture of the personal-centre area: finding the app's dialogs and toasts, and following
 * a screen to the next one it starts.
 */
public final class Screens {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /** Creates and shows the screen; closeAll destroys it. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        return c;
    }

    static <T extends Activity> T start(Class<T> type) {
        return launch(type, null).get();
    }

    /**
     * Destroys the screens a test opened, as leaving them does on a phone, so their fragments
     * leave the EventBus (which outlives one Robolectric test) and later tests do not hear them.
     */
    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPEN.clear();
    }

    /** The showing dialog (CommonDialog, HintDialog) whose title is the text, or null. */
    static Dialog dialog(String title) {
        return dialog(title, "");
    }

    /** The showing dialog with the title whose message contains the text, or null. */
    static Dialog dialog(String title, String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = (TextView) d.findViewById(R.id.titleTxt);
            TextView m = (TextView) d.findViewById(R.id.contentTxt);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())
                    && m != null && m.getText().toString().contains(message)) {
                return d;
            }
        }
        return null;
    }

    /** Waits for the dialog with the title to show. */
    static Dialog awaitDialog(String title) {
        return awaitDialog(title, "");
    }

    /** Waits for the dialog with the title and a message containing the text to show. */
    static Dialog awaitDialog(final String title, final String message) {
        Courier.await("the dialog " + title + " " + message, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return dialog(title, message) != null;
            }
        });
        return dialog(title, message);
    }

    /** Waits for a toast with the text. */
    static void awaitToast(final String text) {
        Courier.await("the toast " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the activity has started a screen of the type, and returns its intent. */
    static Intent awaitStarted(Activity from, Class<?> type) {
        return awaitStarted(from, type.getName());
    }

    /**
     * Waits until the activity has started an intent for the class name (or, for an intent with
     * no component, for the action), and returns it.
     */
    static Intent awaitStarted(final Activity from, final String classOrAction) {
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

    /** Builds and shows the screen of the type that the activity started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = awaitStarted(from, type);
        assertNotNull(next);
        return launch(type, next).get();
    }

    /** Taps the row of the list that shows the text, once the list has it. */
    static void tapRow(final RecyclerView list, final String text) {
        Courier.await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(list, text) != null;
            }
        });
        row(list, text).performClick();
    }

    /** Lays the list out and returns its row showing the text, or null. */
    static View row(RecyclerView list, String text) {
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

    static boolean shows(View v, String text) {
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
}
