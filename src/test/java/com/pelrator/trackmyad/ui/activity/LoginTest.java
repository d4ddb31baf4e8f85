/*
 * Tests the sign-in screen. A valid phone and password are posted to /api/signin; on a true status
 * the user id and three feature flags are stored in the "UserSession" preferences and Navigation
 * opens. Field errors and a missing connection stop the request, and refusals appear in dialogs
 * whose wording depends on the server's message. The last test covers leaving with two back
 * presses.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.disconnect;
import static com.pelrator.trackmyad.TestSupport.error;
import static com.pelrator.trackmyad.TestSupport.server;
import static com.pelrator.trackmyad.TestSupport.type;
import static com.pelrator.trackmyad.TestSupport.waitForAlert;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.utils.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Login login = Robolectric.buildActivity(Login.class).setup().get();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // The back-press test never creates a server, so the field can still be null here.
        if (server != null) {
            server.shutdown();
        }
    }

    private void signIn(String phone, String password) {
        type(login, R.id.emailsignin, phone, R.id.passwordsignin, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        // The userdetail flags are stored as booleans under isAutoTop, isBarcode and isProject.
        server = server("{\"status\":true,\"message\":\"Logged in Success..\",\"userdetail\":{\"id\":\"42\",\"autoTops\":true,\"barcodes\":false,\"projects\":true}}");
        signIn("9876543210", "secret");

        assertEquals(Navigation.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/signin", request.getPath());
        // Phone and password are sent as a form-encoded body in that order.
        assertEquals("number=9876543210&password=secret", request.getBody().readUtf8());
        assertEquals("42", UserSession.getPrefUserId(login));
        SharedPreferences session = login.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
        assertTrue(session.getBoolean("isAutoTop", false));
        assertFalse(session.getBoolean("isBarcode", true));
        assertTrue(session.getBoolean("isProject", false));
    }

    @Test
    public void fieldChecksAndNoConnectionSendNothing() throws Exception {
        server = server();
        signIn("", "secret");
        // Field problems are shown as errors on the EditText rather than as toasts.
        assertEquals("Please enter your phone  number", error(login, R.id.emailsignin));
        signIn("9876543210", "");
        assertEquals("Please enter password", error(login, R.id.passwordsignin));
        // A ten-character value that contains a space is still refused as an invalid phone number.
        signIn("98765 4321", "secret");
        assertEquals("Please enter valid Phone number", error(login, R.id.emailsignin));

        disconnect();
        signIn("9876543210", "secret");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // Neither the field checks nor the disconnected attempt sent any request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalsShowInADialog() throws Exception {
        // Three queued answers, one for each of the three sign-ins below, served in order.
        server = server("{\"status\":false,\"message\":\"Incorrect Pasword\"}",
                "{\"status\":false,\"message\":\"User Status De-Activated...\"}",
                "{\"status\":false,\"message\":\"Phone Number not Correct / Not Registered\"}");
        signIn("9876543210", "wrong");
        // Each refusal gets its own suffix: ", Please try again.", " Please contact your client.",
        // or just a full stop.
        waitForAlert("Incorrect Pasword, Please try again.");
        signIn("9876543210", "secret");
        waitForAlert("User Status De-Activated... Please contact your client.");
        signIn("9876543211", "secret");
        waitForAlert("Phone Number not Correct / Not Registered.");
        // A refused sign-in stores no user id, and getPrefUserId then returns an empty string.
        assertEquals("", UserSession.getPrefUserId(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        login.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After a full 2000 ms the first press no longer counts, so the next press only warns
        // again. A third press right after that one finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
