/*
 * Shows a splash screen, restores the saved session into MyDataUtils and opens MainActivity after
 * one second. onResume reads the token from shared preferences and the first staffer, bind point
 * and user rows from SQLite, then starts a background query if the staffer has a phone number.
 * onPause cancels the delayed start and each onResume schedules it again, so leaving early
 * postpones MainActivity until the user returns.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.SystemParams;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.BindPoint;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.UserInfo;
import com.kj.kdff.app.httputils.PrintLogUploadRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;

import java.io.File;
import java.util.List;

public class SplashActivity extends Activity {
	private final Handler mHandler = new Handler();

	/**
	 * Calls finish after starting MainActivity, so going back from there does not show the splash
	 * again.
	 */
	private final Runnable mStartMain = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_white), false);
		initView();
	}

	private void initView() {
		new Thread() {
			@Override
			public void run() {
				// Creates the local file directory off the main thread if it is missing.
				File dir3 = new File(SystemParams.LOCAL_FILE_URL);
				if (!dir3.exists()) {
					dir3.mkdirs();
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyDataUtils.token = SharedUtils.getString("wdb_spb", this, "token");
		// 只记录是否存在令牌，不输出令牌内容
		CommUtils.elog(SplashActivity.class.getSimpleName(), "token:" + (ValidateUtil.isEmpty(MyDataUtils.token) ? "" : "******"));
		SQLiteDB db = new SQLiteDB(this);
		List<ServiceStaffers> staffList = db.queryStaffers();
		if (staffList != null && !staffList.isEmpty()) {
			// The first stored row becomes the current staffer, and processAdd and others read it
			// later.
			MyDataUtils.staffers = staffList.get(0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String phone = MyDataUtils.staffers.getTel();
					if(!ValidateUtil.isEmpty(phone)){
						PrintLogUploadRequest.query(SplashActivity.this, phone);
					}
				}
			}).start();
		}
		List<BindPoint> bindPoints = db.queryBindPoint();
		if (bindPoints != null && !bindPoints.isEmpty()) {
			MyDataUtils.bindPoint = bindPoints.get(0);
		}
		List<UserInfo> userInfos = db.queryUser();
		if (userInfos != null && !userInfos.isEmpty()) {
			MyDataUtils.userInfo = userInfos.get(0);
		}
		// Removing before posting keeps repeated resumes from queueing two starts of MainActivity.
		mHandler.removeCallbacks(mStartMain);
		mHandler.postDelayed(mStartMain, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mStartMain);
	}
}
