package com.kj.kdff.app.activity;

import android.view.View;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;

/**
 * Shown when the WeChat payment of a membership package failed. Going back returns to the payment
 * page, where the payment can be tried again.
 */
public class MemberFailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int setContentViewId() {
		return R.layout.activity_member_fail;
	}

	@Override
	protected void initView() {
		setTitle("会员中心");
		findViewById(R.id.memberFailBackBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
