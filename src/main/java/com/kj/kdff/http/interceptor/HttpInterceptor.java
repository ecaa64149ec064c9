package com.kj.kdff.http.interceptor;

import com.kj.kdff.http.model.InterceptEntity;

/**
 * Hook registered on HttpManager that may rewrite a request (body and headers) or a response
 * (body) before it goes on. Returning null leaves the entity unchanged.
 */
public interface HttpInterceptor {

    InterceptEntity intercept(InterceptEntity entity);
}
