/*
 * Collects name, email, password and phone number, checks them locally, and registers the user by
 * posting a SignupWrapper to the server. The signup click handler decides whether registerNewUser
 * runs at all. That method shows a progress dialog, sends the request asynchronously, and hides
 * the dialog in each outcome. A successful reply moves to Login and finishes this screen; other
 * non-null replies show the server's message as a toast.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.network.API;
import com.pelrator.trackmyad.network.JSON.GetSignupResponse;
import com.pelrator.trackmyad.network.JSON.SignupWrapper;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Signup extends AppCompatActivity {
    private EditText signupInputName, signupInputEmail, signupInputPassword, signupInputNumber;
    private Button btnSignUp, btnLinkLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        signupInputName = findViewById(R.id.username);
        signupInputEmail = findViewById(R.id.email);
        signupInputPassword = findViewById(R.id.password);
        signupInputNumber = findViewById(R.id.phone);
        btnSignUp = findViewById(R.id.signup);
        btnLinkLogin = findViewById(R.id.login);
        // Opens Login without finishing this activity, so pressing back from Login returns to the
        // signup form.
        btnLinkLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Login.class);
                startActivity(i);
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Fields are checked top to bottom and only the first empty one gets an error
                // marker. TextUtils.isEmpty only tests for zero length, so a field holding a
                // single space counts as filled.
                if (TextUtils.isEmpty(signupInputName.getText())){
                    signupInputName.setError("Please enter Name");
                }else if (TextUtils.isEmpty(signupInputEmail.getText())){
                    signupInputEmail.setError("Please enter email");
                }
                else if (TextUtils.isEmpty(signupInputPassword.getText())){
                    signupInputPassword.setError("Please enter password");
                }
                else if (TextUtils.isEmpty(signupInputNumber.getText())){
                    signupInputNumber.setError("Please enter number");
                }
                else {
                    // The email format is checked only after all four fields are non-empty. An
                    // invalid address marks the email field and sends nothing.
                    if (CommonUtilities.isValidEmailAddress(signupInputEmail.getText().toString())){
                        // The wrapper carries the raw field text with no trimming; it is the
                        // request body passed to API.Signup.
                        SignupWrapper signupWrapper=new SignupWrapper();
                        signupWrapper.setNumber(signupInputNumber.getText().toString());
                        signupWrapper.setUsername(signupInputName.getText().toString());
                        signupWrapper.setEmail(signupInputEmail.getText().toString());
                        signupWrapper.setPassword(signupInputPassword.getText().toString());
                        registerNewUser(signupWrapper);
                    }else {
                        signupInputEmail.setError("Please enter valid Email ID");
                    }
                }

            }
        });
    }

    /**
     * Registers the user with the given wrapper when a connection is available; otherwise it only
     * shows a toast. The Retrofit instance has no custom OkHttpClient, so Retrofit's default
     * client and timeouts apply.
     */
    private void registerNewUser(SignupWrapper signupWrapper) {
        if(CommonUtilities.isConnectionAvailable(this)) {
            CommonUtilities.showDialog(this);
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.mConnectionUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            API inter = retrofit.create(API.class);
            Call<GetSignupResponse> call = inter.Signup(signupWrapper);
            call.enqueue(new Callback<GetSignupResponse>() {
                @Override
                public void onResponse(Call<GetSignupResponse> call, Response<GetSignupResponse> response) {

                    try {
                        final GetSignupResponse jsonResponse = response.body();
                        if (jsonResponse != null) {
                            String message = jsonResponse.getMessage();
                            Boolean success = jsonResponse.isStatus();

                            // Only a true status together with "Successfully Inserted.." (any
                            // case) counts as success. That branch toasts, opens Login, and
                            // finishes this screen.
                            if (success && message.equalsIgnoreCase("Successfully Inserted..")) {
                                CommonUtilities.hideDialog(Signup.this);
                                Toast.makeText(Signup.this, "Signup Successful", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Signup.this, Login.class);
                                startActivity(intent);
                                finish();
                            } else if (message.equalsIgnoreCase("Please see details below")) {
                                CommonUtilities.hideDialog(Signup.this);
                                Toast.makeText(Signup.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                CommonUtilities.hideDialog(Signup.this);
                                Toast.makeText(Signup.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            CommonUtilities.hideDialog(Signup.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.hideDialog(Signup.this);
                    }
                }

                // Unlike the OTP screen, a failed call here also tells the user with a toast after
                // hiding the dialog.
                @Override
                public void onFailure(Call<GetSignupResponse> call, Throwable t) {
                    t.printStackTrace();
                    CommonUtilities.hideDialog(Signup.this);
                    Toast.makeText(Signup.this, "Signup failed, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(this, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }
}
