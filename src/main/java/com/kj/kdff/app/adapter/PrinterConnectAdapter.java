/*
 * Lists printers found by a scan, using ItemClickAdapter for inflation and tap forwarding, with
 * item_printer_connect as the row layout. Unlike the adapters that start empty, it takes the
 * caller's list at construction and keeps it by reference, so the caller can add scan results to
 * that list and then notify the adapter.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyPrinter;

import java.util.List;

/**
 * Bluetooth printers found by a scan: name and address per row. A tap reports the row's
 * position, which the caller connects to.
 */
public class PrinterConnectAdapter extends ItemClickAdapter<MyPrinter, PrinterConnectAdapter.MyViewHolder> {

    /**
     * The list must not be null, because getItemCount calls lists.size().
     */
    public PrinterConnectAdapter(Context context, List<MyPrinter> list) {
        super(context, list, R.layout.item_printer_connect);
    }

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        // Name and address are both reset on each bind, because holders are recycled.
        MyPrinter printer = lists.get(position);
        holder.printerNameTxt.setText(printer.getPrinterName());
        holder.addressTxt.setText(printer.getAddress());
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
}
