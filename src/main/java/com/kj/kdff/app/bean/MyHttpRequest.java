/*
 * Builds an HttpRequest for a URL and model, reading the saved login token and sending it in the
 * auth header.
 */
package com.kj.kdff.app.bean;

import android.content.Context;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.http.model.HttpRequest;

public class MyHttpRequest {

    private MyHttpRequest() {
    }

    public static HttpRequest buildHttpRequest(Context context, String url, Object model) {
        // The token is read on every call, so a token saved after login is used by the next
        // request.
        String loginToken = SharedUtils.getString("wdb_spb", context, "token");
        return new HttpRequest.Builder()
                .setUrl(url)
                .addHeader("auth", loginToken)
                .setModel(model)
                .build();
    }

}
