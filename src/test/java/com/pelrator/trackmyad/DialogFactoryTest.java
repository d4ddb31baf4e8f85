/*
 * Robolectric tests for DialogFactory. Each dialog is built on a real, set-up Activity, the newest
 * one is read through ShadowAlertDialog, its buttons are pressed, and calls records what reached
 * the listeners. The main looper is idled after every click or cancel, because dialog button
 * handlers are posted rather than run at once. The assertions pin the texts, where an id of 0
 * gives an empty title, the button labels, and which buttons reach the listener.
 */
package com.pelrator.trackmyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A shared log of listener calls. JUnit builds a fresh instance for each test, so every test
     * starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            calls.add("cancel");
        }
    };

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            calls.add("click " + which);
        }
    };

    /**
     * Returns the newest AlertDialog shown anywhere, so each check must come after the show it
     * refers to.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the posted click handler and the dismissal before the assertions look at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertDialogsShowTitleAndMessageAndOkOrCancelReachTheListener() {
        Dialog untitled = DialogFactory.createAlertDialog(activity, 0, R.string.Cancel, cancelListener);
        untitled.show();
        // Title id 0 leaves the title empty, and message id R.string.Cancel shows as "Cancel".
        assertEquals("", shadowOf(latest()).getTitle().toString());
        assertEquals("Cancel", shadowOf(latest()).getMessage().toString());
        // The alert's button sits in the negative slot yet reads OK, and pressing it reports a
        // cancel rather than a click.
        Button ok = latest().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("OK", ok.getText().toString());
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(untitled.isShowing());
        assertEquals("[cancel]", calls.toString());

        Dialog titled = DialogFactory.createAlertDialog(activity, "Title", "Message", cancelListener);
        titled.show();
        assertEquals("Title", shadowOf(latest()).getTitle().toString());
        assertEquals("Message", shadowOf(latest()).getMessage().toString());
        // cancel() goes through the same OnCancelListener and adds a second entry.
        titled.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, cancel]", calls.toString());
    }

    @Test
    public void confirmationDialogsOnlyReportOk() {
        DialogFactory.showAConfirmationDialog(activity, "Saved", R.string.app_name, clickListener);
        AlertDialog confirmation = latest();
        assertEquals("TrackMyAd", shadowOf(confirmation).getTitle().toString());
        assertEquals("Saved", shadowOf(confirmation).getMessage().toString());
        // Not cancelable, so neither Back nor a touch outside can dismiss it.
        assertFalse(shadowOf(confirmation).isCancelable());
        click(confirmation, DialogInterface.BUTTON_POSITIVE);
        // which is -1, the value of DialogInterface.BUTTON_POSITIVE.
        assertEquals("[click -1]", calls.toString());

        DialogFactory.showAConfirDialog(activity, "Delete?", 0, clickListener);
        AlertDialog confir = latest();
        assertEquals("", shadowOf(confir).getTitle().toString());
        assertEquals("Cancel", confir.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel closes the dialog without calling the listener, so calls still holds only the
        // earlier entry.
        click(confir, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confir.isShowing());
        assertEquals("[click -1]", calls.toString());

        DialogFactory.showAConfirDialog(activity, "Delete?", 0, clickListener);
        // OK on the same kind of dialog does reach the listener, with BUTTON_POSITIVE.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[click -1, click -1]", calls.toString());
    }
}
