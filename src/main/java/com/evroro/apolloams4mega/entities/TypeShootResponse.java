/*
 * Wraps the JSON array found under the key "TypeOfShoots" as a list; if that key is absent, Gson
 * leaves the list null.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeShootResponse {
    @SerializedName("TypeOfShoots")
    private List<TypeOfShoots> list;

    public List<TypeOfShoots> getList() {
        return list;
    }

    public void setList(List<TypeOfShoots> list) {
        this.list = list;
    }
}
