package com.kj.kdff.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Printer brand picker: the same single-choice list as OrderCancelAdapter, with the first brand
 * checked from the start (it is the default brand). setPosition checks the tapped brand.
 */
public class PrinterBrandAdapter extends OrderCancelAdapter {

    public PrinterBrandAdapter(Context context, List<String> list) {
        super(context, list);
        if (!list.isEmpty()) {
            getIsSelected().put(0, true);
        }
    }
}
