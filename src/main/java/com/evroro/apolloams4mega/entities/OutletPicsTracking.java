/*
 * Describes one picture taken at a customer for a project: which type of shoot it answers, the
 * image name, when it was taken, a note and whether the visit was unsuccessful. Gson can build it
 * from JSON through the no-arg constructor, while local code fills it through the eleven-argument
 * one; getters read the fields back.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for one outlet picture row. The keys are the same as the upload body uses.
 */
public class OutletPicsTracking {

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("CustCode")
    private String custCode;

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("ProjectType")
    private String projectType;

    /**
     * A TypeOfShoots ID, kept as text.
     */
    @SerializedName("TypeOfShootID")
    private String typeOfShootID;

    /**
     * Only the image's name; the path to the file is not part of this row.
     */
    @SerializedName("ImageName")
    private String imageName;

    @SerializedName("SessionTime")
    private String sessionTime;

    @SerializedName("Note")
    private String note;

    @SerializedName("ID")
    private String id;

    /**
     * Text like Customer.unSuccess, where "true" marks a visit marked unsuccessful; in JSON the
     * key is spelled Unsuccess.
     */
    @SerializedName("Unsuccess")
    private String unSuccess;

    /**
     * Gson uses this no-arg constructor when it is present, so keep it.
     */
    public OutletPicsTracking() {
    }

    /**
     * Note the order: id comes before unSuccess.
     */
    public OutletPicsTracking(String cpnyCode, String userCode, String custCode, String projectCode, String projectType,
                              String typeOfShootID, String imageName, String sessionTime, String note, String id,
                              String unSuccess) {
        // All eleven parameters are Strings, so swapped arguments, such as id and unSuccess at the
        // end, compile and are stored swapped.
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.projectCode = projectCode;
        this.projectType = projectType;
        this.typeOfShootID = typeOfShootID;
        this.imageName = imageName;
        this.sessionTime = sessionTime;
        this.note = note;
        this.id = id;
        this.unSuccess = unSuccess;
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

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getTypeOfShootID() {
        return typeOfShootID;
    }

    public String getImageName() {
        return imageName;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getNote() {
        return note;
    }

    public String getUnSuccess() {
        return unSuccess;
    }
}
