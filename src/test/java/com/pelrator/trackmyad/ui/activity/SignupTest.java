/*
 * Drives the sign-up screen under Robolectric against a MockWebServer. An accepted sign-up must
 * post the four fields as JSON, toast and open Login. A refusal must toast the server's message
 * and stay on the screen. Empty fields, a malformed email or a lost connection must set an error
 * or toast and send nothing. Each test assigns server first, since the @After method shuts it
 * down.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.disconnect;
import static com.pelrator.trackmyad.TestSupport.error;
import static com.pelrator.trackmyad.TestSupport.server;
import static com.pelrator.trackmyad.TestSupport.type;
import static com.pelrator.trackmyad.TestSupport.waitFor;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrator.trackmyad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    /**
     * Built with no intent extras; a new instance is made for each test method.
     */
    private final Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Types name, email, password and phone into their fields, then taps the sign-up button that
     * triggers validation and the request.
     */
    private void register(String name, String email, String password, String phone) {
        type(signup, R.id.username, name, R.id.email, email, R.id.password, password, R.id.phone, phone);
        click(signup, R.id.signup);
    }

    @Test
    public void signUpRegistersAndOpensLogin() throws Exception {
        server = server("{\"status\":true,\"message\":\"Successfully Inserted..\"}");
        register("Asha", "asha@example.com", "secret", "9876543210");

        // The toast is the screen's own "Signup Successful" text, not the server's "Successfully
        // Inserted..".
        assertEquals(Login.class.getName(), waitForStart(signup).getComponent().getClassName());
        assertEquals("Signup Successful", ShadowToast.getTextOfLatestToast());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/signup", request.getPath());
        // Unlike the OTP screen's form encoding, sign-up sends JSON; parsing it with Gson makes
        // the checks independent of key order. The phone field travels under the key "number".
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        assertEquals("Asha", body.get("username").getAsString());
        assertEquals("asha@example.com", body.get("email").getAsString());
        assertEquals("secret", body.get("password").getAsString());
        assertEquals("9876543210", body.get("number").getAsString());
    }

    @Test
    public void refusedSignUpShowsTheServerMessageAndStays() throws Exception {
        server = server("{\"status\":false,\"message\":\"Please see details below\"}");
        register("Asha", "asha@example.com", "secret", "9876543210");

        // The refusal toast appears only once the response has been handled, so the check is
        // handed to waitFor rather than asserted at once; the server's message is shown unchanged.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please see details below".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused sign-up must not close the screen.
        assertFalse(signup.isFinishing());
    }

    @Test
    public void fieldChecksAndNoConnectionSendNothing() throws Exception {
        // No response bodies are given, because no attempt here may reach the server.
        server = server();
        // Each call leaves exactly one field empty; the message is read as the error set on that
        // field, not from a toast.
        register("", "asha@example.com", "secret", "9876543210");
        assertEquals("Please enter Name", error(signup, R.id.username));
        register("Asha", "", "secret", "9876543210");
        assertEquals("Please enter email", error(signup, R.id.email));
        register("Asha", "asha@example.com", "", "9876543210");
        assertEquals("Please enter password", error(signup, R.id.password));
        register("Asha", "asha@example.com", "secret", "");
        assertEquals("Please enter number", error(signup, R.id.phone));
        // "asha.example.com" is non-empty but has no @, so it passes the empty check and fails the
        // format check, which gives a different error on the same field.
        register("Asha", "asha.example.com", "secret", "9876543210");
        assertEquals("Please enter valid Email ID", error(signup, R.id.email));

        disconnect();
        // All fields are valid here, so only the missing connection can stop the request, and it
        // does so with a toast.
        register("Asha", "asha@example.com", "secret", "9876543210");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // A count of zero proves that none of the six attempts above went out.
        assertEquals(0, server.getRequestCount());
    }
}
