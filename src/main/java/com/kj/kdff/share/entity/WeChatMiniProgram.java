/*
 * Plain mutable holder for a mini-program share: each field starts at its Java default (null, or 0
 * for the type), and each getter returns what the matching setter last stored, with no checks or
 * conversion.
 */
package com.kj.kdff.share.entity;

import android.graphics.drawable.Drawable;

/**
 * Content of a WeChat mini-program share: page url, program type (0 release, 1 test, 2 preview),
 * original id, page path, title, description and thumbnail (drawable or JPEG bytes).
 */
public class WeChatMiniProgram {
    private String webpageUrl;
    /**
     * Stays 0 when never set, which the class comment counts as the release type.
     */
    private int miniprogramType;
    private String userName;
    private String path;
    private String title;
    private String description;
    /**
     * Both thumbnail forms may be null, and nothing here derives one from the other.
     */
    private Drawable thumDrawable;
    private byte[] thumbData;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getThumDrawable() {
        return thumDrawable;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show through here.
     */
    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumDrawable(Drawable thumDrawable) {
        this.thumDrawable = thumDrawable;
    }
}
