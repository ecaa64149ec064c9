package com.kj.kdff.app.entity;

/**
 * One field of the e-waybill account form (GetStafferEleAccountInfo); the flags say whether it is
 * shown, required, editable and masked. Only Key and Value are set when saving.
 */
public class DzmdSetParam {

    private String Key;
    private String Value;
    private String Title;
    private boolean Required;
    private boolean Enable;
    private boolean Show;
    private boolean Encrypt;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isRequired() {
        return Required;
    }

    public boolean isEnable() {
        return Enable;
    }

    public boolean isShow() {
        return Show;
    }

    public boolean isEncrypt() {
        return Encrypt;
    }
}
