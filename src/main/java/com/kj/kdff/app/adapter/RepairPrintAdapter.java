package com.kj.kdff.app.adapter;

import android.content.Context;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.CPCLTemp;

import java.util.List;

/**
 * Multi-choice list of print templates for a reprint: each row shows the template title with a
 * checked or unchecked mark, all unchecked at start; a tap only reports the position and the
 * caller flips the mark.
 */
public class RepairPrintAdapter extends CheckListAdapter<CPCLTemp> {

    public RepairPrintAdapter(Context context, List<CPCLTemp> list) {
        super(context, list, R.layout.item_repair_print, R.id.titleTxt);
    }

    @Override
    protected String getItemText(CPCLTemp item) {
        return item.getTitle();
    }
}
