/*
 * Collection screen with two tabs, order collection and general collection, each a fragment in one
 * container. The order tab is checked and its fragment shown at start. After that,
 * onCheckedChanged begins a transaction in the shared ft field, and checkItem adds the chosen
 * fragment if it does not exist yet, shows it and hides the other, before the caller commits. The
 * pay-list label opens PayDetailListActivity.
 */
package com.kj.kdff.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.fragment.home.CommomCollectionFragment;
import com.kj.kdff.app.fragment.home.OrderCollectionFragment;

public class CollectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView line_order, line_commom, payListTxt;
    private OrderCollectionFragment orderCollectionFragment;
    private CommomCollectionFragment commomCollectionFragment;
    private Intent intent;
    private RadioGroup group;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        setTitle("收款");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        group = (RadioGroup) findViewById(R.id.group);
        // Checking the order tab before attaching the listener means no onCheckedChanged call at
        // startup; setDeafaultFrag does the initial show.
        group.check(R.id.radio_order);
        group.setOnCheckedChangeListener(this);
        line_order = (TextView) findViewById(R.id.line_order);
        line_commom = (TextView) findViewById(R.id.line_commom);
        payListTxt = (TextView) findViewById(R.id.payListTxt);
        payListTxt.setOnClickListener(this);
        setDeafaultFrag();
    }

    // 默认显示订单收款
    private void setDeafaultFrag() {
        // The order fragment is added here unless the fragment manager restored it. checkItem("0")
        // later finds it non-null and only shows it, so it is never added twice.
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Lookups by class-name tag return fragments restored by the fragment manager, so they are
        // reused rather than added again.
        orderCollectionFragment = (OrderCollectionFragment) fm.findFragmentByTag(OrderCollectionFragment.class.getName());
        commomCollectionFragment = (CommomCollectionFragment) fm.findFragmentByTag(CommomCollectionFragment.class.getName());
        if (orderCollectionFragment == null) {
            orderCollectionFragment = new OrderCollectionFragment();
            ft.add(R.id.collectingLayout, orderCollectionFragment, orderCollectionFragment.getClass().getName());
        }
        ft.show(orderCollectionFragment);
        if (commomCollectionFragment != null) {
            ft.hide(commomCollectionFragment);
        }
        // Commits even if the state was already saved; the transaction may then be lost on restore
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        switch (checkedId) {
            case R.id.radio_commom:
                // Radio ids are mapped to the type strings "1" and "0" that checkItem understands.
                checkItem("1");
                break;
            case R.id.radio_order:
                checkItem("0");
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Type "0" selects the order fragment and "1" the general one; any other value queues nothing,
     * leaving an empty transaction for the caller to commit. Only the chosen tab's line view is
     * made visible.
     */
    private void checkItem(String type) {
        if ("0".equalsIgnoreCase(type)) {
            if (orderCollectionFragment == null) {
                orderCollectionFragment = new OrderCollectionFragment();
                ft.add(R.id.collectingLayout, orderCollectionFragment, orderCollectionFragment.getClass().getName());
            }
            ft.show(orderCollectionFragment);
            if (commomCollectionFragment != null) {
                ft.hide(commomCollectionFragment);
            }
            line_order.setVisibility(View.VISIBLE);
            line_commom.setVisibility(View.GONE);
        } else if ("1".equalsIgnoreCase(type)) {
            if (commomCollectionFragment == null) {
                commomCollectionFragment = new CommomCollectionFragment();
                ft.add(R.id.collectingLayout, commomCollectionFragment, commomCollectionFragment.getClass().getName());
            }
            ft.show(commomCollectionFragment);
            if (orderCollectionFragment != null) {
                ft.hide(orderCollectionFragment);
            }
            line_order.setVisibility(View.GONE);
            line_commom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payListTxt:
                // The intent is kept in a field but rebuilt on each click.
                intent = new Intent(CollectionActivity.this, PayDetailListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
