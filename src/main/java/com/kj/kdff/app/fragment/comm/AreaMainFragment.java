/*
 * Opens the region picker with two grids: gvArea lists cities from AreaBusiness.queryHotCitys and
 * gvArea2 lists provinces from queryProvinceList. Both lists load together on one background
 * thread, and message 1 then makes the handler rebuild both adapters. The isArea argument decides
 * what a city tap does: when true it pushes AreaFragment for that city's districts, otherwise it
 * returns an Area with province and city filled in. A province tap always pushes CityFragment and
 * passes isArea along, so the same choice applies one level down.
 */
package com.kj.kdff.app.fragment.comm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldeto.mylib.entity.Area;
import com.caldeto.mylib.entity.City;
import com.caldeto.mylib.entity.Province;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.GridViewCityAdapter;
import com.kj.kdff.app.adapter.GridViewProvinceAdapter;
import com.kj.kdff.app.business.AreaBusiness;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.widget.NoScrollGridView;

import java.util.List;

public class AreaMainFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private String TITLE = "选择区域";
	private ImageView ivBack;
	private ImageView ivHome;
	private TextView tvHeadTitle;
	private NoScrollGridView gvArea;
	private NoScrollGridView gvArea2;

	private GridViewCityAdapter cityAdapter;
	private GridViewProvinceAdapter provinceAdapter;

	private List<Province> provinceList = null;
	private List<City> hotCityList = null;
	
	/**
	 * isHot is only forwarded to GridViewCityAdapter. If a bundle is present but lacks a key,
	 * getBoolean returns false, so isArea keeps its default of true only when there are no
	 * arguments at all.
	 */
	private boolean isHot = false;
	private boolean isArea = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			isHot = bundle.getBoolean("isHot");
			isArea = bundle.getBoolean("isArea");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.comm_area_grid, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	private void initView() {
		tvHeadTitle = (TextView) rootView.findViewById(R.id.tv_head_title);
		tvHeadTitle.setText(TITLE);
		
		ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		
		ivHome = (ImageView) rootView.findViewById(R.id.iv_home);
		// The home icon is hidden here; only back is offered.
		ivHome.setVisibility(View.GONE);
		
		gvArea = (NoScrollGridView) rootView.findViewById(R.id.gv_area);
		gvArea2 = (NoScrollGridView) rootView.findViewById(R.id.gv_area2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isArea) {
					AreaFragment fragment = new AreaFragment();
					Bundle bundle = new Bundle();
					// All three values come from the same hotCityList entry. The province name
					// goes through getProvinceName because the city record holds a province id
					// (getPid) plus a fallback remark name, not the province name itself.
					bundle.putString("code", hotCityList.get(position).getCode());
					bundle.putString("province", getProvinceName(hotCityList.get(position).getPid(), hotCityList.get(position).getRemarkname()));
					bundle.putString("city", hotCityList.get(position).getName());
					fragment.setArguments(bundle);
					orf.onReplaceFm(fragment, "AreaFragment", true);
				} else {
						Intent intent = getActivity().getIntent();
						Bundle data = new Bundle();
						// Builds a city-level result: the province name and id come from the
						// city's pid, and the city name and code come from the tapped entry.
						Area area = new Area();
						area.setPname(getProvinceName(hotCityList.get(position).getPid(), hotCityList.get(position).getRemarkname()));
						area.setPid(hotCityList.get(position).getPid());
						area.setCname(hotCityList.get(position).getName());
						area.setCid(hotCityList.get(position).getCode());
						data.putParcelable("area_key", area);
						intent.putExtras(data);
						getActivity().setResult(getActivity().RESULT_OK, intent);
						getActivity().finish();
				}
			}
		});
		
		gvArea2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityFragment fragment = new CityFragment();
				Bundle bundle = new Bundle();
				// isArea is passed on so CityFragment makes the same choice between district
				// drill-down and an immediate result.
				bundle.putBoolean("isArea", isArea);
				bundle.putString("code", provinceList.get(position).getCode());
				bundle.putString("name", provinceList.get(position).getName());
				fragment.setArguments(bundle);
				orf.onReplaceFm(fragment, "CityFragment", true);
			}
		});
		loadData(handler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 加载数据
				// Cities are bound before provinces. Both lists were assigned before message 1 was
				// sent.
				updateCityAdapter();
				updateProvince();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Linear search of provinceList for the entry whose code equals code, stopping at the first
	 * match; when none matches, impName comes back unchanged. For example, with pid "A" and no
	 * province coded "A", the city's remark name is used.
	 */
	private String getProvinceName(String code, String impName) {
		String name = impName;
		for(Province p : provinceList) {
			if(p.getCode().equals(code)) {
				name = p.getName();
				break;
			}
		}
		return name;
	}

	private void updateCityAdapter() {
		if(hotCityList == null) {
			gvArea.setAdapter(null);
		} else {
			// isHot reaches the adapter unchanged; the child screens pass false in this position.
			cityAdapter = new GridViewCityAdapter(context, hotCityList, isHot);
			gvArea.setAdapter(cityAdapter);
		}
	}
	
	private void updateProvince() {
		if(provinceList == null) {
			gvArea2.setAdapter(null);
		} else {
			provinceAdapter = new GridViewProvinceAdapter(getActivity(), provinceList);
			gvArea2.setAdapter(provinceAdapter);
		}
	}

	private void loadData(final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// Both queries run one after the other on this thread before the single message,
				// so the handler is notified only after both fields are assigned.
				provinceList = AreaBusiness.queryProvinceList();
				hotCityList = AreaBusiness.queryHotCitys();
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the child fragments, back here also finishes the host activity after
		// orf.clearTop(), closing the picker without this code setting a result.
		case R.id.iv_back:
			orf.clearTop();
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
