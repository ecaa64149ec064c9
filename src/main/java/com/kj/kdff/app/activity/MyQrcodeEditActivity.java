/*
 * Loads the service catalogue into serviceNames, shows those names as checkable tags with the
 * courier's stored services preselected, and on save turns the checked tag positions back into a
 * comma-joined name list. serviceNames and servicesLoaded are shared by loadServices, showServices
 * and save: tag positions are indices into serviceNames, and servicesLoaded decides whether save
 * trusts the tags or keeps the stored list.
 */
package com.kj.kdff.app.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.response.StaffServiceResponse;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edits what the order QR card shows: the service tags the courier offers (chosen from the
 * services marked enabled in the catalogue) and the greeting. Saving sends both to
 * UpdateServices and stores them in the staffer record and the local STAFFER table, which
 * MyQrcodeActivity reads again when it resumes.
 */
public class MyQrcodeEditActivity extends BaseActivity implements View.OnClickListener {

	private TagFlowLayout flowLayout;
	private EditText remarkEdt;
	/**
	 * Names of the services that can be chosen, in catalogue order.
	 */
	private final List<String> serviceNames = new ArrayList<>();
	/**
	 * Whether the service catalogue has been loaded, so that the tags reflect the choice.
	 */
	private boolean servicesLoaded;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_myqrcode_edit;
	}

	@Override
	protected void initView() {
		setTitle("编辑二维码名片");
		flowLayout = (TagFlowLayout) findViewById(R.id.qrcodeEditFlowLayout);
		remarkEdt = (EditText) findViewById(R.id.qrcodeEditRemarkEdt);
		findViewById(R.id.qrcodeEditSaveBtn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (MyDataUtils.staffers != null) {
			remarkEdt.setText(MyDataUtils.staffers.getServiceRemark());
		}
		// The greeting is filled before the catalogue arrives, so it shows even if the catalogue
		// request fails.
		loadServices();
	}

	/**
	 * Fetches the service catalogue and shows the enabled services, with the courier's current
	 * ones checked.
	 */
	private void loadServices() {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(this, ApiConfig.GetServiceInfoNew, null),
				StaffServiceResponse.class, new HttpResponseCallback<StaffServiceResponse>() {
					@Override
					public void onSuccess(HttpResponse<StaffServiceResponse> httpResponse) {
						dialog.dismiss();
						StaffServiceResponse entity = httpResponse.getModel();
						// Cleared first so a second response does not duplicate names.
						serviceNames.clear();
						if (entity != null && entity.getResult() != null) {
							// Set only when a result list arrived; save relies on it to decide
							// whether the tags can be trusted.
							servicesLoaded = true;
							for (StaffServiceResponse.StaffService service : entity.getResult()) {
								if (service.isEnabled()) {
									serviceNames.add(service.getName());
								}
							}
						}
						showServices();
					}

					@Override
					public void onFailue(HttpResponse<StaffServiceResponse> httpResponse) {
						dialog.dismiss();
						ToastManager.makeToast(MyQrcodeEditActivity.this, "" + httpResponse.getMessage());
					}
				});
	}

	private void showServices() {
		List<String> current = new ArrayList<>();
		if (MyDataUtils.staffers != null && !StringUtils.empty(MyDataUtils.staffers.getCourierService())) {
			// Stored services are names joined by commas, the form save writes with
			// TextUtils.join, e.g. "Pickup,Delivery" gives [Pickup, Delivery]; a stored name not
			// enabled in the catalogue gets no tag.
			current.addAll(Arrays.asList(MyDataUtils.staffers.getCourierService().split(",")));
		}
		final LayoutInflater inflater = LayoutInflater.from(this);
		TagAdapter<String> adapter = new TagAdapter<String>(serviceNames) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				// Inflated against flowLayout for its layout parameters but not attached, since
				// the layout adds the returned view itself.
				TextView tv = (TextView) inflater.inflate(R.layout.activities_tag_item, flowLayout, false);
				tv.setText(s);
				return tv;
			}
		};
		// Sized for the case where every service is checked, then trimmed to count; e.g. names [A,
		// B, C] with stored "C,A" give positions {0, 2}.
		int[] checked = new int[serviceNames.size()];
		int count = 0;
		for (int i = 0; i < serviceNames.size(); i++) {
			if (current.contains(serviceNames.get(i))) {
				checked[count++] = i;
			}
		}
		// The preselection goes on the adapter before setAdapter, which is where the layout reads
		// it.
		adapter.setSelectedList(Arrays.copyOf(checked, count));
		flowLayout.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		save();
	}

	private void save() {
		// The layout reports checked tags by position, which indexes serviceNames, so the chosen
		// names come out in catalogue order.
		Set<Integer> selected = flowLayout.getSelectedList();
		List<String> chosen = new ArrayList<>();
		for (int i = 0; i < serviceNames.size(); i++) {
			if (selected.contains(i)) {
				chosen.add(serviceNames.get(i));
			}
		}
		// If the catalogue loaded, or there is no stored list to keep, the checked names are sent;
		// otherwise the stored list goes unchanged, e.g. a failed load with stored "A,B" sends
		// "A,B" rather than an empty value.
		final String courierService = servicesLoaded || MyDataUtils.staffers == null
				|| MyDataUtils.staffers.getCourierService() == null
				? TextUtils.join(",", chosen) : MyDataUtils.staffers.getCourierService();
		final String remark = remarkEdt.getText().toString().trim();

		Map<String, String> map = new HashMap<>();
		// Without a staffer record the request goes out without StaffId.
		if (MyDataUtils.staffers != null) {
			map.put("StaffId", MyDataUtils.staffers.getStaffId());
		}
		map.put("CourierService", courierService);
		map.put("ServiceRemark", remark);

		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(this, ApiConfig.UpdateServices, map),
				CommonResponse.class, new HttpResponseCallback<CommonResponse>() {
					@Override
					public void onSuccess(HttpResponse<CommonResponse> httpResponse) {
						dialog.dismiss();
						CommonResponse entity = httpResponse.getModel();
						// Only code "0" counts as saved; a missing model or any other code keeps
						// the screen open with the failure toast.
						if (entity != null && "0".equals(entity.getCode())) {
							if (MyDataUtils.staffers != null) {
								MyDataUtils.staffers.setCourierService(courierService);
								MyDataUtils.staffers.setServiceRemark(remark);
							}
							// The in-memory record and the STAFFER table are changed here only
							// after the server accepted the new values.
							new SQLiteDB(MyQrcodeEditActivity.this).updateUserService(courierService, remark);
							ToastManager.makeToast(MyQrcodeEditActivity.this, "保存成功");
							finish();
						} else {
							ToastManager.makeToast(MyQrcodeEditActivity.this, "保存失败");
						}
					}

					@Override
					public void onFailue(HttpResponse<CommonResponse> httpResponse) {
						dialog.dismiss();
						ToastManager.makeToast(MyQrcodeEditActivity.this, "" + httpResponse.getMessage());
					}
				});
	}
}
