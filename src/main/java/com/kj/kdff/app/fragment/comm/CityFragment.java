/*
 * Lists the cities of one province, whose code and name arrive as arguments. The cities load on a
 * background thread through AreaBusiness.queryCityList and are bound to gvArea when myHandler
 * receives message 1. With isArea true, a tap pushes AreaFragment with the city's code and both
 * names so a district can be picked next. With isArea false, the tap ends the picker and returns
 * an Area: its province id and name are this fragment's code and name, and its city fields come
 * from the tapped entry.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.entity.Area;
import com.caldeto.mylib.entity.City;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.GridViewCityAdapter;
import com.kj.kdff.app.business.AreaBusiness;
import com.kj.kdff.app.fragment.base.BaseFragment;

import java.util.List;

public class CityFragment extends BaseFragment {
	private View rootView;
	
	private String code;
	private String name;
	private String name2;
	
	private String TITLE = "选择区域";
	private ImageView ivBack;
	private ImageView ivHome;
	private TextView tvHeadTitle;
	private TextView tvArea;
	private TextView tvArea2;
	private GridView gvArea;
	private GridViewCityAdapter cityAdapter;

	private List<City> cityList = null;
	
	/**
	 * A bundle that lacks "isArea" reads as false; the default of true holds only when no
	 * arguments are set.
	 */
	private boolean isArea = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			isArea = bundle.getBoolean("isArea");
			code = bundle.getString("code");
			name = bundle.getString("name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Uses the same comm_area_child_grid layout as AreaFragment, so both look up the same
			// view ids.
			rootView = inflater.inflate(R.layout.comm_area_child_grid, null);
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
		
		ivHome = (ImageView) rootView.findViewById(R.id.iv_home);
		ivHome.setVisibility(View.GONE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back only calls orf.clearTop(); the activity itself stays open.
				orf.clearTop();
			}
		});
		tvArea = (TextView) rootView.findViewById(R.id.tv_area);
		tvArea2 = (TextView) rootView.findViewById(R.id.tv_area2);
		
		gvArea = (GridView) rootView.findViewById(R.id.gv_area);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvArea.setText(name);
		// The second header label is shown only when name2 is non-empty; otherwise it keeps the
		// visibility the layout gives it.
		if(!StringUtils.isEmpty(name2)) {
			tvArea2.setText(name2);
			tvArea2.setVisibility(View.VISIBLE);
		}
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isArea) {
					AreaFragment fragment = new AreaFragment();
					Bundle bundle = new Bundle();
					// The city's code becomes the parent code that AreaFragment queries; name is
					// passed on as the province for its header.
					bundle.putString("code", cityList.get(position).getCode());
					bundle.putString("province", name);
					bundle.putString("city", cityList.get(position).getName());
					fragment.setArguments(bundle);
					orf.onReplaceFm(fragment, "AreaFragment", true);
				} else {
					Intent intent = getActivity().getIntent();
					Bundle data = new Bundle();
					Area area = new Area();
					area.setPname(name);
					// code is the province code received from AreaMainFragment and is returned as
					// the province id.
					area.setPid(code);
					area.setCname(cityList.get(position).getName());
					area.setCid(cityList.get(position).getCode());
					data.putParcelable("area_key", area);
					intent.putExtras(data);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});
		loadData(myHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 加载数据
				updateCityAdapter();
				break;

			default:
				break;
			}
		}
	};

	private void updateCityAdapter() {
		if(cityList == null) {
			gvArea.setAdapter(null);
		} else {
			// false is passed as the adapter's third argument, as in AreaFragment, whereas the
			// main screen passes isHot.
			cityAdapter = new GridViewCityAdapter(context, cityList, false);
			gvArea.setAdapter(cityAdapter);
		}
	}

	private void loadData(final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// The province code selects which cities load; the message goes out only after
				// cityList is assigned.
				cityList = AreaBusiness.queryCityList(code);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
}
