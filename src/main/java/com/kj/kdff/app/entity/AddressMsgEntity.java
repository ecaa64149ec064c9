/*
 * Holds one address as getter and setter pairs, filled before an online order is sent. Province,
 * city and area each appear twice, as a name and as a code, and the setters store them separately.
 * A caller that changes one of a pair must set the other as well.
 */
package com.kj.kdff.app.entity;

/**
 * Sender or receiver address of an online order (AddOrderBySmallRoutine request). "ExpAraeName"
 * keeps the server's spelling.
 */
public class AddressMsgEntity {

    /**
     * All fields start null, and any field never set stays null.
     */
    private String Name;
    private String MobilePhone;
    private String Company;
    private String ProvinceName;
    /**
     * Nothing in this class links the name to the code, so setting a new province name leaves the
     * old ProvinceCode in place.
     */
    private String ProvinceCode;
    private String CityName;
    private String CityCode;
    private String ExpAraeName;
    private String ExpAreaCode;
    private String AddressArea;
    /**
     * IDCard is stored exactly as given; this class does no format check.
     */
    private String IDCard;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getExpAraeName() {
        return ExpAraeName;
    }

    public void setExpAraeName(String expAraeName) {
        ExpAraeName = expAraeName;
    }

    public String getExpAreaCode() {
        return ExpAreaCode;
    }

    public void setExpAreaCode(String expAreaCode) {
        ExpAreaCode = expAreaCode;
    }

    public String getAddressArea() {
        return AddressArea;
    }

    public void setAddressArea(String addressArea) {
        AddressArea = addressArea;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String iDCard) {
        IDCard = iDCard;
    }
}
