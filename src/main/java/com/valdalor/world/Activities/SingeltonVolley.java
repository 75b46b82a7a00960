/*
 * Hands out one Volley request queue for the app. Callers add requests through addToRequestQueue,
 * and the queue is created once per application context.
 */
package com.valdalor.world.Activities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, bound to the application context.
 */
public class SingeltonVolley {
    private static SingeltonVolley mInstance;
    private final Context mCtx;
    private final RequestQueue requestQueue;

    private SingeltonVolley(Context context) {
        mCtx = context.getApplicationContext();
        // Volley.newRequestQueue starts the queue's worker threads immediately, so requests added
        // later run without a separate start call.
        requestQueue = Volley.newRequestQueue(mCtx);
    }

    public static synchronized SingeltonVolley getInstance(Context context) {
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            if (mInstance != null) {
                // The old queue is stopped before it is replaced, so its threads do not keep
                // running next to the new ones.
                mInstance.requestQueue.stop();
            }
            mInstance = new SingeltonVolley(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
