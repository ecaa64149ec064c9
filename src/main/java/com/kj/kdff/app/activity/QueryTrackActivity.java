/*
 * Hosts the tracking-query screen as a single fragment inside a fragment activity. onCreate
 * registers the activity with the application's activity list, sets the main layout and status bar
 * color, and places QueryTrackFragment through onReplaceFm; onDestroy removes the registration.
 * Key presses and activity results are passed straight to the base class.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.home.QueryTrackFragment;

/**
 * 跟踪查询
 */
public class QueryTrackActivity extends BaseFragmentActivity {
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy so the application's list does not keep this
        // activity after it is gone.
        application.addActivity(this);
        setContentView(R.layout.main);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
    }

    private void initView(){
        QueryTrackFragment fragment = QueryTrackFragment.getInstance();
        // The fragment's simple class name is used as its tag.
        onReplaceFm(fragment, fragment.getClass().getSimpleName(),false);
        // Read only after the fragment has been placed.
        fm = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
