package com.kj.kdff.app.httputils;

import com.kj.kdff.app.utils.MyDataUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets up the shared okhttputils client that HttpCommom's form, GET, JSON and upload requests go
 * through: 30 s timeouts, and the login token (MyDataUtils.token) sent as header "auth" on every
 * request, empty when nobody is logged in.
 */
public class OkhttpUtils {

    private static final long TIMEOUT_SECONDS = 30;

    private OkhttpUtils() {
    }

    public static void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String token = MyDataUtils.token == null ? "" : MyDataUtils.token;
                        Request request = chain.request().newBuilder()
                                .header("auth", token)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        OkHttpUtils.initClient(client);
    }
}
