package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse {
    /**
     * Filled from the "Products" array. It is null when the key is missing.
     */
    @SerializedName("Products")
    private List<Products> list;

    public List<Products> getList() {
        return list;
    }

    public void setList(List<Products> list) {
        this.list = list;
    }
}
