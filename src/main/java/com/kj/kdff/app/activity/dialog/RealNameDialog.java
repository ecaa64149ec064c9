package com.kj.kdff.app.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.RealNameAdapter;
import com.kj.kdff.app.bean.response.SenderRealNameResponse;

import java.util.List;

/**
 * Lists the sender's saved real-name records. Tapping one hands it to
 * {@link DialogClickListener#onSure}; "新增实名信息" hands on null, so the caller opens the
 * verification screen instead. Either way the dialog closes.
 */
public class RealNameDialog extends Dialog implements View.OnClickListener {

    private final List<SenderRealNameResponse.RealNameBean> beans;
    private final DialogClickListener listener;

    public RealNameDialog(Context context, List<SenderRealNameResponse.RealNameBean> beans, DialogClickListener listener) {
        super(context);
        this.beans = beans;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_real_name);

        ListView listView = (ListView) findViewById(R.id.realNameListView);
        listView.setAdapter(new RealNameAdapter(getContext(), beans));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSure(beans.get(position));
                dismiss();
            }
        });
        findViewById(R.id.realNameNewTxt).setOnClickListener(this);
        findViewById(R.id.realNameCancelTxt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realNameNewTxt:
                listener.onSure(null);
                dismiss();
                break;
            case R.id.realNameCancelTxt:
                dismiss();
                break;
        }
    }

    public interface DialogClickListener {
        /**
         * @param bean the chosen record, or null when a new one is to be entered
         */
        void onSure(SenderRealNameResponse.RealNameBean bean);
    }
}
