// Stand-in for com.baidu.ocr.sdk.model.IDCardParams (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * What to read: the picture of an ID card and which side it shows ("front" or "back").
 * Direction detection and image quality only tune the real recogniser and are kept as given.
 */
public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
