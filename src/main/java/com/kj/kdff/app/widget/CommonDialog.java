/*
 * Two-button confirm dialog whose title, message and button labels are passed to the constructor
 * and applied when onCreate builds the view. Each button calls the listener's onCancel or onSure
 * and then dismisses the dialog. show and dismiss are wrapped so that a failure from the platform
 * call is logged through CommUtils.log instead of being thrown to the caller.
 */
package com.kj.kdff.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.CommUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String content;
    private String confirm;
    private String cancel;

    private DialogClickListener listener;
    

    /**
     * The constructor only stores the values. The views do not exist until onCreate, which the
     * platform runs on the first show.
     */
    public CommonDialog(Context context, String title, String content, String confirm, String cancel, DialogClickListener listener) {
        super(context);
        this.content = content;
        this.title = title;
        this.confirm = confirm;
        this.cancel = cancel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why this call comes
        // first. The transparent window background lets only the layout's own drawing show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_commom);
        initView();
    }

    private void initView() {
        TextView sureTxt = (TextView) findViewById(R.id.sureTxt);
        TextView cancelTxt = (TextView) findViewById(R.id.cancelTxt);
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        // The content view is cast to MyTextView, so the layout must declare that type for this id
        // or the cast fails.
        MyTextView contentTxt = (MyTextView) findViewById(R.id.contentTxt);
        RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        RelativeLayout sureLayout = (RelativeLayout) findViewById(R.id.sureLayout);

        titleTxt.setText(title);
        contentTxt.setText(content);
        sureTxt.setText(confirm);
        cancelTxt.setText(cancel);

        cancelLayout.setOnClickListener(this);
        sureLayout.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            CommUtils.log(e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            CommUtils.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so its code runs while the dialog is still on
        // screen.
        switch (v.getId()) {
            case R.id.cancelLayout:
                listener.onCancel();
                dismiss();
                break;
            case R.id.sureLayout:
                listener.onSure();
                dismiss();
                break;
        }
    }

    public interface DialogClickListener {
        void onCancel();

        void onSure();
    }
}
