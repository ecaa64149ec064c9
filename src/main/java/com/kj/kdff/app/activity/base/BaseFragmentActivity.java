/*
 * Base for activities that host fragments in the R.id.realtabcontent container. Fragments reach it
 * through BaseFragment.OnReplaceFm. onAddFm routes to turnAddToFragment, which stacks fragments
 * and tracks currentFragment. onReplaceFm routes to turnReplaceToFragment, which swaps the
 * container content and leaves currentFragment untouched. Both look fragments up by tag and push
 * onto the back stack only when isBack is true; clearTop and onBackPressed then pop it. onCreate
 * also prepares shared helpers such as the pos_login_set preferences and a ProgressDialog, and
 * showDialog builds a one-button dialog.
 */
package com.kj.kdff.app.activity.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.POSApplication;
import com.kj.kdff.app.R;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.utils.CommUtils;

/**
 * fragment activity 基类， 定义一些公共变量和方法
 */

public class BaseFragmentActivity extends FragmentActivity implements BaseFragment.OnReplaceFm {

    // 网路是否可用
    protected Boolean isNetworkAvailable = false;
    protected NotificationManager notificationManager;
    /**
     * 用户信息存储
     */
    protected SharedPreferences preferences;
    protected Context context = null;

    /**
     * 内存中用户相关数据存储
     */
    protected POSApplication application;
    /**
     * 通用弹出框
     */
    protected ProgressDialog pg = null;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        preferences = getSharedPreferences("pos_login_set",
                Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        application = (POSApplication) getApplication();
        isNetworkAvailable = CommUtils.isNetworkAvailable(this);

        pg = new ProgressDialog(context);
    }

    protected void openActivity(Class<?> pClass) {

        openActivity(pClass, null);

    }

    /**
     * Extras are attached only for a non-null bundle, and the target is started from this activity
     * with no extra flags.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {

        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);

    }

    private Fragment currentFragment = null;

    /**
     * Fetches the support FragmentManager lazily and caches it, so every fragment helper works on
     * the same manager.
     */
    public FragmentManager getMyFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    @Override
    public void onReplaceFm(Fragment fragment, String fmTag, boolean isBack) {
        fragmentManager = getMyFragmentManager();
        // The passed instance is never added itself. When fmTag finds nothing, its class is used
        // to build a new one through a public no-argument constructor, and its arguments are
        // merged in.
        turnReplaceToFragment(fragmentManager, fragment.getClass(), fmTag, fragment.getArguments(), isBack);
    }

    @Override
    public void onAddFm(Fragment fragment, String fmTag, boolean isBack){
        fragmentManager = getMyFragmentManager();
        // Same as onReplaceFm, but through the stacking add path.
        turnAddToFragment(fragmentManager, fragment.getClass(), fmTag, fragment.getArguments(), isBack);
    }


    /**
     * Reuses the fragment found under tag, or creates one with an empty argument Bundle. Does
     * nothing when that fragment is already currentFragment. Otherwise the current fragment is
     * detached and hidden, and the result becomes currentFragment.
     */
    public void turnAddToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, String tag, Bundle args, boolean isBack) {
        Fragment fragment = fm.findFragmentByTag(tag);
        boolean isFragmentExist=true;
        if (fragment == null) {
            isFragmentExist = false;
            // Instantiation failures are only logged, leaving fragment null so the method returns
            // without starting a transaction.
            try {
                fragment = fragmentClass.newInstance();
                fragment.setArguments(new Bundle());
                if(fragment==currentFragment){
                    return ;
                }
            } catch (IllegalAccessException | InstantiationException e) {
                CommUtils.log(e);
            }
        }
        if (fragment != null && fragment == currentFragment) {
            return;
        }
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            // Arguments are merged into the fragment's existing Bundle, so keys from earlier calls
            // survive unless they are overwritten; null or empty args leave it unchanged.
            if (bundle != null && args != null && !args.isEmpty()) {
                bundle.putAll(args);
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragment != null) {
                ft.detach(currentFragment);
            }
            // Enter slides in from the right and pop-exit slides out to the left; the exit and
            // pop-enter slots get no animation.
            ft.setCustomAnimations(R.anim.in_from_right, 0, 0, R.anim.out_to_left);
            // A fragment already in the manager is only shown again. A new instance is added under
            // tag so later lookups find it, while one that was found by tag but not added goes in
            // without a tag.
            if (fragment.isAdded()) {
                ft.show(fragment);
            }else {
                if (isFragmentExist) {
                    ft.add(R.id.realtabcontent, fragment);
                }else {
                    ft.add(R.id.realtabcontent,fragment,tag);
                }
            }
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // The back-stack entry is named by tag, so popping it reverses this whole transaction.
            if (isBack) {
                ft.addToBackStack(tag);
            }
            // Commits even after the state has been saved, at the cost that this change can be
            // lost if the activity is restored.
            ft.commitAllowingStateLoss();
            // Example: adding A and then B leaves A detached and hidden and B current; asking for
            // B again returns early at the currentFragment check.
            currentFragment=fragment;
        }
    }

    private void turnReplaceToFragment(FragmentManager fm, Class<? extends Fragment> next, String tag, Bundle arguments, boolean isBack) {
        Fragment fragment = fm.findFragmentByTag(tag);
        boolean isFragmentExist = true;
        if (fragment == null) {
            isFragmentExist = false;
            try {
                fragment = next.newInstance();
                fragment.setArguments(new Bundle());
            } catch (InstantiationException | IllegalAccessException e) {
                CommUtils.log(e);
            }
        }
        // Nothing happens when the fragment under tag is already added, so a repeated replace with
        // the same tag is a no-op.
        if (fragment != null && !fragment.isAdded()) {
            if (fragment.getArguments() != null && arguments != null && !arguments.isEmpty()) {
                fragment.getArguments().putAll(arguments);
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            if (isFragmentExist) {
                ft.replace(R.id.realtabcontent, fragment);
            } else {
                ft.replace(R.id.realtabcontent, fragment, tag);
            }
            if (isBack) {
                ft.addToBackStack(tag);
            }
            // This is a plain commit, so calling it after the activity has saved its state throws
            // IllegalStateException.
            ft.commit();
        }
    }

    private void hideKeyboard(IBinder token) {
        // A null token or a missing input service means there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Pops the back stack of the manager from getMyFragmentManager, so it works before onAddFm or
     * onReplaceFm has run.
     */
    @Override
    public void clearTop() {
        // The keyboard is hidden first so it does not stay open over the fragment revealed by the
        // pop.
        View current = getCurrentFocus();
        if (current != null) {
            hideKeyboard(getCurrentFocus().getWindowToken());
        }
        getMyFragmentManager().popBackStack();
    }

    public Context getContext() {
        return context;
    }

    public Dialog showDialog(Context context, String msg,String msgDes,String positive,
                             View.OnClickListener posClicker,Boolean cancelAble) {

        // The dialog frame is made 30 narrower than CommUtils.getWidth, for example 1050 when that
        // returns 1080.
        int width = CommUtils.getWidth(context);

        Dialog showDialog = new Dialog(context);
        showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showDialog.getWindow().setGravity(Gravity.CENTER);
        showDialog.setContentView(R.layout.comm_show_dialog);
        showDialog.setCancelable(cancelAble);
        showDialog.show();
        LinearLayout lyrame = (LinearLayout) showDialog
                .findViewById(R.id.lyShow_Frame);
        Button btSure = (Button) showDialog.findViewById(R.id.btShow_sure);
        // Only the confirm button is offered; the cancel button is always hidden.
        Button btCancel = (Button) showDialog.findViewById(R.id.btShow_cancle);
        TextView tvContent = (TextView) showDialog.findViewById(R.id.tvShow_content);
        TextView tvContentDes = (TextView) showDialog.findViewById(R.id.tvShow_content_des);
        btCancel.setVisibility(View.GONE);

        lyrame.getLayoutParams().width = width - 30;
        btSure.setText(positive);
        tvContent.setText(msg);
        // The description line is shown only for a non-empty msgDes.
        if(!StringUtils.isEmpty(msgDes)){
            tvContentDes.setText(msgDes);
            tvContentDes.setVisibility(View.VISIBLE);
        }

        // This click listener does not dismiss the dialog; callers close it through the returned
        // Dialog.
        btSure.setOnClickListener(posClicker);

        return showDialog;
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, the default handling pops one entry and the activity
        // stays open. Otherwise the activity finishes with a slide-out animation.
        if (getMyFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
        finish();
        //滑动退出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
