package com.kj.kdff.app.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.claim.ToClaimLoginFragment;

/**
 * Hosts the claim-a-branch flow from the login screen: ToClaimLoginFragment logs in by SMS code,
 * then moves on to ToClaimFragment.
 */
public class ToClaimLoginActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.addActivity(this);
		setContentView(R.layout.main);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		onReplaceFm(new ToClaimLoginFragment(), ToClaimLoginFragment.class.getSimpleName(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}
}
