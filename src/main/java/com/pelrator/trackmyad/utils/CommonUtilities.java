/*
 * Static helpers shared by the screens: a connectivity check, one app-wide progress dialog held in
 * a static field, the runtime permission request, and format checks for mobile numbers and email
 * addresses. showDialog and hideDialog work on that dialog, so they belong on the main thread and
 * in pairs.
 */
package com.pelrator.trackmyad.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CommonUtilities {

    /**
     * The one progress dialog of the app: showDialog replaces it, hideDialog dismisses it.
     */
    private static ProgressDialog progressDialog;

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline, and so
        // does a network that is still connecting.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showDialog(Context context) {
        // Dismisses any dialog still showing first, so two calls in a row leave only one dialog.
        hideDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so Back cannot close it; only hideDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field stops holding the old
        // dialog and its Context.
        progressDialog = null;
    }

    /**
     * Asks for the runtime permissions that the screens need: the camera and the location.
     */
    public static void devicePermissions(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested; when all are granted, no prompt
            // appears.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Uses request code 1, and the answer arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * A mobile number is ten digits.
     */
    public static boolean isValidMobile(String phone) {
        // matches needs the whole string to fit, so "9876543210" passes while "+919876543210" and
        // a nine-digit number fail. A null phone throws.
        return phone.matches("[0-9]{10}");
    }

    public static boolean isValidEmailAddress(String email) {
        // A null email makes the matcher throw.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
