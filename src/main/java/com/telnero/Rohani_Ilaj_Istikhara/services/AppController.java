package com.telnero.Rohani_Ilaj_Istikhara.services;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application class named in the manifest. It holds the one Volley queue that every JSON
 * request of the app and VolleySingleton's image loader use.
 */
public class AppController extends Application {

    /**
     * Java system property naming a content service base such as "http://127.0.0.1:54321". When it
     * is set, each request goes to that base with its own path and query; when it is absent, URLs
     * go out as written.
     */
    private static final String CONTENT_BASE_URL = "content.base.url";

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use from the application context, so it outlives any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * The property is read for every request. For example, with the base "http://127.0.0.1:54321",
     * "https://www.host.example/a/b?c=1" becomes "http://127.0.0.1:54321/a/b?c=1".
     */
    private static String rewrite(String url) {
        String base = System.getProperty(CONTENT_BASE_URL);
        if (base == null || base.isEmpty()) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return pathStart < 0 ? base + "/" : base + url.substring(pathStart);
    }
}
