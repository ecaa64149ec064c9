/*
 * Holds one share's content, copied from a Builder by the private constructor. After that only
 * thumbData can be replaced, through setThumbData. Fields never set on the builder stay null, and
 * shareType stays 0, which by the class comment means a chat share.
 */
package com.kj.kdff.share.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Content of a WeChat web page (or image) share, built with {@link Builder}. shareType 1 posts to
 * the timeline, anything else to a chat. A bitmap makes the share an image share.
 */
public class WeChatWebShare {
    private String webpageUrl;
    private String title;
    private String description;
    /**
     * The drawable and the byte thumbnail are kept side by side; nothing here converts one into
     * the other.
     */
    private Drawable thumbDrawable;
    private byte[] thumbData;
    private Bitmap bitmap;
    /**
     * Example: setShareType(2), or no call at all, still gives a chat share, since only 1 picks
     * the timeline.
     */
    private int shareType;

    private WeChatWebShare(Builder builder) {
        this.webpageUrl = builder.webpageUrl;
        this.title = builder.title;
        this.description = builder.description;
        this.thumbDrawable = builder.thumbDrawable;
        this.thumbData = builder.thumbData;
        this.bitmap = builder.bitmap;
        this.shareType = builder.shareType;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    /**
     * The only setter after building, so the thumbnail bytes can be filled in later while
     * everything else stays fixed.
     */
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Each setter returns the same builder for chaining, and setting a field twice keeps the last
     * value.
     */
    public static class Builder {
        private String webpageUrl;
        private String title;
        private String description;
        private Drawable thumbDrawable;
        private byte[] thumbData;
        private Bitmap bitmap;
        private int shareType;

        public Builder setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setThumbDrawable(Drawable thumbDrawable) {
            this.thumbDrawable = thumbDrawable;
            return this;
        }

        public Builder setThumbData(byte[] thumbData) {
            this.thumbData = thumbData;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        /**
         * The drawable, bitmap and byte array are passed on as references, so objects made from
         * the same builder share them.
         */
        public WeChatWebShare create() {
            return new WeChatWebShare(this);
        }
    }
}
