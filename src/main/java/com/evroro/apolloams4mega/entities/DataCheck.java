package com.evroro.apolloams4mega.entities;

/**
 * A stored value with its IsSync flag, as read back for one row. Built locally, never parsed from
 * JSON.
 */
public class DataCheck {

    /**
     * "true" or "false" as text, like the IsSync column.
     */
    private String sync;

    private String value;

    public DataCheck(String sync, String value) {
        this.sync = sync;
        this.value = value;
    }

    public String getSync() {
        return sync;
    }

    public String getValue() {
        return value;
    }
}
