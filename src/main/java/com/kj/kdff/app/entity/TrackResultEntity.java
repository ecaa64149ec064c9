/*
 * Adds one TrackEntity payload under Result to what CommomEntity carries.
 */
package com.kj.kdff.app.entity;

public class TrackResultEntity extends CommomEntity {

    private TrackEntity Result;

    public TrackEntity getResult() {
        return Result;
    }

    public void setResult(TrackEntity result) {
        Result = result;
    }


}
