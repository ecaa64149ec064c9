/*
 * Shows a customer list with two tabs, a right-side filter drawer and a badge that shows how many
 * customers are waiting. The radio group switches between two cached fragments by hiding one and
 * showing the other inside a single transaction. Search, filter and clear all switch to the second
 * tab first, then build a CustomerRequest and hand it to customerAllFragment.getCustomers. That
 * call receives a mode number (1 search, 2 filter, 3 clear), and setView uses the same number to
 * pick the banner text. onResume asks the server for the customer count each time the screen comes
 * back and shows or hides tvRemind.
 */
package com.kj.kdff.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.request.CustomerRequest;
import com.kj.kdff.app.bean.response.FriendReponse;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.fragment.home.CustomerAllFragment;
import com.kj.kdff.app.fragment.home.CustomersFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户管理
 */
public class CustomerManageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Order-type tag labels; queryData reads the selected index back through this array and turns
     * the label into a numeric code, so the strings must match its switch cases.
     */
    private static final String[] ORDER_TYPE = new String[] {"已发货", "未发货"};//订单类型
    /**
     * Customer-type tag labels; the selected label text itself is sent as the customer label, with
     * no code mapping.
     */
    private static final String[] CUSTOMER_TYPE = new String[] {"公司", "工厂", "微商", "批发商", "电商", "其他"};//客户类型
    /**
     * lineCustomers and lineFans are tab underline indicators, and checkItem keeps exactly one of
     * them visible; tvRemind is the customer-count badge.
     */
    private TextView lineCustomers, lineFans, tvRemind;
    private RadioGroup group;
    private DrawerLayout drawer;
    /**
     * ft is shared: onCheckedChanged and setDeafaultFrag begin a transaction into it, and
     * checkItem only queues operations on it, so checkItem must run between a beginTransaction and
     * the commit.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Both fragments are cached and created lazily; customerAllFragment stays null until the
     * second tab is first selected or is restored by tag.
     */
    private CustomersFragment customersFragment;
    private CustomerAllFragment customerAllFragment;

    private TagFlowLayout idCustomertype, idOrdertype;//客户类型、订单类型
    private EditText searchTxt;//搜索框
    private TextView tvMessage;//查询message显示
    private LinearLayout llMessage;//查询message layout

    @Override
    protected int setContentViewId() {
        return R.layout.activity_customer_new;
    }

    @Override
    protected void initView() {
        setTitle("客户管理");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);

        lineCustomers = (TextView) findViewById(R.id.line_customers);
        lineFans = (TextView) findViewById(R.id.line_fans);

        group = (RadioGroup) findViewById(R.id.myRadioGroup);
        // The default tab is checked before the listener is attached, so it does not fire
        // onCheckedChanged; setDeafaultFrag handles the first display instead.
        group.check(R.id.radio_customers);
        group.setOnCheckedChangeListener(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawer.setScrimColor(getResources().getColor(R.color.alpha_bg_35));

        findViewById(R.id.ll_screen).setOnClickListener(this);

        searchTxt = (EditText) findViewById(R.id.searchTxt);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.iv_toker).setOnClickListener(this);

        tvRemind = (TextView) findViewById(R.id.tv_remind);

        initScreen();
        // Runs once per creation. It reuses fragments restored by the FragmentManager and adds
        // customersFragment only when none exists yet.
        setDeafaultFrag();
    }

    private void initScreen() {
        idCustomertype = (TagFlowLayout) findViewById(R.id.id_customertype);
        idOrdertype = (TagFlowLayout) findViewById(R.id.id_ordertype);

        findViewById(R.id.btn_clean).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);

        tvMessage = (TextView) findViewById(R.id.tv_message);
        llMessage = (LinearLayout)findViewById(R.id.ll_message);

        //筛选条件中的客户类型
        final LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflates one R.layout.tv TextView per label; passing the flow layout as parent with
        // attach false gives correct layout params without adding the view twice.
        TagAdapter<String> tagAdapter = new TagAdapter<String>(CUSTOMER_TYPE) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        idCustomertype, false);
                tv.setText(s);
                return tv;
            }
        };

        idCustomertype.setAdapter(tagAdapter);

        //筛选条件的订单类型
        TagAdapter<String> tagAdapter2 = new TagAdapter<String>(ORDER_TYPE) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        idOrdertype, false);
                tv.setText(s);
                return tv;
            }
        };
        idOrdertype.setAdapter(tagAdapter2);
    }

    /**
     * Looks up existing fragments by their class-name tag before creating any, so after a
     * recreation the restored instances are reused instead of stacking duplicates in
     * CustomerLayout.
     */
    private void setDeafaultFrag() {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        if (customersFragment == null) {
            customersFragment = (CustomersFragment) fm.findFragmentByTag(CustomersFragment.class.getName());
        }
        if (customerAllFragment == null) {
            customerAllFragment = (CustomerAllFragment) fm.findFragmentByTag(CustomerAllFragment.class.getName());
        }
        if (customersFragment == null) {
            customersFragment = new CustomersFragment();
            // The tag is the class name, the same key used by findFragmentByTag above, which is
            // what makes the lookup work on the next creation.
            ft.add(R.id.CustomerLayout, customersFragment, customersFragment
                    .getClass().getName());
        }
        ft.show(customersFragment);
        if (customerAllFragment != null) {
            ft.hide(customerAllFragment);
        }
        // commitAllowingStateLoss does not throw if the state was already saved, but such a commit
        // can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // An id matching neither case queues nothing, and the commit then applies an empty
        // transaction.
        switch (checkedId) {
            case R.id.radio_customers:
                checkItem("0");
                break;
            case R.id.radio_fans:
                checkItem("1");
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Show and hide keep both fragments attached, so each keeps its view and loaded data when the
     * user switches tabs. "0" selects the customers tab and "1" the second tab.
     */
    private void checkItem(String type) {
        CommUtils.log(CustomerManageActivity.class.getSimpleName(), "type:"+type);
        if ("0".equalsIgnoreCase(type)) {
            if (customersFragment == null) {
                customersFragment = new CustomersFragment();
                ft.add(R.id.CustomerLayout, customersFragment, customersFragment.getClass().getName());
            }
            ft.show(customersFragment);
            if (customerAllFragment != null) {
                ft.hide(customerAllFragment);
            }
            lineCustomers.setVisibility(View.VISIBLE);
            lineFans.setVisibility(View.GONE);
        } else if ("1".equalsIgnoreCase(type)) {
            if (customerAllFragment == null) {
                customerAllFragment = new CustomerAllFragment();
                ft.add(R.id.CustomerLayout, customerAllFragment, customerAllFragment.getClass().getName());
            }
            ft.show(customerAllFragment);
            if (customersFragment != null) {
                ft.hide(customersFragment);
            }
            lineCustomers.setVisibility(View.GONE);
            lineFans.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:
                // The drawer slides from the END edge, so every open and close call here uses
                // GravityCompat.END.
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
                break;
            case R.id.btn_clean://清空
            case R.id.tv_clean:
                drawer.closeDrawer(GravityCompat.END);
                // Checking the second tab first guarantees that customerAllFragment exists before
                // the query: if the tab changes, onCheckedChanged creates it, and if the tab was
                // already checked, it was created back then.
                group.check(R.id.radio_fans);
                queryAllData();
                break;
            case R.id.btn_ok://确定
                drawer.closeDrawer(GravityCompat.END);
                group.check(R.id.radio_fans);
                queryData(2);//筛选
                break;
            case R.id.btn_search://搜索
                drawer.closeDrawer(GravityCompat.END);
                group.check(R.id.radio_fans);
                queryData(1);//搜索
                break;
            case R.id.iv_toker:
                // Other screens can react to the "toker" event; this activity then closes itself.
                EventBus.getDefault().post(new MessageEvent("toker"));
                finish();
                break;
        }
    }

    /**
     * 全数据查询调接口
     */
    private void queryAllData() {
        // Clear-all request: empty keyword, label and order type with dayType "1", which brings
        // back the unfiltered list.
        CustomerRequest customerRequest = new CustomerRequest();
        customerRequest.setKeywords("");
        customerRequest.setCustomerLabel("");
        customerRequest.setDayType("1");
        customerRequest.setOrderType("");

        //清空搜索框
        searchTxt.setText("");
        llMessage.setVisibility(View.GONE);//隐藏搜索、筛选提示文案
        final LayoutInflater mInflater = LayoutInflater.from(this);
        // Setting fresh adapters rebuilds the tags with no preselection, which visually clears the
        // drawer's choices.
        idCustomertype.setAdapter(new TagAdapter<String>(CUSTOMER_TYPE) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        idCustomertype, false);
                tv.setText(s);
                return tv;
            }
        });
        idOrdertype.setAdapter(new TagAdapter<String>(ORDER_TYPE) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        idOrdertype, false);
                tv.setText(s);
                return tv;
            }
        });

        // Mode 3 is neither search nor filter, so setView's default branch hides the message
        // banner for it.
        customerAllFragment.getCustomers(customerRequest, this, this, 3);
    }

    /**
     * 筛选、查询-搜索调接口
     *
     * @param isScreen 1-搜索；2-筛选
     */
    private void queryData(int isScreen) {
        CustomerRequest customerRequest = new CustomerRequest();
        String customerType = "";//客户类型
        // getSelectedList returns tag indices; only one value is kept, so if several tags are
        // selected, the last index in iteration order wins.
        Set<Integer> mSelectedCustomer = idCustomertype.getSelectedList();
        if (!mSelectedCustomer.isEmpty()) {
            for (Integer in : mSelectedCustomer) {
                customerType = CUSTOMER_TYPE[in];
            }
        }

        String orderType = "";//订单类型
        Set<Integer> mSelectedOrder = idOrdertype.getSelectedList();
        if(!mSelectedOrder.isEmpty()){
            for (Integer in : mSelectedOrder) {
                orderType = ORDER_TYPE[in];
            }
        }
        // Example: selecting index 0 "已发货" gives orderType "2", and with nothing selected the
        // empty string falls through to "0".
        switch (orderType) {
            case "未发货":
                orderType = "1";
                break;
            case "已发货":
                orderType = "2";
                break;
            default://全部
                orderType = "0";
                break;
        }

        //赋值查询条件
        if(!ValidateUtil.isEmpty(searchTxt.getText().toString())) {
            customerRequest.setKeywords(String.valueOf(searchTxt.getText().toString()));
        }
        customerRequest.setCustomerLabel(customerType);
        customerRequest.setDayType("1");
        customerRequest.setOrderType(orderType);

        customerAllFragment.getCustomers(customerRequest, this, this, isScreen);//1是搜索，2是筛选
    }

    //更新界面消息提示
    public void setView(int isScreen, String count){//isScreen: 1-搜索；2-筛选
        // count is inserted as given into the banner; any isScreen value other than 1 or 2 hides
        // the banner.
        switch (isScreen){
            case 1://搜索
                tvMessage.setText(String.format("已为你搜索到 %s 个客户", count));
                llMessage.setVisibility(View.VISIBLE);
                break;
            case 2://筛选
                tvMessage.setText(String.format("已为你筛选出 %s 个客户", count));
                llMessage.setVisibility(View.VISIBLE);
                break;
            default:
                llMessage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge refreshes whenever the user returns to this screen.
        getFriendCustomers();//获取客户存量,判断红点显示与否
        hideSystemKeyboard();//隐藏键盘
    }

    /**
     * 获取客户存量
     */
    public void getFriendCustomers() {
        // The request is sent only when staff data and state are loaded and the state is normal or
        // bound; otherwise the badge keeps its previous state.
        if (MyDataUtils.staffers != null
                && MyDataUtils.stafferState != null
                && (MyDataUtils.stafferState.isNormal() || MyDataUtils.stafferState.isBind())) {//正常或已绑定的用户，才去判断是否有客户存量

            final Map<String, String> map = new HashMap<>();
            map.put("ExpCode", MyDataUtils.staffers.getExpCode());
            map.put("OutletName", MyDataUtils.staffers.getPointName());
            // The saved login token goes in the "auth" header; the body carries the staff's
            // ExpCode and outlet name.
            String loginToken = SharedUtils.getString("wdb_spb", this, "token");//token
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .setUrl(ApiConfig.GetFriendCustomers).addHeader("auth", loginToken).setModel(map).build();

            HttpManager.newInstance()
                    .setDebugMode(true)
                    .execute(httpRequest, FriendReponse.class, new HttpResponseCallback<FriendReponse>() {
                        @Override
                        public void onSuccess(HttpResponse<FriendReponse> response) {
                            FriendReponse entity = response.getModel();
                            if(entity != null && entity.getResult() != null){
                                FriendReponse.Info info = entity.getResult();
                                // A positive count shows the badge with that number; otherwise it
                                // is set to "0" and made INVISIBLE, which keeps its layout space.
                                if(info.getCustomerCount() > 0){
                                    tvRemind.setText(String.valueOf(info.getCustomerCount()));
                                    tvRemind.setVisibility(View.VISIBLE);
                                }else{
                                    tvRemind.setText("0");
                                    tvRemind.setVisibility(View.INVISIBLE);
                                }
                            }else{
                                tvRemind.setText("0");
                                tvRemind.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailue(HttpResponse<FriendReponse> response) {
                            // A failed request is treated like a zero count.
                            tvRemind.setText("0");
                            tvRemind.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

}
