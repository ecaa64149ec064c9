/*
 * Shows an account-check detail screen: it sets the title, looks up its date label, tip label,
 * list and two buttons, and attaches a vertical list backed by CheckAccountDetailAdapter. The
 * adapter gets only the application context here, so whatever rows it shows come from the adapter
 * itself.
 */
package com.kj.kdff.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.CheckAccountDetailAdapter;

public class CheckAccountDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView dateTv, titleTipsTv;
    private RecyclerView checkAccountRv;
    private Button errorBtn, confirmBtn;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_check_account_detail;
    }

    @Override
    protected void initView() {
        setTitle(R.string.check_account_detail);
        dateTv = (TextView) findViewById(R.id.dateTv);
        titleTipsTv = (TextView) findViewById(R.id.titleTipsTv);
        checkAccountRv = (RecyclerView) findViewById(R.id.checkAccountRv);
        errorBtn = (Button) findViewById(R.id.errorBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);

        // A layout manager is required before the RecyclerView lays out any rows; this one stacks
        // them vertically.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        checkAccountRv.setLayoutManager(linearLayoutManager);

        CheckAccountDetailAdapter checkAccountDetailAdapter = new CheckAccountDetailAdapter(getApplicationContext());
        checkAccountRv.setAdapter(checkAccountDetailAdapter);
        dateTv.setText("2018/08/30 20:10");

    }

    @Override
    public void onClick(View view) {

    }
}
