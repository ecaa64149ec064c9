/*
 * Pairs a Success value with one IdData object.
 */
package com.kj.kdff.app.entity;

public class IdDataEntity {

    /**
     * Success is a String, not a boolean, so an unset value reads null rather than false.
     */
    private String Success;
    private IdData data;

    public String getSuccess() {
        return Success;
    }

    public void setSuccess(String success) {
        Success = success;
    }

    public IdData getData() {
        return data;
    }

    public void setData(IdData data) {
        this.data = data;
    }
}
