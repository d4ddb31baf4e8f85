/*
 * Room database implementation that opens the SQLite file through the configured open-helper
 * factory, creates the DataModel table and hands out one shared TrackDao_Impl. RoomOpenHelper
 * drives the Delegate callbacks: createAllTables runs on a fresh file and dropAllTables when a
 * destructive migration applies. onOpen runs once the connection is ready; it stores the database
 * and starts the invalidation tracker. The "trackdb-5" pair is the identity hash that Room
 * compares with the one kept in the file.
 */
package com.pelrator.trackmyad.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * What Room's annotation processor makes for TrackDatabase; Room.databaseBuilder looks it up by
 * this name. Version 5, one table, DataModel, with the columns that TrackDao_Impl binds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDatabase_Impl extends TrackDatabase {
    // Volatile so that a thread reading it outside the lock in trackDao sees a fully built DAO.
    private volatile TrackDao _trackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 is the schema version; a file at any other version goes through Room's migration
        // handling.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // trackId is the only key and must not be null. sync_pending and isBarCode are NOT
                // NULL INTEGER columns, and every other column is nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DataModel` (`trackId` TEXT NOT NULL, `userID` TEXT, `latitude` TEXT, `longitude` TEXT, `imagePath` TEXT, `barcodeId` TEXT, `localImagePath` TEXT, `vehicleNumber` TEXT, `driverName` TEXT, `driverNumber` TEXT, `timeStamp` TEXT, `sync_pending` INTEGER NOT NULL, `isBarCode` INTEGER NOT NULL, `created_at` TEXT, `server_created_at` TEXT, `server_response` TEXT, `server_message` TEXT, PRIMARY KEY(`trackId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `DataModel`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened connection for the base class and starts change tracking on it,
                // so observers of DataModel hear about writes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Reports the schema as matching without inspecting the tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "trackdb-5", "trackdb-5");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Registers no view mappings and no shadow tables; only DataModel is tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "DataModel");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed in the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits as one step or not at all. endTransaction in finally rolls back
            // when setTransactionSuccessful was not reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DataModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public TrackDao trackDao() {
        // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each building one.
        if (_trackDao != null) {
            return _trackDao;
        }
        synchronized (this) {
            if (_trackDao == null) {
                _trackDao = new TrackDao_Impl(this);
            }
            return _trackDao;
        }
    }
}
