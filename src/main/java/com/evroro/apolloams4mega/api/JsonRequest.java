/*
 * Wraps Volley's JsonObjectRequest and holds two helpers that GsonRequest and the upload in
 * QueryAPI also use: building the bearer header and opening the network-error dialog. The
 * constructors chain to the widest one, where a null screen means no dialog and a null token means
 * no header.
 */
package com.evroro.apolloams4mega.api;

import android.support.v4.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evroro.apolloams4mega.ultils.DialogControllerHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request with a JSON object in and out. A given access token goes out as a bearer header.
 */
public class JsonRequest extends JsonObjectRequest {
    private final FragmentManager fragmentManager;
    private final String accessToken;

    public JsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, listener, errorListener, null, null);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager) {
        this(method, url, jsonRequest, listener, errorListener, fragmentManager, null);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager, String accessToken) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragmentManager = fragmentManager;
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call; the token is fixed when the request is constructed.
        return authorizationHeaders(accessToken);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The dialog is only an extra step; super still passes the error on to the error listener.
        openDialogOnNetworkError(error, fragmentManager);
        super.deliverError(error);
    }

    /**
     * With token "abc" this gives {"Authorization": "Bearer abc"}; with null it gives an empty
     * map, so no header at all.
     */
    static Map<String, String> authorizationHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        return headers;
    }

    /**
     * A request that could not reach the server (no connection, timeout) opens the network-error
     * dialog on the screen that sent it.
     */
    static void openDialogOnNetworkError(VolleyError error, FragmentManager fragmentManager) {
        // Only failures to reach the server count here. An HTTP error answer, such as a server or
        // auth error, opens no dialog, and neither does a call without a fragment manager.
        if (fragmentManager != null && (error instanceof NetworkError || error instanceof TimeoutError)) {
            DialogControllerHelper.getInstance().openDialog(fragmentManager);
        }
    }
}
