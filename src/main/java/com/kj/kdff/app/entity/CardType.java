/*
 * Pairs a TypeId with a TempletImage string; both are null until set, and neither is checked.
 */
package com.kj.kdff.app.entity;

public class CardType {

    private String TempletImage;
    private String TypeId;

    public String getTempletImage() {
        return TempletImage;
    }

    public void setTempletImage(String templetImage) {
        TempletImage = templetImage;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }
}
