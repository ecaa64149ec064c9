/*
 * Dialog for choosing which print templates (CPCLTemp) to print again. The adapter owns a
 * position-to-flag selection map that every step here works on. initData pre-ticks entries whose
 * titles appear in the caller's selected list, item taps flip single entries, and the check-all
 * text ticks or clears all of them. On confirm, the ticked entries of allCpclList go to
 * MyClickListener.onSure in list order; the dialog doesn't close itself.
 */
package com.kj.kdff.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.RepairPrintAdapter;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.utils.CommUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 补打模板
 */
public class RepairPrintDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private MyClickListener myClickListener;
    private LinearLayout ll_checkAll;
    private TextView txt_checkAll;
    private TextView txt_sure;
    private RecyclerView recyclerView;
    /**
     * Positions in the adapter's selection map index this list, so both must keep the same order
     * and length.
     */
    private List<CPCLTemp> allCpclList;
    private List<CPCLTemp> selectedOrder;
    private RepairPrintAdapter adapter;
    private List<CPCLTemp> returnOrder=new ArrayList<>();
    /**
     * Decides whether the template titled "回单联" may be pre-ticked in initData.
     */
    private boolean isRecbipt;
    /**
     * "0" means the next check-all tap ticks everything and "1" means it clears everything; it
     * follows only this button, not single item taps.
     */
    private String clickType="0";


    public RepairPrintDialog(Context context, boolean isRecbipt,List<CPCLTemp> allCpclList,List<CPCLTemp> selectedOrder,MyClickListener myClickListener) {
        super(context);
        mContext = context;
        this.isRecbipt=isRecbipt;
        this.allCpclList=allCpclList;
        this.selectedOrder=selectedOrder;
        this.myClickListener = myClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repair_print);
        initView();
        initData();
    }

    private void initView() {

        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ll_checkAll= (LinearLayout) findViewById(R.id.ll_checkAll);
        txt_sure= (TextView) findViewById(R.id.txt_sure);
        txt_checkAll= (TextView) findViewById(R.id.txt_checkAll);

        ll_checkAll.setOnClickListener(this);
        txt_sure.setOnClickListener(this);
        txt_checkAll.setOnClickListener(this);

        adapter=new RepairPrintAdapter(mContext,allCpclList);
        //设置Adapter
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RepairPrintAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommUtils.log(RepairPrintDialog.class.getSimpleName(),"我是"+position);
                // Flips one entry's flag in the adapter's map, then redraws the whole list so the
                // row shows the new state.
                if (adapter.getIsSelected().get(position)) {
                    adapter.getIsSelected().put(position, false);
                } else {
                    adapter.getIsSelected().put(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // With nothing passed in, every entry keeps whatever selection the adapter starts with.
        if (selectedOrder==null||selectedOrder.size()==0)return;
        for (CPCLTemp cpclTemp:selectedOrder){
            String title=cpclTemp.getTitle();
            // Titles match ignoring case, and every entry with a matching title is ticked, so
            // duplicate titles in allCpclList are all selected.
            for (int i=0;i<allCpclList.size();i++){
                if (title.equalsIgnoreCase(allCpclList.get(i).getTitle())){
                    // The "回单联" entry is ticked only when isRecbipt is true; with isRecbipt false
                    // it is set unticked even when selectedOrder lists it.
                    if (title.equalsIgnoreCase("回单联")){
                        if (!isRecbipt)adapter.getIsSelected().put(i, false);
                        else adapter.getIsSelected().put(i, true);
                    }else adapter.getIsSelected().put(i, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void processSure() {
        // Walks positions 0 to size-1 of the selection map and reads allCpclList at the same
        // index, so the map needs a key for each list position.
        for (int i = 0; i <adapter.getIsSelected() .size(); i++) {
            if (adapter.getIsSelected().get(i)==true) {
                returnOrder.add(allCpclList.get(i));
            }
        }
        // With no ticked entry, a toast asks for at least one selection and the listener isn't
        // called.
        if (returnOrder==null||returnOrder.size()==0)Toast.makeText(mContext,"请至少选择一单！",Toast.LENGTH_SHORT).show();
        else myClickListener.onSure(returnOrder);
    }


    private void processChooseAll() {
        for (int i = 0; i <adapter.getIsSelected() .size(); i++) {
                adapter.getIsSelected().put(i, true);
        }
        adapter.notifyDataSetChanged();
    }

    private void processCancelAll() {
        for (int i = 0; i <adapter.getIsSelected() .size(); i++) {
            adapter.getIsSelected().put(i,false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_checkAll:
                // Label and state flip together: with clickType "0" the tap ticks all and the text
                // becomes "取消"; the next tap clears all and restores "全选".
                if ("0".equals(clickType)){
                    txt_checkAll.setText("取消");
                    clickType="1";
                    processChooseAll();
                }else{
                    txt_checkAll.setText("全选");
                    clickType="0";
                    processCancelAll();
                }
                break;
            case R.id.txt_sure:
                processSure();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the ticked templates in allCpclList order.
     */
    public interface MyClickListener {
        public void onSure(List<CPCLTemp> selectedList);
    }

}
