/*
 * Sign-in answer: the status and message of JsonResponse plus the user details. Gson fills the
 * private fields, and the code reads them only through getters.
 */
package com.pelrator.trackmyad.network.JSON;

public class GetSigninResponse extends JsonResponse {
    /**
     * Null when the JSON carries no userdetail object.
     */
    private Userdetail userdetail;

    public Userdetail getUserdetail() {
        return userdetail;
    }

    /**
     * The signed-in user: its id and the three features it may use.
     */
    public static class Userdetail {
        private String id;
        private boolean autoTops;
        private boolean barcodes;
        private boolean projects;

        public String getId() {
            return id;
        }

        public boolean isAutoTops() {
            return autoTops;
        }

        public boolean isBarcodes() {
            return barcodes;
        }

        public boolean isProjects() {
            return projects;
        }
    }
}
