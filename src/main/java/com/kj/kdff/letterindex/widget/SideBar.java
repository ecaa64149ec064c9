package com.kj.kdff.letterindex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z and "#" index strip. Touching or dragging over it reports the letter under the
 * finger (once per change of letter) and shows that letter in the hint TextView, which is hidden
 * again when the finger lifts.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_NORMAL = Color.parseColor("#FF757575");
    private static final int COLOR_CHOSEN = Color.parseColor("#FF1E88E5");
    private static final int COLOR_TOUCH_BACKGROUND = Color.parseColor("#33000000");

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that shows the touched letter, for example a large centred TextView over the list.
     */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size the strip is 30dp wide and 18dp tall per letter.
        int width = resolveSize((int) dp(30) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (dp(18) * LETTERS.length) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float singleHeight = (float) contentHeight / LETTERS.length;
        paint.setTextSize(Math.min(singleHeight * 0.8f, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? COLOR_CHOSEN : COLOR_NORMAL);
            paint.setFakeBoldText(i == choose);
            float x = centerX - paint.measureText(LETTERS[i]) / 2;
            // Baseline that centres the glyphs vertically in this letter's cell.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int index = contentHeight <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / contentHeight * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(COLOR_TOUCH_BACKGROUND);
                // Positions above or below the strip are ignored; the letter last reported stays.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
