// Stand-in for com.baidu.ocr.sdk.model.BankCardResult (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.model;

/**
 * Fields read from a bank card; a field not read is null.
 */
public class BankCardResult {
    private final String bankCardNumber;
    private final String bankName;

    public BankCardResult(String bankCardNumber, String bankName) {
        this.bankCardNumber = bankCardNumber;
        this.bankName = bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    @Override
    public String toString() {
        return "BankCardResult{bankCardNumber=" + bankCardNumber + ", bankName=" + bankName + "}";
    }
}
