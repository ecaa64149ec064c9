/*
 * Base for the app's plain activities. onCreate registers the activity with POSApplication,
 * applies the subclass layout, tints the status bar, samples network availability once, and then
 * runs initTitle, initView, initData and initEvent in that order, so subclass hooks can rely on
 * the title bar being wired. onDestroy removes the activity from POSApplication again. Every
 * layout returned by setContentViewId must contain the include_top_topTitle and
 * include_top_backLayout views, because initTitle and setTitle use them without null checks.
 */
package com.kj.kdff.app.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.POSApplication;
import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.CommUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * activity基类，定义顶部导航栏和实现一些公共部分
 */

public abstract class BaseActivity extends Activity {

    protected POSApplication application;
    /**
     * Sampled only once in onCreate; it is not refreshed when connectivity changes later.
     */
    protected Boolean isNetworkAvailable = false;
    // 标题
    private TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        POSApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before setContentView, which is why the layout is
        // set only after it.
        setContentView(setContentViewId());
        // 修改状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        application = (POSApplication) getApplication();
        // 网络是否可用
        isNetworkAvailable = CommUtils.isNetworkAvailable(this);

        //输入法弹出时调整布局大小
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initTitle();
        initView();
        initData();
        initEvent();
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    protected abstract void initView();


    /**
     * 加载布局，子类必须得重写
     *
     * @return 布局资源id
     */
    protected abstract int setContentViewId();

    /**
     * 抬头信息初始化
     */
    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.include_top_topTitle);
        // The back area in the shared top bar simply finishes this activity.
        findViewById(R.id.include_top_backLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        topTitle.setText(title);
    }

    @Override
    public void setTitle(int resid) {
        topTitle.setText(resid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        POSApplication.getInstance().removeActivity(this);
    }

    public void hideSystemKeyboard() {
        // Runs after 200 ms on a Timer thread, and the task cancels its own timer so the thread
        // ends after this one run. Nothing is hidden when no view has focus.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (mInputMethodManager != null && view != null) {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 200);
    }
}
