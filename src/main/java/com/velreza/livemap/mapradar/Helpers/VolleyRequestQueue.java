package com.velreza.livemap.mapradar.Helpers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.velreza.livemap.mapradar.Models.DarkSResponse;

/**
 * One request queue for the whole app, made on the application context, and the last forecast
 * that any screen, the receiver or the widget received.
 */
public class VolleyRequestQueue {

    /**
     * System property whose value, a base URL such as http://127.0.0.1:8080, replaces the scheme
     * and host of every request the queue sends. Unset, URLs go out as written.
     */
    public static final String SERVICE_URL_PROPERTY = "mapradar.serviceUrl";

    public static DarkSResponse darkSResponse;

    private static VolleyRequestQueue instance;
    private final RequestQueue requestQueue;

    private VolleyRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);
                if (serviceUrl == null) {
                    return originalUrl;
                }
                int pathStart = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                return serviceUrl + (pathStart < 0 ? "" : originalUrl.substring(pathStart));
            }
        }));
    }

    public static synchronized VolleyRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestQueue(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
