/*
 * Groups a list of CPCLTemp templates and a list of SubCPCLTemp entries with four settings: three
 * boolean flags and an int count. Both lists stay null until their setters store a reference.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class CPCLTempResultEntity {

    private List<CPCLTemp> TemplateList;
    private List<SubCPCLTemp> SubExpList;
    /**
     * NeedSelect, ShowPreview and NeedReceipt are primitives and default to false when never set.
     */
    private boolean NeedSelect;
    /**
     * SubCount defaults to 0, and nothing here keeps it equal to the size of SubExpList.
     */
    private int SubCount;
    private boolean ShowPreview;
    private boolean NeedReceipt;

    public boolean isNeedSelect() {
        return NeedSelect;
    }

    public void setNeedSelect(boolean needSelect) {
        NeedSelect = needSelect;
    }

    public boolean isNeedReceipt() {
        return NeedReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        NeedReceipt = needReceipt;
    }

    public boolean isShowPreview() {
        return ShowPreview;
    }

    public void setShowPreview(boolean showPreview) {
        ShowPreview = showPreview;
    }

    public int getSubCount() {
        return SubCount;
    }

    public void setSubCount(int subCount) {
        SubCount = subCount;
    }

    public List<CPCLTemp> getTemplateList() {
        return TemplateList;
    }

    public void setTemplateList(List<CPCLTemp> templateList) {
        TemplateList = templateList;
    }

    public List<SubCPCLTemp> getSubExpList() {
        return SubExpList;
    }

    public void setSubExpList(List<SubCPCLTemp> subExpList) {
        SubExpList = subExpList;
    }
}
