/*
 * Launches the app's launcher activity as Android does and checks where it leads after its delay:
 * welcome on the first start, then Login, then Navigation once a user id is stored. Preferences
 * persist for the whole test, so each launch sees the state the previous one left: the firstStart
 * flag written by the first launch, and the user id set before the third.
 */
package com.pelrator.trackmyad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelrator.trackmyad.ui.activity.Login;
import com.pelrator.trackmyad.ui.activity.Navigation;
import com.pelrator.trackmyad.ui.activity.welcome;
import com.pelrator.trackmyad.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity as Android does and lets its 3 s pass. */
    @SuppressWarnings("unchecked")
    private Intent launch() throws Exception {
        // Resolves the launcher from the manifest instead of naming a class, so the test follows
        // whichever activity is declared as launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Nothing may start before the delay has run.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advances the main looper's clock by 3 s, running the delayed messages that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensWelcomeOnceThenLoginOrHome() throws Exception {
        assertEquals(welcome.class.getName(), launch().getComponent().getClassName());
        // The first launch stores firstStart as false, which is why the second launch skips
        // welcome.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firstStart", true));

        assertEquals(Login.class.getName(), launch().getComponent().getClassName());

        UserSession.setPrefUserId(context, "7");
        assertEquals(Navigation.class.getName(), launch().getComponent().getClassName());
    }
}
