/*
 * Abstract, so only its subclasses are ever created; it adds no methods beyond the getter and
 * setter pairs for the shared fields. Each address level is stored as a name plus a code, for
 * province, city, area and street. The setters keep no link between a name and its code, so values
 * set separately can disagree. A mobile phone and a fixed-line phone are kept side by side.
 */
package com.kj.kdff.app.entity;

/**
 * Name, phones and address of one side of an order, shared by Sender and Receiver.
 * "ExpAraeName" and "Stree*" keep the server's spelling.
 */
public abstract class OrderAddress {

    /**
     * Fields are private, so subclasses reach them only through these accessors.
     */
    private String Name;
    private String MobilePhone;
    /**
     * Telephone is kept apart from MobilePhone, and this class requires neither one.
     */
    private String Telephone;
    private String Company;
    private String ProvinceName;
    private String ProvinceCode;
    private String CityName;
    private String CityCode;
    /**
     * The area pair sits between the city pair and the street pair.
     */
    private String ExpAraeName;
    private String ExpAreaCode;
    /**
     * Street is the finest region level; set StreeName and StreeCode together so they describe the
     * same street.
     */
    private String StreeName;
    private String StreeCode;
    private String AddressArea;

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

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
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

    public String getStreeName() {
        return StreeName;
    }

    public void setStreeName(String streeName) {
        StreeName = streeName;
    }

    public String getStreeCode() {
        return StreeCode;
    }

    public void setStreeCode(String streeCode) {
        StreeCode = streeCode;
    }

    public String getAddressArea() {
        return AddressArea;
    }

    public void setAddressArea(String addressArea) {
        AddressArea = addressArea;
    }
}
