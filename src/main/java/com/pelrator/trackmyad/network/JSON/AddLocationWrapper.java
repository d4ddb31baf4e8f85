/*
 * Plain bean for one placement: ids, coordinates, image paths, vehicle and driver details,
 * timestamps, and the sync and barcode flags. CamActivity fills it through the setters and passes
 * it to DataModel's constructor.
 */
package com.pelrator.trackmyad.network.JSON;

import java.util.Date;

/**
 * One location record as the backend takes it; Gson sends these field names.
 */
public class AddLocationWrapper {
    /**
     * CamActivity sets a random UUID string here, so each record has its own id before any server
     * call.
     */
    private String trackID;
    /**
     * Taken from UserSession, so it is an empty string when nobody is signed in.
     */
    private String userid;
    /**
     * Primitive doubles default to 0.0, so an unset position reads as 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * CamActivity does not set path; localImagePath holds the JPEG file that CamActivity wrote in
     * the app's storage.
     */
    private String path;
    private String localImagePath;
    private String vehicleNumber;
    private String driverName;
    private String driverNumber;
    /**
     * CamActivity always starts it as true.
     */
    private boolean syncPending;
    /**
     * CamActivity sets createdAt and serverCreatedAt to the same instant.
     */
    private Date createdAt;
    private Date updatedAt;
    private Date serverCreatedAt;
    /**
     * barcodeId and barCode go together. CamActivity sets both only when a barcode was typed;
     * otherwise barcodeId stays null and barCode false.
     */
    private String barcodeId;
    private boolean barCode;
    /**
     * Neither this field nor serverMessage is set by CamActivity, so both are null on a new
     * record.
     */
    private String serverResponse;
    private String serverMessage;

    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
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

    public boolean isSyncPending() {
        return syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    public String getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(String barcodeId) {
        this.barcodeId = barcodeId;
    }

    public boolean isBarCode() {
        return barCode;
    }

    public void setBarCode(boolean barCode) {
        this.barCode = barCode;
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
}
