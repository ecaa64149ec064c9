package com.kj.kdff.app.widget.qrcode.camera;

/**
 * Callback for camera preview frames.
 * 
 */
public interface PreviewFrameShotListener {
    /**
     * Called when frame data is available.
     * 
     * @param data
     *            The data of a frame image.
     * @param imageSize
     *            The size of the frame image.
     */
    public void onPreviewFrame(byte[] data, Size imageSize);
}
