/*
 * Plain record of one scan: phone model, bill number, scan time and courier id, each a String
 * stored and returned unchanged.
 */
package com.kj.kdff.app.entity;

public class ScanEntity {
    private String PhoneModel;  // 机型
    private String BillNo;       //单号
    /**
     * ScanTime is kept as text, and no format is parsed or checked here, so its layout depends on
     * whoever sets it.
     */
    private String ScanTime;  // 扫描时间
    private String StaffId ;   //快递员id

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getScanTime() {
        return ScanTime;
    }

    public void setScanTime(String scanTime) {
        ScanTime = scanTime;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }
}
