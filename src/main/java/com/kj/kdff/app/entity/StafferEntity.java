/*
 * A staff member entry for a letter-indexed list, implementing Indexable. getIndex returns
 * whatever setIndex stored, and the index is never derived from Man or any other field here, so it
 * is null until setIndex is called. The other accessors store and return their values unchanged.
 */
package com.kj.kdff.app.entity;

import com.kj.kdff.letterindex.widget.Indexable;

public class StafferEntity implements Indexable {

    private String Man;

    private String Tel;

    private String StaffId;

    private String StaffCode;

    private String UserImg;

    /**
     * Grouping key supplied from outside and kept separate from the name and contact fields.
     */
    private String index;

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String getIndex() {
        return this.index;
    }


    public String getMan() {
        return Man;
    }

    public void setMan(String Man) {
        this.Man = Man;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String StaffCode) {
        this.StaffCode = StaffCode;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String StaffId) {
        this.StaffId = StaffId;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String UserImg) {
        this.UserImg = UserImg;
    }
}
