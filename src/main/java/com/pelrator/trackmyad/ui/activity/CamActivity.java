/*
 * Screen that collects one record in three steps. The camera button starts the camera app, and
 * onActivityResult writes the returned bitmap to a JPEG and remembers its path. Save checks the
 * photo, location and vehicle number before building the record. saveRecord copies the form into
 * an AddLocationWrapper, converts it to a DataModel and inserts it on a background thread.
 * localImagePath is the state that links the photo step to the save step.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.database.DataModel;
import com.pelrator.trackmyad.database.TrackDatabase;
import com.pelrator.trackmyad.network.JSON.AddLocationWrapper;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Records one placement: a photo from the camera app, the last known place and the details. The
 * row is saved as pending; SyncDataJobService sends it later.
 */
public class CamActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult, so only camera results are handled there.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    Button btnTakePhoto, btnSave;
    ImageView imgPhoto;
    EditText edtVehicleNumber, edtDriverName, edtDriverNumber, edtBarcodeId;
    /**
     * Null until a photo has been written, and Save refuses to go on while it is null. A later
     * photo replaces the path.
     */
    String localImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        // Asks for camera and location access up front. Without location access,
        // getLastKnownLocation returns null and Save stops with a message.
        CommonUtilities.devicePermissions(this);
        btnTakePhoto = findViewById(R.id.takephoto);
        btnSave = findViewById(R.id.save);
        imgPhoto = findViewById(R.id.photo);
        edtVehicleNumber = findViewById(R.id.vehiclenumber);
        edtDriverName = findViewById(R.id.drivername);
        edtDriverNumber = findViewById(R.id.drivernumber);
        edtBarcodeId = findViewById(R.id.barcodeid);

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = getLastKnownLocation();
                // The checks run in the order photo, location, vehicle number, and only the first
                // one that fails is shown.
                if (localImagePath == null) {
                    Toast.makeText(CamActivity.this, "Please take a photo", Toast.LENGTH_SHORT).show();
                } else if (location == null) {
                    Toast.makeText(CamActivity.this, "Location not available", Toast.LENGTH_SHORT).show();
                } else if (edtVehicleNumber.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CamActivity.this, "Please enter vehicle number", Toast.LENGTH_SHORT).show();
                } else {
                    saveRecord(location);
                }
            }
        });
    }

    /**
     * The camera app hands back its picture in the "data" extra; it is kept as a JPEG file in the
     * app's own storage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result for another request code, leaves any earlier photo in
        // place.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
            // Without an output URI in the request, the camera app returns only a small bitmap in
            // this extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The millisecond clock gives each photo its own name in the private files directory,
            // for example IMG_<millis>.jpg.
            File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes at JPEG quality 90 of 100. An IOException from opening or writing the
                // file skips the two lines below, so the path and preview keep their old values.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                localImagePath = file.getAbsolutePath();
                imgPhoto.setImageBitmap(photo);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Photo could not be saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * GPS first, then the network; null when neither knows a place or location is not allowed.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Tries GPS first and falls back to NETWORK. Both return a cached fix and never wait
            // for a fresh one, so the fix may be old.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void saveRecord(Location location) {
        String barcodeId = edtBarcodeId.getText().toString();
        // One instant is used for both createdAt and serverCreatedAt.
        Date now = new Date();

        AddLocationWrapper addLocationWrapper = new AddLocationWrapper();
        addLocationWrapper.setTrackID(UUID.randomUUID().toString());
        addLocationWrapper.setUserid(UserSession.getPrefUserId(this));
        addLocationWrapper.setLatitude(location.getLatitude());
        addLocationWrapper.setLongitude(location.getLongitude());
        addLocationWrapper.setLocalImagePath(localImagePath);
        addLocationWrapper.setVehicleNumber(edtVehicleNumber.getText().toString());
        addLocationWrapper.setDriverName(edtDriverName.getText().toString());
        addLocationWrapper.setDriverNumber(edtDriverNumber.getText().toString());
        // A blank barcode field leaves barcodeId null and barCode false, so the record counts as
        // one without a barcode.
        if (!barcodeId.equalsIgnoreCase("")) {
            addLocationWrapper.setBarcodeId(barcodeId);
            addLocationWrapper.setBarCode(true);
        }
        addLocationWrapper.setCreatedAt(now);
        addLocationWrapper.setServerCreatedAt(now);
        // Starts pending so that the sync job picks it up.
        addLocationWrapper.setSyncPending(true);
        final DataModel dataModel = new DataModel(addLocationWrapper);

        // Room rejects queries on the main thread by default, so the insert runs in
        // doInBackground. onPostExecute then runs on the main thread once the insert is done.
        class InsertAsyn extends AsyncTask<Void, Void, Long> {

            @Override
            protected Long doInBackground(Void... voids) {
                // add returns the new row id, which onPostExecute receives but does not use.
                return TrackDatabase.getInstance(CamActivity.this).trackDao().add(dataModel);
            }

            @Override
            protected void onPostExecute(Long rowId) {
                Toast.makeText(CamActivity.this, "Record saved", Toast.LENGTH_SHORT).show();
                // The screen closes only after the row has been written.
                finish();
            }
        }

        new InsertAsyn().execute();
    }
}
