/*
 * Declares the Room operations on DataModel rows: insert-or-replace, an update of four columns by
 * trackId, a list filtered by sync_pending and a list of all rows by created_at descending.
 */
package com.pelrator.trackmyad.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TrackDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long add(DataModel dataModel);

    @Query("UPDATE datamodel SET imagePath = :imagepath,sync_pending= :syncPending,server_response= :serverResponse,server_message=:serverMessage WHERE trackId =:trackID")
    void update(String imagepath,boolean syncPending,String serverResponse, String serverMessage,String trackID);

    /**
     * The argument is compared with sync_pending directly, so passing true returns the rows still
     * flagged as pending.
     */
    @Query("SELECT * FROM datamodel WHERE sync_pending= :isSynced")
    List<DataModel> getAllPendingSyncData(boolean isSynced);

    @Query("SELECT * FROM datamodel ORDER BY created_at desc")
    List<DataModel> getAllData();
}
