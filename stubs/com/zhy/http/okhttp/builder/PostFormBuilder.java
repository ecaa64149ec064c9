// Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder (okhttputils), which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a POST request whose parameters form an application/x-www-form-urlencoded body.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        final String url = this.url;
        final Map<String, String> params = this.params;
        return new RequestCall(new RequestCall.RequestFactory() {
            @Override
            public Request create() {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // FormBody rejects null values, so a missing value is sent empty.
                        form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                return new Request.Builder().url(url).post(form.build()).build();
            }
        });
    }
}
