package com.kj.kdff.http.model;

import java.util.Map;

/**
 * The url, body text and headers of one request or response as passed to an HttpInterceptor.
 * Responses carry no headers here.
 */
public class InterceptEntity {

    private String url;
    private String body;
    private Map<String, String> header;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
