/*
 * Implements TrackDao against a RoomDatabase with fixed SQL. add binds all seventeen DataModel
 * fields into an INSERT OR REPLACE. update binds five arguments into one reused UPDATE statement.
 * The two queries walk a cursor and turn each row back into a DataModel through its setters. The
 * insertion adapter and the shared UPDATE are built once in the constructor. Writes run inside a
 * transaction that commits only when the statement completes, while reads run without one.
 * Booleans travel as 1 or 0 and dates as TimestampConverter strings, so the write and read paths
 * must keep the same conversions and column names.
 */
package com.pelrator.trackmyad.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl implements TrackDao {
    // The database every statement and transaction below runs on, supplied by the caller.
    private final RoomDatabase __db;

    // Prepares and binds the INSERT OR REPLACE used by add.
    private final EntityInsertionAdapter<DataModel> __insertionAdapterOfDataModel;

    // Holds one compiled UPDATE reused across calls. acquire hands out the cached statement, or a
    // fresh one if another thread holds it, and release gives it back.
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public TrackDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDataModel = new EntityInsertionAdapter<DataModel>(__db) {
            @Override
            public String createQuery() {
                // The seventeen column names and seventeen placeholders match by position, and
                // bind uses the same order. For example, slot 6 is barcodeId and slot 7 is
                // localImagePath. Adding a column means adding a name, a placeholder and a bind
                // step at the same index.
                return "INSERT OR REPLACE INTO `DataModel` (`trackId`,`userID`,`latitude`,`longitude`,`imagePath`,`barcodeId`,`localImagePath`,`vehicleNumber`,`driverName`,`driverNumber`,`timeStamp`,`sync_pending`,`isBarCode`,`created_at`,`server_created_at`,`server_response`,`server_message`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills slots 1 to 17 from the record. Each nullable string is checked first because
            // bindString does not accept null, so a null field is stored as SQL NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, DataModel value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUserID() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserID());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLongitude());
                }
                if (value.getImagePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImagePath());
                }
                if (value.getBarcodeId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBarcodeId());
                }
                if (value.getLocalImagePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLocalImagePath());
                }
                if (value.getVehicleNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getVehicleNumber());
                }
                if (value.getDriverName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDriverName());
                }
                if (value.getDriverNumber() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDriverNumber());
                }
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTimeStamp());
                }
                final int _tmp;
                // Slot 12: true is stored as 1 and false as 0. The read side maps any nonzero
                // value back to true.
                _tmp = value.isSyncPending() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isBarCode() ? 1 : 0;
                stmt.bindLong(13, _tmp_1);
                final String _tmp_2;
                // Slot 14: createdAt is first turned into a string by TimestampConverter. If that
                // call returns null, the column is set to NULL.
                _tmp_2 = TimestampConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_2 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_2);
                }
                final String _tmp_3;
                // Slot 15 converts serverCreatedAt the same way as createdAt.
                _tmp_3 = TimestampConverter.dateToTimestamp(value.getServerCreatedAt());
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_3);
                }
                // Slots 16 and 17 hold the server reply text, as nullable strings.
                if (value.getServerResponse() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getServerResponse());
                }
                if (value.getServerMessage() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getServerMessage());
                }
            }
        };
        // Only the SQL text is supplied here. The compiled statement is created on first acquire.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholders in order are imagePath, sync_pending, server_response and
                // server_message, then trackId for the WHERE clause. update binds positions 1 to 5
                // in this order.
                final String _query = "UPDATE datamodel SET imagePath = ?,sync_pending= ?,server_response= ?,server_message=? WHERE trackId =?";
                return _query;
            }
        };
    }

    @Override
    public long add(DataModel dataModel) {
        // Checks that the call is not made inside one of Room's suspending transactions before
        // opening its own transaction.
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row. With REPLACE, an existing row with
            // the same trackId is deleted first, so the id belongs to the new row.
            long _result = __insertionAdapterOfDataModel.insertAndReturnId(dataModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(String imagepath, boolean syncPending, String serverResponse,
                       String serverMessage, String trackID) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is released in the finally block after the transaction ends,
        // whether the update succeeded or threw.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        int _argIndex = 1;
        // Every nullable argument overwrites its column. Passing null for imagepath sets imagePath
        // to NULL rather than keeping the old value, and the same holds for serverResponse and
        // serverMessage.
        if (imagepath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, imagepath);
        }
        _argIndex = 2;
        final int _tmp;
        // The sync flag is bound as 1 or 0, the same encoding add uses.
        _tmp = syncPending ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        if (serverResponse == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverResponse);
        }
        _argIndex = 4;
        if (serverMessage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverMessage);
        }
        _argIndex = 5;
        // A null trackID binds NULL, and trackId = NULL never matches in SQL, so no row changes.
        if (trackID == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, trackID);
        }
        __db.beginTransaction();
        try {
            // The count of changed rows is discarded. A trackID that matches no row leaves the
            // table unchanged, and the caller gets no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the statement so the next update call can reuse it.
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override
    public List<DataModel> getAllPendingSyncData(boolean isSynced) {
        // The flag is compared as 1 or 0. True selects rows still marked pending, and false
        // selects rows whose flag has been cleared.
        final String _sql = "SELECT * FROM datamodel WHERE sync_pending= ?";
        // Borrows a pooled query object sized for one argument. It goes back to the pool in the
        // finally block after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isSynced ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        // Runs the read without a transaction, without copying the cursor and without a
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. This does not depend
            // on the order SELECT * returns columns, and a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfBarcodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeId");
            final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
            final int _cursorIndexOfVehicleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleNumber");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
            final int _cursorIndexOfDriverNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "driverNumber");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfSyncPending = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_pending");
            final int _cursorIndexOfIsBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isBarCode");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfServerCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_created_at");
            final int _cursorIndexOfServerResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "server_response");
            final int _cursorIndexOfServerMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "server_message");
            // The list is presized to the row count. With no matching rows, the loop never runs
            // and an empty list, not null, is returned.
            final List<DataModel> _result = new ArrayList<DataModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DataModel _item;
                // Each row starts as an empty record and is filled column by column through the
                // setters.
                _item = new DataModel();
                final String _tmpId;
                // getString gives null for a NULL column, so null strings written by add come back
                // as null.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _item.setUserID(_tmpUserID);
                final String _tmpLatitude;
                _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final String _tmpLongitude;
                _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                _item.setImagePath(_tmpImagePath);
                final String _tmpBarcodeId;
                _tmpBarcodeId = _cursor.getString(_cursorIndexOfBarcodeId);
                _item.setBarcodeId(_tmpBarcodeId);
                final String _tmpLocalImagePath;
                _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
                _item.setLocalImagePath(_tmpLocalImagePath);
                final String _tmpVehicleNumber;
                _tmpVehicleNumber = _cursor.getString(_cursorIndexOfVehicleNumber);
                _item.setVehicleNumber(_tmpVehicleNumber);
                final String _tmpDriverName;
                _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
                _item.setDriverName(_tmpDriverName);
                final String _tmpDriverNumber;
                _tmpDriverNumber = _cursor.getString(_cursorIndexOfDriverNumber);
                _item.setDriverNumber(_tmpDriverNumber);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpSyncPending;
                final int _tmp_1;
                // getInt gives 0 for a NULL column, so a NULL flag reads as false. Any nonzero
                // value reads as true: a stored 1 becomes true, a stored 0 false.
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncPending);
                _tmpSyncPending = _tmp_1 != 0;
                _item.setSyncPending(_tmpSyncPending);
                final boolean _tmpIsBarCode;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBarCode);
                _tmpIsBarCode = _tmp_2 != 0;
                _item.setBarCode(_tmpIsBarCode);
                final Date _tmpCreatedAt;
                final String _tmp_3;
                // Date columns come back as text and go through fromTimestamp, the counterpart of
                // the dateToTimestamp call in bind.
                _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = TimestampConverter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpServerCreatedAt;
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfServerCreatedAt);
                _tmpServerCreatedAt = TimestampConverter.fromTimestamp(_tmp_4);
                _item.setServerCreatedAt(_tmpServerCreatedAt);
                final String _tmpServerResponse;
                _tmpServerResponse = _cursor.getString(_cursorIndexOfServerResponse);
                _item.setServerResponse(_tmpServerResponse);
                final String _tmpServerMessage;
                _tmpServerMessage = _cursor.getString(_cursorIndexOfServerMessage);
                _item.setServerMessage(_tmpServerMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query object to the pool, whether mapping finished
            // or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DataModel> getAllData() {
        // ORDER BY compares the stored created_at strings, so rows come out newest first only as
        // far as TimestampConverter's strings sort in time order. Rows with NULL created_at come
        // last, since SQLite sorts NULL below every other value.
        final String _sql = "SELECT * FROM datamodel ORDER BY created_at desc";
        // The query takes no arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfBarcodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeId");
            final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
            final int _cursorIndexOfVehicleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleNumber");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
            final int _cursorIndexOfDriverNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "driverNumber");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfSyncPending = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_pending");
            final int _cursorIndexOfIsBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isBarCode");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfServerCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_created_at");
            final int _cursorIndexOfServerResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "server_response");
            final int _cursorIndexOfServerMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "server_message");
            // The row mapping below repeats the one in getAllPendingSyncData. A new or renamed
            // column has to be changed in both methods and in the insert.
            final List<DataModel> _result = new ArrayList<DataModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DataModel _item;
                _item = new DataModel();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _item.setUserID(_tmpUserID);
                final String _tmpLatitude;
                _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final String _tmpLongitude;
                _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                _item.setImagePath(_tmpImagePath);
                final String _tmpBarcodeId;
                _tmpBarcodeId = _cursor.getString(_cursorIndexOfBarcodeId);
                _item.setBarcodeId(_tmpBarcodeId);
                final String _tmpLocalImagePath;
                _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
                _item.setLocalImagePath(_tmpLocalImagePath);
                final String _tmpVehicleNumber;
                _tmpVehicleNumber = _cursor.getString(_cursorIndexOfVehicleNumber);
                _item.setVehicleNumber(_tmpVehicleNumber);
                final String _tmpDriverName;
                _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
                _item.setDriverName(_tmpDriverName);
                final String _tmpDriverNumber;
                _tmpDriverNumber = _cursor.getString(_cursorIndexOfDriverNumber);
                _item.setDriverNumber(_tmpDriverNumber);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpSyncPending;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSyncPending);
                _tmpSyncPending = _tmp != 0;
                _item.setSyncPending(_tmpSyncPending);
                final boolean _tmpIsBarCode;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsBarCode);
                _tmpIsBarCode = _tmp_1 != 0;
                _item.setBarCode(_tmpIsBarCode);
                final Date _tmpCreatedAt;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = TimestampConverter.fromTimestamp(_tmp_2);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpServerCreatedAt;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfServerCreatedAt);
                _tmpServerCreatedAt = TimestampConverter.fromTimestamp(_tmp_3);
                _item.setServerCreatedAt(_tmpServerCreatedAt);
                final String _tmpServerResponse;
                _tmpServerResponse = _cursor.getString(_cursorIndexOfServerResponse);
                _item.setServerResponse(_tmpServerResponse);
                final String _tmpServerMessage;
                _tmpServerMessage = _cursor.getString(_cursorIndexOfServerMessage);
                _item.setServerMessage(_tmpServerMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The same cleanup as getAllPendingSyncData: the cursor is closed and the query
            // returned to the pool on every exit.
            _cursor.close();
            _statement.release();
        }
    }
}
