/*
 * Bundles four link strings: a QR-code print address, PC and mobile shop addresses, and a
 * mini-program path. The only constructor takes all four in a fixed order: card QR code, PC shop,
 * mini-program path, mobile shop. Declaring it removes Java's no-argument constructor, so every
 * creator must supply all four values, and the setters can replace any of them later.
 */
package com.kj.kdff.app.entity;

public class UrlInfo {
    /**
     * CardQRCode 二维码打印地址
     * PcShop pc端店铺地址（可传参数）
     * WxaPath 小程序路径,参数pageType:1网点会员、2推广会员、3快递单、4包裹单、5推广会员,
     * WapShop 手机端店铺地址（可传参数）
     */
    private String CardQRCode;

    private String PcShop;

    private String WxaPath;

    private String WapShop;

    public UrlInfo(String cardQRCode, String pcShop, String wxaPath, String wapShop) {
        CardQRCode = cardQRCode;
        PcShop = pcShop;
        WxaPath = wxaPath;
        WapShop = wapShop;
    }

    public String getCardQRCode() {
        return CardQRCode;
    }

    public void setCardQRCode(String cardQRCode) {
        CardQRCode = cardQRCode;
    }

    public String getPcShop() {
        return PcShop;
    }

    public void setPcShop(String pcShop) {
        PcShop = pcShop;
    }

    public String getWxaPath() {
        return WxaPath;
    }

    public void setWxaPath(String wxaPath) {
        WxaPath = wxaPath;
    }

    public String getWapShop() {
        return WapShop;
    }

    public void setWapShop(String wapShop) {
        WapShop = wapShop;
    }
}
