package com.kj.kdff.imageloader;

import com.caldeto.mylib.LibUtils;
import com.squareup.picasso.Picasso;

/**
 * Entry point of the Picasso-based image loading: load(url) starts an ImageRequestCreator chain
 * (placeholder, error, resize, ..., into). Uses the application context set in LibUtils.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageRequestCreator load(String url) {
        return new ImageRequestCreator().setCreator(Picasso.with(LibUtils.CONTEXT).load(url));
    }
}
