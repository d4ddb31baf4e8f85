/*
 * Static helpers that read and write the signed-in user's id and three feature flags in one
 * private preferences file named "UserSession". Writes use apply, which updates memory at once and
 * saves to disk in the background, so a read right after a set already sees the new value.
 */
package com.pelrator.trackmyad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences. An empty user id means nobody is signed in.
 */
public class UserSession {
    private static final String PREF_NAME = "UserSession";
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_IS_AUTO_TOP = "isAutoTop";
    private static final String PREF_IS_BARCODE = "isBarcode";
    private static final String PREF_IS_PROJECT = "isProject";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefUserId(Context context) {
        // Returns "" when no id is stored, never null.
        return getPrefs(context).getString(PREF_USER_ID, "");
    }

    /**
     * Storing null removes the key, so the next read returns "".
     */
    public static void setPrefUserId(Context context, String userId) {
        getPrefs(context).edit().putString(PREF_USER_ID, userId).apply();
    }

    public static void setPrefIsAutoTop(Context context, boolean isAutoTop) {
        getPrefs(context).edit().putBoolean(PREF_IS_AUTO_TOP, isAutoTop).apply();
    }

    public static void setPrefIsBarcode(Context context, boolean isBarcode) {
        getPrefs(context).edit().putBoolean(PREF_IS_BARCODE, isBarcode).apply();
    }

    public static void setPrefIsProject(Context context, boolean isProject) {
        getPrefs(context).edit().putBoolean(PREF_IS_PROJECT, isProject).apply();
    }
}
