/*
 * String tags for the two printer types, "hy" and "qr".
 */
package com.kj.kdff.bluetooth.consts;

public class PrinterType {
    public static final String HY = "hy";
    public static final String QR = "qr";
}
