/*
 * Wraps the JSON array found under the key "UserProjects" as a list; if that key is absent, Gson
 * leaves the list null.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProjectsResponse {
    @SerializedName("UserProjects")
    private List<UserProjects> list;

    public List<UserProjects> getList() {
        return list;
    }

    public void setList(List<UserProjects> list) {
        this.list = list;
    }
}
