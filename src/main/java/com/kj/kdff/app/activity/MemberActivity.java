/*
 * Shows the membership centre. On create it registers itself with the base class's application
 * object, colours the status bar blue and puts MemberCenterFragment in place; on destroy it
 * unregisters itself.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.member.MemberCenterFragment;

/**
 * Membership centre: hosts MemberCenterFragment, from which the payment and purchase-record
 * fragments follow.
 */
public class MemberActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the registration lasts as long as this
		// screen.
		application.addActivity(this);
		setContentView(R.layout.main);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		onReplaceFm(MemberCenterFragment.getInstance(), MemberCenterFragment.class.getSimpleName(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}
}
