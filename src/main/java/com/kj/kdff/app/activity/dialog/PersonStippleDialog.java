/*
 * Dialog listing bound stipples so the user can choose one, sized to 90% by 70% of the screen. The
 * constructor stores the list and source, sizes the window and then lets iniView choose what to
 * show. Row choices, the claim text and the close icon are all reported through OnConfirmListener.
 * The dialog does not dismiss itself on any of these clicks, so the listener is responsible for
 * closing it.
 */
package com.kj.kdff.app.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.bean.response.BindStippleListResponse;

import java.util.List;

public class PersonStippleDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private List<BindStippleListResponse.Stipple> list;
    /**
     * Compared with PersonCenter and LoginEnabled to decide whether a lone stipple is still
     * listed.
     */
    private String source;

    public PersonStippleDialog(Context context, int theme,
                               List<BindStippleListResponse.Stipple> stipples,
                               String source) {
        super(context, theme);
        setContentView(R.layout.dialog_change_stipple);

        mContext = context;
        list = stipples;
        this.source = source;

        init();
        iniView();

    }

    private void iniView() {

        findViewById(R.id.txt_claim).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listview);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);

        // For a null or empty list, only the message text is shown and the list is hidden.
        if (list == null || list.isEmpty()) {
            tvMessage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (list.size() < 2 && !"PersonCenter".equals(source) && !"LoginEnabled".equals(source)) {
            if (onConfirmListener != null) {
                BindStippleListResponse.Stipple stipple = list.get(0);
                onConfirmListener.onBindCurrentPoint(stipple);
            }
        } else {
            // Two or more stipples, or any list from PersonCenter or LoginEnabled, are listed. A
            // row tap is forwarded to whichever listener is set at tap time.
            PersonStippleAdapter adapter = new PersonStippleAdapter(mContext, list);
            adapter.setOnBindListener(new PersonStippleAdapter.IBindCurrentPoint() {
                @Override
                public void onBindCurrentPoint(BindStippleListResponse.Stipple stipple) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onBindCurrentPoint(stipple);
                    }
                }
            });
            listView.setAdapter(adapter);
        }

    }

    private void init() {

        WindowManager manager = getWindow().getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();

        int height = manager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Math.round((float) (width * 0.9));
        params.height = Math.round((float) (height * 0.7));
        params.gravity = Gravity.CENTER;
        // The back key cancels the dialog; taps outside it do not.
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
                // Close is reported to the listener instead of dismissing the dialog here.
                if (onConfirmListener != null) onConfirmListener.onClose();
                break;
            case R.id.txt_claim: {
                if (onConfirmListener != null) onConfirmListener.onConfirm();
            }
            break;
        }

    }

    public interface OnConfirmListener {
        void onConfirm();

        void onClose();

        void onBindCurrentPoint(BindStippleListResponse.Stipple selectStipple);
    }
}
