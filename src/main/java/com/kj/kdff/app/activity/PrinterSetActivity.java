/*
 * Hosts the printer settings screen. It registers with the application, tints the status bar,
 * places a MyPrinterFragment in the shared main layout, and reports RESULT_OK to its caller when
 * the back key is pressed.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.mvp.printer.MyPrinterFragment;

/**
 * 打印机设置加载展示
 */
public class PrinterSetActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen in the application's activity list until onDestroy.
        application.addActivity(PrinterSetActivity.this);
        setContentView(R.layout.main);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);

        initView();
    }

    private void initView() {

        MyPrinterFragment myPrinterFragment = new MyPrinterFragment();
        onReplaceFm(myPrinterFragment, myPrinterFragment.getClass().getSimpleName(), false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) sets RESULT_OK. The super call then does the
        // usual back handling, so the caller receives OK instead of the default canceled result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
