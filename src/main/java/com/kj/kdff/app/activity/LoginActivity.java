/*
 * Hosts the login screen, using a RadioGroup to switch between a password-login fragment and an
 * SMS-login fragment inside R.id.fragLayout. It also links to the register, password-recovery and
 * claim screens. onCreate registers the activity with the application object, and onDestroy
 * removes it. The password fragment is found or created up front, while the SMS fragment is
 * created the first time its tab is chosen. Both fragments are tagged with their class names, so
 * restored instances are reused.
 */
package com.kj.kdff.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.fragment.login.LoginByPasswordFragment;
import com.kj.kdff.app.fragment.login.LoginBySmsFragment;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private TextView btnRegister;
	private TextView btnFindPassword;
	private ProgressDialog pd;
	private RadioGroup group;
	
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private LoginBySmsFragment loginBySmsFragment;/**通过短信登陆**/
	private LoginByPasswordFragment loginByPasswordFragment;/**通过密码登陆**/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.addActivity(this);
		setContentView(R.layout.activity_login);

		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_blue), false);
		
		btnRegister = (TextView) findViewById(R.id.btnRegister);
		btnFindPassword = (TextView) findViewById(R.id.btnFindPassword);
		
		group = (RadioGroup) findViewById(R.id.group);
		// The default is checked before the listener is attached, so this first selection does not
		// run onCheckedChanged.
		group.check(R.id.radio_login_password);/**设置默认选中密码登陆**/
		group.setOnCheckedChangeListener(this);
		
		btnRegister.setOnClickListener(this);
		btnFindPassword.setOnClickListener(this);
		findViewById(R.id.claim_stipple).setOnClickListener(this);

		/**设置默认frag**/
		setDeafaultFrag();
	}

	/**设置默认fragment**/
	private void setDeafaultFrag(){
		fm= getFragmentManager();
		ft= fm.beginTransaction();
		
		// Each fragment is tagged with its class name, so restored ones are found by that tag.
		if (loginByPasswordFragment == null) {
			loginByPasswordFragment = (LoginByPasswordFragment) fm.findFragmentByTag(LoginByPasswordFragment.class.getName());
		}
		if (loginBySmsFragment == null) {
			loginBySmsFragment = (LoginBySmsFragment) fm.findFragmentByTag(LoginBySmsFragment.class.getName());
		}
		if (loginByPasswordFragment == null) {
			loginByPasswordFragment = new LoginByPasswordFragment();
			ft.add(R.id.fragLayout, loginByPasswordFragment,loginByPasswordFragment.getClass().getName());
		}
		// commitAllowingStateLoss lets the transaction commit even after the activity state has
		// been saved, at the risk of the change being lost on restore.
		ft.show(loginByPasswordFragment);
		ft.commitAllowingStateLoss();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fm= getFragmentManager();
		ft= fm.beginTransaction();
		switch (checkedId) {
			/**显示使用密码登陆的Fragment**/
		case R.id.radio_login_password:
			// Relies on setDeafaultFrag having already assigned the password fragment.
			ft.show(loginByPasswordFragment);
			
			if (loginBySmsFragment != null) {
				ft.hide(loginBySmsFragment);
			}
			break;
			/**更换到短信快捷登陆界面**/
		case R.id.radio_login_sms:
			if (loginBySmsFragment == null) {
				loginBySmsFragment = new LoginBySmsFragment();
				ft.add(R.id.fragLayout, loginBySmsFragment,loginBySmsFragment.getClass().getName());
			}
			ft.show(loginBySmsFragment);
			if (loginByPasswordFragment != null) {
				ft.hide(loginByPasswordFragment);
			}
			break;
		}
		
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFindPassword:
			openActivity(PasswordFindActivity.class);
			break;
		case R.id.btnRegister:
			openActivity(RegisterActivity.class);
			break;
		case R.id.claim_stipple:
			openActivity(ToClaimLoginActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		// Back does not just close this screen: it opens MainActivity with isFromLogin set to 1
		// and finishes this activity. Other keys get the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent=new Intent(this,MainActivity.class);
			intent.putExtra("isFromLogin", 1);
			startActivity(intent);
			finish();
		}else {
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}

}
