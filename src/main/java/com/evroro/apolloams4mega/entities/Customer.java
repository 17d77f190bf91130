package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for one customer. Lat and Lng are kept as strings, as the local list reads them
 * from the database.
 */
public class Customer {

    @SerializedName("Code")
    private String code;

    @SerializedName("CustName")
    private String custName;

    @SerializedName("Addr1")
    private String addr1;

    @SerializedName("Addr2")
    private String addr2;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Fax")
    private String fax;

    @SerializedName("Email")
    private String email;

    /**
     * In the local customer list this holds the CustCode of today's picture row for the selected
     * project, so it is null when the customer has none yet.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("Ward")
    private String ward;

    @SerializedName("District")
    private String district;

    @SerializedName("Province")
    private String province;

    @SerializedName("Lat")
    private String lat;

    @SerializedName("Lng")
    private String lng;

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("Salesman")
    private String salesman;

    @SerializedName("ContactName")
    private String contactName;

    @SerializedName("Zone")
    private String zone;

    @SerializedName("Channel")
    private String channel;

    @SerializedName("CreatedTime")
    private String createdTime;

    /**
     * Local only, taken from the picture row; the server does not send it.
     */
    private String isSync;

    /**
     * Local only, taken from the picture row: null when there is none, "true" when the visit was
     * marked unsuccessful.
     */
    private String unSuccess;

    /**
     * Gson uses this no-arg constructor when it is present, so keep it.
     */
    public Customer() {
    }

    public Customer(String code, String custName, String status, String addr1, String addr2, String ward,
                    String district, String cpnyCode, String lat, String lng, String isSync, String unSuccess) {
        this.code = code;
        this.custName = custName;
        this.status = status;
        this.addr1 = addr1;
        this.addr2 = addr2;
        this.ward = ward;
        this.district = district;
        this.cpnyCode = cpnyCode;
        this.lat = lat;
        this.lng = lng;
        this.isSync = isSync;
        this.unSuccess = unSuccess;
    }

    public String getCode() {
        return code;
    }

    public String getCustName() {
        return custName;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getWard() {
        return ward;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getSalesman() {
        return salesman;
    }

    public String getContactName() {
        return contactName;
    }

    public String getZone() {
        return zone;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getUnSuccess() {
        return unSuccess;
    }
}
