package com.pelrator.trackmyad.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver that forwards the sync broadcast
 * to the registered callback
 */
public class SyncNotifyReceiver extends BroadcastReceiver {

    /**
     * Null until setCallback is called. Broadcasts that arrive before then are dropped.
     */
    SyncStatusCallback syncStatusCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other action this receiver may be registered for.
        if (SyncDataJobService.CUSTOM_BROADCAST_ACTION.equals(intent.getAction())) {
            if (syncStatusCallback != null) {
                syncStatusCallback.updateSyncList();
            }
        }
    }

    public void setCallback(SyncStatusCallback callback) {
        this.syncStatusCallback = callback;
    }

    /**
     * Callback notified when a sync broadcast is received
     */
    public interface SyncStatusCallback {
        void updateSyncList();
    }

}
