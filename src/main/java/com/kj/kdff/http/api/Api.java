package com.kj.kdff.http.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service used by HttpManager: every request is a POST of a ready-made body to a full URL,
 * and the raw response body is handed back for HttpManager to parse.
 */
public interface Api {

    @POST
    Call<ResponseBody> excute(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> excute(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);
}
