package com.kj.kdff.selectpic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of picked pictures that grows to show all its rows instead of scrolling, so it can sit in a
 * scrolling form. Four columns unless the layout sets android:numColumns.
 */
public class SelectPicGridView extends GridView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public SelectPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(4);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
