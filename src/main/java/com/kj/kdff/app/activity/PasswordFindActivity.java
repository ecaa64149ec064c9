/*
 * Hosts the password recovery screen: on creation it registers itself with the application's
 * activity list, colours the status bar and shows PasswordFindFragment, and in onDestroy it
 * unregisters itself.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.comm.PasswordFindFragment;

/**
 * 找回密码
 *
 */
public class PasswordFindActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.addActivity(this);
		setContentView(R.layout.main);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue),false);
		onReplaceFm(PasswordFindFragment.getInstance(), "PasswordFindFragment", false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}
	
}
