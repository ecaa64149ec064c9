/*
 * Holds two counts, TookCount and UnTookCount, as Strings. No parsing or arithmetic happens here,
 * so a caller comparing or summing them must convert first.
 */
package com.kj.kdff.app.entity;

public class TookCount {
    private String TookCount;
    private String UnTookCount;

    public String getTookCount() {
        return TookCount;
    }

    public void setTookCount(String tookCount) {
        TookCount = tookCount;
    }

    public String getUnTookCount() {
        return UnTookCount;
    }

    public void setUnTookCount(String unTookCount) {
        UnTookCount = unTookCount;
    }
}
