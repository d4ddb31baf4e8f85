/*
 * Runs SyncDataJobService against a MockWebServer, with pending rows in the database and photo
 * files on disk. For each pending row the job uploads the photo to /upload/uploadImage, then posts
 * the record to /api/sendData, or to /api/sendDataWithBarCode for a barcode row, writes the answer
 * back to the row, and sends a broadcast. The tests check both the stored rows and the recorded
 * requests. runJob counts broadcasts and requires the job to finish only after all of them,
 * without asking to be rescheduled.
 */
package com.pelrator.trackmyad.network;

import static com.pelrator.trackmyad.TestSupport.dao;
import static com.pelrator.trackmyad.TestSupport.inBackground;
import static com.pelrator.trackmyad.TestSupport.server;
import static com.pelrator.trackmyad.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrator.trackmyad.TestSupport;
import com.pelrator.trackmyad.database.DataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SyncDataJobServiceTest {
    /**
     * Upload answer template. %s is filled with a row id so the stored image path shows which
     * answer came back: "a" gives srv-a.jpg.
     */
    private static final String UPLOADED = "{\"status\":\"success\",\"message\":\"file uploaded successfully\",\"data\":{\"filename\":\"srv-%s.jpg\"}}";
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestSupport.resetDatabase();
    }

    /**
     * Writes a small photo file named after the id into the files directory and stores a pending
     * row that points at it. isBarCode is true exactly when a barcode id is given.
     */
    private static void addPending(final String id, final String barcodeId) throws Exception {
        final File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".jpg");
        Files.write(photo.toPath(), ("jpeg of " + id).getBytes(StandardCharsets.UTF_8));
        inBackground(new Callable<Long>() {
            @Override
            public Long call() {
                DataModel model = new DataModel(id, "7", "12.5", "77.25", null, barcodeId, "KA01", "Ravi", "9876543210", null, true, barcodeId != null, new Date());
                model.setLocalImagePath(photo.getAbsolutePath());
                return dao().add(model);
            }
        });
    }

    /**
     * Indexes rows by id so the assertions do not depend on the DAO's sort order.
     */
    private static Map<String, DataModel> rows() throws Exception {
        List<DataModel> all = inBackground(new Callable<List<DataModel>>() {
            @Override
            public List<DataModel> call() {
                return dao().getAllData();
            }
        });
        Map<String, DataModel> byId = new HashMap<>();
        for (DataModel model : all) {
            byId.put(model.getId(), model);
        }
        return byId;
    }

    /**
     * Runs the job and waits for the given number of rows to be written back and broadcast; the
     * job is to end only after its last call has answered.
     */
    private static void runJob(final int updates) throws Exception {
        final SyncDataJobService service = Robolectric.buildService(SyncDataJobService.class).create().get();
        // Passes null job parameters because the service is built directly rather than started by
        // a scheduler.
        service.onStartJob(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every row that is written back sends one broadcast to the application, so the
                // number of recorded broadcast intents measures progress.
                int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
                boolean finished = shadowOf(service).getIsJobFinished();
                // Fails fast if the job reports it has finished while fewer broadcasts than
                // expected have been sent.
                assertFalse("job finished before its rows were written back", finished && sent < updates);
                return sent == updates && finished;
            }
        });
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void uploadsThePhotoThenTheRecordAndClearsThePendingFlag() throws Exception {
        // The two queued bodies answer in order: the first answers the photo upload, the second
        // the record.
        server = server(String.format(UPLOADED, "a"), "{\"status\":true,\"message\":\"Successfully Inserted..\"}");
        addPending("a", null);
        runJob(1);

        DataModel row = rows().get("a");
        assertFalse(row.isSyncPending());
        assertEquals("srv-a.jpg", row.getImagePath());
        assertEquals("true", row.getServerResponse());
        assertEquals("Successfully Inserted..", row.getServerMessage());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(SyncDataJobService.CUSTOM_BROADCAST_ACTION, broadcast.getAction());

        // takeRequest returns requests in arrival order, so the upload must come first. Its
        // multipart body carries the photo's file name and contents.
        RecordedRequest upload = server.takeRequest();
        assertEquals("/upload/uploadImage", upload.getPath());
        String parts = upload.getBody().readUtf8();
        assertTrue(parts.contains("name=\"singleFile\"; filename=\"a.jpg\""));
        assertTrue(parts.contains("jpeg of a"));
        RecordedRequest record = server.takeRequest();
        assertEquals("/api/sendData", record.getPath());
        JsonObject sent = new Gson().fromJson(record.getBody().readUtf8(), JsonObject.class);
        assertEquals("a", sent.get("trackID").getAsString());
        // The record is sent after the upload and carries the file name the upload answer
        // returned.
        assertEquals("srv-a.jpg", sent.get("path").getAsString());
        assertEquals(12.5, sent.get("latitude").getAsDouble(), 0);
        assertEquals("KA01", sent.get("vehicleNumber").getAsString());
    }

    @Test
    public void duplicateBarcodeOtherAnswersAndFailedUploadsKeepRowsPending() throws Exception {
        server = server();
        // The dispatcher answers by path and body rather than by queue order, so each row gets its
        // own outcome whatever order the job sends them in.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().startsWith("/upload/")) {
                    // The multipart body contains the file name, which lets only the "broken"
                    // row's upload fail with a 500.
                    return body.contains("broken.jpg") ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody(String.format(UPLOADED, "x"));
                }
                if (request.getPath().equals("/api/sendDataWithBarCode")) {
                    return new MockResponse().setBody("{\"status\":true,\"message\":\"Location Saved with Duplicate Barcode Id\"}");
                }
                return new MockResponse().setBody("{\"status\":false,\"message\":\"Try later\"}");
            }
        });
        addPending("dup", "B1");
        addPending("other", null);
        addPending("broken", null);
        // Only two rows are written back, dup and other. The failed upload leaves the broken row
        // untouched.
        runJob(2);

        Map<String, DataModel> rows = rows();
        assertTrue(rows.get("dup").isSyncPending());
        // Even a true status keeps the row pending and stores the response "false" when the
        // message reports a duplicate barcode.
        assertEquals("false", rows.get("dup").getServerResponse());
        assertEquals("Location Saved with Duplicate Barcode Id", rows.get("dup").getServerMessage());
        assertTrue(rows.get("other").isSyncPending());
        assertEquals("false", rows.get("other").getServerResponse());
        assertEquals("Try later", rows.get("other").getServerMessage());
        DataModel broken = rows.get("broken");
        assertTrue(broken.isSyncPending());
        assertNull(broken.getImagePath());
        assertNull(broken.getServerResponse());
        // Five requests: three uploads, plus one record each for the two rows whose upload
        // succeeded. The broken row sends no record.
        assertEquals(5, server.getRequestCount());
    }
}
