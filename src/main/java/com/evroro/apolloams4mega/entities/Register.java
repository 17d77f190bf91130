/*
 * Carries one registration entry that links a customer code and a project code with a registry
 * date and a status, all as strings. Gson maps the fields to the keys "Id", "CustCode",
 * "ProjectCode", "RegistryDate" and "Status". The single constructor takes all five values at
 * once.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

public class Register {

    @SerializedName("Id")
    private String id;

    /**
     * The field name differs from the JSON key "CustCode"; only the annotation ties them together,
     * so keep it in place when renaming.
     */
    @SerializedName("CustCode")
    private String cuscode;

    @SerializedName("ProjectCode")
    private String projectcode;

    /**
     * Kept as unparsed text, so no date format is checked here.
     */
    @SerializedName("RegistryDate")
    private String registrydate;

    @SerializedName("Status")
    private String status;

    public Register(String id, String cuscode, String projectcode, String registrydate, String status) {
        this.id = id;
        this.cuscode = cuscode;
        this.projectcode = projectcode;
        this.registrydate = registrydate;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCuscode() {
        return cuscode;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getRegistrydate() {
        return registrydate;
    }

    public void setRegistrydate(String registrydate) {
        this.registrydate = registrydate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
