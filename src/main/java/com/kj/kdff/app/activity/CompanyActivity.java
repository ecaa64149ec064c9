/*
 * Hosts CompanyFragment in a fragment container screen. It registers itself in the application's
 * activity list on create, sets the main layout and a blue status bar, and removes itself from
 * that list on destroy.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.comm.CompanyFragment;

public class CompanyActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.addActivity(this);

		this.setContentView(R.layout.main);
		StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_top_back_blue),false);
		onReplaceFm(new CompanyFragment(), CompanyFragment.class.getSimpleName(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}


}
