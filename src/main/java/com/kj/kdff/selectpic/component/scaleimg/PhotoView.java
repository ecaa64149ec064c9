package com.kj.kdff.selectpic.component.scaleimg;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen picture view of the preview pager.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
