/*
 * Gives every caller the same request queue: getInstance builds it on first use, and
 * addToRequestQueue tags each request and adds it to that queue.
 */
package com.dorlara.Util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley queue, made on first use from the application context. It is set up
 * on HurlStack directly, as Volley.newRequestQueue also names the Apache HTTP client.
 */
public class RequestManager {

    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        // Cache files go into a "volley" folder under the application's cache directory, whichever
        // context the first caller passes.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Started here, so requests run on Volley's own threads as soon as they are added, and
        // their replies are delivered on the main looper, which the tests must idle.
        requestQueue.start();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
