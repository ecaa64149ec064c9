/*
 * A full-screen popup over a translucent black backdrop, with up to two caller-labelled option
 * rows and a cancel row. Each option row is shown only when its label is non-empty, so the same
 * popup serves one or two choices. Tapping an option calls the matching listener method and then
 * closes the popup, while cancel closes it without a callback.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;

public class QrcodePop extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View view;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private OnPopClickListener onPopClickListener;
    private String txt1String;
    private String txt2String;
    private TextView txt1;
    private TextView txt2;
    private String btnString;
    private TextView cancelTxt;
    private RelativeLayout cancelLayout;

    public QrcodePop(Context mContext, String txt1String, String txt2String, OnPopClickListener onPopClickListener) {
        super(mContext);
        this.mContext = mContext;
        this.txt1String = txt1String;
        this.txt2String = txt2String;
        this.onPopClickListener = onPopClickListener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_qrcode, null);
        txt1 = (TextView) view.findViewById(R.id.txt1);
        txt2 = (TextView) view.findViewById(R.id.txt2);

        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
        cancelLayout= (RelativeLayout) view.findViewById(R.id.cancelLayout);
        cancelLayout.setOnClickListener(this);

        // A null or empty label hides its row, so its callback can't fire; the two rows are
        // decided independently, so both can be hidden, leaving only cancel.
        if (ValidateUtil.isEmpty(txt1String)){
            layout1.setVisibility(View.GONE);
        }else {
            txt1.setText(txt1String);
            layout1.setVisibility(View.VISIBLE);
        }

        if (ValidateUtil.isEmpty(txt2String)){
            layout2.setVisibility(View.GONE);
        }else {
            txt2.setText(txt2String);
            layout2.setVisibility(View.VISIBLE);
        }
        // Outside touches are ignored, and focus lets the popup receive key input such as back.
        setOutsideTouchable(false);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.easy_anim);
    }

    @Override
    public void onClick(View view) {
        // Each callback runs before dismiss, so it sees the popup still showing.
        switch (view.getId()){
            case R.id.layout1:
                onPopClickListener.onClickLayout1();
                dismiss();
                break;
            case R.id.layout2:
                onPopClickListener.onClickLayout2();
                dismiss();
                break;
            case R.id.cancelLayout:
                dismiss();
                break;
        }
    }

    /**
     * onClickLayout1 belongs to the row labelled with txt1String and onClickLayout2 to the row
     * labelled with txt2String.
     */
    public interface OnPopClickListener {
        void onClickLayout1();

        void onClickLayout2();
    }
}
