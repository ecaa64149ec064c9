package com.kj.kdff.app.entity;

/**
 * A saved Bluetooth printer (local PRINTER table): brand, model, device name and address, plus
 * the connection state shown in the list ("1" connected, "0" not).
 */
public class MyPrinter {
    private String BranchName;
    private String ModelName;
    private String PrinterName;
    private String Address;
    private String State;

    public MyPrinter(String branchName, String modelName, String printerName, String address) {
        BranchName = branchName;
        ModelName = modelName;
        PrinterName = printerName;
        Address = address;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getModelName() {
        return ModelName;
    }

    public String getPrinterName() {
        return PrinterName;
    }

    public String getAddress() {
        return Address;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
