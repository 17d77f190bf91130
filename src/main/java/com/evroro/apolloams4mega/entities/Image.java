package com.evroro.apolloams4mega.entities;

/**
 * One picture on the checkin screen. Built locally, never parsed from JSON.
 */
public class Image {

    private String imageName;

    private String imagePath;

    private String sessionTime;

    /**
     * The type-of-shoot ID the picture belongs to.
     */
    private String id;

    /**
     * "true" or "false" as text, like the IsSync column.
     */
    private String isSync;

    public Image(String imageName, String imagePath, String sessionTime, String id, String isSync) {
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.sessionTime = sessionTime;
        this.id = id;
        this.isSync = isSync;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getId() {
        return id;
    }

    public String getIsSync() {
        return isSync;
    }
}
