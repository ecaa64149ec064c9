package com.kj.kdff.app.entity;

/**
 * Content of a WeChat web share: title, text and link, plus the icon URL and target ("1" chat,
 * "2" timeline) that the toker H5 page passes to invokeNative("weChatShare", json).
 */
public class WebShareBean {
    private String title;
    private String content;
    private String url;
    private String icon;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
