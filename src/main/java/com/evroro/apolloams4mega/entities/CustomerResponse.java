package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerResponse {
    /**
     * Filled from the "Customers" array. It is null when the key is missing.
     */
    @SerializedName("Customers")
    private List<Customer> list;

    public List<Customer> getList() {
        return list;
    }

    public void setList(List<Customer> list) {
        this.list = list;
    }
}
