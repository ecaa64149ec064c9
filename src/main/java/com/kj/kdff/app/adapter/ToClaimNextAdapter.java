/*
 * Shows Stipple points through CommonAdapter, in rows inflated from fragment_to_claim_next_item.
 * convert fills each row with the point name and forwards taps on layout1 to an optional
 * OnClaimListener.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.view.View;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.utils.CommonAdapter;
import com.kj.kdff.app.adapter.utils.ViewHolder;
import com.kj.kdff.app.bean.response.StippleResponse800.Stipple;

import java.util.List;

public class ToClaimNextAdapter extends CommonAdapter<Stipple> {

    private OnClaimListener onClaimListener;

    public ToClaimNextAdapter(Context context, List<Stipple> datas) {
        super(context, datas, R.layout.fragment_to_claim_next_item);
    }

    @Override
    public void convert(ViewHolder holder, final Stipple stipple) {
        holder.setText(R.id.tv_name, stipple.getPointName());
        holder.getView(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClaimListener != null) {
                    onClaimListener.onClaim(stipple);
                }
            }
        });
    }

    public void setOnClaimListener(OnClaimListener onClaimListener) {
        this.onClaimListener = onClaimListener;
    }

    public interface OnClaimListener {
        void onClaim(Stipple stipple);
    }
}
