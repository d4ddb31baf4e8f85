/*
 * Drives CamActivity as a user would. It is opened from the intent MainActivity starts, gets a
 * photo through a faked camera result and a position through a simulated GPS fix, has its fields
 * filled in, and then saves. The first test checks the stored row; the second checks that saving
 * stops at the first missing item (photo, then location, then vehicle number) with a toast and
 * writes nothing. The database is reset after each test.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.dao;
import static com.pelrator.trackmyad.TestSupport.inBackground;
import static com.pelrator.trackmyad.TestSupport.type;
import static com.pelrator.trackmyad.TestSupport.waitFor;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.TestSupport;
import com.pelrator.trackmyad.database.DataModel;
import com.pelrator.trackmyad.utils.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CamActivityTest {

    @After
    public void closeDatabase() throws Exception {
        TestSupport.resetDatabase();
    }

    private static List<DataModel> rows() throws Exception {
        return inBackground(new Callable<List<DataModel>>() {
            @Override
            public List<DataModel> call() {
                return dao().getAllData();
            }
        });
    }

    private static CamActivity openFromMainActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.opendocument);
        // CamActivity is built from the exact intent MainActivity started, so any extras
        // MainActivity passes are part of what is tested.
        return Robolectric.buildActivity(CamActivity.class, waitForStart(main)).setup().get();
    }

    private static void takePhoto(CamActivity cam) {
        click(cam, R.id.takephoto);
        // The take-photo button must start the camera for a result. The test answers with an 8×8
        // bitmap in the "data" extra.
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, photo);
    }

    private static void knowPlace() {
        // Grants the fine-location permission, then pushes a GPS fix with known coordinates
        // through the shadow LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.25);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void savesAPendingRecordFromPhotoPlaceAndDetails() throws Exception {
        // The stored user id must end up in the saved row's userID.
        UserSession.setPrefUserId(RuntimeEnvironment.getApplication(), "7");
        final CamActivity cam = openFromMainActivity();
        takePhoto(cam);
        knowPlace();
        type(cam, R.id.vehiclenumber, "KA01", R.id.drivername, "Ravi", R.id.drivernumber, "9876543210", R.id.barcodeid, "B1");
        click(cam, R.id.save);
        // Saving finishes the activity once the row is written, so the test waits for that before
        // reading the database.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cam.isFinishing();
            }
        });

        DataModel row = rows().get(0);
        assertEquals("7", row.getUserID());
        assertEquals("12.5", row.getLatitude());
        assertEquals("77.25", row.getLongitude());
        // The photo must be written to a non-empty file, whose path the row keeps.
        assertTrue(new File(row.getLocalImagePath()).length() > 0);
        assertEquals("KA01", row.getVehicleNumber());
        assertEquals("Ravi", row.getDriverName());
        assertEquals("9876543210", row.getDriverNumber());
        assertEquals("B1", row.getBarcodeId());
        // Supplying a barcode id sets the barcode flag.
        assertTrue(row.isBarCode());
        assertTrue(row.isSyncPending());
        // A new record's server creation time starts equal to its local creation time.
        assertEquals(row.getCreatedAt(), row.getServerCreatedAt());
    }

    @Test
    public void refusesARecordWithoutPhotoPlaceOrVehicleNumber() throws Exception {
        CamActivity cam = openFromMainActivity();
        type(cam, R.id.vehiclenumber, "KA01");
        click(cam, R.id.save);
        assertEquals("Please take a photo", ShadowToast.getTextOfLatestToast());

        // A fresh activity gets a photo but no location. The same activity is then reused for the
        // location and vehicle-number cases.
        cam = openFromMainActivity();
        takePhoto(cam);
        type(cam, R.id.vehiclenumber, "KA01");
        click(cam, R.id.save);
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());

        knowPlace();
        // An empty vehicle number is refused even with a photo and a location present.
        type(cam, R.id.vehiclenumber, "");
        click(cam, R.id.save);
        assertEquals("Please enter vehicle number", ShadowToast.getTextOfLatestToast());
        assertFalse(cam.isFinishing());
        // None of the refused saves writes a row.
        assertTrue(rows().isEmpty());
    }
}
