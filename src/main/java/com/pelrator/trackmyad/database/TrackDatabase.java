/*
 * Declares the Room database holding the DataModel table at schema version 5, and gives out one
 * shared instance from which TrackDao is obtained.
 */
package com.pelrator.trackmyad.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = DataModel.class, exportSchema = false, version = 5)
public abstract class TrackDatabase extends RoomDatabase {
    private static TrackDatabase INSTANCE;

    /**
     * synchronized so two threads can't each build an instance. The application context keeps the
     * instance from holding the caller's Context. With fallbackToDestructiveMigration, opening a
     * stored database with no migration path drops and recreates the table, losing every row,
     * pending ones included.
     */
    public static synchronized TrackDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), TrackDatabase.class, ModelConstants.DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }

    public abstract TrackDao trackDao();
}
