// Stand-in for com.zhy.http.okhttp.builder.GetBuilder (okhttputils), which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a GET request whose parameters are appended to the url as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        final String url = this.url;
        final Map<String, String> params = this.params;
        return new RequestCall(new RequestCall.RequestFactory() {
            @Override
            public Request create() {
                HttpUrl base = HttpUrl.parse(url);
                if (base == null) {
                    throw new IllegalArgumentException("unexpected url: " + url);
                }
                HttpUrl.Builder builder = base.newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                // The request gets only the URL and GET method, with no headers or tag, unlike
                // okhttputils, whose builders can also set headers, a tag and an id.
                return new Request.Builder().url(builder.build()).get().build();
            }
        });
    }
}
