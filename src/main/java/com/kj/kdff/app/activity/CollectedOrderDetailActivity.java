/*
 * Shows the detail of one order, named by the "orderCode" extra, by fetching it through
 * OrderRequest and writing the fields into the views; pay, acceptance, collection and real-name
 * flags pick the labels and whether the collect button is enabled. The print button loads CPCL
 * templates into allCpclList and opens PrintPopwindow, where the user picks copies into
 * selectCpclList; pressing print fetches the templates again, fills the picked entries and hands
 * them to a print utility. The collect button opens PayTypePopw and sends orderList with totalFee,
 * finishing with RESULT_OK on success. Printer connection is kept in SharedUtils under "state" and
 * updated by EventBus events and by PrinterSetActivity's result.
 */
package com.kj.kdff.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.POSApplication;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;
import com.kj.kdff.app.entity.SubCPCLTemp;
import com.kj.kdff.app.entity.Track;
import com.kj.kdff.app.entity.TrackEntity;
import com.kj.kdff.app.entity.TrackExp;
import com.kj.kdff.app.entity.TrackResultEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.CPCLTempRequest;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.BluetoothUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.PrintDzmd;
import com.kj.kdff.app.utils.PrintLBDzmdUtil;
import com.kj.kdff.app.utils.PrinterUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.ButtonM;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.PayTypePopw;
import com.kj.kdff.app.widget.PrintPopwindow;
import com.kj.kdff.app.widget.RepairPrintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and long-click listener, so onClick and onLongClick tell the views
 * apart by id for every view registered in initView.
 */
public class CollectedOrderDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private TextView expNoTxt;
    private TextView isCertificationTxt;
    private RelativeLayout isCertificationLayout;

    private TextView stateTv;
    private TextView sendNameTxt;
    private TextView sendPhoneTxt;
    private TextView sendCompanyTxt;
    private TextView sendAddressTxt;
    private TextView receiverNameTxt;
    private TextView receiverPhoneTxt;
    private TextView receiverCompanyTxt;
    private TextView receiverAddressTxt;
    private TextView goodNameTxt;
    private TextView goodWeightTxt;
    private TextView goodVolumeTxt;
    private TextView goodNumberTxt;
    private TextView goodPriceTxt;
    private TextView insuranceAmountTxt;
    private TextView insuranceFeeTxt;
    private TextView packagePriceTxt;
    private TextView receiptPriceTxt;
    private TextView receiptNumberTxt;

    private TextView otherPriceTxtTxt;
    private TextView sumPriceTxt;
    private TextView orderTypeTxt;
    private TextView codAmountTxt;//代收货款
    private TextView companyNameTxt;//发件人公司名称
    private TextView orderCreateTimeTxt;//订单创建时间
    private TextView presetTimeTxt;//预约时间段
    private TextView payTypeTxt; //付款方式
    private TextView acceptStateTxt;//接单状态
    private TextView acceptTimeTxt;//接单时间
    private TextView collectedStateTxt;//揽件状态
    private TextView collectedTimeTxt;//揽件时间
    private TextView payStateTxt;
    private ButtonM collectBtn;

    /**
     * Holds the launching intent first and is then overwritten by the preview, phone-call and
     * track-detail intents, so it only reflects the last one built.
     */
    private Intent intent;
    private CommonDialog commonDialog;
    private String receiverPhone;
    private String senderPhone;
    /**
     * Stays null until the detail request succeeds; preview checks it before reading the print
     * template.
     */
    private OrderDetailEntity detailEntity;
    private String orderCode;
    /**
     * Raw paid flag from the detail; onClick starts payment only when it is empty or "0".
     */
    private String isPay;
    /**
     * Copied from the detail response; totalFee is the amount shown in the pay popup and sent with
     * the pay request, and expNo and expCode feed the track query.
     */
    private String recbiptNo, expNo, expCode, totalFee;

    private Sender sender;
    private Receiver receiver;
    private Goods goods;
    /**
     * Goods count from the detail; the print button does nothing while it is empty, so printing
     * waits for a detail that has goods.
     */
    private String number;
    private String orderType;

    private String expName;

    private PrintPopwindow printPopwindow;
    private PrintDzmd printDzmd;
    /**
     * Set by the popup's print callback; isPrintCast and isPrintWeight go to both template
     * requests and to PrintDzmd.
     */
    private boolean isPrintCast;
    private boolean isPrintWeight;
    /**
     * Gates receipt copies in getPrintCpcl and is updated from the popup's receipt toggle and page
     * dialog.
     */
    private boolean isRecbipt;
    /**
     * Read from SharedUtils; "state" is "1" after a connect event, "0" after a confirmed
     * disconnect, and empty if never stored.
     */
    private String printerName, branchName, state;
    /**
     * Every copy the order can print, rebuilt in place by getCpclTemp each time the print button
     * is used.
     */
    public List<CPCLTemp> allCpclList = new ArrayList<>();
    /**
     * The copies the user picked; null until a choice is made, and cleared in place when templates
     * are reloaded.
     */
    public List<CPCLTemp> selectCpclList;
    private RepairPrintDialog repairPrintDialog;
    /**
     * Order codes sent with the pay request; holds one code during a payment.
     */
    private List<String> orderList = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_collect_order_detail_reprint;
    }

    @Override
    protected void initView() {
        // 注册
        EventBus.getDefault().register(this);
        setTitle("订单详情");
        // Colours the status bar with the blue top colour and light status-bar icons turned off.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.color_top_back_blue),false);
        expNoTxt = (TextView) findViewById(R.id.ExpNoTxt);//快递单号
        isCertificationTxt = (TextView) findViewById(R.id.IsCertificationTxt);//是否实名认证
        stateTv = (TextView) findViewById(R.id.stateTv);
        isCertificationLayout = (RelativeLayout)findViewById(R.id.IsCertificationLayout);

        sendNameTxt = (TextView) findViewById(R.id.sendNameTxt);//发件人名称
        sendPhoneTxt = (TextView) findViewById(R.id.sendPhoneTxt);//发件人电话
        // Tapping a phone number asks for confirmation before starting a call.
        sendPhoneTxt.setOnClickListener(this);
        sendAddressTxt = (TextView) findViewById(R.id.sendAddressTxt);//发件人地址

        receiverNameTxt = (TextView) findViewById(R.id.receiverNameTxt);//收件人名称
        receiverPhoneTxt = (TextView) findViewById(R.id.receiverPhoneTxt);//收件人电话
        receiverPhoneTxt.setOnClickListener(this);
        receiverAddressTxt = (TextView) findViewById(R.id.receiverAddressTxt);//收件人地址

        goodNameTxt = (TextView) findViewById(R.id.goodNameTxt);//商品名称
        goodWeightTxt = (TextView) findViewById(R.id.goodWeightTxt);//商品重量
        goodVolumeTxt = (TextView) findViewById(R.id.goodVolumeTxt);//商品体积
        goodNumberTxt = (TextView) findViewById(R.id.goodNumberTxt);//商品数量
        goodPriceTxt = (TextView) findViewById(R.id.goodPriceTxt);//商品价格

        insuranceAmountTxt = (TextView) findViewById(R.id.InsuranceAmountTxt);//保险金额
        insuranceFeeTxt = (TextView) findViewById(R.id.InsuranceFeeTxt);//保险费用
        packagePriceTxt = (TextView) findViewById(R.id.PackagePriceTxt);//包装费用
        receiptPriceTxt = (TextView) findViewById(R.id.ReceiptPriceTxt);//回执费用
        otherPriceTxtTxt = (TextView) findViewById(R.id.OtherPriceTxt);//其它费用
        orderTypeTxt = (TextView) findViewById(R.id.orderTypeTxt);//订单类型
        codAmountTxt = (TextView) findViewById(R.id.CodAmountTxt); //代收货款
        sumPriceTxt = (TextView) findViewById(R.id.SumPriceTxt);//费用合计

        companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);//发件人公司名称
        orderCreateTimeTxt = (TextView) findViewById(R.id.OrderCreateTimeTxt);//订单创建时间
        presetTimeTxt = (TextView) findViewById(R.id.PresetTimeTxt); //预约时间段
        payTypeTxt = (TextView) findViewById(R.id.payTypeTxt); //付款方式
        acceptStateTxt = (TextView) findViewById(R.id.AcceptStateTxt);
        acceptTimeTxt = (TextView) findViewById(R.id.AcceptTimeTxt); //接单时间
        collectedStateTxt = (TextView) findViewById(R.id.collectedStateTxt); //揽件状态
        collectedTimeTxt = (TextView) findViewById(R.id.collectedTimeTxt);//揽件时间

        payStateTxt = (TextView) findViewById(R.id.payStateTxt);//支付状态
        Button payStateBtn = (Button) findViewById(R.id.payStateBtn);
        // The pay-state button runs a logistics track query, not a payment.
        payStateBtn.setOnClickListener(this);

        //揽件
        collectBtn = (ButtonM) findViewById(R.id.collectBtn);
        receiptNumberTxt = (TextView) findViewById(R.id.ReceiptNumberTxt);
        Button printBtn = (Button) findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        // The collect button starts payment; its enabled state is later set by the detail's pay
        // type and paid flag.
        collectBtn.setOnClickListener(this);
        sendCompanyTxt = (TextView) findViewById(R.id.sendCompanyTxt);//发件人公司
        receiverCompanyTxt = (TextView) findViewById(R.id.receiverCompanyTxt);/*收件人公司名称*/
        // Long-pressing the waybill number copies it to the clipboard.
        expNoTxt.setOnLongClickListener(this);
        // Builds the popup now so it exists before the detail arrives; at this point orderType,
        // expCode and recbiptNo are still null.
        intPopWindow();
    }

    @Override
    protected void initData() {
        // orderCode stays null when there is no intent; the detail request is still made with it.
        intent = getIntent();
        if (intent != null) {
            orderCode = intent.getStringExtra("orderCode");
        }
        getOrderDetail();
        super.initData();
    }

    @Override
    protected void onResume() {
        // orderList holds the codes sent with the pay call. processPay clears it before adding the
        // current code, and clearing here as well keeps codes from an earlier attempt out of a new
        // one.
        if (orderList != null && !orderList.isEmpty()) {
            orderList.clear();
        }
        super.onResume();
    }

    //获取订单详情
    private void getOrderDetail() {
        // The detail arrives in the callback; every field, label and button state below is set
        // from it, so nothing order-specific exists before it runs.
        OrderRequest.requestOrderDetail(this, orderCode, new OrderRequest.OnOrderDetailListerner() {
            @Override
            public void OnSuncess(OrderDetailEntity orderDetailEntity) {
                detailEntity = orderDetailEntity;
                orderType = detailEntity.getOrderType();
                expNo = detailEntity.getExpNo();
                expNoTxt.setText(expNo);
                expCode = detailEntity.getExpCode();
                recbiptNo = detailEntity.getReceiptNumber();
                // Rebuilds the popup now that orderType, expCode and recbiptNo hold the order's
                // values; the popup built in initView is discarded.
                intPopWindow();
                orderTypeTxt.setText(detailEntity.getIsNeedPay());//设置类型
                codAmountTxt.setText(detailEntity.getCodAmount());//设置代收货款金额
                insuranceAmountTxt.setText(detailEntity.getInsuranceAmount());//设置保险金额
                insuranceFeeTxt.setText(detailEntity.getInsuranceFee());//设置保险费用
                packagePriceTxt.setText(detailEntity.getPackingFee());//设置包装费用
                receiptPriceTxt.setText(detailEntity.getReturnFee());//设置回执费用
                otherPriceTxtTxt.setText(detailEntity.getOtherCost());//设置其它费用
                sumPriceTxt.setText(detailEntity.getTotelFee());//合计金额
                receiptNumberTxt.setText(detailEntity.getReceiptNumber());//回执单号
                totalFee = detailEntity.getTotelFee();

                //揽件时间
                collectedTimeTxt.setText(detailEntity.getTookTime());
                // "1" cash, "2" pay on delivery, "3" monthly; "2" also greys out and disables the
                // collect button, and any other value is shown as it came.
                String payType = detailEntity.getPayType();
                if ("1".equalsIgnoreCase(payType)) {
                    payType = "现付";
                } else if ("2".equalsIgnoreCase(payType)) {
                    payType = "到付";
                    collectBtn.setEnabled(false);
                    collectBtn.setBackColor(getResources().getColor(R.color.color_btn_gray));
                } else if ("3".equalsIgnoreCase(payType)) {
                    payType = "月结";
                }
                payTypeTxt.setText(payType);

                // Codes 1, 4 and 5 all show "accepted" and 6 and 7 both show "cancel accept"; a
                // code outside 0 to 8 leaves the layout's text in place.
                String AcceptState = detailEntity.getAcceptState();
                if ("0".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("待接单");
                } else if ("1".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("已接单");
                } else if ("2".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("拒接");
                } else if ("3".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("超时");
                } else if ("4".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("已接单");
                } else if ("5".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("已接单");
                } else if ("6".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("取消接单");
                } else if ("7".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("取消接单");
                } else if ("8".equalsIgnoreCase(AcceptState)) {
                    acceptStateTxt.setText("取消揽件");
                }
                acceptTimeTxt.setText(detailEntity.getAcceptTime());//接单时间

                isPay = detailEntity.getIsPay();
                // Only "1" counts as paid. Any other value, including null, shows as unpaid and
                // enables collection unless the pay type is "2".
                if ("1".equalsIgnoreCase(isPay)) {
                    payStateTxt.setText("已支付");
                    collectBtn.setEnabled(false);
                    collectBtn.setBackColor(getResources().getColor(R.color.color_btn_gray));
                } else {
                    payStateTxt.setText("待支付");
                    // Pay type "2" keeps the button disabled even while unpaid, matching the
                    // branch above that disabled it.
                    if (!"2".equalsIgnoreCase(detailEntity.getPayType())) {
                        collectBtn.setEnabled(true);
                        collectBtn.setBackColor(getResources().getColor(R.color.color_blue));
                    }
                }
                // Only "1" counts as collected; null or any other value shows not collected.
                String isTook = detailEntity.getIsTook();
                if ("1".equalsIgnoreCase(isTook)) {
                    collectedStateTxt.setText("已揽件");
                } else {
                    collectedStateTxt.setText("未揽件");
                }
                orderCreateTimeTxt.setText(detailEntity.getCreateTime());
                presetTimeTxt.setText(DateUtil.getPlanDate(detailEntity.getPlanStartDate(), detailEntity.getPlanEndDate()));

                goodPriceTxt.setText(detailEntity.getCost());

                sender = detailEntity.getSender();
                receiver = detailEntity.getReceiver();
                goods = detailEntity.getGoods();
                // Padding is saved first because setting a background drawable can replace the
                // view's padding with the drawable's own; it is restored after each background
                // change.
                int left = stateTv.getPaddingLeft();
                int right = stateTv.getPaddingRight();
                int top = stateTv.getPaddingTop();
                int bottom = stateTv.getPaddingBottom();
                //1为实名
                if(1==detailEntity.getRealNameStatus()){
                    if (sender != null) {
                        sender.setIDCard(detailEntity.getIDCardHideNumber());
                    }
                    isCertificationTxt.setText(String.format("实名认证：%s",detailEntity.getIDCardHideNumber()));
                    stateTv.setText("已实名");
                    stateTv.setBackgroundResource(R.drawable.shape_real_name_yes);
                    stateTv.setPadding(left,top,right,bottom);
                    isCertificationLayout.setBackgroundResource(R.color.real_name_yes);
                }else {
                    isCertificationTxt.setText(String.format("实名认证：%s",""));
                    stateTv.setText("未实名");
                    stateTv.setBackgroundResource(R.drawable.shape_real_name_no);
                    stateTv.setPadding(left,top,right,bottom);
                    isCertificationLayout.setBackgroundResource(R.color.real_name_no);
                }

                if (sender != null) {
                    senderPhone = sender.getMobilePhone();
                    sendNameTxt.setText(sender.getName());
                    sendPhoneTxt.setText(sender.getMobilePhone());
                    // Province, city, area and street are joined with no separator, e.g. parts
                    // "A", "B", "C", "D" give "ABCD".
                    sendAddressTxt.setText(String.format("%s%s%s%s", sender.getProvinceName(), sender.getCityName(), sender.getExpAraeName(), sender.getAddressArea()));
                    // An empty company hides the sender company line; companyNameTxt is only
                    // overwritten when a company exists and otherwise keeps the layout's text.
                    if (!ValidateUtil.isEmpty(sender.getCompany())) {
                        sendCompanyTxt.setText(sender.getCompany());
                    } else {
                        sendCompanyTxt.setVisibility(View.GONE);
                    }
                    if (!ValidateUtil.isEmpty(sender.getCompany())) {
                        companyNameTxt.setText(sender.getCompany());
                    }
                }
                if (receiver != null) {
                    receiverPhone = receiver.getMobilePhone();
                    receiverNameTxt.setText(receiver.getName());
                    receiverPhoneTxt.setText(receiver.getMobilePhone());
                    receiverAddressTxt.setText(String.format("%s%s%s%s", receiver.getProvinceName(), receiver.getCityName(), receiver.getExpAraeName(), receiver.getAddressArea()));
                    // An empty receiver company hides its line instead of showing blank text.
                    if (!ValidateUtil.isEmpty(receiver.getCompany())) {
                        receiverCompanyTxt.setText(receiver.getCompany());
                    } else {
                        receiverCompanyTxt.setVisibility(View.GONE);
                    }
                }
                if (goods != null) {
                    // Stored as well as shown because it gates the print button.
                    number = goods.getNumber();
                    goodNameTxt.setText(goods.getName());
                    goodWeightTxt.setText(goods.getWeight());
                    goodVolumeTxt.setText(goods.getVolume());
                    goodNumberTxt.setText(number);
                }
            }

            @Override
            public void OnFailed(String message) {
                // Failure only logs, so the views keep their layout text and detailEntity, expNo
                // and totalFee stay null.
                CommUtils.log("");
            }
        });
    }

    //读取打印机状态并显示打印窗口
    private void processPrint() {
        // Printer details saved by the printer settings screen are read afresh each time.
        printerName = SharedUtils.getString("", CollectedOrderDetailActivity.this, "printerName");
        branchName = SharedUtils.getString("", CollectedOrderDetailActivity.this, "branchName");
        state = SharedUtils.getString("", CollectedOrderDetailActivity.this, "state");
        String content;
        // Only an empty state shows "no printer connected" here; state "0" still shows the branch
        // and printer name.
        if (ValidateUtil.isEmpty(state)) {
            content = "未连接打印机";
        } else {
            content = branchName + printerName;
        }
        showPrintPopw(content);
    }

    //初始化打印窗口
    private void intPopWindow() {
        // orderType, expCode and recbiptNo are passed as they are at this moment; the popup is
        // built again once the order's detail has loaded them.
        printPopwindow = new PrintPopwindow(this, "未连接", orderType, expCode, recbiptNo,
                new PrintPopwindow.OnPrinterClickListener() {
                    @Override
                    public void print(boolean isPrintcast, boolean isPrintweight, boolean isrecbipt) {
                        // The three flags are stored before the checks so later template requests
                        // use them even if printing stops here.
                        isPrintCast = isPrintcast;
                        isPrintWeight = isPrintweight;
                        isRecbipt = isrecbipt;
                        // Printing needs at least one picked copy and a stored printer state; each
                        // missing one gives its own toast.
                        if (selectCpclList == null || selectCpclList.isEmpty()) {
                            ToastManager.makeToast(CollectedOrderDetailActivity.this, "请选择需要打印的联数");
                        } else {
                            if (ValidateUtil.isEmpty(state)) {
                                ToastManager.makeToast(CollectedOrderDetailActivity.this, "请先连接打印机");
                            } else {
                                // The print button is disabled and re-enabled around getPrintCpcl;
                                // the template request completes later in its callback.
                                printPopwindow.setPrintEnable(false);
                                getPrintCpcl();
                                printPopwindow.setPrintEnable(true);
                            }
                        }
                    }

                    @Override
                    public void preview() {
                        // Opens the preview with the order's HTML template; before the detail
                        // loads the extra is left out.
                        intent = new Intent(CollectedOrderDetailActivity.this, PrintPreviewActivity.class);
                        if (detailEntity != null) {
                            intent.putExtra("html", detailEntity.getPrintTemplate());
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void connect() {
                        // Request code REQUEST_PRINT_CONNECT is matched in onActivityResult to
                        // refresh the printer label.
                        startActivityForResult(new Intent(CollectedOrderDetailActivity.this, PrinterSetActivity.class), MyConstant.REQUEST_PRINT_CONNECT);
                    }

                    @Override
                    public void close() {
                        CommUtils.log("");
                    }

                    @Override
                    public void onPage(boolean isrecbipt) {
                        // Opens the copy-picking dialog with the full list and the current choice;
                        // the chosen list replaces selectCpclList on confirm.
                        isRecbipt = isrecbipt;
                        repairPrintDialog = new RepairPrintDialog(CollectedOrderDetailActivity.this, isRecbipt, allCpclList, selectCpclList, new RepairPrintDialog.MyClickListener() {
                            @Override
                            public void onSure(List<CPCLTemp> selectedOrder) {
                                repairPrintDialog.dismiss();
                                selectCpclList = selectedOrder;
                                // A null choice leaves the labels untouched.
                                if (printPopwindow == null || selectCpclList == null) {
                                    return;
                                }
                                // Label rules: none picked gives "none selected", as many as
                                // allCpclList gives "all", otherwise the count, e.g. 3 of 5 gives
                                // "selected 3 copies".
                                if (selectCpclList.isEmpty()) {
                                    printPopwindow.setPageName("未选择");
                                } else if (selectCpclList.size() == allCpclList.size()) {
                                    printPopwindow.setPageName("全部");
                                } else {
                                    printPopwindow.setPageName("已选择" + selectedOrder.size() + "联");
                                }
                                // The receipt toggle is set false for each entry before the first
                                // receipt and true when a receipt is found, ending the callback;
                                // e.g. [main, receipt] sets false then true, and an empty list
                                // leaves it unchanged.
                                for (int i = 0; i < selectCpclList.size(); i++) {
                                    if ("receipt".equalsIgnoreCase(selectedOrder.get(i).getTempType())) {
                                        printPopwindow.setRecbipt(true);
                                        return;
                                    }
                                    printPopwindow.setRecbipt(false);
                                }
                            }
                        });
                        repairPrintDialog.show();
                    }

                    @Override
                    public void onRecbipt(boolean isrecbipt) {
                        // Keeps the picked copies in step with the receipt toggle; a null choice
                        // becomes an empty list so it can be added to.
                        isRecbipt = isrecbipt;
                        if (selectCpclList == null) {
                            selectCpclList = new ArrayList<>();
                        }
                        if (!selectCpclList.isEmpty()) {
                            // Turning the toggle off removes only the first receipt entry found.
                            if (!isrecbipt) {
                                for (int i = 0; i < selectCpclList.size(); i++) {
                                    String tempType = selectCpclList.get(i).getTempType();
                                    if ("receipt".equalsIgnoreCase(tempType)) {
                                        selectCpclList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                // Turning it on adds the receipt template from allCpclList at the
                                // front, but only if the picked list has none yet.
                                boolean hasRe = false;
                                for (int i = 0; i < selectCpclList.size(); i++) {
                                    String tempType = selectCpclList.get(i).getTempType();
                                    if ("receipt".equalsIgnoreCase(tempType)) {
                                        hasRe = true;
                                        break;
                                    }
                                }
                                if (!hasRe) {
                                    for (CPCLTemp cpclTemp : allCpclList) {
                                        String tempType = cpclTemp.getTempType();
                                        if ("receipt".equalsIgnoreCase(tempType)) {
                                            selectCpclList.add(0, cpclTemp);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // With nothing picked, turning the toggle on picks just the receipt
                            // copy; turning it off changes nothing.
                            if (isrecbipt) {
                                for (CPCLTemp cpclTemp : allCpclList) {
                                    String tempType = cpclTemp.getTempType();
                                    if ("receipt".equalsIgnoreCase(tempType)) {
                                        selectCpclList.add(0, cpclTemp);
                                        break;
                                    }
                                }
                            }
                        }
                        // Any count below allCpclList's size shows the count; an equal or larger
                        // count shows "all".
                        if (selectCpclList.isEmpty()) {
                            printPopwindow.setPageName("未选择");
                        } else if (selectCpclList.size() < allCpclList.size()) {
                            printPopwindow.setPageName("已选择" + selectCpclList.size() + "联");
                        } else {
                            printPopwindow.setPageName("全部");
                        }
                    }
                });
    }

    /**
     * 显示连接打印机
     */
    private void showPrintPopw(String content) {
        if (printPopwindow != null) {
            // The label resets to "none selected" because getCpclTemp has just cleared
            // selectCpclList.
            printPopwindow.setPageName("未选择");
            printPopwindow.setPrintName(content);
            // The popup is anchored at the bottom of the window, using the collect button's view
            // for its window.
            printPopwindow.showAtLocation((View) findViewById(R.id.collectBtn), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 获取cpcl模板
     */
    private void getCpclTemp() {
        // Loads the templates for the print popup using the order code and the current cast and
        // weight flags; on success it rebuilds allCpclList and opens the popup.
        CPCLTempRequest.getCPCLTemp(this, true, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {

            @Override
            public void onCPCLTemp(List<CPCLTemp> cpclTemps, List<SubCPCLTemp> subCPCLTemps, CPCLTempResultEntity result) {
                // Both lists are cleared in place, so any earlier pick is lost whenever templates
                // are reloaded.
                if (allCpclList == null || allCpclList.isEmpty()) {
                } else {
                    allCpclList.clear();
                }
                if (selectCpclList == null || selectCpclList.isEmpty()) {
                } else {
                    selectCpclList.clear();
                }
                // The result decides whether the receipt toggle is shown; either way the toggle
                // starts off. With a null result the toggle is left as it was.
                if (result != null) {
                    if (result.isNeedReceipt()) {
                        printPopwindow.ShowRecipt(true);
                        printPopwindow.setRecbipt(false);
                    } else {
                        printPopwindow.ShowRecipt(false);
                        printPopwindow.setRecbipt(false);
                    }
                }
                // Keeps the template of the last "sub" entry; "sub" entries from the response are
                // not added themselves but used to build one entry per sub waybill below.
                String subTemp = "";
                if (cpclTemps != null && !cpclTemps.isEmpty()) {
                    for (CPCLTemp cpclTemp : cpclTemps) {
                        String tempType = cpclTemp.getTempType();
                        if ("sub".equalsIgnoreCase(tempType)) {
                            subTemp = cpclTemp.getTemplate();
                            CommUtils.elog(CollectOrderDetailActivity.class.getSimpleName(), "subTemp:" + subTemp);
                        } else if ("receipt".equalsIgnoreCase(tempType)) {
                            // A receipt copy is listed only when the result asks for one, or when
                            // there is no result at all.
                            if (result != null && !result.isNeedReceipt()) {
                                continue;
                            }
                            allCpclList.add(cpclTemp);
                        } else {
                            allCpclList.add(cpclTemp);
                        }

                    }
                }
                // Each sub waybill becomes a "sub" entry whose template has its placeholders
                // filled, e.g. index "2" and number "X" turn "[SubIndex]/[SubExpNo]" into "2/X";
                // with no sub template the entries get an empty template.
                if (subCPCLTemps != null) {
                    for (SubCPCLTemp subCPCLTemp : subCPCLTemps) {
                        String subExpNo = subCPCLTemp.getSubExpNo();
                        String subIndex = subCPCLTemp.getSubIndex();
                        CPCLTemp cpclTemp = new CPCLTemp();
                        cpclTemp.setSubExpNo(subExpNo);
                        cpclTemp.setSubIndex(subIndex);
                        cpclTemp.setTitle(subCPCLTemp.getSubTitle());
                        cpclTemp.setTempType("sub");
                        String curSubTemp = subTemp.replace("[SubIndex]", subIndex).replace("[SubExpNo]", subExpNo);
                        cpclTemp.setTemplate(curSubTemp);
                        allCpclList.add(cpclTemp);
                    }
                }
                // The popup opens only after the list is built, so the page dialog sees the full
                // set of copies.
                processPrint();
            }

            @Override
            public void onCPCLFailed() {
                CommUtils.log("");
            }
        });
    }

    private void getPrintCpcl() {
        // Fetches the templates again at print time and copies them into the picked entries, so
        // the printed text matches the server's current templates.
        CPCLTempRequest.getCPCLTemp(this, true, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
            @Override
            public void onCPCLTemp(List<CPCLTemp> cpclTemps, List<SubCPCLTemp> subCPCLTemps, CPCLTempResultEntity result) {
                // An empty response ends here with nothing printed and the popup left open.
                if (cpclTemps == null || cpclTemps.isEmpty()) {
                    return;
                }
                List<CPCLTemp> printCpclList = new ArrayList<>();
                // Each picked entry takes every template whose type matches its own, ignoring
                // case; if two templates share a type, the entry is added once per match.
                for (CPCLTemp cpclTemp : selectCpclList) {
                    String tempType = cpclTemp.getTempType();
                    String subExpNo = cpclTemp.getSubExpNo();
                    String subIndex = cpclTemp.getSubIndex();
                    for (int i = 0; i < cpclTemps.size(); i++) {
                        if (tempType.equalsIgnoreCase(cpclTemps.get(i).getTempType())) {
                            String temp = cpclTemps.get(i).getTemplate();
                            // Sub entries get the shared sub template with their own index and
                            // number filled in; receipt entries are kept only when isRecbipt is
                            // set; all other types are kept as they are.
                            if ("sub".equalsIgnoreCase(tempType)) {
                                temp = temp.replace("[SubIndex]", subIndex).replace("[SubExpNo]", subExpNo);
                                // The template is written into the picked entry object itself, so
                                // selectCpclList keeps the filled text afterwards.
                                cpclTemp.setTemplate(temp);
                                printCpclList.add(cpclTemp);
                            } else if ("receipt".equalsIgnoreCase(tempType)) {
                                if (isRecbipt) {
                                    cpclTemp.setTemplate(temp);
                                    printCpclList.add(cpclTemp);
                                }
                            } else {
                                cpclTemp.setTemplate(temp);
                                printCpclList.add(cpclTemp);
                            }
                        }
                    }
                }
                sendToPrinter(printCpclList, result);
            }

            @Override
            public void onCPCLFailed() {
                // Failure re-enables the print button and prints nothing.
                if (printPopwindow != null) {
                    printPopwindow.setPrintEnable(true);
                }
            }
        });
    }

    /**
     * Runs on the main thread because it updates the popup. Only message type PRINT_STATUS is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (messageEvent.getMsgType() != MessageEvent.PRINT_STATUS) {
            return;
        }
        // PRINT_CONNECTED marks the printer connected. PRINT_DISCONNECTED marks it disconnected
        // only if PrinterUtils no longer reports a connection. Other codes are ignored.
        if (messageEvent.getWhat() == MessageEvent.PRINT_CONNECTED) {
            // Writes "1" so processPrint and sendToPrinter treat the printer as connected.
            SharedUtils.putPrintString(this, "state", "1");
        } else if (messageEvent.getWhat() == MessageEvent.PRINT_DISCONNECTED) {
            // A disconnect event is checked against PrinterUtils first, so a stale event does not
            // mark a live printer as gone.
            if (!PrinterUtils.isConnected()) {
                SharedUtils.putPrintString(this, "state", "0");
                if (printPopwindow != null) {
                    printPopwindow.setPrintName(R.string.printer_disconnect);
                }
            }
        }
    }

    private void sendToPrinter(List<CPCLTemp> printCpclList, CPCLTempResultEntity result) {
        // The state is read again because an EventBus event may have changed it since the popup
        // opened; empty or "0" stops printing with a toast and leaves the popup open.
        state = SharedUtils.getString("", CollectedOrderDetailActivity.this, "state");
        if (ValidateUtil.isEmpty(state) || "0".equalsIgnoreCase(state)) {
            ToastManager.makeToast(this, "打印机未连接");
        } else {
            if (printPopwindow != null) {
                printPopwindow.dismiss();
            }
            // When the result asks for a selection, PrintLBDzmdUtil prints the assembled list;
            // otherwise PrintDzmd prints by order code and flags and does not use printCpclList.
            // Both get the activity held by POSApplication.
            if (result.isNeedSelect()) {
                PrintLBDzmdUtil printLBDzmdUtil = new PrintLBDzmdUtil(POSApplication.getInstance().getActivity(), orderCode, printCpclList, "true");
                printLBDzmdUtil.processPrint();
            } else {
                printDzmd = new PrintDzmd(POSApplication.getInstance().getActivity(), orderCode, isPrintCast, isPrintWeight, true);
                printDzmd.printCPCLTemp();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payStateBtn://查询
                processQuery();
                break;
            case R.id.collectBtn://收款
                // Payment starts only for an unpaid flag, empty or "0"; any other value makes the
                // tap do nothing.
                if (ValidateUtil.isEmpty(isPay) || "0".equalsIgnoreCase(isPay)) {
                    processPay();
                }
                break;
            case R.id.printBtn://补充打印
                // Needs a goods count and Bluetooth turned on; if either is missing the tap does
                // nothing, with no message.
                if (!ValidateUtil.isEmpty(number) && BluetoothUtils.isBlueToothEnable(this)) {
                    getCpclTemp();
                }
                break;
            case R.id.receiverPhoneTxt:
                if (ValidateUtil.isEmpty(receiverPhone)) {
                    ToastManager.makeToast(this, "收件人电话为空");
                } else {
                    // The call is started only after the user confirms; cancel only logs, and the
                    // dialog cannot be dismissed by touching outside it.
                    commonDialog = new CommonDialog(this, "提示", "确定要拨打" + receiverPhone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {

                            intent = new Intent(
                                    Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + receiverPhone);
                            intent.setData(data);
                            CommUtils.startCall(CollectedOrderDetailActivity.this, intent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                }

                break;
            case R.id.sendPhoneTxt:
                if (ValidateUtil.isEmpty(senderPhone)) {
                    ToastManager.makeToast(this, "发件人电话为空");
                } else {
                    // Same confirm-then-call flow as the receiver's phone, using the sender's
                    // number.
                    commonDialog = new CommonDialog(this, "提示", "确定要拨打" + senderPhone + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            intent = new Intent(
                                    Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + senderPhone);
                            intent.setData(data);
                            CommUtils.startCall(CollectedOrderDetailActivity.this, intent);

                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理物流详情
     */
    private void processQuery() {
        // The express company name comes from the logged-in staff data; if staffers is null,
        // expName keeps its previous value.
        if (MyDataUtils.staffers != null) {
            expName = MyDataUtils.staffers.getExpCompany();
        }
        //没有运单号时提示
        if (ValidateUtil.isEmpty(expNo)) {
            ToastManager.makeToast(this, "运单号不能为空");
        } else {
            if (ValidateUtil.isEmpty(expName) || ValidateUtil.isEmpty(expCode)) {
                ToastManager.makeToast(this, "没有快递公司信息");
            } else {
                trackQuery(expNo, expCode);
            }
        }
    }

    /**
     * 处理付款
     */
    private void processPay() {
        // An empty amount, which includes a detail that never loaded, stops payment with a toast.
        if (ValidateUtil.isEmpty(totalFee)) {
            ToastManager.makeToast(this, "收款金额为空");
        } else {
            // The list is rebuilt with this order's code alone, so each pay request carries
            // exactly one order.
            orderList.clear();
            orderList.add(detailEntity.getOrderCode());
            PayTypePopw payTypePopw = new PayTypePopw(this, totalFee + "", true, new PayTypePopw.OnPayChooseListener() {
                @Override
                public void onType(String type) {
                    // The chosen pay type is sent with the amount and order list; on success the
                    // caller gets RESULT_OK and this screen closes, and no failure callback is set
                    // here.
                    OrderRequest.orderPay(CollectedOrderDetailActivity.this, totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                        @Override
                        public void OnSuncess() {
                            setResult(RESULT_OK);
                            CollectedOrderDetailActivity.this.finish();
                        }
                    });
                }
            });
            payTypePopw.showAtLocation((View) findViewById(R.id.collectBtn), Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from PrinterSetActivity with the connect request code refreshes
        // the popup's printer label; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == MyConstant.REQUEST_PRINT_CONNECT) {
            printerName = SharedUtils.getString("", CollectedOrderDetailActivity.this, "printerName");
            branchName = SharedUtils.getString("", CollectedOrderDetailActivity.this, "branchName");
            state = SharedUtils.getString("", CollectedOrderDetailActivity.this, "state");
            if (printPopwindow == null) {
                return;
            }
            // Empty state shows "not connected" without a name; "0" and "1" show branch plus
            // printer name with a disconnected or connected suffix, and any other value leaves the
            // label as it is.
            if (ValidateUtil.isEmpty(state)) {
                printPopwindow.setPrintName("打印机未连接");
            } else if ("0".equalsIgnoreCase(state)) {
                printPopwindow.setPrintName(branchName + printerName + "(未连接)");
            } else if ("1".equalsIgnoreCase(state)) {
                printPopwindow.setPrintName(branchName + printerName + "(已连接)");
            }
        }
    }

    /**
     * 查询物流轨迹
     *
     * @param expressNo   运单号
     * @param expressCode 快递公司编码
     */
    private void trackQuery(String expressNo, String expressCode) {
        // The waybill number is always sent; the shipper code only when non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("logisticCode", expressNo);
        if (!ValidateUtil.isEmpty(expressCode)) {
            map.put("shipperCode", expressCode);
        }

        HttpCommom.processGetCommom(this, true, ApiConfig.TrackQuery, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Parse errors and missing fields are caught and logged, so a bad response
                    // opens nothing.
                    TrackResultEntity resultEntity = new Gson().fromJson(json, TrackResultEntity.class);
                    TrackEntity trackEntity = resultEntity.getResult();
                    if (trackEntity != null) {
                        String expState = trackEntity.getExpState();

                        List<TrackExp> trackExpList = trackEntity.getExpList();
                        List<Track> trackList = trackEntity.getTrackList();
                        String track = "";
                        // With no company list, the detail screen uses the company name and code
                        // from this query; track is an empty string when there are no track
                        // entries.
                        if (trackExpList == null || trackExpList.isEmpty()) {
                            if (trackList == null || trackList.isEmpty()) {
                            } else {
                                track = new Gson().toJson(trackList);
                            }
                            intent = new Intent(CollectedOrderDetailActivity.this, TrackDetailActivity.class);
                            intent.putExtra("track", track);
                            intent.putExtra("ExpState", expState);
                            intent.putExtra("ExpName", expName);
                            intent.putExtra("ExpCode", expressCode);
                            intent.putExtra("WayBillCode", expressNo);
                            startActivity(intent);
                        } else if (trackExpList.size() == 1) {
                            if (trackList == null || trackList.isEmpty()) {
                            } else {
                                track = new Gson().toJson(trackList);
                            }
                            intent = new Intent(CollectedOrderDetailActivity.this, TrackDetailActivity.class);
                            intent.putExtra("track", track);
                            intent.putExtra("ExpState", trackEntity.getExpState());
                            intent.putExtra("ExpName", trackExpList.get(0).getShipperName());
                            intent.putExtra("ExpCode", trackExpList.get(0).getShipperCode());
                            intent.putExtra("WayBillCode", expressNo);
                            startActivity(intent);
                        }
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

    @Override
    public boolean onLongClick(View view) {
        // Only the waybill number view is handled; an empty number shows a toast instead of
        // copying.
        if (view.getId() == R.id.ExpNoTxt) {
            if (!ValidateUtil.isEmpty(expNo)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(expNo);
                ToastManager.makeToast(CollectedOrderDetailActivity.this, "运单号已复制");
            } else {
                ToastManager.makeToast(CollectedOrderDetailActivity.this, "运单编号为空");
            }
        }
        // Returning false leaves the long-click event unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册
        EventBus.getDefault().unregister(this);
    }
}
