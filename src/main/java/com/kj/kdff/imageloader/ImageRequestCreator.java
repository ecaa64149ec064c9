/*
 * Wraps a Picasso RequestCreator so image options can be chained through this class: each option
 * method forwards to the wrapped creator and returns this, and into() ends the chain by loading
 * into an ImageView. setCreator must run first, because every other method dereferences the field.
 */
package com.kj.kdff.imageloader;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class ImageRequestCreator {

    /**
     * Null until setCreator runs; calling setCreator again points the same wrapper at a new
     * request.
     */
    private RequestCreator creator;

    public ImageRequestCreator setCreator(RequestCreator creator) {
        this.creator = creator;
        return this;
    }

    public ImageRequestCreator error(int errorResId) {

        creator.error(errorResId);
        return this;
    }

    public ImageRequestCreator resizeDimen(int targetWidthResId, int targetHeightResId) {
        creator.resizeDimen(targetWidthResId, targetHeightResId);
        return this;
    }

    public ImageRequestCreator placeholder(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    public ImageRequestCreator centerCrop() {
        creator.centerCrop();
        return this;
    }

    public ImageRequestCreator tag(Object tag) {
        creator.tag(tag);
        return this;
    }

    public ImageRequestCreator resize(int targetWidth, int targetHeight) {
        creator.resize(targetWidth, targetHeight);
        return this;
    }

    public void into(ImageView target) {
        creator.into(target);
    }

}
