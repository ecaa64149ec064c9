/*
 * Logs the current account out of the app by tearing down the session and returning to the login
 * screen. exit does this at once, while exitLogin first asks the user to confirm in a
 * CommonDialog. On the confirmed path, both run the same sequence: unbind the push account, stop
 * the GPS upload service, empty five local tables, reset the shared fields in MyDataUtils, drop
 * three saved preference keys, and start LoginActivity.
 */
package com.kj.kdff.app.utils;

import android.content.Context;
import android.content.Intent;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.push.PushSdk;

public class ExitLoginUtil {
	
	private ExitLoginUtil(){
		
	}
	
	/**
	 * Does nothing unless a token and userInfo are both present. The user name is read before
	 * userInfo is nulled further down, because the push alias "<userName>_1" is built from it.
	 */
	public static void exit(Context context) {
		if(ValidateUtil.isEmpty(MyDataUtils.token) || MyDataUtils.userInfo == null) {
			return;
		}
		String userName = MyDataUtils.userInfo.getUserName();
		PushSdk.getInstance(context).closePush();
		PushSdk.getInstance(context).delAccount(userName + "_1");
		// The GPS upload service is stopped only when the staffer state is present and normal.
		if(MyDataUtils.stafferState != null && MyDataUtils.stafferState.isNormal()) {
			Intent intent = new Intent(context, UpLoadGpsService.class);
			context.stopService(intent);
		}
		SQLiteDB mSQLiteDB = new SQLiteDB(context);
		mSQLiteDB.clearDB("STAFFER");
		mSQLiteDB.clearDB("BINDPOINT");
		mSQLiteDB.clearDB("USER");
		mSQLiteDB.clearDB("HISTORYTRACK");
		mSQLiteDB.clearDB("DESTINATION");
		//清除退出公共数据
		MyDataUtils.stafferState = null;
		MyDataUtils.token = "";
		MyDataUtils.userInfo = null;
		MyDataUtils.staffers = null;
		MyDataUtils.destinationList.clear();
		//共享信息
		SharedUtils.remove("wdb_spb", context, "isShow");
		SharedUtils.remove("wdb_spb", context, "token");
		SharedUtils.remove("wdb_spb", context, "isLogin");
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK wipes the back
		// stack so Back cannot return to logged-in pages.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
	
	public static void exitLogin(Context context) {
		// With no usable session, it skips the dialog and the cleanup and only opens the login
		// screen.
		if(ValidateUtil.isEmpty(MyDataUtils.token) || MyDataUtils.userInfo == null || MyDataUtils.stafferState == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			return;
		}
		new CommonDialog(context, "退出登录", "确定退出当前账号？",
                "确定", "取消", new CommonDialog.DialogClickListener() {

                    @Override
                    public void onSure() {
						// Unlike exit, this path takes the push alias from staffers, so push is
						// unbound only when staffers is set.
						if(MyDataUtils.staffers != null) {
							String userName = MyDataUtils.staffers.getUserName();
							PushSdk.getInstance(context).closePush();
							PushSdk.getInstance(context).delAccount(userName + "_1");
						}
						if(MyDataUtils.stafferState != null && MyDataUtils.stafferState.isNormal()) {
							Intent intent = new Intent(context, UpLoadGpsService.class);
							context.stopService(intent);
						}
						SQLiteDB mSQLiteDB = new SQLiteDB(context);
						mSQLiteDB.clearDB("STAFFER");
						mSQLiteDB.clearDB("BINDPOINT");
						mSQLiteDB.clearDB("USER");
						mSQLiteDB.clearDB("HISTORYTRACK");
						mSQLiteDB.clearDB("DESTINATION");
						//清除退出公共数据
						MyDataUtils.stafferState = null;
						MyDataUtils.token = "";
						MyDataUtils.userInfo = null;
						MyDataUtils.staffers = null;
						MyDataUtils.destinationList.clear();
						//共享信息
						SharedUtils.remove("wdb_spb", context, "isShow");
						SharedUtils.remove("wdb_spb", context, "token");
						SharedUtils.remove("wdb_spb", context, "isLogin");
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        CommUtils.log("");
                    }
                }).show();
	}
	
}
