/*
 * Holds five Strings for a point: its name, send range, mobile, linkman and tel. Each getter
 * returns the value its setter last stored, or null.
 */
package com.kj.kdff.app.entity;

public class HeaderDetail {
    private String PointName;
    private String SendRange;
    /**
     * Mobile and Tel are separate fields with no fallback between them, so an unset one reads as
     * null.
     */
    private String Mobile;
    private String Linkman;
    private String Tel;

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getSendRange() {
        return SendRange;
    }

    public void setSendRange(String sendRange) {
        SendRange = sendRange;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLinkman() {
        return Linkman;
    }

    public void setLinkman(String linkman) {
        Linkman = linkman;
    }
}
