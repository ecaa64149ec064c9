package com.kj.kdff.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A-Z index strip of the app screens. It is the letter index library's side bar under this
 * package's name; SideBar.OnTouchingLetterChangedListener is the inherited listener interface.
 */
public class SideBar extends com.kj.kdff.letterindex.widget.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
