/*
 * Adds a list of BindPoint results to the inherited Code, DebugMsg and Message; the list is null
 * until set.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class BindPointResultEntity extends CommomEntity {

    private List<BindPoint> Result;

    public List<BindPoint> getResult() {
        return Result;
    }

    public void setResult(List<BindPoint> result) {
        Result = result;
    }
}
