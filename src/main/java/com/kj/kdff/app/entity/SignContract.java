/*
 * Holds one contract Url string, stored and returned unchanged.
 */
package com.kj.kdff.app.entity;

public class SignContract {
    private String Url;   //  合同地址

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
