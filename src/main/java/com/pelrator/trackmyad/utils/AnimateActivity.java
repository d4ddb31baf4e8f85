/*
 * Static helper for the app's screen transition. Call card right after startActivity or finish so
 * that the pair of animations applies to that change.
 */
package com.pelrator.trackmyad.utils;

import android.app.Activity;

import com.pelrator.trackmyad.R;

public class AnimateActivity {

    /**
     * Slides the new screen in from the right over the one that is left.
     */
    public static void card(Activity activity) {
        activity.overridePendingTransition(R.anim.card_in, R.anim.card_out);
    }
}
