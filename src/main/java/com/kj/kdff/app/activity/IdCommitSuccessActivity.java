package com.kj.kdff.app.activity;

import android.view.View;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;

/**
 * Shown after the courier's ID data was submitted for real-name verification: the data is now
 * under review. "完成" closes the screen.
 */
public class IdCommitSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int setContentViewId() {
		return R.layout.activity_id_commit_success;
	}

	@Override
	protected void initView() {
		setTitle("身份信息");
		findViewById(R.id.idCommitDoneBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
