/*
 * QR code dialog sized to 90% by 70% of the screen and centred, with a save button and a close
 * icon. The constructor applies the layout and size before wiring the two controls. Both controls
 * report to OnConfirmListener as the same onConfirm event.
 */
package com.kj.kdff.app.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kj.kdff.app.R;

/**
 * 二维码弹窗
 */

public class QrDialog extends Dialog implements View.OnClickListener {

    public QrDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_qr);

        init();
        iniView();

    }

    private void iniView() {

        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }

    private void init() {

        WindowManager manager = getWindow().getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();

        int height = manager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080 by 2340 display gives a window of 972 by 1638.
        params.width = Math.round((float) (width * 0.9));
        params.height = Math.round((float) (height * 0.7));
        params.gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
            // Save and close are handled the same way, and neither dismisses the dialog here, so
            // the listener must close it. Without a listener both controls do nothing.
            case R.id.saveBtn: {
                if (onConfirmListener != null) onConfirmListener.onConfirm();
            }
            break;
        }

    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
