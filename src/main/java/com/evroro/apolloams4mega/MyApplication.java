/*
 * Keeps a static reference to the running application and a Volley queue that is made on first
 * use. Requests are tagged as they enter the queue, so a group of them can be cancelled by its
 * tag. The shared retry policy is also handed out from here.
 */
package com.evroro.apolloams4mega;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

/**
 * The application: holds the one Volley request queue that every screen sends its requests
 * through.
 */
public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Fifteen seconds per attempt and no retry, so a POST is never sent twice.
     */
    public static DefaultRetryPolicy getDefaultRetryPolicy() {
        // Each call builds a new policy, because a Volley policy counts its own attempts and must
        // not be shared between requests.
        return new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The guard keeps a second DebugTree from being planted, which would print each log line
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) reaches such
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // With no queue made yet nothing can be pending, and no queue is created just to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
