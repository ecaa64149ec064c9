/*
 * EditText that draws a blue line along its bottom pixel row after its normal drawing. Only the
 * attribute constructor exists, so it can be created from a layout but has no code-only
 * constructor.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    private Paint mPaint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLUE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0.0F, getHeight() - 1, this.getWidth() - 1, getHeight() - 1, this.mPaint);
    }
}
