/*
 * Holds the current session's working values as plain strings: last activity, session number,
 * customer, company and project codes, project type and name. Every field starts as an empty
 * string rather than null, so each getter returns "" until something is set. The fields are
 * public, so callers can also write them directly without going through the setters.
 */
package com.evroro.apolloams4mega.entities;

public class SaveData {
    public String lastActivity = "";
    public String sessionNbr = "";
    public String cuscode = "";
    public String cpnyCode = "";
    public String projectCode = "";
    public String projectType = "";
    public String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getSessionNbr() {
        return sessionNbr;
    }

    public void setSessionNbr(String sessionNbr) {
        this.sessionNbr = sessionNbr;
    }

    public String getCuscode() {
        return cuscode;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}
