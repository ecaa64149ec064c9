/*
 * Shows a small popup offering up to three batch actions, and the caller's three flags decide
 * which of the accept, collect and print rows appear. The constructor stores the flags and the
 * listener before initView runs, because initView reads them to set each row's visibility. A tap
 * on any row goes through onClick to the matching listener method. onClick does not dismiss the
 * popup.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kj.kdff.app.R;

public class BatchPopw extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View view;

    private LinearLayout batchAcceptLayout;
    private LinearLayout batchCollectLayout;
    private LinearLayout batchPrintLayout;

    /**
     * These flags are read only once, by initView, so changing them after construction does not
     * change which rows are shown.
     */
    private boolean isAccept, isCollect, isPrint;

    private OnBatchClickListener listener;

    public BatchPopw(Context context, boolean isAccept, boolean isCollect, boolean isPrint, OnBatchClickListener listener) {
        super(context);
        this.context = context;
        this.isAccept = isAccept;
        this.isCollect = isCollect;
        this.isPrint = isPrint;
        this.listener = listener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_batch, null);
        batchAcceptLayout = (LinearLayout) view.findViewById(R.id.batchAcceptLayout);
        batchCollectLayout = (LinearLayout) view.findViewById(R.id.batchCollectLayout);
        batchPrintLayout = (LinearLayout) view.findViewById(R.id.batchPrintLayout);

        // A hidden row uses GONE rather than INVISIBLE, so it takes no space and the wrap-content
        // popup shrinks to fit the rows that are left.
        if (isAccept) {
            batchAcceptLayout.setVisibility(View.VISIBLE);
        } else {
            batchAcceptLayout.setVisibility(View.GONE);
        }

        if (isCollect) {
            batchCollectLayout.setVisibility(View.VISIBLE);
        } else {
            batchCollectLayout.setVisibility(View.GONE);
        }

        if (isPrint) {
            batchPrintLayout.setVisibility(View.VISIBLE);
        } else {
            batchPrintLayout.setVisibility(View.GONE);
        }

        // All three rows get this listener even when hidden, but a GONE view receives no taps, so
        // only the visible rows can fire.
        batchAcceptLayout.setOnClickListener(this);
        batchCollectLayout.setOnClickListener(this);
        batchPrintLayout.setOnClickListener(this);

        // Outside touches are allowed and the popup is focusable, so a tap outside it closes it.
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.batch_anim);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each case must match an id that initView looked up in the
        // same layout.
        switch (v.getId()) {
            case R.id.batchAcceptLayout:
                listener.onAcceptCilck();
                break;
            case R.id.batchCollectLayout:
                listener.onCollectCilck();
                break;
            case R.id.batchPrintLayout:
                listener.onPrintCilck();
                break;
        }
    }

    public interface OnBatchClickListener {
        void onAcceptCilck();

        void onCollectCilck();

        void onPrintCilck();
    }
}
