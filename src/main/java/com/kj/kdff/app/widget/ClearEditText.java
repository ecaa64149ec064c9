/*
 * Extends EditText with a clear icon in the right compound-drawable slot and optional grouping of
 * characters with spaces. Focus changes and text changes decide whether the icon shows, and a
 * touch that ends over the icon empties the field. When showType is set, every text change is
 * rewritten into space-separated groups. isRun keeps that rewrite from recursing through its own
 * setText.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kj.kdff.app.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * The bounds are set once in init, because setCompoundDrawables draws with the drawable's
     * existing bounds rather than its intrinsic size.
     */
    private Drawable mClearDrawable;
    private Paint mPaint;
    private boolean hasFoucs;

    /**
     * These public switches are read on every text change. showMobileType matters only when
     * showType is also true.
     */
    public boolean showType;
    public boolean showMobileType;
    // 为了避免死循环
    private boolean isRun = false;
    // 输入的内容
    private String inputStr = "";

    /**
     * Only the attribute constructors below set up the clear icon.
     */
    public ClearEditText(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.TRANSPARENT);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.TRANSPARENT);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.ic_delete);
        mClearDrawable.setBounds(0, 0,
                mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Errors are cleared and the icon updated only while the field has focus, but show
                // runs for every change, including setText calls made from code.
                if (hasFoucs) {
                    setError(null);
                    setClearIconVisible(s.length() > 0);
                }
                show(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Only the right slot is replaced. The left, top and bottom drawables are read back and kept.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        setCompoundDrawablePadding(10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit test covers only the x band between the content's right edge and the
                // right padding, which is where the right drawable and its drawable padding sit.
                // The y position is not checked.
                boolean isInner = (event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())))
                );
                if (isInner) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void show(CharSequence s) {
        if (showType) {
            // The setText below fires onTextChanged again. That nested call sees isRun set, resets
            // it and returns, so each edit is formatted once instead of looping.
            if (isRun) {
                isRun = false;
                return;
            }
            isRun = true;
            inputStr = "";
            String newStr = s.toString().replace(" ", "");
            int index = 0;
            // 证明类型是 xxx xxxx xxxx 格式
            if (showMobileType) {
                if (3 < newStr.length()) {
                    inputStr = inputStr + newStr.substring(index, 3) + " ";
                    index += 3;
                }
            }
            // 显示 xxxx 格式
            while (index + 4 < newStr.length()) {
                inputStr = inputStr + newStr.substring(index, index + 4) + " ";
                index += 4;
            }
            inputStr = inputStr + newStr.substring(index, newStr.length());

            setText(inputStr);
            // 光标移到末尾
            setSelection(inputStr.length());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a line along the bottom pixel row using mPaint, whose stroke style and color the
        // constructors set.
        canvas.drawLine(0.0F, getHeight() - 1, this.getWidth() - 1, getHeight() - 1, mPaint);
    }
}
