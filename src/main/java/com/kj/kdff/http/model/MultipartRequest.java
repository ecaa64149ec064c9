package com.kj.kdff.http.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data request for HttpManager: the full URL, the headers to send, the text
 * fields and the files, each file sent as one part under its key. Built with {@link Builder}.
 */
public class MultipartRequest {

    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private Map<String, File> files;

    private MultipartRequest(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.params = builder.params;
        this.files = builder.files;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * Header values are left out, so the auth token never reaches the debug log.
     */
    @Override
    public String toString() {
        return "MultipartRequest{url=" + url
                + ", headers=" + headers.keySet()
                + ", params=" + params
                + ", files=" + files + "}";
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> params = new HashMap<>();
        private Map<String, File> files = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public MultipartRequest build() {
            return new MultipartRequest(this);
        }
    }
}
