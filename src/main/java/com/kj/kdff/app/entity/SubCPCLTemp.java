/*
 * Holds one sub-entry's number, note and position text such as 1/3, all as plain Strings. Nothing
 * here checks or parses the 1/3 format, so whoever fills SubIndex must build it.
 */
package com.kj.kdff.app.entity;

public class SubCPCLTemp {
    private String SubExpNo;// 子单号
    private String SubTitle;// 子单备注
    private String SubIndex;// 格式：1/3

    public String getSubExpNo() {
        return SubExpNo;
    }

    public void setSubExpNo(String subExpNo) {
        SubExpNo = subExpNo;
    }

    public String getSubIndex() {
        return SubIndex;
    }

    public void setSubIndex(String subIndex) {
        SubIndex = subIndex;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }
}
