/*
 * Holds one type of shoot as plain strings, filled either by Gson from the JSON keys named on each
 * field or by hand through the six-argument constructor.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for one type of shoot of a project.
 */
public class TypeOfShoots {

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("Descr")
    private String descr;

    @SerializedName("Type")
    private String type;

    @SerializedName("OrderNbr")
    private String orderNbr;

    @SerializedName("Status")
    private String status;

    /**
     * Pictures on the checkin screen carry this value as their id.
     */
    @SerializedName("ID")
    private String id;

    /**
     * Gson can create the object through this constructor and then set the fields by reflection.
     */
    public TypeOfShoots() {
    }

    /**
     * Note the order: status comes before orderNbr.
     */
    public TypeOfShoots(String projectCode, String descr, String type, String status, String orderNbr, String id) {
        this.projectCode = projectCode;
        this.descr = descr;
        this.type = type;
        this.status = status;
        this.orderNbr = orderNbr;
        this.id = id;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getDescr() {
        return descr;
    }

    public String getType() {
        return type;
    }

    public String getOrderNbr() {
        return orderNbr;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * The spinner adapter shows this text for each entry.
     */
    @Override
    public String toString() {
        // Returns null when the Descr key was absent or the constructor was given null.
        return descr;
    }
}
