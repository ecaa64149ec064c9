/*
 * Shows three choices as a full-width sheet at the bottom of the screen and forwards the tapped
 * one to a listener as a number. The listener must be set through setSelectImgListener; onClick
 * itself never dismisses the dialog.
 */
package com.kj.kdff.selectpic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.kj.kdff.selectpic.R;

/**
 * Bottom dialog offering "take photo", "choose from album" and "cancel". The choice goes to the
 * SelectImgListener as 2, 1 and 0; the listener decides whether to dismiss.
 */
public class SelectPicDialog extends Dialog implements View.OnClickListener {

    private SelectImgListener selectImgListener;

    public interface SelectImgListener {
        void oClick(int item);
    }

    public SelectPicDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpic_dialog);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show; bottom gravity
            // with full width and wrapped height makes the dialog a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.camera_tv).setOnClickListener(this);
        findViewById(R.id.album_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    public void setSelectImgListener(SelectImgListener selectImgListener) {
        this.selectImgListener = selectImgListener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped.
        if (selectImgListener == null) return;
        int id = v.getId();
        if (id == R.id.camera_tv) {
            selectImgListener.oClick(2);
        } else if (id == R.id.album_tv) {
            selectImgListener.oClick(1);
        } else if (id == R.id.cancel_tv) {
            selectImgListener.oClick(0);
        }
    }
}
