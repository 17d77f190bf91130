package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the Registration table. Nothing reads or writes its fields yet, so it has no
 * constructor or accessors.
 */
public class CustomerRegistration {

    @SerializedName("ID")
    private String id;

    @SerializedName("CustCode")
    private String custCode;

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("RegistryDate")
    private String registryDate;

    @SerializedName("Status")
    private String status;
}
