package com.kj.kdff.app.entity;

/**
 * Police address record of one waybill (GetOrderAddressInfo): sender, receiver and the
 * completeness Type ("0" complete, "1" partial, "2"/empty missing).
 */
public class PoliceInfo {

    private String ExpNo;
    private String Type;
    private Sender Sender;
    private Receiver Receiver;

    public String getExpNo() {
        return ExpNo;
    }

    public String getType() {
        return Type;
    }

    public Sender getSender() {
        return Sender;
    }

    public Receiver getReceiver() {
        return Receiver;
    }
}
