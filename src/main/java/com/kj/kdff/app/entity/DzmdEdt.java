package com.kj.kdff.app.entity;

import android.widget.EditText;

/**
 * Links one e-waybill account field (key, server value, editable flag) with the EditText drawn
 * for it on the settings screen.
 */
public class DzmdEdt {

    private EditText editText;
    private String key;
    private String value;
    private boolean enable;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
