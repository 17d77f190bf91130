package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for the login response. The same object is kept as the active user, serialised
 * whole with Gson, so every field here, the password included, survives a restart.
 */
public class User {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("Code")
    private String userCode;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("CpnyName")
    private String cpnyName;

    @SerializedName("ProjectType")
    private String projectType;

    /**
     * The server never sends this key, so it is null after login until setPassword is called. It
     * is not transient, so the locally stored copy of the user keeps it.
     */
    @SerializedName("Password")
    private String password;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCpnyName() {
        return cpnyName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Names the user code only; the token and password are left out because this goes to the log.
     */
    @Override
    public String toString() {
        return "User{userCode='" + userCode + "'}";
    }
}
