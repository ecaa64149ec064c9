/*
 * Lets the user pick one of three fixed pay ways (现付, 到付, 月结) from a list and hands the choice
 * back to the calling screen. initData reads the incoming "PayWay" and "monthCode" extras, builds
 * the three Brand rows through initDatas and preselects the matching row. The adapter draws one
 * radio per row and, for index 2 only when it is selected, shows a code field and turns the arrow.
 * The 月结 code is written into row 2's Brand either by typing or by returning from
 * QueryMonthCodeActivity through onActivityResult. Index 2 is hard-wired as 月结 throughout, so the
 * row order in initDatas must not change.
 */
package com.kj.kdff.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.Brand;
import com.kj.kdff.app.utils.MyConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Caches the child views of one row and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView name;
        RadioButton select;
        ImageView upDown;
        RelativeLayout linearLayout;
        EditText yjNumEt;
        TextView queryMonthCodeTv;
    }

    /**
     * Copies typed text into the Brand of the row whose position is held in the EditText's tag.
     */
    private class MyTextChangeListener implements TextWatcher {
        private ViewHolder holder;

        public MyTextChangeListener(ViewHolder holder) {
            this.holder = holder;
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int contentLength) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        /**
         * The position comes from the tag rather than a field, because getView re-tags the
         * EditText each time the view is reused for another row.
         */
        public void afterTextChanged(Editable s) {
            // Empty text is ignored, so clearing the field leaves the earlier code in the Brand.
            if (s != null && !"".equals(s.toString())) {
                int position = (Integer) holder.yjNumEt.getTag();
                Brand brank = namesList.get(position);
                brank.setMouthCode(s.toString());
            }
        }
    }

    /**
     * Draws the rows of namesList and shares the same Brand objects with the activity, so edits
     * through the adapter are what processSave returns.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Brand> brandsList;
        LayoutInflater mInflater;

        public MyAdapter(Context context, List<Brand> mList) {
            this.context = context;
            this.brandsList = mList;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return brandsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Brand.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pay_way, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.id_name);
                holder.select = (RadioButton) convertView
                        .findViewById(R.id.id_select);
                holder.upDown = (ImageView) convertView.findViewById(R.id.yjbh_iv);
                holder.linearLayout = (RelativeLayout) convertView
                        .findViewById(R.id.yjbh_ll);
                holder.yjNumEt = (EditText) convertView.findViewById(R.id.yjbh_et);
                holder.queryMonthCodeTv = (TextView) convertView.findViewById(R.id.queryMonthCodeTv);
                holder.yjNumEt.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A reused view must be re-tagged, or typing would update the row it showed
                // before.
                holder.yjNumEt.setTag(position);
            }
            holder.yjNumEt.addTextChangedListener(
                    new MyTextChangeListener(holder));
            // Setting the text triggers afterTextChanged, which stores the same value back into
            // this row's Brand.
            holder.yjNumEt.setText(brandsList.get(position).getMouthCode());
            holder.name.setText(brandsList.get(position).getPayway());
            holder.upDown.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            //当选择为月结时，list条目position=2时，展开
            if (selectPosition == position) {
                holder.select.setChecked(true);
            } else {
                holder.select.setChecked(false);
            }
            // For example, with selectPosition 2, row 2 shows the code field and the arrow is
            // turned 180°, while rows 0 and 1 stay collapsed with the arrow at 0°.
            if (selectPosition == 2 && position == 2) {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.upDown.setPivotX(holder.upDown.getWidth() / 2);
                holder.upDown.setPivotY(holder.upDown.getHeight() / 2);
                holder.upDown.setRotation(180);
            } else {
                holder.linearLayout.setVisibility(View.GONE);
                holder.upDown.setPivotX(holder.upDown.getWidth() / 2);
                holder.upDown.setPivotY(holder.upDown.getHeight() / 2);
                holder.upDown.setRotation(0);
            }
            //查询月结编号
            holder.queryMonthCodeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qryMouthCode();

                }
            });
            return convertView;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_pay_way;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
    }

    @Override
    protected void initData() {
        setTitle("支付方式");
        mListView = (ListView) findViewById(R.id.pay_way_chice_lv);
        savePayBtn = (Button) findViewById(R.id.savePaywayBtn);
        savePayBtn.setOnClickListener(this);
        // Starts with no pay way; a pay way passed in is selected once the list is built.
        selectBrand = new Brand();
        // A missing or unrecognised value leaves selectPosition at -1, so no row is checked and
        // selectBrand stays the new Brand created above.
        PayWay = getIntent().getStringExtra("PayWay");
        if (!ValidateUtil.isEmpty(PayWay)) {
            if (PayWay.equals("现付")) {
                selectPosition = 0;
            } else if (PayWay.equals("到付")) {
                selectPosition = 1;
            } else if (PayWay.equals("月结")) {
                selectPosition = 2;
            }
        }
        // Must run before the namesList lookups below, which read rows 2 and selectPosition.
        initDatas();
        // The monthly code already chosen is put back into the 月结 row, so saving the passed-in
        // pay way keeps it.
        String monthCode = getIntent().getStringExtra("monthCode");
        if (!ValidateUtil.isEmpty(monthCode)) {
            namesList.get(2).setMouthCode(monthCode);
        }
        // Skips the lookup when selectPosition is -1, which would be out of range.
        if (selectPosition >= 0) {
            selectBrand = namesList.get(selectPosition);
        }
        super.initData();
    }

    /**
     * Builds the rows in a fixed order, so the indexes match the values used in initData and in
     * the 月结 checks.
     */
    private void initDatas() {
        namesList = new ArrayList<Brand>();

        Brand b1 = new Brand();
        b1.setPayway("现付");
        Brand b2 = new Brand();
        b2.setPayway("到付");
        Brand b3 = new Brand();
        b3.setPayway("月结");

        namesList.add(b1);
        namesList.add(b2);
        namesList.add(b3);


        myAdapter = new MyAdapter(this, namesList);
        mListView.setAdapter(myAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection is stored before the redraw so getView checks the tapped row, and
                // selectBrand points to the list's own Brand, so a code entered later is included
                // when saving.
                selectPosition = position;
                myAdapter.notifyDataSetChanged();
                selectBrand = namesList.get(position);
            }
        });

    }

    /**
     * 查询月结编码
     */
    private void qryMouthCode() {
        // Opens the query screen only when row 2 already holds a non-null code.
        if (namesList == null || namesList.get(2).getMouthCode() == null) {
            return;

        }
        String monthCode = namesList.get(2).getMouthCode();
        Intent intent = new Intent(PayWayActivity.this, QueryMonthCodeActivity.class);
        if (!ValidateUtil.isEmpty(monthCode)) {
            intent.putExtra("monthCode", monthCode);
        }
        // RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS must match the case in onActivityResult.
        startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savePaywayBtn:
                processSave();
                break;
        }
    }

    /**
     * Does nothing until a row with a non-empty pay way is selected; monthCode is added only for
     * 月结 and carries whatever row 2 holds, which may be empty.
     */
    private void processSave() {
        if (selectBrand != null) {
            if (!ValidateUtil.isEmpty(selectBrand.getPayway())) {
                PayWay = selectBrand.getPayway();
                Intent intent = new Intent();
                //response data
                intent.putExtra("PayWay", PayWay);
                if (PayWay.equals("月结")) {
                    intent.putExtra("monthCode", selectBrand.getMouthCode());

                }
                this.setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS:
                // data is null when the query screen closes without setting a result, and then the
                // code is left unchanged.
                if (data != null) {
                    String CustomerCode = data.getStringExtra("CustomerCode");
                    //改变修改值
                    namesList.get(2).setMouthCode(CustomerCode);
                    myAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    private List<Brand> namesList;
    MyAdapter myAdapter;

    /**
     * -1 means no row is selected.
     */
    private int selectPosition = -1;
    private Button savePayBtn;
    private ListView mListView;
    private Brand selectBrand;
    /**
     * Holds the incoming pay way, then the one being returned on save.
     */
    private String PayWay = "";

}
