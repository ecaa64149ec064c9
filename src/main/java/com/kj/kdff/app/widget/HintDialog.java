/*
 * Single-button notice dialog. The constructor stores the title, message and button label, and
 * onCreate inflates the layout and fills them in. The one button calls the listener's onSure and
 * then dismisses the dialog. show and dismiss catch any exception from the platform call and print
 * its stack trace instead of letting it reach the caller.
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

public class HintDialog extends Dialog implements View.OnClickListener {

    private TextView contentTxt;
    private TextView sureTxt;
    private TextView titleTxt;
    private DialogClickListener listener;
    private Context context;


    private RelativeLayout sureLayout;

    /**
     * These values are held until onCreate, which runs on the first show and copies them into the
     * views.
     */
    private String titile, content, confirm;

    public HintDialog(Context context, String titile, String content, String confirm, DialogClickListener listener) {
        super(context);
        this.context = context;
        this.content = content;
        this.titile = titile;
        this.confirm = confirm;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is requested before setContentView, as the platform requires for window features.
        // The transparent background leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_hint);
        initView();
    }

    private void initView() {
        sureTxt = (TextView) findViewById(R.id.sureTxt);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        contentTxt = (TextView) findViewById(R.id.contentTxt);
        sureLayout = (RelativeLayout) findViewById(R.id.sureLayout);

        titleTxt.setText(titile);
        contentTxt.setText(content);
        sureTxt.setText(confirm);

        sureLayout.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm row is wired, so this switch has a single case. onSure runs before the
        // dialog closes.
        switch (v.getId()) {
            case R.id.sureLayout:
                listener.onSure();
                dismiss();
                break;
        }
    }

    public interface DialogClickListener {

        void onSure();
    }
}
