/*
 * Creates one Volley RequestQueue on first use and returns the same holder to every caller,
 * whatever Context they pass.
 */
package com.galrinex.sawasdee;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, made on the application context so that no activity is
 * kept alive by it.
 */
public class RequestHandler {

    private static RequestHandler instance;
    private final RequestQueue requestQueue;

    private RequestHandler(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads cannot each create a queue. Only the first caller's
     * application context is ever used.
     */
    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Volley starts the request as soon as it is added and delivers its callbacks on the main
        // thread.
        requestQueue.add(request);
    }
}
