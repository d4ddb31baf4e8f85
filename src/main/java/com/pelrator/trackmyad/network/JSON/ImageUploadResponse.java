/*
 * Upload answer holding a text status, unlike JsonResponse's boolean, plus a message and the
 * stored file's data.
 */
package com.pelrator.trackmyad.network.JSON;

public class ImageUploadResponse {
    /**
     * A String, so it is compared as text rather than as true or false.
     */
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The name under which the server stored the uploaded file.
     */
    public static class Data {
        private String filename;

        public String getFilename() {
            return filename;
        }
    }
}
