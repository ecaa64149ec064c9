// Stand-in for com.baidu.ocr.sdk.model.Word (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.model;

/**
 * One recognised field; toString gives its text.
 */
public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
