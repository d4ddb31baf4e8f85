/*
 * Screen that collects a mobile number and asks the server to send a one-time code for password
 * recovery. The submit listener validates the text. sendOtp then checks connectivity, shows a
 * progress dialog, builds a Retrofit client and enqueues the request asynchronously. The callback
 * hides the dialog on every outcome. It moves to OtpVerifiyActivity with the number only when the
 * server reports success with the expected message. Back returns to Login.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.DialogFactory;
import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.network.API;
import com.pelrator.trackmyad.network.JSON.JsonResponse;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.Constants;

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

public class ForgetPasswordActivity extends AppCompatActivity {
    Button btnSubmit;
    EditText edtMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        edtMobile = findViewById(R.id.edtMobile);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty text first, then exact length. For example, '98765'
                // has 5 characters and gets the invalid-number toast; only a 10-character entry
                // reaches sendOtp.
                if (edtMobile.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter Registered mobile number", Toast.LENGTH_SHORT).show();
                }

                else if (edtMobile.getText().toString().length() != 10) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter valid mobile number", Toast.LENGTH_SHORT).show();
                }
                else{
                    String mobile = edtMobile.getText().toString();
                    sendOtp(mobile);
                }
            }
        });
    }

    private void sendOtp(String strMobile) {

        // When offline, no request is built and only a toast is shown.
        if (CommonUtilities.isConnectionAvailable(this)) {

            CommonUtilities.showDialog(this);

            // The client waits up to 60 seconds to connect and 60 seconds per read; the
            // interceptor rebuilds the request without changing it.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            Request.Builder requestBuilder = original.newBuilder();

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    }).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.mConnectionUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            API api = retrofit.create(API.class);

            // enqueue runs the call off the main thread. Retrofit on Android delivers onResponse
            // and onFailure back on the main thread, so they can touch views and start activities.
            Call<JsonResponse> call = api.sendOtp(strMobile);
            call.enqueue(new Callback<JsonResponse>() {

                @Override
                public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {

                    try {
                        JsonResponse result = response.body();

                        if (result != null) {
                            String message = result.getMessage();
                            Boolean status = result.isStatus();

                            // Both parts must match: status true and a message equal, ignoring
                            // case, to the success text. A null message or status throws here and
                            // lands in the catch, which still hides the dialog.
                            if (status && message.equalsIgnoreCase("Otp Sent..")) {

                                CommonUtilities.hideDialog(ForgetPasswordActivity.this);
                                Intent verifyIntent = new Intent(ForgetPasswordActivity.this, OtpVerifiyActivity.class);
                                // The number is handed to the next screen under the mobileNumber
                                // key.
                                verifyIntent.putExtra("mobileNumber", strMobile);
                                startActivity(verifyIntent);

                                finish();
                            } else if (!status && message.equalsIgnoreCase("Incorrect Otp")) {


                                CommonUtilities.hideDialog(ForgetPasswordActivity.this);
                                dialog("Incorrect Otp, Please try again.");
                            } else {
                                // Any other server reply only hides the dialog, with no message to
                                // the user.
                                CommonUtilities.hideDialog(ForgetPasswordActivity.this);

                            }
                        } else {
                            CommonUtilities.hideDialog(ForgetPasswordActivity.this);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.hideDialog(ForgetPasswordActivity.this);

                    }
                }

                @Override
                public void onFailure(Call<JsonResponse> call, Throwable t) {
                    t.printStackTrace();
                    CommonUtilities.hideDialog(ForgetPasswordActivity.this);

                }
            });
        } else {
            Toast.makeText(this, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a one-button confirmation whose click only dismisses it.
     */
    private void dialog(String message) {

        DialogFactory.showAConfirmationDialog(this, message, 0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; Login is then started explicitly so back leads to the
        // sign-in screen rather than whatever was below.
        super.onBackPressed();
        startActivity(new  Intent(this,Login.class));
        finish();
    }
}
