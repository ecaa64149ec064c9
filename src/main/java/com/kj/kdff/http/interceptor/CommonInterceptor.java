/*
 * Lets registered HttpInterceptor hooks rewrite outgoing request bodies and headers and incoming
 * response bodies as strings, working as one OkHttp application interceptor. For a request with a
 * non-multipart body, intercept copies the URL, body text and headers into an InterceptEntity,
 * passes it through the request hooks in registration order, then rebuilds the request from the
 * result. Every response that has a body is read to a string, passed through the response hooks
 * and rebuilt. Both hook lists are plain ArrayLists filled through the add methods.
 */
package com.kj.kdff.http.interceptor;

import com.kj.kdff.http.model.InterceptEntity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class CommonInterceptor implements Interceptor {
    /**
     * Hooks run in insertion order, and the lists are shared by every call that goes through the
     * client.
     */
    private List<HttpInterceptor> requestInterceptors = new ArrayList<>();
    private List<HttpInterceptor> responseInterceptors = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response;
        RequestBody requestBody = originalRequest.body();
        // Requests without a body and multipart uploads are passed through unchanged
        if(requestBody == null || requestBody instanceof MultipartBody){
            response = chain.proceed(originalRequest);
        }else {
            InterceptEntity requestEntity = new InterceptEntity();
            requestEntity.setUrl(originalRequest.url().toString());
            requestEntity.setBody(getBody(requestBody));
            requestEntity.setHeader(getHeaderMap(originalRequest.headers()));
            if (requestInterceptors != null) {
                for (HttpInterceptor requestInterceptor : requestInterceptors) {
                    // Each hook receives the same entity object, so it sees the body and headers
                    // left by earlier hooks; returning null keeps the entity as it stands,
                    // including any change the hook made to it directly.
                    InterceptEntity entity = requestInterceptor.intercept(requestEntity);
                    if (entity != null) {
                        requestEntity.setBody(entity.getBody());
                        requestEntity.setHeader(entity.getHeader());
                    }
                }
            }
            // The edited body text is wrapped in a new body with the original content type, so a
            // hook cannot change the type through the entity.
            requestBody = RequestBody.create(requestBody.contentType(), requestEntity.getBody());
            Request.Builder builder = originalRequest.newBuilder();
            // newBuilder starts with every original header and header() only overwrites the names
            // in the map, so a name removed from the map stays on the request.
            builder = headers(builder, requestEntity.getHeader());
            Request newRequest = builder.method(originalRequest.method(), requestBody).build();
            response = chain.proceed(newRequest);
        }
        ResponseBody responseBody = response.body();
        if(responseBody != null) {
            InterceptEntity responseEntity = new InterceptEntity();
            responseEntity.setUrl(originalRequest.url().toString());
            // string() consumes the network body, which is why a fresh body is built from the
            // final text before the response is returned.
            responseEntity.setBody(responseBody.string());
            if (responseInterceptors != null) {
                for (HttpInterceptor responseInterceptor : responseInterceptors) {
                    InterceptEntity entity = responseInterceptor.intercept(responseEntity);
                    if (entity != null) {
                        // Only the body of a returned entity is copied back, so response hooks
                        // cannot change headers this way.
                        responseEntity.setBody(entity.getBody());
                    }
                }
            }
            responseBody = ResponseBody.create(responseBody.contentType(), responseEntity.getBody());
            response = response.newBuilder().body(responseBody).build();
        }
        return response;
    }

    public void addResponseInterceptor(HttpInterceptor responseInterceptor){
        responseInterceptors.add(responseInterceptor);
    }

    public void addRequestInterceptor(HttpInterceptor requestInterceptor){
        requestInterceptors.add(requestInterceptor);
    }

    private String getBody(RequestBody requestBody){
        String requestEntityStr = null;
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // The charset comes from the body's content type and falls back to UTF-8; any failure
            // leaves the result null.
            Charset charset = requestBody.contentType().charset();
            if(charset == null){
                charset = Charset.forName("utf-8");
            }
            requestEntityStr = buffer.readString(charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestEntityStr;
    }

    private Map<String, String> getHeaderMap(Headers headers){
        Map<String, String> headerMap = new HashMap<>();
        if(headers != null){
            Set<String> names = headers.names();
            if(names != null){
                for(String name: names){
                    // Headers.get returns the last value for a repeated name, so a header sent
                    // several times reaches the hooks as one value.
                    headerMap.put(name, headers.get(name));
                }
            }
        }
        return headerMap;
    }

    private Request.Builder headers(Request.Builder builder, Map<String, String> headers){
        if(headers != null){
            Set<Map.Entry<String,String>> entries = headers.entrySet();
            if(entries != null){
                for(Map.Entry<String, String> entry: entries){
                    if(entry == null){
                        continue;
                    }
                    builder.header(entry.getKey(), entry.getValue());

                }
            }
        }
        return builder;
    }
}
