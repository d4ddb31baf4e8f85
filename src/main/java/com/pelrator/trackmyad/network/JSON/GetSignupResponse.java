package com.pelrator.trackmyad.network.JSON;

public class GetSignupResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
