/*
 * Record for a signature scan: the same phone model, bill number, scan time and staff id as
 * ScanEntity, plus a Type code, an Image string and an in-memory Bitmap. Every accessor stores and
 * returns its field unchanged, with no defaults.
 */
package com.kj.kdff.app.entity;

import android.graphics.Bitmap;

public class SignScan {
    private String PhoneModel;
    private String BillNo;
    private String ScanTime;
    private String StaffId;
    private String Type;
    /**
     * Image and bitmap are independent: setting one never updates the other, so callers keep them
     * in step.
     */
    private String Image;
    /**
     * setBitmap stores the caller's Bitmap reference itself, so any change to that object
     * elsewhere shows through getBitmap too.
     */
    private Bitmap bitmap;
    // 类型（0-快递员，1-网点管理人员）
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
