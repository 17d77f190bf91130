/*
 * Reads a file fully into memory and sends it in one POST as a multipart body, with any extra
 * params as text fields before the file part. The request goes through the shared Volley queue
 * under the upload tag. It carries the logged-in user's bearer token and uses a policy of no
 * retries. Results reach the caller's ApiResponse: onCompletion with the server's reply text, or
 * onError with the failure message.
 */
package com.evroro.apolloams4mega.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evroro.apolloams4mega.CONST;
import com.evroro.apolloams4mega.MyApplication;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.entities.User;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import timber.log.Timber;

/**
 * Uploads image files to the server as multipart/form-data. The callbacks run on the main thread.
 */
public class QueryAPI {
    /**
     * Created on first use under the class lock and kept for the life of the process.
     */
    private static QueryAPI instance;

    public static synchronized QueryAPI getInstance() {
        if (instance == null) {
            instance = new QueryAPI();
        }
        return instance;
    }

    public interface ApiResponse<T> {
        void onCompletion(T result);

        /**
         * Failures are reported with the same type as successes, so callers get an ApiResult whose
         * success is false.
         */
        void onError(T result);
    }

    /**
     * What the server answered, or why the upload failed.
     */
    public static class ApiResult {
        public final boolean success;
        public final String message;

        public ApiResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Uploads the file under the given name into the server folder.
     */
    public void updateAvatar(File file, String fileName, String folder, final ApiResponse<ApiResult> response,
                             Map<String, String> params) {
        byte[] content;
        try {
            // The array is sized from the file's length; readFully throws if the file yields fewer
            // bytes, and that lands in the catch below.
            content = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(content);
            } finally {
                // Closed in finally, so a failed read does not leave the file open.
                in.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Cannot read %s", file);
            // A read failure is reported at once, on the calling thread, and nothing is sent.
            response.onError(new ApiResult(false, e.getMessage()));
            return;
        }
        // With nobody logged in the token is null, and the upload goes out without an
        // Authorization header.
        User user = SettingsMy.getActiveUser();
        // For folder "U01" the url ends in "api/images/U01".
        MultipartRequest request = new MultipartRequest(String.format(EndPoints.UPLOAD_IMAGE, folder), fileName, content,
                params, user == null ? null : user.getAccessToken(), response);
        // No retry is made, so a slow server does not receive the same upload twice.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        request.setShouldCache(false);
        // The shared tag lets all pending uploads be cancelled together through
        // cancelPendingRequests.
        MyApplication.getInstance().addToRequestQueue(request, CONST.UPLOAD_IMAGE_REQUESTS_TAG);
    }

    /**
     * Uploads the file under the given name into the folder of the user.
     */
    public void updateAvatar1(File file, String fileName, String userCode, ApiResponse<ApiResult> response,
                              Map<String, String> params) {
        // The same upload, with the user code used as the folder.
        updateAvatar(file, fileName, userCode, response, params);
    }

    private static class MultipartRequest extends Request<ApiResult> {
        /**
         * Fixed per request: getBodyContentType and getBody both read this one field, so the
         * declared boundary always matches the one in the body.
         */
        private final String boundary = "----AmsBoundary" + System.currentTimeMillis();
        private final String fileName;
        private final byte[] content;
        private final Map<String, String> params;
        private final String accessToken;
        private final ApiResponse<ApiResult> response;

        MultipartRequest(String url, String fileName, byte[] content, Map<String, String> params, String accessToken,
                         final ApiResponse<ApiResult> response) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Timber.e(error, "Image upload failed");
                    // String.valueOf turns a null error message into the text "null" rather than
                    // passing null on.
                    response.onError(new ApiResult(false, String.valueOf(error.getMessage())));
                }
            });
            this.fileName = fileName;
            this.content = content;
            this.params = params;
            this.accessToken = accessToken;
            this.response = response;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return JsonRequest.authorizationHeaders(accessToken);
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            StringBuilder head = new StringBuilder();
            // params must not be null; an empty map leaves only the file part. Each entry becomes
            // its own text part.
            for (Map.Entry<String, String> param : params.entrySet()) {
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                        .append(param.getValue()).append("\r\n");
            }
            // The file part is always declared image/jpeg, whatever the file holds.
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                    .append("Content-Type: image/jpeg\r\n\r\n");
            byte[] headBytes = head.toString().getBytes(Charset.forName("UTF-8"));
            body.write(headBytes, 0, headBytes.length);
            body.write(content, 0, content.length);
            // The leading CRLF ends the file bytes, and the "--" after the boundary marks the last
            // part.
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(Charset.forName("UTF-8"));
            body.write(tail, 0, tail.length);
            return body.toByteArray();
        }

        @Override
        protected Response<ApiResult> parseNetworkResponse(NetworkResponse networkResponse) {
            // Volley turns error statuses into a VolleyError before this point, so any answer that
            // reaches here counts as a success, with the raw body text as its message.
            return Response.success(new ApiResult(true, new String(networkResponse.data, Charset.forName("UTF-8"))),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        }

        @Override
        protected void deliverResponse(ApiResult result) {
            response.onCompletion(result);
        }
    }
}
