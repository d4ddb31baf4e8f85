/*
 * Tests Navigation's record list, its sync scheduling and its navigation to a new record. The list
 * is filled from the database in the background, shows pending rows as "Pending" and all other
 * rows with their server message, and reloads when SyncDataJobService's broadcast arrives. On
 * creation the screen also schedules the sync job as periodic work that needs any network.
 */
package com.pelrator.trackmyad.ui.activity;

import static com.pelrator.trackmyad.TestSupport.click;
import static com.pelrator.trackmyad.TestSupport.dao;
import static com.pelrator.trackmyad.TestSupport.inBackground;
import static com.pelrator.trackmyad.TestSupport.waitFor;
import static com.pelrator.trackmyad.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.pelrator.trackmyad.R;
import com.pelrator.trackmyad.TestSupport;
import com.pelrator.trackmyad.database.DataModel;
import com.pelrator.trackmyad.network.SyncDataJobService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void closeDatabase() throws Exception {
        TestSupport.resetDatabase();
    }

    /**
     * Stores a row with the given pending flag, server message and creation time, so each test
     * controls both the list order and the status line.
     */
    private static void add(final String id, final String vehicle, final boolean pending, final String message, final long createdAt) throws Exception {
        inBackground(new Callable<Long>() {
            @Override
            public Long call() {
                DataModel model = new DataModel(id, "7", "12.5", "77.25", null, null, vehicle, "Ravi", "9876543210", null, pending, false, new Date(createdAt));
                model.setServerMessage(message);
                return dao().add(model);
            }
        });
    }

    @Test
    public void listsRecordsSchedulesSyncAndReloadsOnBroadcast() throws Exception {
        add("a", "KA01", false, "Successfully Inserted..", 1000);
        add("b", "KA02", true, null, 2000);
        final Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
        final ListView list = navigation.findViewById(R.id.records);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Items read "vehicle - driver" and then the status on a new line. Row b, created at 2000,
        // comes before a, created at 1000, because the newest row is listed first.
        assertEquals("KA02 - Ravi\nPending", list.getAdapter().getItem(0));
        assertEquals("KA01 - Ravi\nSuccessfully Inserted..", list.getAdapter().getItem(1));

        // Navigation must have scheduled the sync job as it started; this reads the first pending
        // job from the JobScheduler.
        JobInfo job = ((JobScheduler) navigation.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(SyncDataJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        add("c", "KA03", true, null, 3000);
        // The broadcast alone makes the list reload, picking up row c, which was added after the
        // first load.
        navigation.sendBroadcast(new Intent(SyncDataJobService.CUSTOM_BROADCAST_ACTION));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });

        // The new-record button opens MainActivity.
        click(navigation, R.id.newrecord);
        assertEquals(MainActivity.class.getName(), waitForStart(navigation).getComponent().getClassName());
    }
}
