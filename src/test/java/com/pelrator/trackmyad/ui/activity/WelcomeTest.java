/*
 * Checks that the two buttons on the welcome screen open Login and Signup respectively.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import com.pelrator.trackmyad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void leadsOnToLoginAndToSignup() throws Exception {
        welcome toLogin = Robolectric.buildActivity(welcome.class).setup().get();
        click(toLogin, R.id.btn_welcome_login);
        assertEquals(Login.class.getName(), waitForStart(toLogin).getComponent().getClassName());

        // A second, fresh activity is built so that the Signup check looks only at what its own
        // button started, not at the earlier Login start.
        welcome toSignup = Robolectric.buildActivity(welcome.class).setup().get();
        click(toSignup, R.id.btn_welcome_signup);
        assertEquals(Signup.class.getName(), waitForStart(toSignup).getComponent().getClassName());
    }
}
