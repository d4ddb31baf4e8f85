/*
 * Activity that lists every stored record as vehicle, driver and sync state, and keeps the list
 * current while it is visible. onCreate schedules the periodic sync job and builds the receiver.
 * onResume registers the receiver and reloads the list, and onPause unregisters it, so broadcasts
 * only arrive while the screen is in front. Each broadcast calls updateSyncList through
 * SyncStatusCallback; it reads all rows off the main thread and replaces the adapter.
 */
package com.pelrator.trackmyad.ui.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.database.DataModel;
import com.pelrator.trackmyad.database.TrackDatabase;
import com.pelrator.trackmyad.network.SyncDataJobService;
import com.pelrator.trackmyad.network.SyncNotifyReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of a signed-in user: the stored records, newest first, refreshed on every sync broadcast.
 */
public class Navigation extends AppCompatActivity implements SyncNotifyReceiver.SyncStatusCallback {
    /**
     * A fixed id, because scheduling again with the same id replaces the existing job instead of
     * adding a second one.
     */
    private static final int SYNC_JOB_ID = 1;
    /**
     * JobScheduler's shortest period, 15 minutes.
     */
    private static final long SYNC_INTERVAL = 15 * 60 * 1000;

    ListView listRecords;
    Button btnNewRecord;
    SyncNotifyReceiver syncNotifyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        listRecords = findViewById(R.id.records);
        btnNewRecord = findViewById(R.id.newrecord);
        btnNewRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Navigation.this, MainActivity.class));
            }
        });

        syncNotifyReceiver = new SyncNotifyReceiver();
        syncNotifyReceiver.setCallback(this);
        // Runs on every onCreate, including recreation after a rotation; the fixed job id keeps it
        // to one job.
        scheduleSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(SyncDataJobService.CUSTOM_BROADCAST_ACTION);
        // The flag exists from API 33. RECEIVER_NOT_EXPORTED limits delivery to this app's own
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(syncNotifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(syncNotifyReceiver, filter);
        }
        // Reloads after registering, so rows that changed while the screen was paused show up even
        // without a broadcast.
        updateSyncList();
    }

    @Override
    protected void onPause() {
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(syncNotifyReceiver);
        super.onPause();
    }

    /**
     * A periodic job that needs a network; rows left pending are picked up by a later run.
     */
    private void scheduleSync() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(this, SyncDataJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(SYNC_INTERVAL)
                .build();
        jobScheduler.schedule(jobInfo);
    }

    @Override
    public void updateSyncList() {

        class ReadAsyn extends AsyncTask<Void, Void, List<DataModel>> {

            @Override
            protected List<DataModel> doInBackground(Void... voids) {
                // getAllData decides the order, and the rows are shown exactly as it returns them.
                return TrackDatabase.getInstance(Navigation.this).trackDao().getAllData();
            }

            @Override
            protected void onPostExecute(List<DataModel> dataModels) {
                List<String> rows = new ArrayList<>();
                for (DataModel model : dataModels) {
                    // Pending rows show "Pending"; synced rows show the server message stored with
                    // them.
                    String state = model.isSyncPending() ? "Pending" : model.getServerMessage();
                    // Two lines per row, for example "AB1234 - Driver" then "Pending".
                    rows.add(model.getVehicleNumber() + " - " + model.getDriverName() + "\n" + state);
                }
                // A new adapter replaces the whole list each time; an empty table gives an empty
                // list.
                listRecords.setAdapter(new ArrayAdapter<>(Navigation.this, android.R.layout.simple_list_item_1, rows));
            }
        }

        new ReadAsyn().execute();
    }
}
