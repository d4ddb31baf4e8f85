/*
 * Shared helpers for the Robolectric tests. They drive activities by view id, poll the main looper
 * until an asynchronous result appears, run Room work off the test thread, and point the app's
 * network constants at a local MockWebServer. waitFor is the core loop, and waitForStart and
 * waitForAlert build on it: each check runs on the test thread, and between checks the main looper
 * is idled so that results posted from background threads get delivered. resetDatabase and server
 * both change static state (the database singleton and the base URLs), so each test that relies on
 * them must reset or replace that state itself.
 */
package com.pelrator.trackmyad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.pelrator.trackmyad.database.TrackDao;
import com.pelrator.trackmyad.database.TrackDatabase;
import com.pelrator.trackmyad.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * AsyncTasks and OkHttp run on their own threads; their results reach the main looper, which the
 * tests idle until what they wait for has happened.
 */
public final class TestSupport {

    /**
     * Polls every 10 ms for up to 10 s, then throws AssertionError. The condition is checked
     * before any idling, so a condition that is already true returns at once without running
     * queued looper work.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Sleeping gives worker threads time to post their results, and idle then runs
            // everything queued on the main looper, which is where those results are delivered.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity that the given one starts, once it has started one (permission requests aside). */
    public static Intent waitForStart(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand its result back, because captured
        // locals must be effectively final.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drains started intents that have no component, such as permission requests, so
                // only an explicit activity start counts. Intents drained here are gone for any
                // later call.
                do {
                    started[0] = shadowOf(activity).getNextStartedActivity();
                } while (started[0] != null && started[0].getComponent() == null);
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The message of the latest alert dialog shown, once it is the given one. */
    public static void waitForAlert(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a null message into the text "null", so a dialog without a
                // message simply fails to match instead of throwing.
                return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        });
    }

    /** Types each text into the field with the id before it: id, text, id, text... */
    public static void type(Activity activity, Object... idsAndTexts) {
        // Steps by two: even slots must be Integer view ids and odd slots Strings. An odd-length
        // array fails on the last id with an index error.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click runs whatever the click posted to the main looper before
        // the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    public static void disconnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app's connectivity check see no network for
        // the rest of the test.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    /** Room refuses queries on the main thread, which is the test's own. */
    public static <T> T inBackground(Callable<T> work) throws Exception {
        // A fresh single-thread executor runs the work away from the test thread. get blocks until
        // the work is done and rethrows any failure wrapped in ExecutionException, and shutdown in
        // finally lets the thread end either way.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    public static TrackDao dao() {
        return TrackDatabase.getInstance(RuntimeEnvironment.getApplication()).trackDao();
    }

    /** The database singleton outlives a test's application: each test opens its own. */
    public static void resetDatabase() throws Exception {
        // Reads the private static INSTANCE by reflection, closes any open database, then nulls
        // the field so the next getInstance builds a new database for the current test's
        // application.
        Field instance = TrackDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        TrackDatabase database = (TrackDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
    }

    /** A server that answers with the given bodies in turn; the app's base URLs point at it. */
    public static MockWebServer server(String... bodies) throws Exception {
        MockWebServer server = new MockWebServer();
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        server.start();
        // Overwrites the static base URLs, so every later request goes to this server until
        // another call replaces them. The tests' path assertions start with these /api/ and
        // /upload/ prefixes.
        Constants.mConnectionUrl = server.url("/api/").toString();
        Constants.mUploadFileUrl = server.url("/upload/").toString();
        return server;
    }
}
