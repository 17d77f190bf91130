/*
 * Holds one tracked position as plain values: the constructor sets every field except isSync, and
 * no setter changes them afterwards, so the getters only read back what was passed in. The
 * SerializedName keys give the JSON names Gson uses for each field. Coordinates and accuracy are
 * doubles, so Gson writes them as JSON numbers, while battery percent and network status stay
 * text.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One location row read from the LocationTracking table for upload.
 */
public class LocationTracking {

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("CustCode")
    private String custCode;

    @SerializedName("Type")
    private String type;

    @SerializedName("SessionNbr")
    private String sessionNbr;

    @SerializedName("SessionTime")
    private String sessionTime;

    @SerializedName("BatteryPercent")
    private String batteryPercent;

    @SerializedName("NetworkStatus")
    private String networkStatus;

    /**
     * Kept as a double, unlike the string Lat in Customer, so it serialises as a number rather
     * than quoted text.
     */
    @SerializedName("Lat")
    private double lat;

    @SerializedName("Lng")
    private double lng;

    /**
     * The column is "Accuracy", while the upload body uses the key "accuracy".
     */
    @SerializedName("Accuracy")
    private double accuracy;

    @SerializedName("Note")
    private String note;

    /**
     * The row's ID column value, passed as the constructor's last argument and the only integer
     * field.
     */
    @SerializedName("ID")
    private long id;

    /**
     * No constructor sets this, so it stays false. The rows read for upload are the unsynced ones.
     */
    private boolean isSync;

    /**
     * Takes thirteen values in field order, with lat, lng and accuracy as doubles between
     * networkStatus and note; isSync is not a parameter.
     */
    public LocationTracking(String cpnyCode, String userCode, String custCode, String type, String sessionNbr,
                            String sessionTime, String batteryPercent, String networkStatus, double lat, double lng,
                            double accuracy, String note, long id) {
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.type = type;
        this.sessionNbr = sessionNbr;
        this.sessionTime = sessionTime;
        this.batteryPercent = batteryPercent;
        this.networkStatus = networkStatus;
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
        this.note = note;
        this.id = id;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getType() {
        return type;
    }

    public String getSessionNbr() {
        return sessionNbr;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Spelled with three c's, as the upload code calls it.
     */
    public double getAcccuracy() {
        // Returns the same value that serialises under the key Accuracy.
        return accuracy;
    }

    public String getNote() {
        return note;
    }

    public long getId() {
        return id;
    }

    public boolean isSync() {
        return isSync;
    }
}
