/*
 * Lets the user search month-settlement codes by keyword and hands the chosen row's customer code
 * and company name back to the calling screen. initData fills the search box from the "monthCode"
 * extra and runs a first search, and the search text view runs it again on tap. getMonthCode sends
 * the keyword with the staff member's StippleGuid, page index and page size, then refills allLists
 * and switches between the list and the no-data view. Pull-to-refresh and load-more only close
 * their indicators after one second and request nothing. A row tap returns RESULT_OK with that
 * row's fields and finishes.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.MonthCodeAdapter;
import com.kj.kdff.app.entity.MonthCode;
import com.kj.kdff.app.entity.MonthCodeEntity;
import com.kj.kdff.app.entity.MonthCodeResultEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.MyDataUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询月结编号
 */
public class QueryMonthCodeActivity extends BaseActivity implements OnRefreshLoadmoreListener,MonthCodeAdapter.OnItemClickListener{

    private SmartRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private RecyclerView reyclerView;
    private MonthCodeAdapter adapter;

    private EditText searchEdt;
    private TextView searchTxt;

    /**
     * Sent as PageIndex; nothing in this class changes it, so every request asks for page 1 with
     * 20 rows.
     */
    private int pageNum = 1;
    private String pageSize = "20";
    private String TotalPage;
    private String loadType = "0";


    /**
     * Backs the adapter and is the list onItemClick indexes, so an adapter position maps straight
     * to an entry here.
     */
    private List<MonthCode> allLists = new ArrayList<>();
    private List<MonthCode> searchLists = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_query_month_code;
    }

    @Override
    protected void initView() {
        setTitle("查询月结编号");
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.color_top_back_blue),false);
        noDataLayout = (FrameLayout)findViewById(R.id.noDataLayout);
        searchEdt = (EditText) findViewById(R.id.searchEdt);
        searchTxt = (TextView) findViewById(R.id.searchTxt);
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        reyclerView = (RecyclerView) findViewById(R.id.reyclerView);
        reyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MonthCodeAdapter(this);
        // The adapter gets the same list instance that getMonthCode later clears and refills, so
        // the adapter and onItemClick read the same rows.
        adapter.setData(allLists);
        adapter.setOnItemClickListener(this);
        reyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // A caller may pass a code in "monthCode" so the first search runs against it without any
        // typing.
        if (intent != null) {
            String monthCode = intent.getStringExtra("monthCode");
            searchEdt.setText(monthCode);
        }
        search();

        super.initData();
    }

    private void search(){
        // Trimmed so leading or trailing spaces are not sent as part of SearchKey.
        String keyWords = searchEdt.getText().toString().trim();
        getMonthCode(keyWords);

    }

    private void getMonthCode(final String keyWords){
        Map<String,String> map = new HashMap<>();
        // MyDataUtils.staffers must already be set when a search runs, or this call throws before
        // any request is sent.
        map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        map.put("PageIndex",""+pageNum);
        map.put("PageSize",pageSize);
        map.put("SearchKey",keyWords);
        HttpCommom.processCommom(QueryMonthCodeActivity.this, true, ApiConfig.GetMonthCode, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    // A parse error or a null result object throws inside this try, is only
                    // printed, and leaves the previous rows and views as they were.
                    MonthCodeResultEntity result = gson.fromJson(data, MonthCodeResultEntity.class);
                    MonthCodeEntity resultEntity = result.getResult();
                    // When the response holds no result object, nothing on screen changes.
                    if (resultEntity != null) {
                        List<MonthCode> monthCodes = resultEntity.getResultList();
                        // Each search replaces the rows; an empty result shows the no-data view.
                        allLists.clear();
                        if (monthCodes != null && monthCodes.size() != 0) {
                            for (MonthCode monthCode : monthCodes) {
                                allLists.add(monthCode);
                            }
                        }

                        if (allLists != null && allLists.size() != 0){
                            noDataLayout.setVisibility(View.GONE);
                            reyclerView.setVisibility(View.VISIBLE);
                        }else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            reyclerView.setVisibility(View.GONE);
                        }

                        // Re-setting the same list and notifying redraws every row, because the
                        // list was changed in place.
                        adapter.setData(allLists);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing here, so the last successful results stay on screen.
            @Override
            public void onFailed(String data) {

            }
        });

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // No further page is fetched; the indicator just closes after a 1000 ms delay.
        refreshLayout.finishLoadmore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh does not re-run the search; it only closes the indicator after 1000 ms.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("CustomerCode",allLists.get(position).getCustomerCode());
        intent.putExtra("CompanyName",allLists.get(position).getCompanyName());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
