/*
 * Lets the user hand one order over to another staff member. On start it reads the order code from
 * the launching intent, loads the full staff list grouped by index letter, and feeds it to a
 * letter-indexed list. Typing in the search box narrows that list by phone-number prefix against
 * the cached copy, without a new request. Tapping a staff member asks for confirmation and then
 * posts the transfer. The reply goes through a handler that shows the outcome and, on success,
 * returns RESULT_OK and closes the screen.
 */
package com.kj.kdff.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.adapter.ChangeOrderAdapter;
import com.kj.kdff.app.entity.CommomEntity;
import com.kj.kdff.app.entity.GetStafferSimpleListEntity;
import com.kj.kdff.app.entity.StafferEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.letterindex.LetterIndexController;
import com.kj.kdff.letterindex.widget.SideBar;
import com.kj.kdff.letterindex.widget.TouchableRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeOrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the code of the order to transfer.
     */
    public static final String INTENT_ORDER_CODE_KEY = "OrderCode";
    private LetterIndexController letterIndexController;
    /**
     * Every staff member from the last successful load, flattened across index groups; the search
     * filter reads only from this list and never refetches.
     */
    private List<StafferEntity> allData = new ArrayList<>();
    private String orderCode;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    CommomEntity commomEntity = new Gson().fromJson((String) msg.obj, CommomEntity.class);
                    // A code of "0" means the server accepted the transfer; any other code shows
                    // the server's own message and keeps the screen open so another staff member
                    // can be picked. Unparsable JSON, or a null parsed entity, lands in the catch.
                    if ("0".equals(commomEntity.getCode())) {
                        ToastManager.makeToast(getApplicationContext(), "转单成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastManager.makeToast(getApplicationContext(), commomEntity.getMessage());
                    }
                } catch (Exception e) {
                    ToastManager.makeToast(getApplicationContext(), "转单失败");
                }
            } else {
                ToastManager.makeToast(getApplicationContext(), "转单失败");
            }
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.activity_change_order_list;
    }

    @Override
    protected void initView() {
        // orderCode stays null when the extra is absent; distributionOrder then sends an empty
        // order list.
        if (getIntent() != null) {
            orderCode = getIntent().getStringExtra(INTENT_ORDER_CODE_KEY);
        }
        // Keeps the keyboard hidden on entry even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LinearLayout includeTopBackLayout = (LinearLayout) findViewById(R.id.include_top_backLayout);
        TextView includeTopTopTitle = (TextView) findViewById(R.id.include_top_topTitle);
        EditText searchEt = (EditText) findViewById(R.id.search_et);
        TouchableRecyclerView rv = (TouchableRecyclerView) findViewById(R.id.rv);
        TextView letterHint = (TextView) findViewById(R.id.letter_hint);
        SideBar letterSidebar = (SideBar) findViewById(R.id.letter_sidebar);
        includeTopBackLayout.setOnClickListener(this);
        includeTopTopTitle.setText(R.string.change_order);
        ChangeOrderAdapter changeOrderAdapter = new ChangeOrderAdapter();
        changeOrderAdapter.setOnClickItemListener(new ChangeOrderAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(final StafferEntity stafferEntity) {
                // The confirmation dialog captures this staff member; only onSure triggers the
                // request, and cancelling just logs.
                CommonDialog dialog = new CommonDialog(ChangeOrderListActivity.this, "提示", "是否将订单转给[" + stafferEntity.getMan() + "] ?", "确定", "取消",
                        new CommonDialog.DialogClickListener() {
                            @Override
                            public void onSure() {
                                distributionOrder(stafferEntity);
                            }

                            @Override
                            public void onCancel() {
                                CommUtils.log("onCancel");
                            }
                        });
                dialog.show();
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CommUtils.log("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CommUtils.log("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including deleting the last character, which shows the
                // full list again through the empty-string branch of getData(String).
                if (s != null) {
                    getData(s.toString());
                }
            }
        });
        // The controller must exist before getData runs, since the load's success callback calls
        // showData on it.
        letterIndexController = new LetterIndexController(rv, changeOrderAdapter, letterSidebar, letterHint);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the staff list with an empty keyword, so all filtering is done locally afterwards.
     * Each result group carries one index character that is copied onto each of its staff members
     * so the letter sidebar can place them; null groups, null lists and null entries are skipped.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("Keywords", "");
        HttpCommom.processCommom(this, true, ApiConfig.GetStafferSimpleList, params, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // allData is replaced before parsing, so a failed parse leaves it empty rather
                    // than holding the previous list, and later searches then match nothing.
                    allData = new ArrayList<>();
                    GetStafferSimpleListEntity entity = new Gson().fromJson(json, GetStafferSimpleListEntity.class);
                    List<GetStafferSimpleListEntity.Result> results = entity.getResult();
                    if (results != null) {
                        for (GetStafferSimpleListEntity.Result result : results) {
                            if (result != null) {
                                String charIndex = result.getCharIndex();
                                List<StafferEntity> stafferEntities = result.getList();
                                if (stafferEntities != null) {
                                    for (StafferEntity stafferEntity : stafferEntities) {
                                        if (stafferEntity != null) {
                                            stafferEntity.setIndex(charIndex);
                                            allData.add(stafferEntity);
                                        }
                                    }
                                }
                            }
                        }
                        // The list is only refreshed when the response has a result list; a null
                        // result leaves the screen as it was.
                        letterIndexController.showData(allData);
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                CommUtils.log(message);
            }
        });

    }

    /**
     * Sends the transfer as a JSON body: the chosen staff member's id, a fixed reason string and a
     * list holding the single order code. Both callbacks hand off to the handler instead of
     * touching the UI directly.
     */
    public void distributionOrder(StafferEntity stafferEntity) {
        List<String> OrderCodeList = new ArrayList<>();
        if (orderCode != null) {
            OrderCodeList.add(orderCode);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("GetStaffGuid", stafferEntity.getStaffId());
        params.put("HandleReson", "业务员转单");
        params.put("OrderCodeList", OrderCodeList);
        // If serialisation throws, param stays null and is still posted.
        String param = null;
        try {
            param = new Gson().toJson(params);
        } catch (Exception e) {
            CommUtils.log(e);
        }
        HttpCommom.postJson(getApplicationContext(), ApiConfig.DistributionOrder, param, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String str) {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = str;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Filters the cached list by phone-number prefix. For input "138", a staff member with tel
     * "13812345678" is kept and one with "01380000" is not; entries with no tel never match. Null
     * or empty input shows the whole cached list.
     */
    public void getData(String mobile) {
        if (mobile != null && mobile.length() > 0) {
            List<StafferEntity> showData = new ArrayList<>();
            for (StafferEntity sampleEntity : allData) {
                if (sampleEntity != null) {
                    String tel = sampleEntity.getTel();
                    if (tel != null) {
                        if (tel.startsWith(mobile)) {
                            showData.add(sampleEntity);
                        }
                    }
                }
            }
            letterIndexController.showData(showData);
        } else {
            letterIndexController.showData(allData);
        }

    }


}
