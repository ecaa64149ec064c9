// Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils), which no registry serves.
// Written from the app's callers (HttpCommom).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, run asynchronously on the shared client by execute. Each call gets its own id
 * (a running number) that is passed to every callback method.
 * <p>
 * A transport failure, a response whose status is not 2xx (the exception message names the
 * status code) or an exception from parseNetworkResponse reaches onError; otherwise the parsed
 * body reaches onResponse. parseNetworkResponse runs on the OkHttp worker thread, onError and
 * onResponse on the main thread.
 */
public class RequestCall {

    /** Creates the OkHttp request when the call is executed. */
    public interface RequestFactory {
        Request create();
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final RequestFactory factory;

    public RequestCall(RequestFactory factory) {
        this.factory = factory;
    }

    public void execute(final StringCallback callback) {
        final int id = NEXT_ID.getAndIncrement();
        final Handler delivery = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = factory.create();
        } catch (final IllegalArgumentException e) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(delivery, callback, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        deliverError(delivery, callback, c, new IOException("Canceled!"), id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(delivery, callback, c,
                                new IOException("request failed , response's code is : " + response.code()), id);
                        return;
                    }
                    final String result = callback.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(delivery, callback, c, e, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void deliverError(Handler delivery, final StringCallback callback, final Call call,
                                     final Exception e, final int id) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
