package com.kj.kdff.http.model;

import com.kj.kdff.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request for HttpManager: the full URL, the headers to send and the model that is
 * serialised with Gson as the body. Built with {@link Builder}.
 */
public class HttpRequest {

    private String url;
    private Map<String, String> headers;
    private Object model;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.model = builder.model;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getModel() {
        return model;
    }

    /**
     * Header values are left out, so the auth token never reaches the debug log.
     */
    @Override
    public String toString() {
        return "HttpRequest{url=" + url
                + ", headers=" + headers.keySet()
                + ", model=" + JsonUtils.toJson(model) + "}";
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers = new HashMap<>();
        private Object model;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setModel(Object model) {
            this.model = model;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
