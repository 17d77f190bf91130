/*
 * Holds one recorded value for a display position at a customer within a project, set once by the
 * ten-argument constructor and read back through getters. The SerializedName keys fix the JSON
 * names Gson uses, and every field is text, so no value is parsed or checked here.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One display-position row read from the OutletDisPos table for upload.
 */
public class OutletPicPos {

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("CustCode")
    private String custCode;

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("ProjectType")
    private String projectType;

    /**
     * Names the position; value below holds what was recorded for it, both as text.
     */
    @SerializedName("DisplayPosition")
    private String displayPosition;

    @SerializedName("Value")
    private String value;

    @SerializedName("SessionTime")
    private String sessionTime;

    @SerializedName("Note")
    private String note;

    @SerializedName("Status")
    private String status;

    /**
     * Note the order: custCode comes before userCode.
     */
    public OutletPicPos(String cpnyCode, String custCode, String userCode, String projectCode, String projectType,
                        String displayPosition, String value, String sessionTime, String note, String status) {
        // Every parameter is a String, so two swapped arguments compile and are stored swapped
        // without any error.
        this.cpnyCode = cpnyCode;
        this.custCode = custCode;
        this.userCode = userCode;
        this.projectCode = projectCode;
        this.projectType = projectType;
        this.displayPosition = displayPosition;
        this.value = value;
        this.sessionTime = sessionTime;
        this.note = note;
        this.status = status;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getDisplayPosition() {
        return displayPosition;
    }

    /**
     * Returned as the raw string; an empty value and a missing one differ only as empty string
     * versus null.
     */
    public String getValue() {
        return value;
    }

    public String getSessionTime() {
        return sessionTime;
    }
}
