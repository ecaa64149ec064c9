/*
 * Sends HTTP requests through one shared Retrofit/OkHttp client and turns each reply into an
 * HttpResponse that holds the raw body text and a model parsed from JSON. A single instance comes
 * from newInstance; its constructor builds an OkHttpClient with three-minute timeouts and the
 * shared CommonInterceptor, then creates the Api proxy that every call goes through. JSON requests
 * are serialized from the request model by getRequestBody, and multipart requests are assembled by
 * getMultipartRequestBody. Replies are handled either asynchronously through a
 * HttpResponseCallback or synchronously by executeSync, and interceptors and debug logging are set
 * through chainable methods on the same instance.
 */
package com.kj.kdff.http;

import android.util.Log;

import com.kj.kdff.common.utils.JsonUtils;
import com.kj.kdff.http.api.Api;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.interceptor.CommonInterceptor;
import com.kj.kdff.http.interceptor.HttpInterceptor;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.http.model.MultipartRequest;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpManager {
    public static final String TAG = "HttpManager";
    /**
     * Volatile so that the double-checked locking in newInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile HttpManager sHttpManager;
    private OkHttpClient mHttpClient;
    /**
     * The same interceptor object is installed in the client, so request and response interceptors
     * added after construction still take effect on later calls.
     */
    private CommonInterceptor mCommonInterceptor = new CommonInterceptor();
    /**
     * Timeouts are in seconds, so 180 gives each of connect, read and write three minutes.
     */
    public static final long CONNECT_TIMEOUT = 180;
    public static final long READ_TIMEOUT = 180;
    public static final long WRITE_TIMEOUT= 180;
    public static final String BASE_URL = "http://203.0.113.10:48010";
    private Api api;
    /**
     * Only gates the Log.i calls; request handling is the same whether it is on or off.
     */
    private boolean isDebugMode = false;

    private HttpManager(){
        mHttpClient = new OkHttpClient();
        // newBuilder keeps the plain client's defaults and adds the timeouts and the interceptor;
        // the result replaces the field so that Retrofit below gets the configured client.
        mHttpClient = mHttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(mCommonInterceptor).build();

        // No converter factory is added, so Api calls take a prebuilt RequestBody and return a raw
        // ResponseBody, which leaves JSON mapping to this class.
        Retrofit retrofit = new Retrofit.Builder()
                .client(mHttpClient)
                .baseUrl(BASE_URL).build();
        api = retrofit.create(Api.class);

    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static HttpManager newInstance(){
        if(sHttpManager == null){
            synchronized (HttpManager.class) {
                if(sHttpManager == null){
                    sHttpManager = new HttpManager();
                }
            }
        }
        return sHttpManager;
    }

    /**
     * Appends to the shared interceptor's response list and returns this so that calls can be
     * chained; hooks run in the order they were added.
     */
    public HttpManager addResponseInterceptor(HttpInterceptor responseInterceptor){
        mCommonInterceptor.addResponseInterceptor(responseInterceptor);
        return this;
    }

    public HttpManager addRequestInterceptor(HttpInterceptor requestInterceptor){
        mCommonInterceptor.addRequestInterceptor(requestInterceptor);
        return this;
    }

    /**
     * Sends a JSON request asynchronously and reports through callback; a null request throws at
     * once, while transport, read and parse errors are delivered inside the HttpResponse instead
     * of being thrown.
     */
    public <R> void execute(final HttpRequest httpRequest, final Class<R> rModelCt, final HttpResponseCallback<R> callback){
        if(httpRequest == null){
            throw new IllegalArgumentException("request is null");
        }
        Call<ResponseBody> call;
        // The header-taking Api method is used only for a non-null, non-empty map; null and empty
        // both go through the overload without headers.
        if(httpRequest.getHeaders()!= null && httpRequest.getHeaders().size() != 0){
             call = api.excute(httpRequest.getUrl(), getRequestBody(httpRequest), httpRequest.getHeaders());
        }else {
            call = api.excute(httpRequest.getUrl(), getRequestBody(httpRequest));
        }
        if(isDebugMode){
            Log.i(TAG, "request:" + httpRequest.toString());
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResponse<R> httpResponse = new HttpResponse<R>();
                try{
                    httpResponse.setStatusCode(response.code());
                    // An error reply is read and parsed into the same model type as a success
                    // reply, so callers get the same fields in either case.
                    if(response.isSuccessful()){
                        // string() reads the whole body and closes it, so the text is kept in a
                        // local and reused for the message, the body and parsing.
                        String body = response.body().string();
                        httpResponse.setMessage(body);
                        httpResponse.setBody(body);
                        R model = JsonUtils.fromJson(body, rModelCt);
                        httpResponse.setModel(model);
                    }else {
                        String body = response.errorBody().string();
                        httpResponse.setMessage(body);
                        httpResponse.setBody(body);
                        R model = JsonUtils.fromJson(body, rModelCt);
                        httpResponse.setModel(model);
                    }
                }catch (Exception e){
                    // The status code is set before any read or parse step can throw, so a 2xx
                    // reply whose body fails to parse still reaches onSuccess, with the exception
                    // stored alongside it.
                    httpResponse.setErrorThrowable(e);
                }
                if(isDebugMode){
                    Log.i(TAG, "statusCode:" + httpResponse.getStatusCode() + " body:"
                            + httpResponse.getMessage());
                }
                if(callback != null){
                    // Routing depends only on the status code: for example, 204 goes to onSuccess,
                    // while 304 or 500 go to onFailue.
                    if(httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 300){
                        callback.onSuccess(httpResponse);
                    }else {
                        callback.onFailue(httpResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // No reply arrived here, so the response carries only the throwable and goes to
                // onFailue.
                HttpResponse<R> httpResponse = new HttpResponse<R>();
                httpResponse.setErrorThrowable(throwable);
                if(callback != null){
                    callback.onFailue(httpResponse);
                }
                if(isDebugMode){
                    Log.i(TAG, "error:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Multipart counterpart of the JSON execute: the body comes from getMultipartRequestBody, and
     * the reply is handled the same way.
     */
    public <R> void execute(final MultipartRequest httpRequest, final Class<R> rModelCt, final HttpResponseCallback<R> callback){
        if(httpRequest == null){
            throw new IllegalArgumentException("request is null");
        }
        Call<ResponseBody> call;
        if(httpRequest.getHeaders()!= null && httpRequest.getHeaders().size() != 0){
            call = api.excute(httpRequest.getUrl(), getMultipartRequestBody(httpRequest), httpRequest.getHeaders());
        }else {
            call = api.excute(httpRequest.getUrl(), getMultipartRequestBody(httpRequest));
        }
        if(isDebugMode){
            Log.i(TAG, "request:" + httpRequest.toString());
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResponse<R> httpResponse = new HttpResponse<R>();
                try{
                    httpResponse.setStatusCode(response.code());
                    if(response.isSuccessful()){
                        String body = response.body().string();
                        httpResponse.setMessage(body);
                        httpResponse.setBody(body);
                        R model = JsonUtils.fromJson(body, rModelCt);
                        httpResponse.setModel(model);
                    }else {
                        String body = response.errorBody().string();
                        httpResponse.setMessage(body);
                        httpResponse.setBody(body);
                        R model = JsonUtils.fromJson(body, rModelCt);
                        httpResponse.setModel(model);
                    }
                }catch (Exception e){
                    httpResponse.setErrorThrowable(e);
                }
                if(isDebugMode){
                    Log.i(TAG, "statusCode:" + httpResponse.getStatusCode() + " body:"
                            + httpResponse.getMessage());
                }
                if(callback != null){
                    if(httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 300){
                        callback.onSuccess(httpResponse);
                    }else {
                        callback.onFailue(httpResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                HttpResponse<R> httpResponse = new HttpResponse<R>();
                httpResponse.setErrorThrowable(throwable);
                if(callback != null){
                    callback.onFailue(httpResponse);
                }
                if(isDebugMode){
                    Log.i(TAG, "error:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the reply is read or a 180-second timeout expires, so it has
     * to run off the Android main thread; every failure after the null check is caught and
     * returned in errorThrowable rather than thrown.
     */
    public <T> HttpResponse<T> executeSync(MultipartRequest httpRequest, Class<T> rModelCt){
        if(httpRequest == null){
            throw new IllegalArgumentException("request is null");
        }
        HttpResponse<T> httpResponse = new HttpResponse<T>();
        Call<ResponseBody> call;
        if(httpRequest.getHeaders()!= null && httpRequest.getHeaders().size() != 0){
            call = api.excute(httpRequest.getUrl(), getMultipartRequestBody(httpRequest), httpRequest.getHeaders());
        }else {
            call = api.excute(httpRequest.getUrl(), getMultipartRequestBody(httpRequest));
        }
        if(isDebugMode){
            Log.i(TAG, "request:" + httpRequest.toString());
        }
        try {
            Response<ResponseBody> response = call.execute();
            httpResponse.setStatusCode(response.code());
            if(response.isSuccessful()){
                String body = response.body().string();
                httpResponse.setMessage(body);
                httpResponse.setBody(body);
                T model = JsonUtils.fromJson(body, rModelCt);
                httpResponse.setModel(model);
            }else {
                String body = response.errorBody().string();
                httpResponse.setMessage(body);
                httpResponse.setBody(body);
                T model = JsonUtils.fromJson(body, rModelCt);
                httpResponse.setModel(model);
            }
            if(isDebugMode){
                Log.i(TAG, "statusCode:" + httpResponse.getStatusCode() + " body:"
                        + httpResponse.getMessage());
            }
        } catch (Exception e) {
            // The stack trace is printed even when debug mode is off; only the Log.i line below
            // depends on it.
            e.printStackTrace();
            if(isDebugMode){
            Log.i(TAG, "error:" + e.getMessage());
            }
            httpResponse.setErrorThrowable(e);
        }
        return httpResponse;
    }

    private RequestBody getRequestBody(HttpRequest httpRequest){
        // The request model is serialized with JsonUtils and sent as UTF-8 JSON; this content type
        // is the one CommonInterceptor reuses when it rebuilds the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonUtils.toJson(httpRequest.getModel()));
        return body;
    }

    private RequestBody getMultipartRequestBody(MultipartRequest httpRequest){
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String,String> params = httpRequest.getParams();
        // Text parameters are added before files, each as a plain form field; null maps and null
        // entries are skipped.
        if(params != null){
            Set<Map.Entry<String,String>> entries = params.entrySet();
            if(entries != null){
                for(Map.Entry<String, String> entry: entries){
                    if(entry == null){
                        continue;
                    }
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        Map<String,File> files = httpRequest.getFiles();
        if(files != null){
            Set<Map.Entry<String,File>> entries = files.entrySet();
            if(entries != null){
                for(Map.Entry<String, File> entry: entries){
                    if(entry == null){
                        continue;
                    }
                    File file = entry.getValue();
                    // A missing file value is skipped instead of failing the build, so the request
                    // is still sent with the remaining parts.
                    if(file == null){
                        continue;
                    }
                    // Each file part is named by its map key and uses the file's own name as the
                    // filename, with a generic multipart/form-data type rather than one derived
                    // from the file.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));

                }
            }
        }
        return builder.build();
    }

    /**
     * Chainable switch for request, status and error logging under the HttpManager tag.
     */
    public HttpManager setDebugMode(boolean debug){
        this.isDebugMode = debug;
        return this;
    }
}
