/*
 * Static helpers that hand an image URL to the shared com.kj.kdff.imageloader.ImageLoader instance
 * and load it into an ImageView. Each overload can add placeholder and error drawables or a
 * resize.
 */
package com.kj.kdff.selectpic.utils;

import android.widget.ImageView;

public class ImageLoadUtils {

    public static void load(String url, int placeholder, int error,ImageView image){
        // A blank URL such as "   " becomes null before loading, as in the other two overloads.
        if(url != null && url.trim().length() == 0) url = null;
        com.kj.kdff.imageloader.ImageLoader.getInstance().load(url).placeholder(placeholder).error(error).into(image);
    }

    public static void load(String url,ImageView image){
        if(url != null && url.trim().length() == 0) url = null;
        com.kj.kdff.imageloader.ImageLoader.getInstance().load(url).into(image);
    }

    public static void load(String url,ImageView image,int resizeWith,int resizeHeight){
        if(url != null && url.trim().length() == 0) url = null;
        com.kj.kdff.imageloader.ImageLoader.getInstance().load(url).resize(resizeWith,resizeHeight).into(image);
    }
}
