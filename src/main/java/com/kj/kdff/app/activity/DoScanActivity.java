/*
 * Hosts ScanListFragment in a plain fragment activity and registers itself with the application's
 * activity list for as long as it lives.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.home.ScanListFragment;

public class DoScanActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application.addActivity(this);// 记录所有activity
		setContentView(R.layout.main);
		//设置状态栏背景色
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		initView();

	}

	private void initView() {
		ScanListFragment cf = ScanListFragment.getInstance();
		onReplaceFm(cf, cf.getClass().getSimpleName(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application list never holds a destroyed
		// activity.
		application.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
