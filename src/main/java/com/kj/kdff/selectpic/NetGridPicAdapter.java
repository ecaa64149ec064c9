/*
 * Shows a read-only grid of pictures whose paths are loaded through ImageLoadUtils at a cell size
 * taken from dimension resources. Tapping a cell opens SelectPicDeleteActivity with the whole list
 * and the tapped position, flagged for display and as not local, and expects no result back.
 */
package com.kj.kdff.selectpic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kj.kdff.selectpic.bean.PicBean;
import com.kj.kdff.selectpic.utils.ImageLoadUtils;
import com.kj.kdff.selectpic.view.SelectPicDeleteActivity;

import java.util.ArrayList;
import java.util.List;

public class NetGridPicAdapter extends BaseAdapter {

    private List<PicBean> beans;
    private Context context;

    private int imageWidth = 65;
    private int imageHeight = 65;

    public NetGridPicAdapter(Context context, List<PicBean> beans) {
        this.beans = beans;
        this.context = context;
        // Dimension resources are converted to pixels and truncated to int, replacing the 65
        // defaults.
        imageWidth = (int) context.getResources().getDimension(R.dimen.selectpic_net_item_width);
        imageHeight = (int) context.getResources().getDimension(R.dimen.selectpic_net_item_height);
    }


    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each cell uses the same layout as the local grid: a centred, centre-cropped ImageView
        // sized to the item dimensions, reused through the ViewHolder tag.
        if (convertView == null) {
            RelativeLayout rl = new RelativeLayout(context);
            AbsListView.LayoutParams rlp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.setLayoutParams(rlp);

            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            ivParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.addView(image, ivParam);

            convertView = rl;
            holder = new ViewHolder(image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is reloaded on each bind, so a recycled cell shows the picture for its new
        // position.
        ImageLoadUtils.load(beans.get(position).getPath(), holder.image, imageWidth, imageHeight);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectPicDeleteActivity.class);
                // The cast requires the list passed to the constructor to be an ArrayList;
                // otherwise the tap throws ClassCastException.
                intent.putParcelableArrayListExtra("paths", (ArrayList<PicBean>) beans);
                // The index is the plain position because every bean in the list is sent, with no
                // filtering.
                intent.putExtra("id", position);
                intent.putExtra("show", true);
                intent.putExtra("islocal", false);
                // The activity is started without a request code, so changes made on that screen
                // never come back to this adapter.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView image;

        public ViewHolder(ImageView imageview) {
            this.image = imageview;
        }
    }
}
