package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletPicsTrackingResponse {
    /**
     * Filled from the "OutletPicsTrackings" array. It is null when the key is missing.
     */
    @SerializedName("OutletPicsTrackings")
    private List<OutletPicsTracking> list;

    public List<OutletPicsTracking> getList() {
        return list;
    }

    public void setList(List<OutletPicsTracking> list) {
        this.list = list;
    }
}
