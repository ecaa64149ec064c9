package com.kj.kdff.app.entity;

/**
 * Receiver of an order; the same keys as Sender, with ReceiverID and without an ID card.
 */
public class Receiver extends OrderAddress {

    private String ReceiverID;

    public String getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(String receiverID) {
        ReceiverID = receiverID;
    }
}
