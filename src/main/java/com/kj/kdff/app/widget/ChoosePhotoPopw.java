/*
 * Presents a full-screen photo choice popup with take-photo, pick-photo and cancel rows, which are
 * inflated and wired once in the constructor. A tap on either of the first two calls the
 * listener's onTake or onPick and then closes the popup. Cancel closes it without calling the
 * listener.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.kj.kdff.app.R;

public class ChoosePhotoPopw extends PopupWindow implements View.OnClickListener {

    private RelativeLayout takePhotoLayout;
    private RelativeLayout picPhotoLayout;
    private RelativeLayout cancelLayout;
    private View view;
    private OnPopClickListener onPopClickListener;
    private Context mContext;

    public ChoosePhotoPopw(Context context, OnPopClickListener onPopClickListener) {
        super(context);
        mContext = context;
        this.onPopClickListener = onPopClickListener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_upload_head, null);
        takePhotoLayout = (RelativeLayout) view.findViewById(R.id.takePhotoLayout);
        picPhotoLayout = (RelativeLayout) view.findViewById(R.id.picPhotoLayout);
        cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);

        takePhotoLayout.setOnClickListener(this);
        picPhotoLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Outside touches are switched off and the popup fills the whole screen, so tapping
        // elsewhere does not close it and the rows below are the way out.
        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.easy_anim);
    }

    @Override
    public void onClick(View v) {
        // Each action row first notifies the listener and then dismisses, so the popup does not
        // stay open after a choice. The listener code runs while the popup is still showing.
        switch (v.getId()) {
            case R.id.takePhotoLayout:
                onPopClickListener.onTake();
                dismiss();
                break;
            case R.id.picPhotoLayout:
                onPopClickListener.onPick();
                dismiss();
                break;
            case R.id.cancelLayout:
                dismiss();
                break;
        }
    }

    /**
     * Receives the user's choice. No method here is called for cancel.
     */
    public interface OnPopClickListener {
        void onTake();

        void onPick();
    }
}
