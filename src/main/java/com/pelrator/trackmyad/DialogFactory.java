/*
 * Builds AlertDialogs themed with app styles, from either string resources or plain strings. The
 * two createAlertDialog overloads return an unshown dialog whose OK button dismisses it and then
 * calls the given cancel listener. The same listener is registered for cancellation, so closing by
 * button or by back press both reach it. The two show methods display a non-cancelable
 * confirmation at once. One offers only OK, and the other adds a Cancel button that just
 * dismisses. The private builder helper holds the title and message setup used by the resource
 * overload.
 */
package com.pelrator.trackmyad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class DialogFactory {

    Dialog dialog;

    public static Dialog createAlertDialog(Context context, @StringRes int title, @StringRes int message, final DialogInterface.OnCancelListener listener) {
        AlertDialog.Builder builder = createBasicDialogBuilder(context, title, message);
        builder.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing does not fire the OnCancelListener, so the listener is called by hand
                // below to treat OK like a cancel.
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onCancel(dialogInterface);
                }
            }
        });
        Dialog dialog = builder.create();
        // Covers back-key or outside-touch cancellation, which never passes through the OK
        // button's handler.
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    @NonNull
    public static Dialog createAlertDialog(@NonNull Context context, @Nullable String title, @NonNull String message, @Nullable final DialogInterface.OnCancelListener listener) {
        // Builds directly instead of using the helper because the title and message are strings; a
        // null title leaves the dialog untitled.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.My_Dialog);
        builder.setMessage(message);
        if (title != null) {

            builder.setTitle(title);

        }

        builder.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onCancel(dialogInterface);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public static void showAConfirmationDialog(@NonNull Context context, String message, @StringRes int title, @NonNull Dialog.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        // A title of 0 means no resource was given, so the dialog is shown without a title.
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        // With cancel disabled, back or outside touches cannot close it, so only the OK button
        // ends the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.OK, onClickListener);

        builder.create().show();
    }

    public static void showAConfirDialog(@NonNull Context context, String message, @StringRes int title, @NonNull Dialog.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.My_Dialog);


        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        // Cancel only dismisses; the caller's listener is attached to OK alone and is not notified
        // here.
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

            }
        });

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.OK, onClickListener);

        builder.create().show();
    }

    /**
     * A title of 0 is skipped, while the message resource is always set.
     */
    private static AlertDialog.Builder createBasicDialogBuilder(@NonNull Context context, @StringRes int title, @StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.My_Dialog);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        return builder;
    }



}
