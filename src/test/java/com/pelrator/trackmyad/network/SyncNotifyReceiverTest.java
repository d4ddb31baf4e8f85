/*
 * Checks that the receiver calls its callback only for SyncDataJobService's custom action.
 * onReceive is called directly, without registering the receiver, and the updates field lets the
 * anonymous callback count its calls.
 */
package com.pelrator.trackmyad.network;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncNotifyReceiverTest {
    private int updates;

    @Test
    public void passesOnlyItsOwnActionToTheCallback() {
        SyncNotifyReceiver receiver = new SyncNotifyReceiver();
        receiver.setCallback(new SyncNotifyReceiver.SyncStatusCallback() {
            @Override
            public void updateSyncList() {
                updates++;
            }
        });
        // An unrelated system action must leave the count at zero.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(0, updates);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(SyncDataJobService.CUSTOM_BROADCAST_ACTION));
        assertEquals(1, updates);
    }
}
