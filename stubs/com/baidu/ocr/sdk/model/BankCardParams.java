// Stand-in for com.baidu.ocr.sdk.model.BankCardParams (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * What to read: the picture of a bank card.
 */
public class BankCardParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
