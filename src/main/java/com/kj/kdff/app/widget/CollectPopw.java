/*
 * Full-screen collection form that takes a per-order cost, a pay type and, for one pay type, a
 * month code. CostWatcher keeps the total field equal to the cost times the order count given to
 * the constructor. The radio group maps the checked button to payType and shows or hides the
 * month-code row. The collect button checks the input and hands the three values to the listener,
 * while setMonthCode lets the caller fill the month-code field and the query link only notifies
 * the listener.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.ToastManager;

public class CollectPopw extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView closedTxt;
    private TextView queryTxt;
    private EditText costEdt;
    private EditText totalEdt;
    private EditText monthCodeEdt;

    private RelativeLayout monthCodeLayout;
    private RadioGroup group;
    private Button collectBtn;
    private View view;
    /**
     * Starts as "1" to match the cash radio button checked in initView. That check runs before the
     * change listener is attached, so onCheckedChanged does not set this value the first time.
     */
    private String payType = "1";
    private Context mContext;

    private OnCollectListener onCollectListener;

    /**
     * This is the multiplier for the total. Zero makes CostWatcher leave the total field alone.
     */
    private int orderNumbers;

    public CollectPopw(Context context, int orderNumbers, OnCollectListener onCollectListener) {
        super(context);
        mContext = context;
        this.orderNumbers = orderNumbers;
        this.onCollectListener = onCollectListener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_collect, null);
        closedTxt = (TextView) view.findViewById(R.id.closedTxt);
        closedTxt.setOnClickListener(this);

        queryTxt = (TextView) view.findViewById(R.id.queryTxt);
        queryTxt.setOnClickListener(this);
        costEdt = (EditText) view.findViewById(R.id.costEdt);
        costEdt.addTextChangedListener(new CostWatcher());

        totalEdt = (EditText) view.findViewById(R.id.totalEdt);

        monthCodeEdt = (EditText) view.findViewById(R.id.monthCodeEdt);

        monthCodeLayout = (RelativeLayout) view.findViewById(R.id.monthCodeLayout);
        // Hidden at first because the default pay type is "1". The row appears only while payType
        // is "3".
        monthCodeLayout.setVisibility(View.GONE);

        group = (RadioGroup) view.findViewById(R.id.radioGroup);
        group.check(R.id.radio_cashpay);
        group.setOnCheckedChangeListener(this);

        collectBtn = (Button) view.findViewById(R.id.collectBtn);
        collectBtn.setOnClickListener(this);

        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.easy_anim);
    }

    /**
     * Works only after the constructor, since initView creates monthCodeEdt. It fills the field
     * even while its row is hidden.
     */
    public void setMonthCode(String monthCode) {
        monthCodeEdt.setText(monthCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closedTxt:
                dismiss();
                break;
            case R.id.collectBtn:
                processQuery();
                break;
            case R.id.queryTxt:
                onCollectListener.onQueryClick();
                break;
        }
    }

    /**
     * The cost goes to the listener as raw text, with no parsing or empty check. Only the month
     * code is checked, and only when payType is "3". The month-code text is passed for every pay
     * type, so a value typed before switching away from "3" still reaches the listener.
     */
    private void processQuery() {
        String cost = costEdt.getText().toString();
        String monthCode = monthCodeEdt.getText().toString();
        if ("3".equalsIgnoreCase(payType)) {//月结
            if (ValidateUtil.isEmpty(monthCode)) {
                ToastManager.makeToast(mContext, "付款方式为月结时，月结编号不能为空");
            } else {
                onCollectListener.onCollectClick(cost, payType, monthCode);
            }
        } else {
            onCollectListener.onCollectClick(cost, payType, monthCode);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button sets both payType and the month-code row's visibility, so the two stay in
        // step. An unlisted id leaves both unchanged.
        switch (checkedId) {
            case R.id.radio_cashpay:
                payType = "1";
                monthCodeLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_monthpay:
                payType = "3";
                monthCodeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_topay:
                payType = "2";
                monthCodeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public interface OnCollectListener {
        void onCollectClick(String cost, String payType, String monthCode);

        void onQueryClick();
    }

    public class CostWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text and a zero order count both return early, so the total keeps its last
            // value instead of being cleared.
            if (ValidateUtil.isEmpty(s)) {
                return;
            }
            if (orderNumbers == 0) {
                return;
            }
            double totalCost;
            try {
                // For example, a cost of "2.5" with 4 orders gives 10.0, shown as "10.0". The
                // double is written in Java's default string form, so very large results appear in
                // exponent form.
                totalCost = Double.parseDouble(s.toString()) * orderNumbers;
            } catch (NumberFormatException e) {
                // 输入尚不完整（如只有 "."）
                return;
            }
            totalEdt.setText(totalCost + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
