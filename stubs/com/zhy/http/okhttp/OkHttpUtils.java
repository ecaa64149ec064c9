// Stand-in for com.zhy.http.okhttp.OkHttpUtils (hongyangAndroid okhttputils), which no registry
// serves. Written from the app's callers (HttpCommom); it runs the requests on OkHttp 3.12.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient and hands out the GET and form-POST request builders.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client != null ? client : new OkHttpClient();
    }

    /**
     * Sets the client every later request uses (timeouts, interceptors). Without it a default
     * OkHttpClient is created on first use.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            sInstance = new OkHttpUtils(client);
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(null);
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** GET request; params become query parameters. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST request with an application/x-www-form-urlencoded body built from params. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
