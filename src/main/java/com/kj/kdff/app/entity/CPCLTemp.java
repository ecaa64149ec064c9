/*
 * Holds one template entry as five Strings: a sub number and index, a type, a title and the
 * template text itself.
 */
package com.kj.kdff.app.entity;

public class CPCLTemp {

    private String SubExpNo;
    /**
     * SubIndex is a String, so any position it encodes must be parsed before numeric use.
     */
    private String SubIndex;
    private String TempType;
    private String Title;
    /**
     * The template body is stored as given; this class neither parses nor checks it.
     */
    private String Template;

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

    public String getTempType() {
        return TempType;
    }

    public void setTempType(String tempType) {
        TempType = tempType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }
}
