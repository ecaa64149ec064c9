/*
 * Hosts three tab-switched order lists inside R.id.collectedLayout and picks which family of list
 * fragments to use from the staffer's expCode. "LB" and "GTKY" use the WaitForCollected, Collected
 * and AllCollected fragments, and any other non-empty code uses their TD variants. onCreateView
 * loads expCode and then shows the all-orders list by default. A radio change opens a transaction
 * in the shared fm/ft fields, lets checkItem add or show the chosen child and hide its siblings,
 * and commits. EventBus events either reselect the all tab or write order counts into the tab
 * labels.
 */
package com.kj.kdff.app.fragment.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.fragment.collected.AllCollectedFragment;
import com.kj.kdff.app.fragment.collected.CollectedFragment;
import com.kj.kdff.app.fragment.collected.TDAllCollectedFragment;
import com.kj.kdff.app.fragment.collected.TDCollectedFragment;
import com.kj.kdff.app.fragment.collected.TDWaitForCollectedFragment;
import com.kj.kdff.app.fragment.collected.WaitForCollectedFragment;
import com.kj.kdff.app.utils.MyDataUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlreadyTakeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

    private View rootView;
    /**
     * Shared by onCheckedChanged and checkItem: onCheckedChanged begins the transaction in ft,
     * checkItem queues adds, shows and hides on it, and onCheckedChanged commits it, so checkItem
     * only works between those two calls.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    private RadioGroup group;

    /**
     * Stays null when MyDataUtils.staffers is null. While it is null or empty, setDeafaultFrag and
     * checkItem add nothing, so the container stays blank.
     */
    private String expCode;

    /**
     * Each child is created on first use and kept, so switching tabs hides and shows the same
     * instances rather than rebuilding them. For one expCode only one of the two sets of three is
     * ever filled.
     */
    private WaitForCollectedFragment waitForCollectedFragment;
    private CollectedFragment collectedFragment;
    private AllCollectedFragment allCollectedFragment;

    private TDWaitForCollectedFragment tdWaitForCollectedFragment;
    private TDCollectedFragment tdCollectedFragment;
    private TDAllCollectedFragment tdAllCollectedFragment;

    private RadioButton radio_collected,radio_wait_collect,radio_all;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls. It must be detached from any
        // earlier parent because a View that already has a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_already_take,null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // Order matters: initData must set expCode before setDeafaultFrag chooses which fragment
        // set to add.
        initView();
        initData();
        setDeafaultFrag();
        return rootView;
    }

    private void initView() {
        group = rootView.findViewById(R.id.group);
        // The tab is checked before the listener is attached, so this default selection does not
        // reach onCheckedChanged; setDeafaultFrag shows the matching all-orders list instead.
        group.check(R.id.radio_all);
        group.setOnCheckedChangeListener(this);

        radio_wait_collect = rootView.findViewById(R.id.radio_wait_collect);
        radio_collected = rootView.findViewById(R.id.radio_collected);
        radio_all = rootView.findViewById(R.id.radio_all);
        EventBus.getDefault().register(this); //eventBus注册
    }

    private void initData() {
        if (MyDataUtils.staffers != null) {
            expCode = MyDataUtils.staffers.getExpCode();
        }
    }

    private void setDeafaultFrag() {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Example: expCode "GTKY" adds AllCollectedFragment and posts "refresh_3". Any other
        // non-empty code adds TDAllCollectedFragment and posts "refresh_4". An empty code leaves
        // the transaction empty.
        if (!ValidateUtil.isEmpty(expCode)) {
            if ("LB".equals(expCode) || "GTKY".equals(expCode)) {
                if (allCollectedFragment == null) {
                    allCollectedFragment = new AllCollectedFragment();
                }
                ft.add(R.id.collectedLayout, allCollectedFragment, allCollectedFragment.getClass().getName());
                ft.show(allCollectedFragment);
                EventBus.getDefault().post(new MessageEvent("refresh_3"));
            } else {
                if (tdAllCollectedFragment == null) {
                    tdAllCollectedFragment = new TDAllCollectedFragment();
                }
                ft.add(R.id.collectedLayout, tdAllCollectedFragment, tdAllCollectedFragment.getClass().getName());
                ft.show(tdAllCollectedFragment);
                EventBus.getDefault().post(new MessageEvent("refresh_4"));
            }
        }
        // commitAllowingStateLoss does not throw after the activity has saved its state; the
        // change may then be missing when that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Each radio id maps to a type string for checkItem: wait-collect gives "0", collected
        // gives "1" and all gives "2". Any other id queues nothing, so an empty transaction is
        // committed.
        switch (checkedId) {
            case R.id.radio_wait_collect:
                checkItem("0");
                break;
            case R.id.radio_collected:
                checkItem("1");
                break;
            case R.id.radio_all:
                checkItem("2");
                break;
        }
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // RadioGroup.check only calls onCheckedChanged when the checked id changes. So this
        // switches to the all-orders list only if another tab was selected.
        if ("1".equalsIgnoreCase(messageEvent.getMessage())) {
            group.check(R.id.radio_all);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(OrderCountEvent orderCountEvent) {
        // Types "3", "4" and "5" relabel the wait-collect, collected and all tabs; other types are
        // ignored. A count of 1000 or more is capped, so "999" shows as (999) but "1000" shows as
        // (999+). count must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        String type = orderCountEvent.type;
        String count = orderCountEvent.count;
        if ("3".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radio_wait_collect.setText("待收款("+count+")");
            } else {
                radio_wait_collect.setText("待收款(999+)");
            }
        } else if ("4".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radio_collected.setText("已收款("+count+")");
            } else {
                radio_collected.setText("已收款(999+)");
            }
        } else if ("5".equalsIgnoreCase(type)) {
            if (Integer.parseInt(count) < 1000) {
                radio_all.setText("全部("+count+")");
            } else {
                radio_all.setText("全部(999+)");
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this); //eventBus解绑
        // The child lists sit in the same fragment manager. When TakeFragment removes this
        // fragment to put a new one in its place, they go with it; otherwise every switch to
        // 已取件 leaves another set behind, still registered and refreshing.
        if (isRemoving() && getFragmentManager() != null) {
            // All removals go into one transaction; children that were never created are null and
            // are skipped.
            FragmentTransaction removeFt = getFragmentManager().beginTransaction();
            Fragment[] children = {waitForCollectedFragment, collectedFragment, allCollectedFragment,
                    tdWaitForCollectedFragment, tdCollectedFragment, tdAllCollectedFragment};
            for (Fragment child : children) {
                if (child != null) {
                    removeFt.remove(child);
                }
            }
            removeFt.commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    /**
     * Shows the list for type "0", "1" or "2" within the set chosen by expCode and hides the other
     * two lists of that set. A child is added only on the call that creates it, so later calls
     * just show or hide it. Queues nothing when expCode is empty, and never commits.
     */
    private void checkItem(String type) {
        if ("0".equalsIgnoreCase(type)) {
            if (!ValidateUtil.isEmpty(expCode)) {
                if ("LB".equals(expCode) || "GTKY".equals(expCode)) {
                    if (waitForCollectedFragment == null) {
                        waitForCollectedFragment = new WaitForCollectedFragment();
                        ft.add(R.id.collectedLayout,waitForCollectedFragment,waitForCollectedFragment.getClass().getName());
                    }
                    ft.show(waitForCollectedFragment);
                    if (collectedFragment != null) {
                        ft.hide(collectedFragment);
                    }
                    if (allCollectedFragment != null) {
                        ft.hide(allCollectedFragment);
                    }
                } else {
                    if (tdWaitForCollectedFragment == null) {
                        tdWaitForCollectedFragment = new TDWaitForCollectedFragment();
                        ft.add(R.id.collectedLayout, tdWaitForCollectedFragment, tdWaitForCollectedFragment.getClass().getName());
                    }
                    ft.show(tdWaitForCollectedFragment);
                    if (tdCollectedFragment != null) {
                        ft.hide(tdCollectedFragment);
                    }
                    if (tdAllCollectedFragment != null) {
                        ft.hide(tdAllCollectedFragment);
                    }
                }
            }
        } else if ("1".equalsIgnoreCase(type)) {
            if (!ValidateUtil.isEmpty(expCode)) {
                if ("LB".equals(expCode) || "GTKY".equals(expCode)) {
                    if (collectedFragment == null) {
                        collectedFragment = new CollectedFragment();
                        ft.add(R.id.collectedLayout,collectedFragment,collectedFragment.getClass().getName());
                    }
                    ft.show(collectedFragment);
                    if (waitForCollectedFragment != null) {
                        ft.hide(waitForCollectedFragment);
                    }
                    if (allCollectedFragment != null) {
                        ft.hide(allCollectedFragment);
                    }
                } else {
                    if (tdCollectedFragment == null) {
                        tdCollectedFragment = new TDCollectedFragment();
                        ft.add(R.id.collectedLayout,tdCollectedFragment,tdCollectedFragment.getClass().getName());
                    }
                    ft.show(tdCollectedFragment);
                    if (tdWaitForCollectedFragment != null) {
                        ft.hide(tdWaitForCollectedFragment);
                    }
                    if (tdAllCollectedFragment != null) {
                        ft.hide(tdAllCollectedFragment);
                    }
                }
            }
        } else if ("2".equalsIgnoreCase(type)) {
            if (!ValidateUtil.isEmpty(expCode)) {
                if ("LB".equals(expCode) || "GTKY".equals(expCode)) {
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
                } else {
                    if (tdAllCollectedFragment == null) {
                        tdAllCollectedFragment = new TDAllCollectedFragment();
                        ft.add(R.id.collectedLayout, tdAllCollectedFragment, tdAllCollectedFragment.getClass().getName());
                    }
                    ft.show(tdAllCollectedFragment);
                    if (tdWaitForCollectedFragment != null) {
                        ft.hide(tdWaitForCollectedFragment);
                    }
                    if (tdCollectedFragment != null) {
                        ft.hide(tdCollectedFragment);
                    }
                }
            }
        }
    }

}
