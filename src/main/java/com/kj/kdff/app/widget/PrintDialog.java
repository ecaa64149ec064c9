/*
 * A confirm/cancel dialog with an optional title, a content line and two caller-supplied button
 * labels. The constructors only store those strings. The views are looked up and filled in
 * onCreate, so the setter methods below work only after the dialog has been created by showing it.
 * Button taps go to a ResultListener and never close the dialog, which leaves dismissal to the
 * caller. show and dismiss catch any exception, print it and carry on.
 */
package com.kj.kdff.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;

/**
 * 自定义Dialog
 */
public class PrintDialog extends Dialog implements View.OnClickListener{
    private Button btShow_sure;
    private Button btShow_cancle;
    private TextView tvShow_content;
    private TextView tvShow_content_title;
    private String sure;
    private String cancel;
    private String content;
    private String content_title;
    /**
     * Set by the first constructor or by setListener; the other two constructors leave it unset,
     * so setListener must be called before a button is tapped.
     */
    ResultListener listener;
    public PrintDialog(Context context, String sure, String cancel, String content_title, String content,
                       ResultListener listener) {
        super(context);
        this.sure = sure;
        this.cancel = cancel;
        this.content_title = content_title;
        this.content = content;
        this.listener = listener;
    }

    public PrintDialog(Context context, String sure, String cancel, String content_title, String content) {
        super(context);
        this.sure = sure;
        this.cancel = cancel;
        this.content_title = content_title;
        this.content = content;
    }

    public PrintDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print);
        initView();
    }


    private void initView() {
        btShow_sure = (Button) findViewById(R.id.btShow_sure);
        btShow_cancle = (Button) findViewById(R.id.btShow_cancle);
        tvShow_content = (TextView) findViewById(R.id.tvShow_content);
        tvShow_content_title = (TextView) findViewById(R.id.tvShow_content_title);
        btShow_sure.setOnClickListener(this);
        btShow_cancle.setOnClickListener(this);
        // An empty or missing title hides the title view instead of leaving a blank line above the
        // content.
        if (ValidateUtil.isEmpty(content_title)){
            tvShow_content_title.setVisibility(View.GONE);
        }else {
            tvShow_content_title.setText(content_title);
        }
        tvShow_content.setText(content);
        btShow_sure.setText(sure);
        btShow_cancle.setText(cancel);
    }

    /**
     * Text longer than 20 characters is cut to its first 20 and given "...": a 25-character string
     * shows 20 characters plus "...", while a 20-character one is shown whole.
     */
    public void setContent(String content) {
        if (content.length() > 20) {
            String txt = content.substring(0, 20);
            tvShow_content.setText(txt + "...");
        } else {
            tvShow_content.setText(content);
        }
    }

    public void setListener(ResultListener l) {
        this.listener = l;
    }

    /**
     * Same 20-character cut as setContent, applied to the title view; setText doesn't change
     * visibility, so a title that initView set to GONE stays hidden.
     */
    public void setTitleContent(String content) {
        if (content.length() > 20) {
            String txt = content.substring(0, 20);
            tvShow_content_title.setText(txt + "...");
        } else {
            tvShow_content_title.setText(content);
        }
    }

    public void setSureContent(String sure) {
        btShow_sure.setText(sure);
    }

    public void setCancelContent(String cancel) {
        btShow_cancle.setText(cancel);
    }

    public void setSureEnable(boolean isClick) {
        btShow_sure.setEnabled(isClick);
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is printed and dropped, so callers never see a
        // failure from closing.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Likewise, a failure to show is printed and dropped; the dialog then simply doesn't
        // appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Neither button closes the dialog; the listener decides whether to call dismiss.
        switch (v.getId()) {
            case R.id.btShow_cancle:
                listener.onCancel();
                break;
            case R.id.btShow_sure:
                listener.onSure();
                break;
            default:
                break;
        }
    }

    public interface ResultListener {
        public void onSure();
        public void onCancel();
    }

}
