// Stand-in for com.yuyh.library.BubblePopupWindow (yuyh BubbleView), which no registry serves.
// Written from the app's callers.
package com.yuyh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup that shows a content view in a rounded white bubble next to an anchor view, on the side
 * given by a Gravity constant (LEFT, RIGHT, TOP, otherwise below). Tapping outside dismisses it.
 */
public class BubblePopupWindow extends PopupWindow {

    private final FrameLayout bubble;

    public BubblePopupWindow(Context context) {
        super(context);
        bubble = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        float density = context.getResources().getDisplayMetrics().density;
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        background.setStroke(Math.max(1, (int) density), Color.LTGRAY);
        bubble.setBackground(background);
        int padding = (int) (6 * density);
        bubble.setPadding(padding, padding, padding, padding);
        setContentView(bubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Puts the view inside the bubble, replacing any earlier one. */
    public void setBubbleView(View view) {
        bubble.removeAllViews();
        bubble.addView(view);
    }

    /**
     * Shows the bubble beside the anchor.
     *
     * @param gravity      side of the anchor: Gravity.LEFT, RIGHT, TOP; anything else shows it below
     * @param bubbleOffset shift in pixels along the anchor's edge (down for LEFT/RIGHT, right for
     *                     TOP/below)
     */
    public void show(View anchor, int gravity, float bubbleOffset) {
        bubble.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int offset = (int) bubbleOffset;
        int x;
        int y;
        switch (gravity) {
            case Gravity.LEFT:
                x = location[0] - bubbleWidth;
                y = location[1] + offset;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth();
                y = location[1] + offset;
                break;
            case Gravity.TOP:
                x = location[0] + offset;
                y = location[1] - bubbleHeight;
                break;
            default:
                x = location[0] + offset;
                y = location[1] + anchor.getHeight();
                break;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
