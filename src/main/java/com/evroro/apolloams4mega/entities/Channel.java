/*
 * Data holder for a sales channel, mapped by Gson from the server's JSON keys "Code" and "Descr"
 * and shown in spinners by its description.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One sales channel.
 */
public class Channel {

    @SerializedName("Code")
    private String code;

    @SerializedName("Descr")
    private String descr;

    /**
     * No-argument constructor; both fields start null.
     */
    public Channel() {
    }

    public Channel(String code, String descr) {
        this.code = code;
        this.descr = descr;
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

    /**
     * The spinner adapter shows this text for each entry.
     */
    @Override
    public String toString() {
        return descr;
    }
}
