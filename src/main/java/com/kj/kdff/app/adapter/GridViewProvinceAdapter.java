/*
 * Feeds a grid of provinces, one name per cell, and reuses cells via the GridHolder kept in each
 * view's tag. setLine toggles each cell's divider line.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldeto.mylib.entity.Province;
import com.kj.kdff.app.R;

import java.util.List;

/**
 * gridview适配器
 * filename GridViewProvinceAdapter.java
 *
 */
public class GridViewProvinceAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<Province> listItems;

	public GridViewProvinceAdapter(Context context, List<Province> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems=data;
	}


	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Items are not exposed through getItem, which returns null, or getItemId, which returns 0.
	 * Selection handlers must index the supplied list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;

		// A new cell is inflated and its holder built only when there is no view to recycle.
		// Otherwise the holder is recovered from the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.comm_area_grid_item, null);
			holder = new GridHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.view=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

			Province city = listItems.get(position);
			holder.tvName.setText(city.getName());

		setLine(position,holder.view);

		return convertView;
	}



	private void  setLine(int position,View view){

		// A cell's line is hidden when position + size%3 + 1 > size. With 5 items, 5%3 is 2, so
		// positions 3 and 4 hide.
		int divint = listItems.size() % 3;
		if(position + divint +1 > listItems.size()){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}

	class GridHolder {
		private View view;
		public TextView tvName;
	}
}
