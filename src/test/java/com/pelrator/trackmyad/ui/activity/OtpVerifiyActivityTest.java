/*
 * Drives the OTP-and-new-password screen under Robolectric against a MockWebServer. A valid reset
 * must post a form-encoded body and open Login. Empty or mismatched fields, or a lost connection,
 * must send nothing. Refusals must show a dialog and keep the screen open, and resend must request
 * a new OTP. Every test has to assign server before acting, because the @After method calls
 * shutdown on it unconditionally.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.disconnect;
import static com.pelrator.trackmyad.TestSupport.server;
import static com.pelrator.trackmyad.TestSupport.type;
import static com.pelrator.trackmyad.TestSupport.waitForAlert;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.pelrator.trackmyad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OtpVerifiyActivityTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a freshly set-up
     * activity; the mobileNumber extra 9876543210 is the number every request body below is
     * expected to carry.
     */
    private final OtpVerifiyActivity activity = Robolectric.buildActivity(OtpVerifiyActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), OtpVerifiyActivity.class).putExtra("mobileNumber", "9876543210"))
            .setup().get();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Fills all three fields and then presses submit, so every check and any network call happen
     * as a result of that one click.
     */
    private void reset(String otp, String password, String retyped) {
        type(activity, R.id.otpView, otp, R.id.newpassword, password, R.id.retypepassword, retyped);
        click(activity, R.id.submitotp);
    }

    @Test
    public void resetChangesThePasswordAndOpensLogin() throws Exception {
        server = server("{\"status\":true,\"message\":\"Password Updated..\"}");
        reset("4821", "newpass", "newpass");

        // The reset counts as done only when the next started activity is Login; the request is
        // checked afterwards, once it has surely been sent.
        assertEquals(Login.class.getName(), waitForStart(activity).getComponent().getClassName());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/changePassword", request.getPath());
        // The body is form-encoded as number, otp, password in that order; the retyped password is
        // compared locally and never sent.
        assertEquals("number=9876543210&otp=4821&password=newpass", request.getBody().readUtf8());
    }

    @Test
    public void checksAndNoConnectionSendNothing() throws Exception {
        // No response bodies are given, because none of the attempts below may reach the server.
        server = server();
        // Each call breaks exactly one field, so the toast names that check: empty OTP, then empty
        // new password, then empty retype.
        reset("", "newpass", "newpass");
        assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
        reset("4821", "", "newpass");
        assertEquals("Please Enter new Password.", ShadowToast.getTextOfLatestToast());
        reset("4821", "newpass", "");
        assertEquals("Please retype new Password.", ShadowToast.getTextOfLatestToast());
        // Both passwords are filled but differ (newpass against newpas), which gives the confirm
        // message rather than an empty-field one.
        reset("4821", "newpass", "newpas");
        assertEquals("Please confirm new Password.", ShadowToast.getTextOfLatestToast());

        disconnect();
        // With the connection gone, even a fully valid form only toasts.
        reset("4821", "newpass", "newpass");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // A count of zero proves that none of the five attempts above went out.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalsShowInADialogAndResendAsksForANewOtp() throws Exception {
        // The bodies answer the two submits and then the resend, in the order those requests are
        // made.
        server = server("{\"status\":false,\"message\":\"Incorrect Otp\"}",
                "{\"status\":false,\"message\":\"Error Updating Password..\"}",
                "{\"status\":true,\"message\":\"Otp Sent..\"}");
        reset("0000", "newpass", "newpass");
        // The dialog text is the server message followed by ", Please try again.", so "Incorrect
        // Otp" is shown as "Incorrect Otp, Please try again.".
        waitForAlert("Incorrect Otp, Please try again.");
        reset("4821", "newpass", "newpass");
        waitForAlert("Error Updating Password.., Please try again.");
        // A refused reset must leave the user on this screen to retry.
        assertFalse(activity.isFinishing());

        click(activity, R.id.resendOTP);
        // A successful resend shows the screen's own text, not the server's "Otp Sent..".
        waitForAlert("Otp sent to mobile number.");
        // The two changePassword requests are taken and discarded so that the third request taken
        // is the resend.
        server.takeRequest();
        server.takeRequest();
        RecordedRequest resend = server.takeRequest();
        assertEquals("/api/sendOtp", resend.getPath());
        // Resend sends only the number, taken from the intent extra rather than from any field.
        assertEquals("number=9876543210", resend.getBody().readUtf8());
    }
}
