package com.kj.kdff.app.entity;

/**
 * One row of the local HISTORYTRACK table: a queried waybill number with its carrier, the time of
 * the query (epoch millis as text) and the row id (as text).
 */
public class HistoryTrack {
    private String ExpressNo;
    private String ExpressName;
    private String ExpressCode;
    private String RecordTime;
    private String Id;

    public HistoryTrack(String expressNo, String expressName, String expressCode, String recordTime, String id) {
        ExpressNo = expressNo;
        ExpressName = expressName;
        ExpressCode = expressCode;
        RecordTime = recordTime;
        Id = id;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public String getExpressCode() {
        return ExpressCode;
    }

    public String getId() {
        return Id;
    }
}
