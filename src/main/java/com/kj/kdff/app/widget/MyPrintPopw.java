/*
 * Printer options popup that shows a printer's brand and name, with delete, test and
 * connect/disconnect rows. A state of "1" is treated as online and any other value as offline. The
 * state picks both the label on the toggle row and which listener method a tap on that row calls.
 * setPrinterState updates the label and the state together.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kj.kdff.app.R;

public class MyPrintPopw extends PopupWindow implements View.OnClickListener {
    private TextView brandNameTxt;
    private TextView printerNameTxt;

    private LinearLayout deleteLayout;
    private LinearLayout testLayout;
    private LinearLayout disConnectLayout;

    private View view;
    private Context mContext;
    private String brandName;
    private String printerName;
    /**
     * This is compared by calling equalsIgnoreCase on the literal "1", so a null state counts as
     * offline rather than throwing.
     */
    private String state;

    private OnPrinterClickListener listener;
    private TextView stateTxt;

    public MyPrintPopw(Context context, String brandName,String printerName, String state, OnPrinterClickListener listener) {
        super(context);
        this.mContext = context;
        this.brandName = brandName;
        this.printerName = printerName;
        this.state = state;
        this.listener = listener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.myprinter_popw, null);
        brandNameTxt = (TextView) view.findViewById(R.id.brandNameTxt);
        printerNameTxt = (TextView) view.findViewById(R.id.printerNameTxt);
        deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
        testLayout = (LinearLayout) view.findViewById(R.id.testLayout);
        disConnectLayout = (LinearLayout) view.findViewById(R.id.disConnectLayout);

        stateTxt = (TextView) view.findViewById(R.id.stateTxt);

        deleteLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        disConnectLayout.setOnClickListener(this);

        brandNameTxt.setText(brandName);
        printerNameTxt.setText(printerName);
        // The label shows the action the toggle row will take: disconnect while online, connect
        // otherwise.
        if ("1".equalsIgnoreCase(state)) {//在线
            stateTxt.setText("断开打印机");
        } else {//离线
            stateTxt.setText("连接打印机");
        }

        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.easy_anim);

    }

    /**
     * Sets the label and the state in one place so they cannot disagree. onClick reads the state,
     * not the label.
     */
    public void setPrinterState(boolean isConnect) {
        if (isConnect) {
            stateTxt.setText("断开打印机");
            this.state = "1";
        } else {
            stateTxt.setText("连接打印机");
            this.state = "0";
        }
    }

    /**
     * No row dismisses the popup or changes the state here. The popup only reports the tap to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteLayout:
                listener.deletePrinter();
                break;
            case R.id.testLayout:
                listener.testPrinter();
                break;
            case R.id.disConnectLayout:
                // This reads the stored state, so after a connect succeeds setPrinterState(true)
                // has to be called, or the next tap asks to connect again.
                if ("1".equalsIgnoreCase(state)) {
                    listener.disConnectPrinter();
                } else {
                    listener.connectPrinter();
                }
                break;
        }
    }

    public interface OnPrinterClickListener {
        void testPrinter();

        void disConnectPrinter();

        void connectPrinter();

        void deletePrinter();
    }

}
