/*
 * Entry choice between signing in and signing up: each button starts its screen and closes this
 * one.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;

/**
 * Shown once, on the first start: leads on to Login or to Signup.
 */
public class welcome extends AppCompatActivity {
    Button btnLogin, btnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        btnLogin = findViewById(R.id.btn_welcome_login);
        btnSignup = findViewById(R.id.btn_welcome_signup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(welcome.this, Login.class));
                // Finishing keeps this screen out of the back stack, so Back from Login does not
                // return to the choice. The Signup button does the same.
                finish();
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(welcome.this, Signup.class));
                finish();
            }
        });
    }
}
