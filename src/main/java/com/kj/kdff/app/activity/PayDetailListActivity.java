/*
 * Switches among three income and expense list fragments (all, income, expense) inside one
 * container as the radio group changes, with an underline view marking the chosen tab. Each
 * fragment is created only when first needed and added with its class name as the tag. After that
 * it is only shown or hidden, so it keeps its state while another is visible. The shared fm and ft
 * fields carry one transaction: onCheckedChanged begins it, one check method adds its show and
 * hide steps, and onCheckedChanged commits it.
 */
package com.kj.kdff.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.fragment.home.PayAllDetailFragment;
import com.kj.kdff.app.fragment.home.PayInDetailFragment;
import com.kj.kdff.app.fragment.home.PayOutDetailFragment;

/**
 * 收支明细界面   Fragment放在Activity中
 */
public class PayDetailListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Each stays null until it is first selected or found by tag; the check methods treat null as
     * "not yet added to the container".
     */
    private PayAllDetailFragment payAllDeailFragment;
    private PayInDetailFragment payInDailFragment;
    private PayOutDetailFragment payOutDetailFragment;

    private FragmentManager fm;
    /**
     * The check methods add their steps to whatever transaction this holds, so they must run only
     * inside onCheckedChanged, after beginTransaction and before the commit.
     */
    private FragmentTransaction ft;

    /*底部线*/
    private TextView linePayAll, linePayIn, linePayOut;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_collected_detail;
    }

    @Override
    protected void initView() {
        setTitle("收支明细");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        /*group*/
        RadioGroup payRadioGroup = (RadioGroup) findViewById(R.id.payRadioGroup);
        // The check happens before the listener is attached, so it fires no onCheckedChanged.
        // setDeafaultFrag therefore shows the first fragment itself, and the underline views keep
        // their layout visibility.
        payRadioGroup.check(R.id.radio_pay_all);
        payRadioGroup.setOnCheckedChangeListener(this);
        /*底部线*/
        linePayAll = (TextView) findViewById(R.id.line_pay_all);
        linePayIn = (TextView) findViewById(R.id.line_pay_in);
        linePayOut = (TextView) findViewById(R.id.line_pay_out);
        setDeafaultFrag();
    }

    /**
     * 添加默认fragment
     */
    private void setDeafaultFrag() {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Looking fragments up by tag reuses any that the fragment manager restored, for example
        // after recreation, instead of adding duplicates to the container.
        payAllDeailFragment = (PayAllDetailFragment) fm.findFragmentByTag(PayAllDetailFragment.class.getName());
        payInDailFragment = (PayInDetailFragment) fm.findFragmentByTag(PayInDetailFragment.class.getName());
        payOutDetailFragment = (PayOutDetailFragment) fm.findFragmentByTag(PayOutDetailFragment.class.getName());
        if (payAllDeailFragment == null) {
            payAllDeailFragment = new PayAllDetailFragment();
            ft.add(R.id.payDetailLayout, payAllDeailFragment, payAllDeailFragment.getClass().getName());
        }
        // The all fragment is always shown first, and any restored income or expense fragment is
        // hidden so that only one list is visible.
        ft.show(payAllDeailFragment);
        if (payInDailFragment != null) {
            ft.hide(payInDailFragment);
        }
        if (payOutDetailFragment != null) {
            ft.hide(payOutDetailFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, with
        // the risk that this change is lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // An id that matches no tab still commits an empty transaction, which leaves the display
        // unchanged.
        switch (checkedId) {
            case R.id.radio_pay_all:
                checkPayAll();
                break;
            case R.id.radio_pay_in:
                checkPayIn();
                break;
            case R.id.radio_pay_out:
                checkPayOut();
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示全部明细界面
     */
    private void checkPayAll() {
        if (payAllDeailFragment == null) {
            payAllDeailFragment = new PayAllDetailFragment();
            // The tag is the class name, matching the lookup in setDeafaultFrag, so a restored
            // instance is found again rather than re-added.
            ft.add(R.id.payDetailLayout, payAllDeailFragment, payAllDeailFragment.getClass().getName());
        }
        ft.show(payAllDeailFragment);
        if (payInDailFragment != null) {
            ft.hide(payInDailFragment);
        }
        if (payOutDetailFragment != null) {
            ft.hide(payOutDetailFragment);
        }
        // The underline views are toggled by hand in each check method, because nothing else ties
        // them to the selected radio button.
        linePayAll.setVisibility(View.VISIBLE);
        linePayIn.setVisibility(View.GONE);
        linePayOut.setVisibility(View.GONE);
    }

    /**
     * 显示收入明细界面
     */
    private void checkPayIn() {
        if (payInDailFragment == null) {
            payInDailFragment = new PayInDetailFragment();
            ft.add(R.id.payDetailLayout, payInDailFragment, payInDailFragment.getClass().getName());
        }
        ft.show(payInDailFragment);
        if (payAllDeailFragment != null) {
            ft.hide(payAllDeailFragment);
        }
        if (payOutDetailFragment != null) {
            ft.hide(payOutDetailFragment);
        }
        linePayAll.setVisibility(View.GONE);
        linePayIn.setVisibility(View.VISIBLE);
        linePayOut.setVisibility(View.GONE);
    }

    /**
     * 显示支出明细界面
     */
    private void checkPayOut() {
        if (payOutDetailFragment == null) {
            payOutDetailFragment = new PayOutDetailFragment();
            ft.add(R.id.payDetailLayout, payOutDetailFragment, payOutDetailFragment.getClass().getName());
        }
        ft.show(payOutDetailFragment);
        if (payAllDeailFragment != null) {
            ft.hide(payAllDeailFragment);
        }
        if (payInDailFragment != null) {
            ft.hide(payInDailFragment);
        }
        linePayAll.setVisibility(View.GONE);
        linePayIn.setVisibility(View.GONE);
        linePayOut.setVisibility(View.VISIBLE);
    }
}
