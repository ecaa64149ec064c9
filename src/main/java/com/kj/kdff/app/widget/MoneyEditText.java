package com.kj.kdff.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for amounts: keeps at most two digits after the decimal point, turns a leading "."
 * into "0." and drops extra leading zeros, so "00" becomes "0" and "05" becomes "5". The
 * keyboard type (number or decimal) comes from the layout's android:inputType. The rules work
 * through a TextWatcher, so callers may still replace the InputFilters (e.g. a LengthFilter).
 */
public class MoneyEditText extends EditText {

    private static final int DECIMAL_DIGITS = 2;

    public MoneyEditText(Context context) {
        super(context);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                if (dot == 0) {
                    // Re-enters this method with "0." which passes unchanged.
                    s.insert(0, "0");
                    return;
                }
                if (dot > 0 && text.length() - dot - 1 > DECIMAL_DIGITS) {
                    s.delete(dot + DECIMAL_DIGITS + 1, text.length());
                    return;
                }
                if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
                    s.delete(0, 1);
                }
            }
        });
    }
}
