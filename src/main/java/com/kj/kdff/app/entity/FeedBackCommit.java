/*
 * Collects the feedback text, contact number, app and phone details and image names into one
 * object through setters only. Nothing reads them back here, and the object is sent whole as the
 * request body.
 */
package com.kj.kdff.app.entity;

import java.util.List;

/**
 * Request body of AddFeedBack. "Moblie" keeps the server's spelling.
 */
public class FeedBackCommit {

    private String Title;
    private String Content;
    private String Moblie;
    private String AppVersion;
    private String PhoneType;
    private String PhoneVersion;
    private List<String> Images;

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setMoblie(String moblie) {
        Moblie = moblie;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setPhoneType(String phoneType) {
        PhoneType = phoneType;
    }

    public void setPhoneVersion(String phoneVersion) {
        PhoneVersion = phoneVersion;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also show in this object.
     */
    public void setImages(List<String> images) {
        Images = images;
    }
}
