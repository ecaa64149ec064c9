/*
 * Lets the user pick a destination from a paged, searchable list fetched through UpdateRequest,
 * and returns the chosen item's PointName and StippleGuid to the caller as the activity result.
 * Search text, pull-to-refresh and the update button restart from page 1 and replace the list,
 * while load-more appends the next page. pageNum, loadType and refreshGen are shared between these
 * triggers and the asynchronous callback in update. That callback advances the page and discards
 * any response issued before the latest restart.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.UpdateAdapter;
import com.kj.kdff.app.entity.Destination;
import com.kj.kdff.app.httputils.UpdateRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateDestinationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnRefreshLoadmoreListener {
    private RecyclerView reyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<Destination> allLists = new ArrayList<>();
    private UpdateAdapter adapter;
    private FrameLayout noDataLayout;
    /**
     * Next page to request; it only advances when a response is accepted, so a failed or discarded
     * request leaves it unchanged and the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Generation counter bumped by every restart from page 1; each request captures it, and a
     * response whose captured value no longer matches is dropped, so a slow reply to an earlier
     * keystroke cannot overwrite newer results.
     */
    private int refreshGen = 0;
    /**
     * Page count as text from the last accepted response; onLoadmore parses it to decide whether
     * more pages exist.
     */
    private String totalPage = "1";
    /**
     * "0" makes the next accepted response replace allLists, "1" makes it append.
     */
    private String loadType = "0";
    /**
     * Keyword reused by refresh and load-more so paging stays within the current search.
     */
    private String searchKey = "";

    @Override
    protected int setContentViewId() {
        return R.layout.activity_update_destination;
    }

    @Override
    protected void initView() {
        setTitle("选择目的地");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        EditText searchEdt = (EditText) findViewById(R.id.searchEdt);
        searchEdt.addTextChangedListener(this);
        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
        updateLayout.setOnClickListener(this);
        updateLayout.setVisibility(View.GONE);
        FrameLayout queryHeaderLayout = (FrameLayout) findViewById(R.id.queryHeaderLayout);
        queryHeaderLayout.setOnClickListener(this);
        reyclerView = (RecyclerView) findViewById(R.id.reyclerView);
        reyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UpdateAdapter(this);
        adapter.setData(allLists);
        reyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new UpdateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent();
                // With an empty list the result is still RESULT_OK, only without the two extras.
                if (allLists != null && !allLists.isEmpty()) {
                    intent.putExtra("PointName", allLists.get(postion).getPointName());
                    intent.putExtra("StippleGuid", allLists.get(postion).getStippleGuid());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        update(true, "");
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queryHeaderLayout:
                startActivity(new Intent(this, QueryHeaderActivity.class));
                break;
            case R.id.updateLayout:
                pageNum = 1;
                refreshGen++;
                loadType = "0";
                update(true, "");
                break;
        }
    }

    private void update(boolean isShow, String keyWords) {
        final int gen = refreshGen;
        UpdateRequest.update(this, isShow, keyWords, pageNum, new UpdateRequest.OnUpdateListener() {
            @Override
            public void onSuccess(List<Destination> destinationList, String totalPage1) {
                // Stale reply: a restart happened after this request was sent, e.g. typing "ab"
                // quickly bumps refreshGen twice, so the reply for "a" is ignored.
                if (gen != refreshGen) {
                    return;
                }
                totalPage = totalPage1;
                // An accepted page 1 reply leaves pageNum at 2, ready for load-more.
                pageNum = pageNum + 1;
                if ("0".equalsIgnoreCase(loadType)) {
                    allLists.clear();
                }
                if (destinationList != null && !destinationList.isEmpty()) {
                    allLists.addAll(destinationList);
                }
                // Visibility depends on the whole list, not this page, so an empty later page
                // keeps the earlier rows shown.
                if (allLists.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    reyclerView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    reyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setData(allLists);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change re-queries page 1; clearing the box searches with an empty keyword, which
        // requests the unfiltered list.
        if (!ValidateUtil.isEmpty(s)) {
            if (s.length() != 0) {
                search(s.toString());
            }
        } else {
            search("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // Example: totalPage "3" with pages 1 to 3 accepted gives pageNum 4, so 4 > 3 shows the
        // no-more toast instead of sending a request.
        if (pageNum > Integer.parseInt(totalPage)) {
            ToastManager.makeToast(this, "没有更多数据");
        } else {
            // pageNum still at 1 means no first page was accepted yet, so this load replaces
            // rather than appends.
            loadType = pageNum == 1 ? "0" : "1";
            update(false, searchKey);
        }

        // The load-more indicator is closed after 1000 ms whether or not the request has returned;
        // the same holds for the refresh indicator below.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        update(false, searchKey);
        refreshLayout.finishRefresh(1000);
    }

    private void search(String index) {
        searchKey = index;
        pageNum = 1;
        refreshGen++;
        loadType = "0";
        update(true, index);
    }
}
