/*
 * Binds saved printers into item_printer_set rows by itself instead of going through
 * ItemClickAdapter, and keeps its own list and click listener. Each bind sets the brand, the name
 * and a coloured online or offline label taken from the printer's state. It also attaches a click
 * listener that reports the holder's current layout position to the listener, if one is set.
 * setData swaps the list and redraws at once.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyPrinter;

import java.util.List;

/**
 * Saved printers (shown in a grid): brand, printer name and whether it is the connected one
 * (state "1"). A tap reports the row's position.
 */
public class PrinterSetAdapter extends RecyclerView.Adapter<PrinterSetAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference and must not be null, because getItemCount reads its size.
     */
    private List<MyPrinter> lists;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public PrinterSetAdapter(Context context, List<MyPrinter> list) {
        mContext = context;
        lists = list;
    }

    /**
     * Replaces the list and redraws; callers do not notify separately.
     */
    public void setData(List<MyPrinter> list) {
        lists = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_printer_set, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        MyPrinter printer = lists.get(position);
        holder.brandTxt.setText(printer.getBranchName());
        holder.printerNameTxt.setText(printer.getPrinterName());
        // State is text and only "1" counts as online (equalsIgnoreCase changes nothing for a
        // digit). So "1" shows widgets_printer_online in color_green_dot, while null, "0" or any
        // other value shows offline in color_gray.
        boolean online = "1".equalsIgnoreCase(printer.getState());
        holder.stateTxt.setText(online ? R.string.widgets_printer_online : R.string.widgets_printer_offline);
        holder.stateTxt.setTextColor(mContext.getResources().getColor(online ? R.color.color_green_dot : R.color.color_gray));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read at tap time instead of using the bound position,
                    // so the reported row stays correct after items shift without a rebind.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView brandTxt;
        TextView printerNameTxt;
        TextView stateTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            brandTxt = (TextView) itemView.findViewById(R.id.brandTxt);
            printerNameTxt = (TextView) itemView.findViewById(R.id.printerNameTxt);
            stateTxt = (TextView) itemView.findViewById(R.id.stateTxt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
