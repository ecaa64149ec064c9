/*
 * Settings screen with two rows: one opens PasswordFindActivity to set a password, and the other
 * logs out through ExitLoginUtil. initView sets the title and status bar colour and routes both
 * rows to the activity's onClick, which acts on the view id.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.utils.BindNetwork;
import com.kj.kdff.app.utils.ExitLoginUtil;

/**
 * 个人设置
 */
public class PersonSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_person_setting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        setPasswordLayout = (RelativeLayout) findViewById(R.id.setPasswordLayout);
        exitLayout = (RelativeLayout) findViewById(R.id.exitLayout);
        setPasswordLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setPasswordLayout://设置密码,跳转至密码设置页面
                Intent intent = new Intent(PersonSetActivity.this, PasswordFindActivity.class);
                startActivity(intent);
                break;
            case R.id.exitLayout://退出登录
                // Logout runs only when BindNetwork reports a logged-in user; otherwise tapping
                // the row does nothing.
                if(BindNetwork.getInstance().isLogin(PersonSetActivity.this)){
                    ExitLoginUtil.exitLogin(PersonSetActivity.this);
                }
                break;
        }
    }

    private RelativeLayout setPasswordLayout;
    private RelativeLayout exitLayout;


}
