package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose background colour is set in code: setBackColor gives it a rounded background of
 * that colour, a little darker while pressed.
 */
public class ButtonM extends Button {

    private static final float CORNER_RADIUS_DP = 4;

    public ButtonM(Context context) {
        super(context);
    }

    public ButtonM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the background; the padding is kept, since a new background may reset it.
     */
    public void setBackColor(int color) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(darker(color)));
        background.addState(new int[]{}, rounded(color));
        setBackgroundDrawable(background);
        setPadding(left, top, right, bottom);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CORNER_RADIUS_DP, getResources().getDisplayMetrics()));
        return drawable;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
