/*
 * Holds one tracked record as a Room table row: a trackId primary key, the user, coordinates kept
 * as text, remote and local image paths, vehicle and driver details, barcode data, two dates, a
 * plain timestamp string and the server's reply. TrackDao's add writes every field. Its update
 * changes only the image path, sync flag and server reply, found by trackId. Its two queries
 * rebuild each row through the no-argument constructor and the setters. The other two constructors
 * build a record in code, from an AddLocationWrapper or from raw values. It implements
 * Serializable, so an instance can be written to an object stream or put whole into an Intent
 * extra.
 */
package com.pelrator.trackmyad.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.pelrator.trackmyad.network.JSON.AddLocationWrapper;

import java.io.Serializable;
import java.util.Date;

@Entity
public class DataModel implements Serializable {

    /**
     * Primary key stored as trackId. Because add inserts with REPLACE, a second record with the
     * same id deletes the old row and takes its place. update also finds its row by this value.
     */
    @ColumnInfo(name = "trackId")
    @PrimaryKey
    @NonNull
    private String id;


    @ColumnInfo(name = "userID")
    private String userID;

    /**
     * Latitude and longitude are text columns, so they come back exactly as the string that was
     * stored, with no numeric rounding or validation.
     */
    @ColumnInfo(name = "latitude")
    private String latitude;

    @ColumnInfo(name = "longitude")
    private String longitude;

    /**
     * imagePath is one of the four columns update rewrites, while localImagePath is only set when
     * the whole record is inserted.
     */
    @ColumnInfo(name = "imagePath")
    private String imagePath;

    @ColumnInfo(name = "localImagePath")
    private String localImagePath;

    @ColumnInfo(name = "vehicleNumber")
    private String vehicleNumber;

    @ColumnInfo(name = "driverName")
    private String driverName;

    @ColumnInfo(name = "driverNumber")
    private String driverNumber;

    /**
     * Stored as 1 or 0. getAllPendingSyncData selects rows by this flag, and update can clear or
     * set it.
     */
    @ColumnInfo(name = "sync_pending")
    private boolean syncPending;

    /**
     * Both dates pass through TimestampConverter and are written as strings. getAllData sorts rows
     * by the created_at column.
     */
    @ColumnInfo(name = "created_at")
    @TypeConverters({TimestampConverter.class})
    private Date createdAt;

    @ColumnInfo(name = "server_created_at")
    @TypeConverters({TimestampConverter.class})
    private Date serverCreatedAt;

    /**
     * isBarCode is stored as 1 or 0 next to the barcodeId text, and the two are set independently.
     */
    @ColumnInfo(name = "barcodeId")
    private String barcodeId;

    @ColumnInfo(name = "isBarCode")
    private boolean isBarCode;

    /**
     * Server reply fields, written together with imagePath and syncPending by TrackDao.update.
     */
    @ColumnInfo(name = "server_response")
    private String serverResponse;


    @ColumnInfo(name = "server_message")
    private String serverMessage;

    /**
     * A separate free-form string with no converter, independent of createdAt.
     */
    @ColumnInfo(name = "timeStamp")
    private String timeStamp;

    //constructor to convert wrapper to data model object to be saved in database
    @Ignore
    public DataModel(AddLocationWrapper addLocationWrapper) {
        // Copies the wrapper field by field. Latitude and longitude are turned into their string
        // form with String.valueOf before storage.
        this.id = addLocationWrapper.getTrackID();
        this.userID = addLocationWrapper.getUserid();
        this.latitude = String.valueOf(addLocationWrapper.getLatitude());
        this.longitude = String.valueOf(addLocationWrapper.getLongitude());
        this.imagePath = addLocationWrapper.getPath();
        this.localImagePath = addLocationWrapper.getLocalImagePath();
        this.vehicleNumber = addLocationWrapper.getVehicleNumber();
        this.driverName = addLocationWrapper.getDriverName();
        this.driverNumber = addLocationWrapper.getDriverNumber();
        this.syncPending = addLocationWrapper.isSyncPending();
        this.createdAt = addLocationWrapper.getCreatedAt();
        this.serverCreatedAt = addLocationWrapper.getServerCreatedAt();
        this.barcodeId = addLocationWrapper.getBarcodeId();
        this.isBarCode = addLocationWrapper.isBarCode();
        this.serverResponse = addLocationWrapper.getServerResponse();
        this.serverMessage = addLocationWrapper.getServerMessage();
    }

    /**
     * Parameter order differs from field order: barcodeId comes right after imagePath, and
     * timeStamp comes before the two booleans. Positional arguments must follow this signature,
     * not the column list.
     */
    public DataModel(String id, String userID, String latitude, String longitude, String imagePath,String barcodeId, String vehicleNumber, String driverName, String driverNumber,String timeStamp, boolean syncPending,boolean isBarCode, Date createdAt) {
        this.id = id;
        this.userID = userID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imagePath = imagePath;
        this.vehicleNumber = vehicleNumber;
        this.driverName = driverName;
        this.driverNumber = driverNumber;
        this.timeStamp = timeStamp;
        this.syncPending = syncPending;
        this.createdAt = createdAt;
        this.barcodeId = barcodeId;
        this.isBarCode = isBarCode;
    }

    /**
     * The read queries start every row from this empty record and then fill each column through
     * the setters.
     */
    public DataModel() {

    }

    public String getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public boolean isBarCode() {
        return isBarCode;
    }

    public void setBarCode(boolean barCode) {
        isBarCode = barCode;
    }

    public String getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(String barcodeId) {
        this.barcodeId = barcodeId;
    }

    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    @NonNull
    public String getUserID() {
        return userID;
    }

    public void setUserID(@NonNull String userID) {
        this.userID = userID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }


    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
