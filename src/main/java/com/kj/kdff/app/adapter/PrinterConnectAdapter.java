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
 * Bluetooth printers found by a scan: name and address per row. A tap reports the row's
 * position, which the caller connects to.
 */
public class PrinterConnectAdapter extends RecyclerView.Adapter<PrinterConnectAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyPrinter> lists;
    private OnItemClickListener mOnItemClickListener;

    public PrinterConnectAdapter(Context context, List<MyPrinter> list) {
        mContext = context;
        lists = list;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<MyPrinter> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_printer_connect, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        MyPrinter printer = lists.get(position);
        holder.printerNameTxt.setText(printer.getPrinterName());
        holder.addressTxt.setText(printer.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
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
        TextView printerNameTxt;
        TextView addressTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            printerNameTxt = (TextView) itemView.findViewById(R.id.printerNameTxt);
            addressTxt = (TextView) itemView.findViewById(R.id.addressTxt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
