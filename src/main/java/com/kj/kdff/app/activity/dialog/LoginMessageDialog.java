/*
 * Prompt dialog shown before login, with cancel, claim and close controls, sized to 90% by 70% of
 * the screen. The constructor applies the layout and size before wiring the buttons. Cancel and
 * close dismiss the dialog, while claim only notifies OnConfirmListener.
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
 * 登录前的消息提示弹窗
 */

public class LoginMessageDialog extends Dialog implements View.OnClickListener {

    private OnConfirmListener onConfirmListener;

    public LoginMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_login_message);

        init();
        iniView();

    }

    private void iniView() {

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_claim).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }

    private void init() {

        WindowManager manager = getWindow().getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();

        int height = manager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 720 by 1280 display yields a window of 648 by 896.
        params.width = Math.round((float) (width * 0.9));
        params.height = Math.round((float) (height * 0.7));
        params.gravity = Gravity.CENTER;
        // The back key closes the dialog, but taps outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_claim:
                // The dialog stays open after claim, and the listener decides what follows.
                // Without a listener the button has no effect.
                if (onConfirmListener != null) onConfirmListener.onConfirm();
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
