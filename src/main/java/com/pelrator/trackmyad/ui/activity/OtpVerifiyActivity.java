/*
 * Lets a user reset a password by entering the OTP sent to a mobile number and typing the new
 * password twice, then sends all three to the server. The mobile number is read from the launching
 * intent in onCreate, and both the resend handler and the submit handler use it. Each network path
 * builds its own Retrofit client on Constants.mConnectionUrl, shows a progress dialog before the
 * call, and hides it in every response, exception and failure branch. Replies are matched on their
 * status flag and exact message text. The result is either a confirmation dialog or, after a
 * successful password change, a move to Login that finishes this screen.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.DialogFactory;
import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.network.API;
import com.pelrator.trackmyad.network.JSON.JsonResponse;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.Constants;

import in.aabhasjindal.otptextview.OtpTextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtpVerifiyActivity extends AppCompatActivity {
    TextView resendOTP;
    OtpTextView otpView;
    Button submitotp;
    EditText newpassword, retypepassword;
    /**
     * Set once in onCreate from the "mobileNumber" extra and stays null when the extra is absent.
     * Resend checks it for null or empty first; submit passes it to verifyOtp as it is.
     */
    String mobileNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verifiy);
        otpView = findViewById(R.id.otpView);
        submitotp=findViewById(R.id.submitotp);
        resendOTP=findViewById(R.id.resendOTP);
        newpassword=findViewById(R.id.newpassword);
        retypepassword=findViewById(R.id.retypepassword);
        if(getIntent()!=null) {
            mobileNumber = getIntent().getStringExtra("mobileNumber");
        }
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend only runs with a non-empty number; equalsIgnoreCase("") works here just
                // as a test for an empty string.
                if(mobileNumber!=null && !mobileNumber.equalsIgnoreCase("")){
                    sendOtp(mobileNumber);
                }
            }
        });
        submitotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPass= newpassword.getText().toString();
                String rePass= retypepassword.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast. For example, an empty OTP with both password fields empty shows only
                // "Please Enter OTP".
                if (otpView.getOTP().equalsIgnoreCase("")){
                    Toast.makeText(OtpVerifiyActivity.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                }
                else if (newpassword.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(OtpVerifiyActivity.this, "Please Enter new Password.", Toast.LENGTH_SHORT).show();
                }
                else if (retypepassword.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(OtpVerifiyActivity.this, "Please retype new Password.", Toast.LENGTH_SHORT).show();
                }
                else if (!rePass.equals(newPass)){
                    Toast.makeText(OtpVerifiyActivity.this, "Please confirm new Password.", Toast.LENGTH_SHORT).show();
                }
                else{
                    String otp=otpView.getOTP();
                    verifyOtp(mobileNumber,otp,newPass);
                }
            }
        });
    }

    /**
     * Sends the mobile number, OTP and new password through API.changePassword and handles the
     * reply asynchronously. With no connection it only shows a toast, and the progress dialog is
     * never shown.
     */
    private void verifyOtp(String mobileNumber, String otp, String password) {
        if(CommonUtilities.isConnectionAvailable(this)) {
            CommonUtilities.showDialog(this);
            // A new client with 60-second read and connect timeouts is built on each call. Its
            // interceptor rebuilds each request with no changes and passes it on.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request newRequest = chain.request().newBuilder().build();
                            return chain.proceed(newRequest);
                        }
                    }).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.mConnectionUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            API inter = retrofit.create(API.class);
            Call<JsonResponse> call = inter.changePassword(mobileNumber, otp, password);
            // enqueue runs the request off the main thread. Retrofit on Android delivers the
            // callbacks on the main thread, so they can show dialogs and start activities
            // directly.
            call.enqueue(new Callback<JsonResponse>() {
                @Override
                public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {
                    try {
                        final JsonResponse jsonResponse = response.body();
                        if (jsonResponse != null) {
                            String message = jsonResponse.getMessage();
                            Boolean success = jsonResponse.isStatus();
                            // Success needs both a true status and the exact message, compared
                            // case-insensitively. A true status with any other text falls to the
                            // last else, which only hides the dialog. A null status or message
                            // makes this test throw inside the try, and the catch hides the
                            // dialog.
                            if (success && message.equalsIgnoreCase("Password Updated..")) {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                                // Finishing after starting Login keeps back navigation from
                                // returning to the OTP form.
                                Intent intent = new Intent(OtpVerifiyActivity.this, Login.class);
                                startActivity(intent);
                                finish();
                            } else if (!success && message.equalsIgnoreCase("Error Updating Password..")) {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                                dialog("Error Updating Password.., Please try again.");
                            }
                            else if (!success && message.equalsIgnoreCase("Incorrect Otp")) {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                                dialog("Incorrect Otp, Please try again.");
                            }
                            else {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                            }
                        } else {
                            CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonResponse> call, Throwable t) {
                    t.printStackTrace();
                    CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                }
            });
        }
        else
        {
            Toast.makeText(this, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to send a new OTP to the number through API.sendOtp, using the same client
     * setup and dialog handling as verifyOtp. With no connection it only shows a toast.
     */
    private void sendOtp(String mobileNumber) {
        if(CommonUtilities.isConnectionAvailable(this)) {
            CommonUtilities.showDialog(this);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request newRequest = chain.request().newBuilder().build();
                            return chain.proceed(newRequest);
                        }
                    }).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.mConnectionUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            API inter = retrofit.create(API.class);
            Call<JsonResponse> call = inter.sendOtp(mobileNumber);
            call.enqueue(new Callback<JsonResponse>() {
                @Override
                public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {
                    try {
                        final JsonResponse jsonResponse = response.body();
                        if (jsonResponse != null) {
                            String message = jsonResponse.getMessage();
                            Boolean success = jsonResponse.isStatus();
                            // Only a true status with "Otp Sent.." gives the user a confirmation.
                            // A false "Incorrect Otp" reply gets the same dialog text as in
                            // verifyOtp, and every other reply just hides the dialog.
                            if (success && message.equalsIgnoreCase("Otp Sent..")) {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                                dialog("Otp sent to mobile number.");
                            } else if (!success && message.equalsIgnoreCase("Incorrect Otp")) {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                                dialog("Incorrect Otp, Please try again.");
                            }
                            else {
                                CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                            }
                        } else {
                            CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonResponse> call, Throwable t) {
                    t.printStackTrace();
                    CommonUtilities.hideDialog(OtpVerifiyActivity.this);
                }
            });
        }
        else
        {
            Toast.makeText(this, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a confirmation dialog with the given text through DialogFactory, passing 0 unchanged.
     * Its button only dismisses the dialog.
     */
    private void dialog(String message) {
        DialogFactory.showAConfirmationDialog(OtpVerifiyActivity.this, message, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * After super.onBackPressed, Login is started and this activity finished, so back from here
     * always leads to the login screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(OtpVerifiyActivity.this, Login.class);
        startActivity(intent);
        finish();

    }
}
