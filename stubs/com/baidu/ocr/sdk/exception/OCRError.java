// Stand-in for com.baidu.ocr.sdk.exception.OCRError (Baidu OCR SDK), which no registry serves.
package com.baidu.ocr.sdk.exception;

/**
 * Why an OCR call failed.
 */
public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
