/*
 * Edits two money amounts, insured value and payment received. It prefills them from intent extras
 * with the same keys and returns both as strings with RESULT_OK on save, using "" to mean no
 * value.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.widget.MoneyEditText;

/*
 * 增值服务
 */
public class AddedSecviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of these holds the incoming extra at first and is then reused for the value sent back.
     */
    private String InsuredValue = "";
    private String PaymentReceived = "";
    private MoneyEditText insured_value_met;
    private MoneyEditText payment_received_met;
    private Button saveAddedBtn;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_added_secvice;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
    }

    @Override
    protected void initData() {
        setTitle("增值服务");
        insured_value_met = (MoneyEditText) findViewById(R.id.insured_value_met);
        payment_received_met = (MoneyEditText) findViewById(R.id.payment_received_met);
        saveAddedBtn = (Button) findViewById(R.id.saveAddedBtn);
        saveAddedBtn.setOnClickListener(this);
        // Limits each amount to 9 characters including the decimal point, for example "123456.78".
        // setFilters replaces the view's whole filter array.
        payment_received_met.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        insured_value_met.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        InsuredValue = getIntent().getStringExtra("InsuredValue");
        PaymentReceived = getIntent().getStringExtra("PaymentReceived");
        // A zero amount counts as unset: "0" or "0.00" leaves the field empty. A non-empty extra
        // must parse as a number, or parseDouble throws.
        if (!ValidateUtil.isEmpty(InsuredValue) && Double.parseDouble(InsuredValue) != 0) {
            insured_value_met.setText(InsuredValue);
        }
        if (!ValidateUtil.isEmpty(PaymentReceived) && Double.parseDouble(PaymentReceived) != 0) {
            payment_received_met.setText(PaymentReceived);
        }

        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.saveAddedBtn:
                processSave();
                break;
        }
    }

    private void processSave() {
        InsuredValue = insured_value_met.getText().toString();
        PaymentReceived = payment_received_met.getText().toString();

        // An empty field is returned as "", so the caller always receives both keys.
        if (ValidateUtil.isEmpty(InsuredValue)) {
            InsuredValue = "";
        }
        if (ValidateUtil.isEmpty(PaymentReceived)) {
            PaymentReceived = "";
        }

        Intent intent = new Intent();
        intent.putExtra("PaymentReceived", PaymentReceived);
        intent.putExtra("InsuredValue", InsuredValue);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
