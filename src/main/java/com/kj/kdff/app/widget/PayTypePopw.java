/*
 * Shows a full-screen payment-method chooser as a popup over a translucent black backdrop, with
 * the amount prefixed by "¥". The constructor stores the amount, the cash flag and the callback,
 * then initView inflates the layout and sends every row's taps to onClick. Choosing WeChat, Alipay
 * or cash reports a fixed string to the listener before the popup closes; the exit row closes it
 * without any callback.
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

import com.kj.kdff.app.R;

public class PayTypePopw extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View view;
    private TextView amountTxt;
    private RelativeLayout chatLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout cashLayout;
    private RelativeLayout exitLayout;
    private OnPayChooseListener onPayChooseListener;
    private String amount;
    /**
     * When false, initView sets the cash row to GONE, so the "Cash" choice can't be made from this
     * popup.
     */
    private boolean isShowCash;

    public PayTypePopw(Context mContext, String amount, boolean isShowCash, OnPayChooseListener onPayChooseListener) {
        super(mContext);
        this.mContext = mContext;
        this.amount = amount;
        this.isShowCash = isShowCash;
        this.onPayChooseListener = onPayChooseListener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_paytype, null);
        amountTxt = (TextView) view.findViewById(R.id.amountTxt);
        amountTxt.setText("¥" + amount);
        chatLayout = (RelativeLayout) view.findViewById(R.id.chatLayout);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.alipayLayout);
        cashLayout = (RelativeLayout) view.findViewById(R.id.cashLayout);
        exitLayout = (RelativeLayout) view.findViewById(R.id.exitLayout);

        if (!isShowCash) cashLayout.setVisibility(View.GONE);

        chatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        // Outside touches don't dismiss the popup, and with focus set it takes key input, so it
        // closes through a row tap or the back key.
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
        // Each payment row calls the listener before dismiss(), so the callback runs while the
        // popup is still showing.
        switch (view.getId()) {
            case R.id.exitLayout:
                dismiss();
                break;
            case R.id.chatLayout:
                onPayChooseListener.onType("Wechat");
                dismiss();
                break;
            case R.id.alipayLayout:
                onPayChooseListener.onType("Alipay");
                dismiss();
                break;
            case R.id.cashLayout:
                onPayChooseListener.onType("Cash");
                dismiss();
                break;
        }
    }

    /**
     * Receives exactly one of the literal strings "Wechat", "Alipay" or "Cash"; nothing is sent
     * when the exit row is tapped.
     */
    public interface OnPayChooseListener {
        void onType(String payType);
    }
}
