/*
 * Renders a waybill's tracking events as a vertical timeline, in rows inflated from item_track
 * that show date, time and station. setData must supply both the Track list and the express state
 * before the adapter is used, because getItemCount and binding read them. A row's position and the
 * express state choose which connector lines and which marker icon appear. An optional click
 * listener, set before binding, receives the row view and its current position.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.Track;

import java.util.List;

/**
 * 运单跟踪查询界面adapter
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder> {

	private Context mContext;
	private List<Track> trackList;
	/**
	 * Only the value "3" is tested; it turns the first row into the receiver endpoint.
	 */
	private String expState;
	
	private OnItemClickListener mOnItemClickListener;

	public TrackAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<Track> trackList, String expState) {
		this.trackList = trackList;
		this.expState = expState;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_track, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		RelativeLayout layout = (RelativeLayout) holder.itemView;
		View view = layout.getChildAt(0);
		
		// Row 0 with state "3" hides the top line and uses the receiver icon, the last row hides
		// the bottom line and uses the send icon, and every other row shows both lines with the
		// point icon. The first test wins, so a one-row list gets the receiver icon with state "3"
		// and the send icon otherwise.
		if (position== 0 && "3".equalsIgnoreCase(expState)) {
			holder.topView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.stateImg.setBackgroundResource(R.drawable.query_track_receiver);
		}else if (position==trackList.size()-1) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
			holder.stateImg.setBackgroundResource(R.drawable.query_track_send);
		}else {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.stateImg.setBackgroundResource(R.drawable.query_track_point);
		}
		
		String acceptTime = trackList.get(position).getAcceptTime();// 操作时间
		// The text is split at fixed offsets: for yyyy-MM-dd HH:mm:ss, the first 10 characters
		// give the date and everything from index 11 gives the time, skipping the separator at
		// index 10. Values must be at least 11 characters long.
		if (!ValidateUtil.isEmpty(acceptTime)) {
			holder.dateTxt.setText(acceptTime.substring(0, 10));// 日期
			holder.timeTxt.setText(acceptTime.substring(11, acceptTime.length()));// 时间

		} else {
			holder.dateTxt.setText("");
			holder.timeTxt.setText("");
		}
		String station = trackList.get(position).getAcceptStation();
		if (!ValidateUtil.isEmpty(station)) {
			holder.addressTxt.setText(station);
		} else {
			holder.addressTxt.setText("");
		}
		
		// The handler is attached only if a listener already exists, so a listener set later
		// reaches a row only after that row is bound again. It sits on the row's first child,
		// while the listener receives the whole itemView.
		if (mOnItemClickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reading the layout position at tap time reports the row's index as it is
					// now, even if rows have moved since binding.
					int position = holder.getLayoutPosition();
					mOnItemClickListener.onItemClick(holder.itemView,position);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return trackList.size();
	}
	
	
	/**
	 * 监听器接口
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	
	
	/**
	 * 持有View的类
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView timeTxt, dateTxt, addressTxt;
		ImageView topView,stateImg,bottomView;
		public MyViewHolder(View itemView) {
			super(itemView);
			timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
			dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
			addressTxt = (TextView) itemView.findViewById(R.id.addressTxt);
			topView = (ImageView) itemView.findViewById(R.id.topView);
			stateImg = (ImageView) itemView.findViewById(R.id.stateImg);
			bottomView = (ImageView) itemView.findViewById(R.id.bottomView);
		}
	}
}
