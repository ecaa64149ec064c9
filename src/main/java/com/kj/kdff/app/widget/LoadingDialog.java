package com.kj.kdff.app.widget;

import android.app.Dialog;
import android.content.Context;

import com.kj.kdff.app.R;

/**
 * Modal "loading" dialog shown while a request runs: a spinner with a short message. show and
 * dismiss swallow window errors (e.g. the activity already finished), like the other dialogs here.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_loading);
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
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
