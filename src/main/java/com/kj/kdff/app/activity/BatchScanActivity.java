package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;

import java.util.ArrayList;

/**
 * Fast sign-for scanning: the camera keeps reading waybill codes and lists each new one. "完成"
 * returns the list to the caller as the string list "orderList" inside the bundle extra
 * "bundleList".
 */
public class BatchScanActivity extends CaptureActivity implements View.OnClickListener {

	/**
	 * Pause after a code was read, so the same parcel is not read again at once.
	 */
	private static final long AFTER_SCAN_DELAY = 1000;

	private final ArrayList<String> orderList = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private TextView countTxt;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_batch_scan;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("快速签收");
		countTxt = (TextView) findViewById(R.id.batchScanCountTxt);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, orderList);
		((ListView) findViewById(R.id.batchScanListView)).setAdapter(adapter);
		findViewById(R.id.batchScanDoneBtn).setOnClickListener(this);
	}

	@Override
	protected void onScanned(String text) {
		if (!orderList.contains(text)) {
			orderList.add(text);
			adapter.notifyDataSetChanged();
			countTxt.setText("已扫描" + orderList.size() + "条");
		}
		requestNextFrame(AFTER_SCAN_DELAY);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("orderList", orderList);
		Intent intent = new Intent();
		intent.putExtra("bundleList", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
