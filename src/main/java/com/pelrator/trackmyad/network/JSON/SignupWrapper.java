/*
 * Write-only sign-up request body. The four setters fill the fields that API.Signup sends as JSON,
 * and there are no getters.
 */
package com.pelrator.trackmyad.network.JSON;

public class SignupWrapper {
    private String username;
    private String email;
    private String password;
    private String number;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
