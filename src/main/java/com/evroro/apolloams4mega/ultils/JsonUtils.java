/*
 * Builds the login body as a JSONObject; a null username or password drops that key, since
 * JSONObject.put removes a mapping whose value is null.
 */
package com.evroro.apolloams4mega.ultils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The credentials as the JSON object {"username": ..., "password": ...}.
     */
    public static JSONObject createUserAuthentication(String username, String password) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("username", username);
        jo.put("password", password);
        return jo;
    }
}
