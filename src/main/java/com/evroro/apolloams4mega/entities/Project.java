package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for one project. The result screen also reuses it as a (code, name, choice) holder,
 * where choose carries the picked value.
 */
public class Project {

    @SerializedName("Code")
    private String code;

    @SerializedName("Name")
    private String name;

    @SerializedName("Type")
    private String type;

    @SerializedName("Status")
    private String status;

    @SerializedName("Group")
    private String group;

    /**
     * Local only; the server does not send it.
     */
    private String choose;

    /**
     * Gson uses this no-arg constructor when it is present, so keep it.
     */
    public Project() {
    }

    /**
     * Note the order: group comes before type and status.
     */
    public Project(String code, String name, String group, String type, String status) {
        this.code = code;
        this.name = name;
        this.group = group;
        this.type = type;
        this.status = status;
    }

    public Project(String code, String name, String choose) {
        this.code = code;
        this.name = name;
        this.choose = choose;
    }

    public Project(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getGroup() {
        return group;
    }

    public String getChoose() {
        return choose;
    }

    /**
     * The spinner adapter shows this text for each entry.
     */
    @Override
    public String toString() {
        return name;
    }
}
