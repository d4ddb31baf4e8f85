/*
 * Sign-in screen that validates a phone number and password and sends them to the server. On
 * success it stores the user's id and feature flags in UserSession, then opens Navigation.
 * onCreate tints the logo, requests device permissions through CommonUtilities and wires the
 * buttons. loginuser performs the Retrofit call and maps each known server message to a dialog.
 * The stored id is what Splash later checks to skip this screen, and leaving by back needs two
 * presses within two seconds.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.DialogFactory;
import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.network.API;
import com.pelrator.trackmyad.network.JSON.GetSigninResponse;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.Constants;
import com.pelrator.trackmyad.utils.UserSession;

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

public class Login extends AppCompatActivity {

    private EditText signupInputEmail, signupInputPassword;
    private Button btnSignIN;
    private Button Register,btnForgetPass;
    /**
     * Set by the first back press and cleared by a delayed Runnable two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;
    ImageView image;
    Resources resou;
    int newColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        image = findViewById(R.id.loginlogo);
        resou = getResources();
        newColor = resou.getColor(R.color.blue);
        // mutate() keeps the blue tint on this view's drawable only; SRC_ATOP recolours just the
        // logo's opaque pixels.
        image.getDrawable().mutate().setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);

        CommonUtilities.devicePermissions(this);
        signupInputEmail = findViewById(R.id.emailsignin);
        signupInputPassword = findViewById(R.id.passwordsignin);
        btnSignIN = findViewById(R.id.btn_login);
        btnForgetPass = findViewById(R.id.forgotpassword);
        Register = findViewById(R.id.forgotpassword);

        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Navigation.class);
                startActivity(i);
            }
        });

        btnForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login finishes when moving to password recovery; that screen's back handler
                // starts Login again.
                Intent forgetpass_screen = new Intent(Login.this, ForgetPasswordActivity.class);
                startActivity(forgetpass_screen);
                finish();
            }
        });

        btnSignIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks are ordered so the user sees the most specific error: empty phone, then
                // empty password, then phone format via isValidMobile. Only input passing all
                // three reaches loginuser.
                if (TextUtils.isEmpty(signupInputEmail.getText())) {
                    signupInputEmail.setError("Please enter your phone  number");
                } else if (TextUtils.isEmpty(signupInputPassword.getText())) {
                    signupInputPassword.setError("Please enter password");
                } else if (CommonUtilities.isValidMobile(signupInputEmail.getText().toString())) {
                    // The field named email holds the phone number; it is sent as the first
                    // sign-in argument.
                    String email = signupInputEmail.getText().toString();
                    String password = signupInputPassword.getText().toString();
                    loginuser(email, password);
                } else {
                    signupInputEmail.setError("Please enter valid Phone number");
                }

            }
        });


    }

    private void loginuser(String email, String password) {
        // Offline, nothing is sent and a toast is shown instead.
        if (CommonUtilities.isConnectionAvailable(this)) {

            CommonUtilities.showDialog(this);

            // 60-second connect and read timeouts; the interceptor passes the request on
            // unchanged.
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

            Call<GetSigninResponse> call = api.Signin(email, password);
            // Asynchronous call. Retrofit on Android runs these callbacks on the main thread, so
            // they may show dialogs and start activities.
            call.enqueue(new Callback<GetSigninResponse>() {

                @Override
                public void onResponse(Call<GetSigninResponse> call, retrofit2.Response<GetSigninResponse> response) {

                    try {
                        GetSigninResponse result = response.body();

                        if (result != null) {
                            String message = result.getMessage();
                            Boolean status = result.isStatus();

                            // Success needs status true and the exact success text, ignoring case.
                            // A null message or status throws and is handled by the catch, which
                            // hides the dialog.
                            if (status && message.equalsIgnoreCase("Logged in Success..")) {

                                CommonUtilities.hideDialog(Login.this);

                                String id = result.getUserdetail().getId();

                                // Saved before starting Navigation, so later launches find a
                                // non-empty id and Splash routes past this screen. The three flags
                                // come from the same userdetail object.
                                UserSession.setPrefUserId(Login.this, id);
                                UserSession.setPrefIsAutoTop(Login.this, result.getUserdetail().isAutoTops());
                                UserSession.setPrefIsBarcode(Login.this, result.getUserdetail().isBarcodes());
                                UserSession.setPrefIsProject(Login.this, result.getUserdetail().isProjects());

                                Intent intent = new Intent(Login.this, Navigation.class);
                                startActivity(intent);

                                finish();
                            } else if (!status && message.equalsIgnoreCase("Incorrect Pasword")) {


                                // Failure replies are matched by exact text, ignoring case. Each
                                // known one gets its own dialog, while an unmatched reply only
                                // hides the progress dialog.
                                CommonUtilities.hideDialog(Login.this);
                                dialog("Incorrect Pasword, Please try again.");
                            } else if (!status && message.equalsIgnoreCase("User Status De-Activated...")) {

                                CommonUtilities.hideDialog(Login.this);
                                dialog("User Status De-Activated... Please contact your client.");
                            } else if (!status && message.equalsIgnoreCase("Phone Number not Correct / Not Registered")) {

                                CommonUtilities.hideDialog(Login.this);
                                dialog("Phone Number not Correct / Not Registered.");
                            } else {
                                CommonUtilities.hideDialog(Login.this);

                            }
                        } else {
                            CommonUtilities.hideDialog(Login.this);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.hideDialog(Login.this);

                    }
                }

                @Override
                public void onFailure(Call<GetSigninResponse> call, Throwable t) {
                    // Transport failures such as timeouts only hide the dialog; nothing is shown
                    // to the user.
                    t.printStackTrace();
                    CommonUtilities.hideDialog(Login.this);

                }
            });
        } else {
            Toast.makeText(this, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast and sets the flag. A second press at 1.5 s
        // reaches super and leaves, while one at 2.5 s finds the flag cleared and shows the toast
        // again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs there too, the same thread
        // as onBackPressed, and the flag is never touched from two threads.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }


    /**
     * One-button confirmation dialog whose click only dismisses it.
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


}
