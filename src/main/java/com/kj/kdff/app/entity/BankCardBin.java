package com.kj.kdff.app.entity;

/**
 * Result of GetBankCardBin (bank and card type of a card number) and of the bind-card SMS request
 * (TransDate, TraceNum). CardType is "1" for debit, "2" for credit.
 */
public class BankCardBin {

    private String BankCode;
    private String BankName;
    private String CardType;
    private String TraceNum;
    private String TransDate;

    public String getBankCode() {
        return BankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public String getCardType() {
        return CardType;
    }

    public String getTraceNum() {
        return TraceNum;
    }

    public String getTransDate() {
        return TransDate;
    }
}
