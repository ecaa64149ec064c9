/*
 * Registers with the application's activity list while alive, shows the shared main layout with a
 * blue status bar, and puts the first claim fragment into it.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.claim.ToClaimFragment;

/**
 * Hosts the claim-a-branch flow, starting at ToClaimFragment, for a courier who is logged in.
 */
public class ToClaimActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.addActivity(this);
		setContentView(R.layout.main);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		// Runs after setContentView so the layout is in place before the fragment is shown; the
		// fragment is tagged by its simple class name.
		onReplaceFm(ToClaimFragment.getInstance(), ToClaimFragment.class.getSimpleName(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy, pairing the addActivity call made in onCreate.
		application.removeActivity(this);
	}
}
