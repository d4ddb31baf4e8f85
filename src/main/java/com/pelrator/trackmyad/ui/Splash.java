/*
 * Launch screen that tints and animates the logo, then after a fixed delay routes the user once
 * and finishes itself. onCreate posts one delayed Runnable on a Handler. When it fires, it reads
 * the default SharedPreferences: a first launch goes to the welcome screen and clears the flag,
 * and later launches go to Navigation or Login depending on whether UserSession holds a non-empty
 * user id. onDestroy drops any pending post, so routing cannot start from a destroyed screen.
 */
package com.pelrator.trackmyad.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.ui.activity.Login;
import com.pelrator.trackmyad.ui.activity.Navigation;
import com.pelrator.trackmyad.ui.activity.welcome;
import com.pelrator.trackmyad.utils.AnimateActivity;
import com.pelrator.trackmyad.utils.UserSession;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before routing: 3000 keeps the splash on screen for three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    public boolean isFirstStart;
    ImageView image;
    Resources resou;
    int newColor;
    // Holds the delayed routing, so leaving the splash screen early cancels it.
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

            // Finds the logo view itself, so it can run before the image field is assigned.
            loadLogoAnimation();
        image = findViewById(R.id.splash);
        resou = getResources();
        newColor = resou.getColor(R.color.blue);
        // mutate() gives this view its own drawable state, so the blue tint does not spread to
        // other uses of the same drawable. SRC_ATOP recolours only the logo's opaque pixels.
        image.getDrawable().mutate().setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // A missing key defaults to true, so a fresh install goes to the welcome screen.
                isFirstStart = prefs.getBoolean("firstStart", true);

                if (isFirstStart) {
                    final Intent i = new Intent(Splash.this, welcome.class);

                    SharedPreferences.Editor e = prefs.edit();
                    // Cleared before leaving so every later launch takes the else branch; apply()
                    // writes the change in the background.
                    e.putBoolean("firstStart", false);
                    e.apply();

                    startActivity(i);
                    finish();


                } else {
                    // An empty stored id means no one has signed in, so Login is shown; any other
                    // value goes straight to Navigation.
                    if (!UserSession.getPrefUserId(Splash.this).equalsIgnoreCase("")) {
                        Intent intent = new Intent(Splash.this, Navigation.class);
                        startActivity(intent);

                        AnimateActivity.card(Splash.this);
                        finish();
                    } else {
                        Intent i = new Intent(Splash.this, Login.class);
                        startActivity(i);
                        AnimateActivity.card(Splash.this);
                        finish();
                    }
                }
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadLogoAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.logo_animation_in);
        ImageView imageView = findViewById(R.id.splash);
        imageView.startAnimation(anim);
    }
}
