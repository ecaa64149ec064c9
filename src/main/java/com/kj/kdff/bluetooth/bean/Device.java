package com.kj.kdff.bluetooth.bean;

/**
 * A Bluetooth printer as the bluetooth module sees it: device name, MAC address and printer type
 * (the strategy key, e.g. "qr" or "hy"; see PrinterType).
 */
public class Device {
    private String name;
    private String address;
    private String printerType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }
}
