/*
 * Data holder for one address entry, which Gson maps to and from JSON through the capitalised
 * keys. Which codes are set depends on the constructor used. The three-argument one makes a
 * province, the four-argument one adds the province of a district, and the five-argument one adds
 * the district of a ward.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One province, district or ward. Districts also carry provinceCode, and wards carry both
 * provinceCode and districtCode.
 */
public class AddressCode {

    /**
     * Gson reads and writes this field under the key "Code", both when parsing server data and
     * when writing JSON.
     */
    @SerializedName("Code")
    private String code;

    @SerializedName("Descr")
    private String descr;

    @SerializedName("NationCode")
    private String nationCode;

    @SerializedName("ProvinceCode")
    private String provinceCode;

    @SerializedName("DistrictCode")
    private String districtCode;

    /**
     * No-argument constructor; every field starts null.
     */
    public AddressCode() {
    }

    public AddressCode(String code, String descr, String nationCode) {
        this.code = code;
        this.descr = descr;
        this.nationCode = nationCode;
    }

    public AddressCode(String code, String descr, String nationCode, String provinceCode) {
        this.code = code;
        this.descr = descr;
        this.nationCode = nationCode;
        this.provinceCode = provinceCode;
    }

    public AddressCode(String code, String descr, String nationCode, String provinceCode, String districtCode) {
        this.code = code;
        this.descr = descr;
        this.nationCode = nationCode;
        this.provinceCode = provinceCode;
        this.districtCode = districtCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    /**
     * The spinner adapter shows this text for each entry.
     */
    @Override
    public String toString() {
        return descr;
    }
}
