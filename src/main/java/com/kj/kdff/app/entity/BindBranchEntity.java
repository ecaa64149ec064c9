/*
 * Adds a single BindBranch result to the fields inherited from CommomEntity; it is null until set.
 */
package com.kj.kdff.app.entity;

public class BindBranchEntity extends CommomEntity {

    private BindBranch Result;

    public BindBranch getResult() {
        return Result;
    }

    public void setResult(BindBranch result) {
        Result = result;
    }
}
