package com.kj.kdff.http.callback;

import com.kj.kdff.http.model.HttpResponse;

/**
 * Result of an HttpManager request: onSuccess for an HTTP 2xx answer, onFailue for any other
 * status or a transport error. Both run on the main thread.
 */
public interface HttpResponseCallback<R> {

    void onSuccess(HttpResponse<R> httpResponse);

    void onFailue(HttpResponse<R> httpResponse);
}
