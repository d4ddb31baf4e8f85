/*
 * Screen that reads the signed-in user's id from UserSession and opens CamActivity when the
 * opendocument button is tapped.
 */
package com.pelrator.trackmyad.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.utils.UserSession;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private static final int RQS_OPEN_IMAGE = 1;

    Button buttonOpen;
    String type;
    String selectedPath;
    private byte[] byteArray;

    private File mFile;

    Location myLocation;

    LocationManager mLocationManager;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    String mCurrentPhotoPath;
    String resourceType;
    TextView textUri;
    ImageView imageView;
    String imagePath;
    String userID;

    String profileImageUrl;

    String barCodeValue;

    boolean doubleBackToExitPressedOnce = false;

    Uri targetUri = null;
    double longitude = 0, latitude = 0;
    String mimetype;
    private Uri fileUri = null;

    /**
     * Created along with the activity instance, before onCreate runs, so it is ready to attach
     * once the layout is inflated.
     */
    View.OnClickListener buttonOpenOnClickListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, CamActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The same stored id that Login saves on success and Splash checks to skip sign-in.
        userID = UserSession.getPrefUserId(this);


        // findViewById finds the button only after setContentView, which is why the lookup follows
        // layout inflation.
        buttonOpen = findViewById(R.id.opendocument);
        buttonOpen.setOnClickListener(buttonOpenOnClickListener);

    }



}
