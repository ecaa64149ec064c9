/*
 * Shows a parcel's tracking history. The first view comes from launch extras: a JSON array in
 * "track", parsed with Gson into Track items for TrackAdapter, plus the waybill, company and
 * state. An empty "track" shows the no-data layout instead. Choosing a company in CompanyActivity
 * stores its code and name and calls processQueryTrack, which asks ApiConfig.TrackQuery again and
 * switches between the same two layouts. A long press on the waybill label copies the waybill to
 * the clipboard.
 */
package com.kj.kdff.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.TrackAdapter;
import com.kj.kdff.app.entity.Track;
import com.kj.kdff.app.entity.TrackEntity;
import com.kj.kdff.app.entity.TrackResultEntity;
import com.kj.kdff.app.fragment.home.QueryTrackDetailFragment;
import com.kj.kdff.app.fragment.home.QueryTrackFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询物流详情
 *
 */
public class TrackDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;
    private String wayBillCode;
    /**
     * Waybill label written whenever the no-data layout is shown. wayBillCodeTxt below is written
     * with the data layout and is the one that responds to long presses.
     */
    private TextView wayBillCodext;
    private TextView wayBillCodeTxt;
    private TextView expNameTxt;
    private TextView expStateTxt;
    private TrackAdapter adapter;
    /**
     * Empty list given to the adapter before any data arrives. Later loads pass newly parsed lists
     * rather than filling this one.
     */
    private List<Track> tracList = new ArrayList<>();
    private String expName;//快递名称
    /**
     * Replaced by the company picker's result before each new query.
     */
    private String expCode;//快递编码

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_query_track_detail;
    }

    @Override
    protected void initView() {
        setTitle("物流详情");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrackAdapter(this);
        adapter.setData(tracList, "");
        recyclerView.setAdapter(adapter);

        expNameTxt = (TextView) findViewById(R.id.ExpNameTxt);
        expStateTxt = (TextView) findViewById(R.id.ExpStateTxt);

        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        wayBillCodeTxt = (TextView) findViewById(R.id.WayBillCodeTxt);
        wayBillCodeTxt.setOnLongClickListener(this);
        wayBillCodext = (TextView) findViewById(R.id.wayBilleCodext);

        Button queryBtn = (Button) findViewById(R.id.queryBtn);
        queryBtn.setOnClickListener(this);
        queryBtn.setVisibility(View.GONE);

        Button replaceExpComBtn = (Button) findViewById(R.id.replaceExpComBtn);
        replaceExpComBtn.setOnClickListener(this);

        TextView replaceTxt = (TextView) findViewById(R.id.replaceTxt);
        replaceTxt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String track = intent.getStringExtra("track");
            expCode = intent.getStringExtra("ExpCode");
            wayBillCode = intent.getStringExtra("WayBillCode");
            // An empty "track" picks the no-data layout. In that case "ExpName" and "ExpState" are
            // not read, so expName stays null until a company is chosen.
            if (ValidateUtil.isEmpty(track)) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                wayBillCodext.setText("运单号：" + wayBillCode);
            } else {
                noDataLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                wayBillCodeTxt.setText("运单号：" + wayBillCode);
                CommUtils.log(QueryTrackDetailFragment.class.getSimpleName(), "track:" + track);
                expName = intent.getStringExtra("ExpName");
                expNameTxt.setText(expName);
                String ExpState = intent.getStringExtra("ExpState");
                showExpState(ExpState);

                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<Track>, so Gson
                    // builds Track objects rather than maps. If parsing throws, the error is only
                    // logged and the adapter keeps its empty list while the data layout is already
                    // visible.
                    List<Track> traces = gson.fromJson(track, new TypeToken<List<Track>>() {
                    }.getType());
                    adapter.setData(traces, ExpState);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }
        }
        super.initData();
    }

    private void processQueryTrack() {
        Map<String, String> map = new HashMap<>();
        // logisticCode is always sent; shipperCode is sent only when expCode is not empty.
        map.put("logisticCode", wayBillCode);
        if (!ValidateUtil.isEmpty(expCode))
            map.put("shipperCode", expCode);
        HttpCommom.processGetCommom(this, true, ApiConfig.TrackQuery, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    // A null result, or a null or empty track list, shows the no-data layout. Any
                    // exception while parsing or reading is only logged, leaving the views as they
                    // were.
                    TrackResultEntity resultEntity = gson.fromJson(responseString, TrackResultEntity.class);
                    TrackEntity entity = resultEntity.getResult();
                    if (null != entity) {
                        List<Track> traces = entity.getTrackList();
                        if (null != traces && !traces.isEmpty()) {
                            dataLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            String expState = entity.getExpState();
                            expNameTxt.setText(expName);
                            showExpState(expState);
                            // Here the label gets the bare waybill code, without the "运单号：" prefix
                            // that initData sets.
                            wayBillCodeTxt.setText(wayBillCode);
                            adapter.setData(traces, expState);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            wayBillCodext.setText("运单号：" + wayBillCode);
                        }
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        wayBillCodext.setText("运单号：" + wayBillCode);
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            // Failure is ignored, so the screen keeps what it showed before the query.
            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Maps the state code to its label. A null or unrecognised code leaves the state text as it
     * was.
     */
    private void showExpState(String state) {
        // A switch on a null String throws NullPointerException, so null has to return before it.
        if (state == null)
            return;
        // Codes are compared by String equality. For example "3" sets 已签收, while "7" falls to
        // default and changes nothing.
        switch (state) {
            //无轨迹
            case "0":
                expStateTxt.setText("无轨迹");
                break;
            //已揽件
            case "1":
                expStateTxt.setText("已取件");
                break;
            //在途中
            case "2":
                expStateTxt.setText("在途中");
                break;
            //已签收
            case "3":
                expStateTxt.setText("已签收");
                break;
            //问题件
            case "4":
                expStateTxt.setText("退件/问题件");
                break;
            //待揽件
            case "5":
                expStateTxt.setText("待取件");
                break;
            //待派件
            case "6":
                expStateTxt.setText("待派件");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.replaceExpComBtn:
            case R.id.replaceTxt:
                // Both the button and the text open the company picker with request code
                // RESULT_CODE_CHOOSE_COMPANY_SUCCESS, which onActivityResult checks.
                startActivityForResult(new Intent(this, CompanyActivity.class), MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. Any return under request
        // RESULT_CODE_CHOOSE_COMPANY_SUCCESS that carries extras replaces the company code and
        // name, then starts a new query.
        if (data != null) {
            if (requestCode == MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Missing keys give null values. The new expName is shown only once the query
                    // returns a non-empty list.
                    expCode = bundle.getString("ExpCode");
                    expName = bundle.getString("ExpCompany");
                    CommUtils.log(QueryTrackFragment.class.getSimpleName(), "ExpCode:" + expCode);
                    processQueryTrack();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.WayBillCodeTxt) {
            // Copies the field wayBillCode, not the label's text, so the clipboard gets the code
            // without the prefix.
            if (!ValidateUtil.isEmpty(wayBillCode)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(wayBillCode);// 将内容放入粘贴管理器
                ToastManager.makeToast(this, "运单号已复制");
            } else {
                ToastManager.makeToast(this, "运单编号为空");
            }
        }
        // Returning false reports the long click as not consumed, so the view may still handle it
        // itself.
        return false;
    }
}
