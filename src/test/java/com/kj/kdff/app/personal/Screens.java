package com.kj.kdff.app.personal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Test fixture of the personal-centre area: finding the app's dialogs, and following a screen to
 * the next one it starts.
 */
public final class Screens {

    private Screens() {
    }

    /** The main screen switched to its person-centre (我的) tab; Views.closeAll destroys it. */
    static MainActivity personCenter() {
        MainActivity main = Views.start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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

    /** Builds and shows the screen of the type that the activity started; Views.closeAll destroys it. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = Views.awaitStarted(from, type);
        assertNotNull(next);
        return Views.launch(type, next).get();
    }
}
