/*
 * A process-wide Volley holder. It lazily creates one RequestQueue and one ImageLoader that shares
 * that queue and a BitmapLruCache. It tags added requests so they can be cancelled as a group.
 * setContext must be called before the first request, because the queue is built from that
 * context.
 */
package com.veltalor.e7langapp.utils.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    public static final String TAG = VolleyManager.class.getSimpleName();

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private static VolleyManager instance;

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created once; a later setContext does not affect an existing queue.
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Makes sure requestQueue is built, because the ImageLoader below reads the field
        // directly.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests can be cancelled together with
        // cancelRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelRequests(Object tag) {
        // Does nothing if no request has ever been added, since the queue is never created just to
        // cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
