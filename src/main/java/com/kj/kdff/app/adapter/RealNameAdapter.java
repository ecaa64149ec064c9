/*
 * Fills dialog_realname_item rows with a real-name entry's card name and card number, reusing
 * CommonAdapter for inflation and holder lookup.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.utils.CommonAdapter;
import com.kj.kdff.app.adapter.utils.ViewHolder;
import com.kj.kdff.app.bean.response.SenderRealNameResponse;

import java.util.List;

public class RealNameAdapter extends CommonAdapter<SenderRealNameResponse.RealNameBean> {

    public RealNameAdapter(Context context, List<SenderRealNameResponse.RealNameBean> datas) {
        super(context, datas, R.layout.dialog_realname_item);
    }

    @Override
    public void convert(ViewHolder holder, SenderRealNameResponse.RealNameBean realNameBean) {
        // setText returns the holder, so both fields are set in one chained call.
        holder.setText(R.id.tv_name, realNameBean.getCardName())
                .setText(R.id.tv_id_card, realNameBean.getCardNumber());
    }
}
