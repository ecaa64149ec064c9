package com.kj.kdff.app.entity;

/**
 * Sender of an order as read from QueryOrderDetail and GetOrderAddressInfo and sent back in
 * SPBTook and SaveOrderAddressInfo; the address fields are in OrderAddress.
 */
public class Sender extends OrderAddress {

    private String SenderID;
    private String IDCard;

    public String getSenderID() {
        return SenderID;
    }

    public void setSenderID(String senderID) {
        SenderID = senderID;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String iDCard) {
        IDCard = iDCard;
    }
}
