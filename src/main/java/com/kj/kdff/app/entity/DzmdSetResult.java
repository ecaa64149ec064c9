/*
 * Pairs an Enable flag with a list of DzmdSetParam entries.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class DzmdSetResult {

    /**
     * When the object is never filled, Enable defaults to false and the list to null.
     */
    private boolean Enable;
    private List<DzmdSetParam> ParamList;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public List<DzmdSetParam> getParamList() {
        return ParamList;
    }

    public void setParamList(List<DzmdSetParam> paramList) {
        ParamList = paramList;
    }
}
