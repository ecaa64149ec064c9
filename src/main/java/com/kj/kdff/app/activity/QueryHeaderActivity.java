/*
 * Shows the order volume query screen by placing the QueryHeaderFragment returned by getInstance
 * into the main layout. Before that it registers with the application's activity list and tints
 * the status bar, and it unregisters in onDestroy.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.home.QueryHeaderFragment;

/**
 * 展示单量查询
 */
public class QueryHeaderActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.addActivity(QueryHeaderActivity.this);
        setContentView(R.layout.main);
        //沉浸
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);

        initView();
    }

    private void initView() {

        QueryHeaderFragment queryHeaderFragment = QueryHeaderFragment.getInstance();
        onReplaceFm(queryHeaderFragment, queryHeaderFragment.getClass().getSimpleName(), false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(QueryHeaderActivity.this);
    }

    /**
     * This override and onActivityResult only delegate to the superclass, so back keys and
     * activity results get its default handling and no result is set here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
