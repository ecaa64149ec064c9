package com.kj.kdff.app.entity;

/**
 * One tracking event: time (yyyy-MM-dd HH:mm:ss) and station text.
 */
public class Track {

    private String AcceptTime;
    private String AcceptStation;

    public String getAcceptTime() {
        return AcceptTime;
    }

    public String getAcceptStation() {
        return AcceptStation;
    }
}
