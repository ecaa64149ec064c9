/*
 * Groups one shipment's tracking result: the address records in ExpList, the history in TrackList,
 * the state code, the waybill number, and the carrier's name and code. Every member is a plain
 * accessor. The lists are stored and returned as the same references, so changes a caller makes to
 * a returned list show up here.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class TrackEntity {
    private List<TrackExp> ExpList;// 包含收发件人地址信息列表
    private List<Track> TrackList;// 历史轨迹列表
    /**
     * ExpState is a String, so a code such as 201 must be compared as text, not as a number.
     */
    private String ExpState;// 0物流状态：暂无轨迹信息、1已揽件、2在途中、201到达派件城市、3签收、4问题件
    private String logisticCode;// 物流单号
    private String ExpressName;// 快递公司名称
    private String ExpCode;// 快递公司编码

    public List<TrackExp> getExpList() {
        return ExpList;
    }

    public void setExpList(List<TrackExp> expList) {
        ExpList = expList;
    }

    public List<Track> getTrackList() {
        return TrackList;
    }

    public void setTrackList(List<Track> trackList) {
        TrackList = trackList;
    }

    public String getExpState() {
        return ExpState;
    }

    public void setExpState(String expState) {
        ExpState = expState;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public String getExpCode() {
        return ExpCode;
    }

    public void setExpCode(String expCode) {
        ExpCode = expCode;
    }

}
