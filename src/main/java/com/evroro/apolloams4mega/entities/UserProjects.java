/*
 * Assigns a project to a user for a date range with a target; Gson fills the fields by reflection,
 * since there is only the implicit default constructor and no setters.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for one user-project assignment. Dates and target are kept as raw strings.
 */
public class UserProjects {

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("Target")
    private String target;

    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("Status")
    private String status;

    @SerializedName("ID")
    private String id;

    public String getUserCode() {
        return userCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The getters end in a lowercase "date", getFromdate and getTodate, so callers must use that
     * spelling.
     */
    public String getFromdate() {
        return fromDate;
    }

    public String getTodate() {
        return toDate;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
