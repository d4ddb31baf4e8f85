/*
 * Common answer shape with a boolean status and a message. Gson fills both, and this class only
 * reads them.
 */
package com.pelrator.trackmyad.network.JSON;

public class JsonResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
