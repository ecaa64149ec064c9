package com.kj.kdff.share.entity;

/**
 * App ids registered with the share SDK at start-up; built with {@link Builder}.
 */
public class AppID {
    private String weiXinAppId;

    private AppID(Builder builder) {
        this.weiXinAppId = builder.weiXinAppId;
    }

    public String getWeiXinAppId() {
        return weiXinAppId;
    }

    public static class Builder {
        private String weiXinAppId;

        public Builder setWeiXinAppId(String weiXinAppId) {
            this.weiXinAppId = weiXinAppId;
            return this;
        }

        public AppID create() {
            return new AppID(this);
        }
    }
}
