/*
 * List adapter that renders each Stipple's point name in a dialog_change_stipple_item row. When a
 * name is tapped, it hands that row's Stipple to the IBindCurrentPoint set on the adapter.
 * PersonStippleDialog uses it to let the user pick a point.
 */
package com.kj.kdff.app.activity.dialog;

import android.content.Context;
import android.view.View;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.utils.CommonAdapter;
import com.kj.kdff.app.adapter.utils.ViewHolder;
import com.kj.kdff.app.bean.response.BindStippleListResponse;

import java.util.List;

public class PersonStippleAdapter extends CommonAdapter<BindStippleListResponse.Stipple> {

    private IBindCurrentPoint onBindListener;

    public PersonStippleAdapter(Context context, List<BindStippleListResponse.Stipple> data) {
        super(context, data, R.layout.dialog_change_stipple_item);
    }

    @Override
    public void convert(ViewHolder holder, final BindStippleListResponse.Stipple stipple) {
        holder.setText(R.id.tv_name, stipple.getPointName());
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the adapter is built;
                // taps with no listener set are ignored.
                if (onBindListener != null)
                    onBindListener.onBindCurrentPoint(stipple);
            }
        });
    }

    public void setOnBindListener(IBindCurrentPoint onBindListener) {
        this.onBindListener = onBindListener;
    }

    public interface IBindCurrentPoint {
        void onBindCurrentPoint(BindStippleListResponse.Stipple selectStipple);
    }
}
