package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectResponse {
    /**
     * Filled from the "Projects" array. It is null when the key is missing.
     */
    @SerializedName("Projects")
    private List<Project> list;

    public List<Project> getList() {
        return list;
    }

    public void setList(List<Project> list) {
        this.list = list;
    }
}
