/*
 * Shows the user's bound bank cards and, depending on the "isFrom" extra, either returns a tapped
 * card to the caller ("1") or offers to unbind it ("0"). initData reads isFrom and builds the
 * adapter over lists, and initEvent attaches the item listener to that adapter. onResume reloads
 * the cards every time, including on return from AddBankCardActivity, which the add icon opens.
 * After a successful unbind, MyDataUtils.bankCardInfo is cleared if it holds the same card number,
 * and the list is reloaded.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.MyBankCardAdapter;
import com.kj.kdff.app.entity.BankCardInfo;
import com.kj.kdff.app.httputils.FundsManageRequest;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.QrcodePop;

import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView addImg;
    private Intent intent;
    private RecyclerView myCardRv;
    private MyBankCardAdapter adapter;
    /**
     * lists is replaced, not filled, by each load. Item taps read it by position, which matches
     * what the adapter shows after setData.
     */
    List<BankCardInfo> lists = new ArrayList<>();
    private String isFrom;//0:点击解绑，1：点击选中
    private QrcodePop qrcodePop;
    private FrameLayout noDataLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void initView() {
        setTitle(R.string.my_bank_card);
        addImg = (ImageView) findViewById(R.id.addImg);
        addImg.setOnClickListener(this);
        myCardRv = (RecyclerView) findViewById(R.id.myCardRv);
        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);

    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps the list current after a card is added or unbound on
        // another screen.
        getBankCardList();
        super.onResume();
    }

    @Override
    protected void initEvent() {
        // The adapter is created in initData, so this call needs initData to have run first;
        // otherwise the adapter is still null.
        adapter.setOnItemClickListener(new MyBankCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If isFrom is missing or has any value other than "0" or "1", a tap does nothing.
                String bankNum = lists.get(position).getCardNumber();
                if ("1".equalsIgnoreCase(isFrom)) {//点击选中
                    String bankdName = lists.get(position).getBankName();
                    String phone = lists.get(position).getMobilePhone();
                    intent = new Intent();
                    intent.putExtra("bankNum", bankNum);
                    intent.putExtra("bankName", bankdName);
                    intent.putExtra("phone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("0".equalsIgnoreCase(isFrom)) {//0:点击解绑
                    // The popup offers a single unbind action: onClickLayout1 performs the unbind,
                    // and onClickLayout2 does nothing.
                    qrcodePop = new QrcodePop(MyBankCardActivity.this, "解除绑定", "", new QrcodePop.OnPopClickListener() {
                        @Override
                        public void onClickLayout1() {
                            // The card is unbound by its number. Only the success callback is
                            // handled, so a failed unbind leaves the list as it is.
                            FundsManageRequest.unbindBankCard(MyBankCardActivity.this, bankNum, new FundsManageRequest.OnFundManageListener() {
                                @Override
                                public void onSuccess() {
                                    ToastManager.makeToast(MyBankCardActivity.this, "解绑成功");
                                    if (MyDataUtils.bankCardInfo != null && bankNum.equalsIgnoreCase(MyDataUtils.bankCardInfo.getCardNumber())) {//解绑即在本地清除
                                        MyDataUtils.bankCardInfo = null;
                                    }
                                    getBankCardList();//解绑成功后再次刷新银行卡列表
                                }
                            });
                        }

                        @Override
                        public void onClickLayout2() {

                        }
                    });
                    // The add icon is used only to reach the window for showing the popup at the
                    // bottom of the screen.
                    qrcodePop.showAtLocation((View) findViewById(R.id.addImg), Gravity.BOTTOM, 0, 0);
                }

            }
        });
        super.initEvent();
    }

    @Override
    protected void initData() {
        intent = getIntent();
        if (intent != null) {
            isFrom = intent.getStringExtra("isFrom");
        }
        myCardRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the same isFrom value, so it can render rows for selecting or for
        // unbinding.
        adapter = new MyBankCardAdapter(this, lists, isFrom);
        myCardRv.setAdapter(adapter);
        super.initData();
    }

    private void getBankCardList() {
        FundsManageRequest.getBankCardList(this, true, new FundsManageRequest.OnBankListListener() {
            @Override
            public void onSuccess(List<BankCardInfo> list) {
                // The returned list replaces the current one, and the empty-state layout and the
                // RecyclerView are swapped according to its size.
                lists = list;
                if (lists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    myCardRv.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    myCardRv.setVisibility(View.VISIBLE);
                }
                // setData passes the new list object to the adapter, because reassigning lists
                // does not change the list the adapter already holds.
                adapter.setData(lists, isFrom);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addImg:
                // The new card is not returned here; it appears through the reload in onResume.
                intent = new Intent(this, AddBankCardActivity.class);
                startActivity(intent);
                break;
        }

    }

}
