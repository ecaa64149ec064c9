package com.kj.kdff.selectpic.callback;

/**
 * Receives, on the caller's thread, the result of preparing pictures for upload (null if that
 * failed).
 */
public interface UploadCompleteCallback<T> {
    void onSuccess(T data);
}
