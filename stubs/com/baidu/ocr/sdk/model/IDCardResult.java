// Stand-in for com.baidu.ocr.sdk.model.IDCardResult (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.model;

/**
 * Fields read from an ID card. The front gives name and number, the back the sign and expiry
 * dates; fields not read are null.
 */
public class IDCardResult {
    private final Word name;
    private final Word idNumber;
    private final Word signDate;
    private final Word expiryDate;

    public IDCardResult(Word name, Word idNumber, Word signDate, Word expiryDate) {
        this.name = name;
        this.idNumber = idNumber;
        this.signDate = signDate;
        this.expiryDate = expiryDate;
    }

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", idNumber=" + idNumber + ", signDate=" + signDate
                + ", expiryDate=" + expiryDate + "}";
    }
}
