/*
 * Today's collection screen with three tabs (waiting for payment, collected, and all), each backed
 * by its own fragment stacked in one container. Tab switches share the ft field: onCheckedChanged
 * opens a transaction, one check method adds its fragment if it was never created and hides the
 * other two, and the transaction is committed afterwards. While the activity lives it is
 * registered on the default EventBus, and OrderCountEvent messages rewrite the tab captions with
 * counts. A search label opens OrderManageActivity.
 */
package com.kj.kdff.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.fragment.collected.AllCollectedFragment;
import com.kj.kdff.app.fragment.collected.CollectedFragment;
import com.kj.kdff.app.fragment.collected.WaitForCollectedFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectedTodayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager fm;
    /**
     * Transaction shared between onCheckedChanged and the check methods; it is only valid between
     * beginTransaction and the commit in the same call.
     */
    private FragmentTransaction ft;
    private TextView lineWaitCollect, lineCollected, lineAll, searchTxt;
    private WaitForCollectedFragment waitForCollectedFragment;
    private CollectedFragment collectedFragment;
    private AllCollectedFragment allCollectedFragment;
    private RadioButton radioWaitCollect, radioCollected, radioAll;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_collected_today;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        // The wait tab is checked before the listener is attached, so this does not fire
        // onCheckedChanged; setDeafaultFrag shows the matching fragment instead. It also runs
        // before the line views below are looked up, which the check methods would need.
        group.check(R.id.radio_wait_collect);
        group.setOnCheckedChangeListener(this);
        lineWaitCollect = (TextView) findViewById(R.id.line_wait_collect);
        lineCollected = (TextView) findViewById(R.id.line_collected);
        lineAll = (TextView) findViewById(R.id.line_all);
        searchTxt = (TextView) findViewById(R.id.searchTxt);
        radioWaitCollect = (RadioButton) findViewById(R.id.radio_wait_collect);
        radioCollected = (RadioButton) findViewById(R.id.radio_collected);
        radioAll = (RadioButton) findViewById(R.id.radio_all);

        // Must be paired with the unregister in onDestroy so the bus stops delivering events to a
        // finished activity.
        EventBus.getDefault().register(this);
        setDeafaultFrag();
    }

    @Override
    protected void initEvent() {
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectedTodayActivity.this, OrderManageActivity.class);
                startActivity(intent);
            }
        });
        super.initEvent();
    }

    // 默认显示待收款
    private void setDeafaultFrag() {
        // The wait fragment is created and added here unless a restored instance exists. Later
        // selections of that tab find it non-null and only show it, so it is never added twice.
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Fragments are tagged with their class name, so the same name finds instances the
        // fragment manager restored after recreation.
        waitForCollectedFragment = (WaitForCollectedFragment) fm.findFragmentByTag(WaitForCollectedFragment.class.getName());
        collectedFragment = (CollectedFragment) fm.findFragmentByTag(CollectedFragment.class.getName());
        allCollectedFragment = (AllCollectedFragment) fm.findFragmentByTag(AllCollectedFragment.class.getName());
        if (waitForCollectedFragment == null) {
            waitForCollectedFragment = new WaitForCollectedFragment();
            ft.add(R.id.collectedLayout, waitForCollectedFragment,
                    waitForCollectedFragment.getClass().getName());
        }
        ft.show(waitForCollectedFragment);
        if (collectedFragment != null) {
            ft.hide(collectedFragment);
        }
        if (allCollectedFragment != null) {
            ft.hide(allCollectedFragment);
        }
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved; the change may then be lost on restore instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // ft must be begun before the check method runs, since each one only queues add, show and
        // hide steps on it.
        switch (checkedId) {
            case R.id.radio_all:
                checkAll();
                break;
            case R.id.radio_collected:
                checkCollected();
                break;
            case R.id.radio_wait_collect:
                checkWaitCollect();
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Delivered on the main thread, so the radio captions can be set directly. Types "3", "4" and
     * "5" select the wait, collected and all tabs, and other types are ignored. count is parsed as
     * an int, so it must be a decimal number string: "999" shows as (999), and "1000" and above
     * show as (999+).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(OrderCountEvent orderCountEvent) {
        String type = orderCountEvent.type;
        String count = orderCountEvent.count;
        if ("3".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radioWaitCollect.setText(String.format("待收款(%s)", count));
            } else {
                radioWaitCollect.setText("待收款(999+)");
            }
        } else if ("4".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radioCollected.setText(String.format("已收款(%s)", count));
            } else {
                radioCollected.setText("已收款(999+)");
            }
        } else if ("5".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radioAll.setText("全部(" + count + ")");
            } else {
                radioAll.setText("全部(999+)");
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the wait tab's line view and fragment, creating and adding the fragment once; the
     * other fragments are hidden only if they already exist. Callers must have begun ft.
     */
    private void checkWaitCollect() {
        lineWaitCollect.setVisibility(View.VISIBLE);
        lineCollected.setVisibility(View.GONE);
        lineAll.setVisibility(View.GONE);
        if (waitForCollectedFragment == null) {
            waitForCollectedFragment = new WaitForCollectedFragment();
            ft.add(R.id.collectedLayout, waitForCollectedFragment, waitForCollectedFragment.getClass().getName());
        }
        ft.show(waitForCollectedFragment);
        if (collectedFragment != null) {
            ft.hide(collectedFragment);
        }
        if (allCollectedFragment != null) {
            ft.hide(allCollectedFragment);
        }
    }

    private void checkCollected() {
        lineWaitCollect.setVisibility(View.GONE);
        lineCollected.setVisibility(View.VISIBLE);
        lineAll.setVisibility(View.GONE);
        if (collectedFragment == null) {
            collectedFragment = new CollectedFragment();
            ft.add(R.id.collectedLayout, collectedFragment, collectedFragment.getClass().getName());
        }
        ft.show(collectedFragment);
        if (waitForCollectedFragment != null) {
            ft.hide(waitForCollectedFragment);
        }
        if (allCollectedFragment != null) {
            ft.hide(allCollectedFragment);
        }
    }

    private void checkAll() {
        lineWaitCollect.setVisibility(View.GONE);
        lineCollected.setVisibility(View.GONE);
        lineAll.setVisibility(View.VISIBLE);
        if (allCollectedFragment == null) {
            allCollectedFragment = new AllCollectedFragment();
            ft.add(R.id.collectedLayout, allCollectedFragment, allCollectedFragment.getClass().getName());
        }
        ft.show(allCollectedFragment);
        if (waitForCollectedFragment != null) {
            ft.hide(waitForCollectedFragment);
        }
        if (collectedFragment != null) {
            ft.hide(collectedFragment);
        }
    }

}
