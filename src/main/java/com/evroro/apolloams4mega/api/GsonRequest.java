/*
 * Sends a string body and turns the answer into an object of a given class, which it hands to the
 * listener. Headers come from JsonRequest.authorizationHeaders. Network failures go through
 * JsonRequest.openDialogOnNetworkError before reaching the error listener, so this request and
 * JsonRequest behave alike toward the user.
 */
package com.evroro.apolloams4mega.api;

import android.support.v4.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley request whose response body is parsed by Gson into clazz. The body, when given, is sent
 * as JSON, or as a form when loginForm is set.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final String requestBody;
    private final Response.Listener<T> listener;
    /**
     * May be null, in which case no network-error dialog is opened.
     */
    private final FragmentManager fragmentManager;
    private final String accessToken;
    /**
     * This flag only changes the declared content type; requestBody is sent as given either way,
     * so it must already be in the matching encoding.
     */
    private final boolean loginForm;

    public GsonRequest(int method, String url, String requestBody, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager) {
        // Without a token no Authorization header is sent, and the body is declared as JSON.
        this(method, url, requestBody, clazz, listener, errorListener, fragmentManager, null, false);
    }

    public GsonRequest(int method, String url, String requestBody, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager, String accessToken,
                       boolean loginForm) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.requestBody = requestBody;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.accessToken = accessToken;
        this.loginForm = loginForm;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return JsonRequest.authorizationHeaders(accessToken);
    }

    @Override
    public String getBodyContentType() {
        return loginForm ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body sends no payload, as for a GET.
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to UTF-8
            // when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, so the listener can receive null.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException | JsonSyntaxException e) {
            // A body that is not valid JSON for clazz reaches the error listener as a ParseError,
            // which opens no dialog.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The dialog is only an extra step; super still passes the error on to the error listener.
        JsonRequest.openDialogOnNetworkError(error, fragmentManager);
        super.deliverError(error);
    }
}
