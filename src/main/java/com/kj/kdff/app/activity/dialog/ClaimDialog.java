/*
 * Dialog that shows an address, a company and a stipple name, sized to 90% by 70% of the screen
 * and centred. The constructor sets the layout, sizes the window and then fills the text views
 * from the values passed in, so the dialog is ready to show once built. The save button reports to
 * OnConfirmListener without closing the dialog, while the close icon dismisses it.
 */
package com.kj.kdff.app.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kj.kdff.app.R;

/**
 * 领料弹窗
 */

public class ClaimDialog extends Dialog implements View.OnClickListener {

    private String address;
    private String company;
    private String stipple;

    public ClaimDialog(Context context, int themeResId, String address, String company, String stipple) {
        super(context, themeResId);
        setContentView(R.layout.dialog_claim);

        this.address = address;
        this.company = company;
        this.stipple = stipple;

        init();
        iniView();

    }

    private void iniView() {

        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(address);

        TextView tv_company = (TextView) findViewById(R.id.tv_company);
        tv_company.setText("  " + company);

        TextView tv_stipple_name = (TextView) findViewById(R.id.tv_stipple_name);
        tv_stipple_name.setText(stipple);

    }

    private void init() {

        WindowManager manager = getWindow().getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();

        int height = manager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080 by 1920 display the window becomes 972 by 1344. The size is written
        // into the window attributes in place.
        params.width = Math.round((float) (width * 0.9));
        params.height = Math.round((float) (height * 0.7));
        params.gravity = Gravity.CENTER;
        // The back key cancels the dialog, but taps outside it do not.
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
                dismiss();
                break;
            case R.id.saveBtn: {
                // Closing after confirm is left to the listener; with no listener set, the save
                // button does nothing.
                if (onConfirmListener != null) onConfirmListener.onConfirm();
            }
            break;
        }

    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
