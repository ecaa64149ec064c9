// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils), which no registry
// serves. Written from the app's callers (HttpCommom).
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of a request that reads the response body as a string. parseNetworkResponse runs on
 * the worker thread and may be overridden to look at the response first; onError and onResponse
 * run on the main thread.
 */
public abstract class StringCallback {

    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
