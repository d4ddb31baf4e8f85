/*
 * Holds the two Retrofit base URLs, read from system properties with fixed defaults.
 */
package com.pelrator.trackmyad.utils;

public class Constants {
    /**
     * Retrofit base URLs of the backend. The defaults point at the backend stand-in on this
     * machine (stubs/BackendServer.java); the system properties trackmyad.connectionUrl and
     * trackmyad.uploadFileUrl point them at another server.
     */
    public static String mConnectionUrl = System.getProperty("trackmyad.connectionUrl", "http://127.0.0.1:8089/api/");
    /**
     * Read once when the class loads, so later changes to the property have no effect. Retrofit
     * needs a base URL that ends in "/", as both defaults do, and any override must too.
     */
    public static String mUploadFileUrl = System.getProperty("trackmyad.uploadFileUrl", "http://127.0.0.1:8089/upload/");
}
