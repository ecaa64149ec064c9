/*
 * Supplies a RecyclerView with rows inflated from item_check_account_detail, each showing a
 * waybill id, a weight and a freight amount. Binding ignores the row position, so every row gets
 * the same fixed text, and the row count is always twenty whatever data exists elsewhere.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;

public class CheckAccountDetailAdapter extends RecyclerView.Adapter<CheckAccountDetailAdapter.ViewHolder> {

    private Context mContext;

    public CheckAccountDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_check_account_detail, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.wayBillIdTv.setText("454343345");
        holder.weightTv.setText("100kg");
        holder.freightTv.setText("¥5260.00 元");
    }

    @Override
    public int getItemCount() {
        return 20;
    }

    /**
     * Looks up the three text views once per inflated row, so binding only has to set their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView wayBillIdTv;
        TextView weightTv;
        TextView freightTv;

        public ViewHolder(View itemView) {
            super(itemView);
            wayBillIdTv = (TextView) itemView.findViewById(R.id.wayBillIdTv);
            weightTv = (TextView) itemView.findViewById(R.id.weightTv);
            freightTv = (TextView) itemView.findViewById(R.id.freightTv);
        }

    }

}
