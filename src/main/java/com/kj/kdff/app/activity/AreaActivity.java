/*
 * Hosts AreaMainFragment for picking a region. It passes on isArea from the intent, true by
 * default, and always sets isHot. The activity registers with the application's activity list on
 * create and removes itself on destroy.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.comm.AreaMainFragment;

/**
 * 区域选择
 */
public class AreaActivity extends BaseFragmentActivity {
    private boolean isArea = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.addActivity(this);
        setContentView(R.layout.main);
        Intent intent = getIntent();
        if (intent != null) {
            isArea = intent.getBooleanExtra("isArea", true);
        }
        AreaMainFragment fragment = new AreaMainFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isHot", true);
        bundle.putBoolean("isArea", isArea);
        fragment.setArguments(bundle);
        onReplaceFm(fragment, "AreaMainFragment", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // With at most one fragment on the back stack, back finishes the activity. super.onKeyDown
        // is still called every time, so deeper fragments are popped by the default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1 && keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
