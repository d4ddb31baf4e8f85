/*
 * Tests the forgotten-password screen: a valid number is posted to /api/sendOtp, and a true status
 * opens OtpVerifiyActivity carrying the number. Empty or malformed numbers and a missing
 * connection are refused with toasts before any request is made, while a false status shows the
 * server's message in an alert dialog.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.disconnect;
import static com.pelrator.trackmyad.TestSupport.server;
import static com.pelrator.trackmyad.TestSupport.type;
import static com.pelrator.trackmyad.TestSupport.waitForAlert;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelrator.trackmyad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    /**
     * The field is initialised per test, because JUnit creates a new test instance for every test
     * method.
     */
    private final ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void submit(String mobile) {
        type(activity, R.id.edtMobile, mobile);
        click(activity, R.id.btnSubmit);
    }

    @Test
    public void sentOtpOpensVerificationWithTheNumber() throws Exception {
        server = server("{\"status\":true,\"message\":\"Otp Sent..\"}");
        submit("9876543210");

        Intent next = waitForStart(activity);
        assertEquals(OtpVerifiyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobileNumber"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/sendOtp", request.getPath());
        // The number is sent as a form-encoded body.
        assertEquals("number=9876543210", request.getBody().readUtf8());
    }

    @Test
    public void checksRefusalAndNoConnection() throws Exception {
        server = server("{\"status\":false,\"message\":\"Incorrect Otp\"}");
        submit("");
        assertEquals("Please Enter Registered mobile number", ShadowToast.getTextOfLatestToast());
        // A nine-digit number counts as invalid. Neither this nor the empty entry reaches the
        // server.
        submit("987654321");
        assertEquals("Please Enter valid mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        submit("9876543210");
        // The server's refusal message is shown in a dialog with ", Please try again." appended.
        waitForAlert("Incorrect Otp, Please try again.");

        disconnect();
        submit("9876543210");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // With no connection nothing is sent, so only the one earlier request was recorded.
        assertEquals(1, server.getRequestCount());
    }
}
