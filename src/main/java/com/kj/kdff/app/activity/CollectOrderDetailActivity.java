/*
 * Shows one pickup order, looked up by the order code passed in the intent, and lets the courier
 * edit goods, fees, payment type, the two parties and the sender's real-name data. The courier
 * then submits the pickup, takes payment and prints labels. initData calls processOrderDetail,
 * whose callback fills the form and, if the order is already picked up, locks it through
 * processCollectResult. The collect button runs processCollection, then took, then doTook, which
 * posts a JSON map from a CollectThread; the reply comes back through handlerPrint, which reloads
 * the detail. After pickup the same button prints through getCpclTemp, processPrint, the print
 * popup, getPrintCpcl and sendToPrinter, with the chosen pages kept in selectCpclList. Printer
 * state is read from the shared-preference key "state", which EventBus events keep up to date.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.POSApplication;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.activity.dialog.RealNameDialog;
import com.kj.kdff.app.bean.response.SenderRealNameResponse;
import com.kj.kdff.app.business.RealNameBusiness;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.OneKeyTook;
import com.kj.kdff.app.entity.OneKeyTookResultEntity;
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
import com.kj.kdff.app.location.BaiDuLocationUtil;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.BluetoothUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.PrintDzmd;
import com.kj.kdff.app.utils.PrintLBDzmdUtil;
import com.kj.kdff.app.utils.PrinterUtils;
import com.kj.kdff.app.utils.ServiceUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.ButtonM;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.PayTypePopw;
import com.kj.kdff.app.widget.PrintPopwindow;
import com.kj.kdff.app.widget.QrcodePop;
import com.kj.kdff.app.widget.RepairPrintDialog;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件订单详情
 */
public class CollectOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private RadioButton radioCashpay;
    private RadioButton radioTopay;
    private RadioButton radioMonthpay;
    /**
     * Payment type sent as PayType: "1" for radio_cashpay, "2" for radio_topay and "3" for
     * radio_monthpay. It starts as "1" to match the radio that initView checks, and "3" makes the
     * month code mandatory in processCollection.
     */
    private String payType = "1";
    private EditText goodsNameEdit;
    private EditText weightEdit;
    private EditText volumeEdit;
    private EditText countEdit;
    private EditText freightEdit;
    private EditText recbiptCodeEdt;
    private EditText wayBillEdt;
    private TextView sendCompanyTxt;
    private TextView receiverCompanyTxt;
    /**
     * Becomes true when the detail reports IsTook "1" or the collect request succeeds. From then
     * on collectBtn prints instead of submitting a pickup.
     */
    private boolean isCollected = false;
    private EditText insuranceFeeEdt;
    private EditText packagePriceEdt;
    private EditText receiptPriceEdt;
    private EditText otherPriceEdt;
    private EditText collectinAmountEdit;
    private EditText customerEdit;
    private EditText insuranceAmountEdt;//保价金额
    private EditText remarkEdt;

    /**
     * 网点名称
     */
    private String branchName;
    /**
     * 打印机名称
     */
    private String printerName;
    /**
     * 打印机连接状态（1已连接；0未连接）
     */
    private String state;
    /**
     * Order codes handed to OrderRequest.orderPay; processPay fills it with this order's code
     * only.
     */
    private List<String> orderList = new ArrayList<>();
    private ButtonM collectBtn;
    private Intent intent;
    /**
     * 快递公司编码
     */
    private String expCode;
    private TextView expCodeTitleTxt;
    private ButtonM payBtn;
    /**
     * 总费用
     */
    private String totalFee;
    /**
     * Waybill number as the detail returned it. processQuery tracks this value, not whatever is
     * typed into wayBillEdt.
     */
    private String expNo;
    private Button btnQueryA;
    private TextView queryMonthCodeTxt;
    private TextView orderCodeTxt;
    private TextView orderCodeTitleTxt;
    private TextView sendNameTxt;
    private TextView sendPhoneTxt;
    private TextView sendAddressTxt;
    private TextView receiverNameTxt;
    private TextView receiverPhoneTxt;
    private TextView receiverAddressTxt;
    /**
     * Sender number used by the call confirmation; empty makes the phone click show a toast
     * instead.
     */
    private String senderPhone;
    private LinearLayout moreLayout;
    private TextView showMoreTxt;
    private RelativeLayout receiverLayout;
    private RelativeLayout senderLayout;
    private RelativeLayout destinationLayout;
    private TextView destinatioAreaEdit;
    private RelativeLayout doMoreLayout;
    private RelativeLayout customerLayout;
    private String receiverPhone;
    private String orderCode;
    private RadioGroup radioGroup;
    /**
     * Destination id sent as DestinatioArea. It is required for LB and GTKY orders and can be
     * replaced from the destination picker.
     */
    private String desStippleGuid;
    private RepairPrintDialog repairPrintDialog;
    /**
     * Set together with isCollected when a collected order's detail loads. It gates both the print
     * path of collectBtn and payBtn in onClick.
     */
    private boolean print = false;
    /**
     * Every printable page built by getCpclTemp: the main templates, the receipt page when the
     * order needs one, and one page per sub piece.
     */
    private List<CPCLTemp> allCpclList = new ArrayList<>();
    /**
     * Pages the courier chose to print, kept as a separate list so that removing a page does not
     * shrink allCpclList.
     */
    private List<CPCLTemp> selectCpclList;
    /**
     * Set when the detail request fails. After that any click handled by onClick just closes the
     * screen.
     */
    private boolean isError = false;
    /**
     * Options chosen in the print popup. They are passed to both template requests, and the page
     * and weight options also go to PrintDzmd.
     */
    private boolean isPrintCast;
    private boolean isReceipt;
    private boolean isPrintWeight;
    private PrintPopwindow printPopwindow;
    private LoadingDialog loadingDialog;
    private String orderType;
    private String recbiptNo;
    @SuppressLint("HandlerLeak")
    private Handler handlerPrint = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The button is re-enabled before the switch, so both outcomes undo the disabling that
            // doTook did.
            collectBtn.setEnabled(true);
            collectBtn.setBackColor(getResources().getColor(R.color.color_top_back_blue));
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    ToastManager.makeToast(CollectOrderDetailActivity.this, "揽件成功");
                    // Success is recorded both app-wide and here. The detail is then reloaded so
                    // that processCollectResult locks the form and print becomes true.
                    MyDataUtils.isCollected = true;
                    isCollected = true;
                    processOrderDetail();
                    break;
                case 1:
                    String reason = (String) msg.obj;
                    if (ValidateUtil.isEmpty(reason)) {
                        // The network-failure and unreadable-reply paths send what 1 with no
                        // obj, so this default message is what the user sees in those cases.
                        reason = "揽件失败";
                    }
                    ToastManager.makeToast(CollectOrderDetailActivity.this, reason);
                    break;
            }
        }
    };
    private String expName;
    private String cardName;
    private TextView isCertificationTxt;
    private RelativeLayout isCertificationLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_collect_order_detail;
    }

    @Override
    protected void initView() {

        setTitle("订单详情");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        collectBtn = (ButtonM) findViewById(R.id.collectBtn);
        collectBtn.setOnClickListener(this);
        radioCashpay = (RadioButton) findViewById(R.id.radio_cashpay);
        radioTopay = (RadioButton) findViewById(R.id.radio_topay);
        radioMonthpay = (RadioButton) findViewById(R.id.radio_monthpay);
        destinatioAreaEdit = (TextView) findViewById(R.id.destinatioAreaEdit);
        sendNameTxt = (TextView) findViewById(R.id.sendNameTxt);
        sendPhoneTxt = (TextView) findViewById(R.id.sendPhoneTxt);
        sendPhoneTxt.setOnClickListener(this);
        sendAddressTxt = (TextView) findViewById(R.id.sendAddressTxt);
        receiverNameTxt = (TextView) findViewById(R.id.receiverNameTxt);
        receiverPhoneTxt = (TextView) findViewById(R.id.receiverPhoneTxt);
        receiverPhoneTxt.setOnClickListener(this);
        receiverAddressTxt = (TextView) findViewById(R.id.receiverAddressTxt);
        realNameTxt = (TextView) findViewById(R.id.realNameTxt);
        realNameTxt.setOnClickListener(this);
        isCertificationTxt = (TextView) findViewById(R.id.IsCertificationTxt);
        isCertificationLayout = (RelativeLayout) findViewById(R.id.IsCertificationLayout);
        orderCodeTitleTxt = (TextView) findViewById(R.id.orderCodeTitleTxt);
        expCodeTitleTxt = (TextView) findViewById(R.id.expCodeTitleTxt);
        stateTv = (TextView) findViewById(R.id.stateTv);
        findViewById(R.id.receiptClickLayout).setOnClickListener(this);
        findViewById(R.id.waybillClickLayout).setOnClickListener(this);
        goodsNameEdit = (EditText) findViewById(R.id.goodsNameEdt);
        weightEdit = (EditText) findViewById(R.id.weightEdt);
        volumeEdit = (EditText) findViewById(R.id.VolumeEdt);
        countEdit = (EditText) findViewById(R.id.countEdit);
        freightEdit = (EditText) findViewById(R.id.freightEdit);
        orderTypeTxt = (TextView) findViewById(R.id.orderTypeTxt);
        collectinAmountEdit = (EditText) findViewById(R.id.collectinAmountEdit);
        insuranceAmountEdt = (EditText) findViewById(R.id.insuranceAmountEdt);
        remarkEdt = (EditText) findViewById(R.id.remarkEdt);
        orderCreateTimeTxt = (TextView) findViewById(R.id.OrderCreateTimeTxt);
        presetTimeTxt = (TextView) findViewById(R.id.PresetTimeTxt);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The cash radio is checked before the change listener is attached, so this first check
        // does not fire onCheckedChanged; payType already holds "1".
        radioGroup.check(R.id.radio_cashpay);
        radioGroup.setOnCheckedChangeListener(this);
        customerLayout = (RelativeLayout) findViewById(R.id.customerLayout);
        customerEdit = (EditText) findViewById(R.id.customerEdit);
        recbiptCodeEdt = (EditText) findViewById(R.id.recbiptCodeEdt);
        wayBillEdt = (EditText) findViewById(R.id.wayBillEdt);

        sendCompanyTxt = (TextView) findViewById(R.id.sendCompanyTxt);
        receiverCompanyTxt = (TextView) findViewById(R.id.receiverCompanyTxt);
        destinationLayout = (RelativeLayout) findViewById(R.id.destinationLayout);
        destinationLayout.setOnClickListener(this);
        insuranceFeeEdt = (EditText) findViewById(R.id.insuranceFeeEdt);
        packagePriceEdt = (EditText) findViewById(R.id.PackagePriceEdt);
        receiptPriceEdt = (EditText) findViewById(R.id.ReceiptPriceEdt);
        otherPriceEdt = (EditText) findViewById(R.id.otherPriceEdt);

        // Each fee and amount field is capped at nine characters, counting any decimal point.
        insuranceFeeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        packagePriceEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        receiptPriceEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        otherPriceEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        freightEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        insuranceAmountEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        receiverLayout = (RelativeLayout) findViewById(R.id.receiverLayout);
        receiverLayout.setOnClickListener(this);
        senderLayout = (RelativeLayout) findViewById(R.id.senderLayout);
        senderLayout.setOnClickListener(this);
        doMoreLayout = (RelativeLayout) findViewById(R.id.doMoreLayout);
        doMoreLayout.setOnClickListener(this);
        queryMonthCodeTxt = (TextView) findViewById(R.id.queryMonthCodeTxt);
        queryMonthCodeTxt.setOnClickListener(this);
        orderCodeTxt = (TextView) findViewById(R.id.orderCodeTxt);
        btnQueryA = (Button) findViewById(R.id.btnQueryA);
        btnQueryA.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        showMoreTxt = (TextView) findViewById(R.id.showMoreTxt);
        TextView hideMoreTxt = (TextView) findViewById(R.id.hideMoreTxt);
        showMoreTxt.setOnClickListener(this);
        hideMoreTxt.setOnClickListener(this);

        payBtn = (ButtonM) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
        // Pay stays disabled until processCollectResult finds a collected, unpaid order whose
        // payment type is not "2".
        payBtn.setEnabled(false);
        receiptImg = (ImageView) findViewById(R.id.receiptImg);
        destinationImg = (ImageView) findViewById(R.id.destinationImg);
        freightImg = (ImageView) findViewById(R.id.freightImg);

        loadingDialog = new LoadingDialog(this);

        // Built now so that printPopwindow is never null when its callbacks or the EventBus
        // handler use it.
        intPopWindow();
    }

    @Override
    protected void onResume() {
        if (orderList != null && !orderList.isEmpty()) {
            orderList.clear();
        }
        super.onResume();
    }

    @Override
    protected void initData() {
        Intent cIntent = getIntent();
        if (cIntent != null) {
            orderCode = cIntent.getStringExtra("orderCode");
            if (!ValidateUtil.isEmpty(orderCode)) {
                orderCodeTxt.setText(orderCode);
            }
            CommUtils.log(CollectOrderDetailActivity.class.getSimpleName(), "orderCode:" + orderCode);
        }
        if (!StringUtils.empty(orderCode)) {
            processOrderDetail();
        }
        getLocationData();
        super.initData();
    }

    /**
     * 获取订单详情
     */
    private void processOrderDetail() {
        // Fetches the order by orderCode. On success it copies the server values into the fields
        // and views, and on failure it shows a dialog that closes the screen. It runs again after
        // every successful pickup.
        OrderRequest.requestOrderDetail(this, orderCode, new OrderRequest.OnOrderDetailListerner() {
            @Override
            public void OnSuncess(OrderDetailEntity entity) {
                // Kept for later use by doTook (order code and pickup point), the print preview,
                // and the transfer and cancel screens.
                detailEntity = entity;
                expCode = entity.getExpCode();
                recbiptNo = entity.getReceiptNumber();
                expNo = entity.getExpNo();
                // A waybill number that already exists is shown and locked, so it cannot be
                // replaced before pickup.
                if (!ValidateUtil.isEmpty(expNo)) {
                    wayBillEdt.setText(expNo);
                    wayBillEdt.setEnabled(false);
                }
                if (!ValidateUtil.isEmpty(expCode)) {
                    // LB and GTKY orders show the destination and freight markers. The same two
                    // codes make freight and destination required in processCollection and skip
                    // the real-name checks in took.
                    if ("LB".equalsIgnoreCase(expCode) || "GTKY".equalsIgnoreCase(expCode)) {
                        destinationImg.setVisibility(View.VISIBLE);
                        freightImg.setVisibility(View.VISIBLE);
                    } else {
                        destinationImg.setVisibility(View.GONE);
                        freightImg.setVisibility(View.GONE);
                    }
                }
                //备注
                String remark = entity.getRemark();
                if (!ValidateUtil.isEmpty(remark)) {
                    remarkEdt.setText(remark);
                }

                //总费用
                totalFee = entity.getTotelFee();
                if (!ValidateUtil.isEmpty(totalFee)) {
                    // For example, a total of "12.5" gives the button text 收款(12.5).
                    payBtn.setText(String.format("收款(%s)", totalFee));
                }

                //协议类型
                orderType = entity.getOrderType();
                // The popup is rebuilt now that orderType, expCode and recbiptNo are known.
                intPopWindow();
                orderTypeTxt.setText(entity.getIsNeedPay());

                //代收金额
                codeAmount = entity.getCodAmount();
                if (!ValidateUtil.isEmpty(codeAmount)) {
                    // Only a positive collection amount is shown; "0" leaves the field empty.
                    if (Double.parseDouble(codeAmount) > 0) {
                        collectinAmountEdit.setText(codeAmount);
                    }
                }

                needReceipt = entity.getNeedReceipt();
                // "1" shows the receipt marker, and empty or "0" hides it. Any other value leaves
                // the marker as it was. needReceipt is also read by processCollection.
                if (ValidateUtil.isEmpty(needReceipt) || "0".equalsIgnoreCase(needReceipt)) {
                    receiptImg.setVisibility(View.GONE);
                } else if ("1".equalsIgnoreCase(needReceipt)) {
                    receiptImg.setVisibility(View.VISIBLE);
                }

                //保价金额
                if (!ValidateUtil.isEmpty(entity.getInsuranceAmount()) && Double.parseDouble(entity.getInsuranceAmount()) != 0) {
                    insuranceAmountEdt.setText(entity.getInsuranceAmount());
                }
                //保价费
                if (!ValidateUtil.isEmpty(entity.getInsuranceFee()) && Double.parseDouble(entity.getInsuranceFee()) != 0) {
                    insuranceFeeEdt.setText(entity.getInsuranceFee());
                }
                //包装费
                if (!ValidateUtil.isEmpty(entity.getPackingFee())) {
                    packagePriceEdt.setText(entity.getPackingFee());
                }
                //回单费
                if (!ValidateUtil.isEmpty(entity.getReturnFee())) {
                    receiptPriceEdt.setText(entity.getReturnFee());
                }
                //其他费
                if (!ValidateUtil.isEmpty(entity.getOtherCost())) {
                    otherPriceEdt.setText(entity.getOtherCost());
                }

                orderCreateTimeTxt.setText(entity.getCreateTime());
                // DateUtil.getPlanDate joins the planned start and end into the pickup window
                // shown to the courier.
                presetTimeTxt.setText(DateUtil.getPlanDate(entity.getPlanStartDate(), entity.getPlanEndDate()));
                //回单号码
                String recbiptCode = entity.getReceiptNumber();
                if (!ValidateUtil.isEmpty(recbiptCode)) {
                    recbiptCodeEdt.setText(recbiptCode);
                }

                if (!ValidateUtil.isEmpty(entity.getCost()) && Double.parseDouble(entity.getCost()) != 0) {
                    freightEdit.setText(entity.getCost());
                }

                //目的地
                String destinatioArea = entity.getDestinatioArea();
                desStippleGuid = entity.getDesStippleGuid();
                // The destination name is displayed only when both name and id exist, but
                // desStippleGuid is stored either way; doTook sends that id.
                if (!ValidateUtil.isEmpty(destinatioArea) && !ValidateUtil.isEmpty(desStippleGuid)) {
                    destinatioAreaEdit.setText(destinatioArea);
                }

                sender = entity.getSender();
                receiver = entity.getReceiver();
                goods = entity.getGoods();

                // Padding is read before any background swap, because setting a background
                // resource can reset a view's padding to the drawable's. Every later swap restores
                // these values.
                stateTvPdLeft = stateTv.getPaddingLeft();
                stateTvPdRight = stateTv.getPaddingRight();
                stateTvPdTop = stateTv.getPaddingTop();
                stateTvPdBottom = stateTv.getPaddingBottom();

                //实名认证
                if (1 == entity.getRealNameStatus() || 2 == entity.getRealNameStatus()) {
                    cardName = entity.getIDCardName();
                    sender.setIDCard(entity.getIDCardNumber());
                    isCertificationTxt.setText(String.format("实名认证：%s", entity.getIDCardHideNumber()));
                    realNameTxt.setText("修改");
                    stateTv.setText("已实名");
                    stateTv.setBackgroundResource(R.drawable.shape_real_name_yes);
                    stateTv.setPadding(stateTvPdLeft, stateTvPdTop, stateTvPdRight, stateTvPdBottom);
                    isCertificationLayout.setBackgroundResource(R.color.real_name_yes);
                } else {
                    isCertificationTxt.setText(String.format("实名认证：%s", ""));
                    realNameTxt.setText("立刻实名");
                    stateTv.setText("未实名");
                    stateTv.setBackgroundResource(R.drawable.shape_real_name_no);
                    stateTv.setPadding(stateTvPdLeft, stateTvPdTop, stateTvPdRight, stateTvPdBottom);
                    isCertificationLayout.setBackgroundResource(R.color.real_name_no);
                }


                //支付方式
                if (!ValidateUtil.isEmpty(entity.getPayType())) {
                    payType = entity.getPayType();
                    if ("1".equalsIgnoreCase(payType)) {
                        radioGroup.check(R.id.radio_cashpay);
                    } else if ("2".equalsIgnoreCase(payType)) {
                        radioGroup.check(R.id.radio_topay);
                    } else if ("3".equalsIgnoreCase(payType)) {
                        radioGroup.check(R.id.radio_monthpay);
                        customerLayout.setVisibility(View.VISIBLE);
                        String monthCode = entity.getMonthCode();
                        if (!ValidateUtil.isEmpty(monthCode)) {
                            customerEdit.setText(monthCode);
                        }
                    }
                }

                if (sender != null) {
                    senderPhone = sender.getMobilePhone();
                    sendNameTxt.setText(sender.getName());
                    sendPhoneTxt.setText(sender.getMobilePhone());
                    // The address is province, city, area and street detail joined without
                    // separators.
                    sendAddressTxt.setText(String.format("%s%s%s%s",
                            sender.getProvinceName(), sender.getCityName(), sender.getExpAraeName(), sender.getAddressArea()));
                    if (!ValidateUtil.isEmpty(sender.getCompany())) {
                        sendCompanyTxt.setText(sender.getCompany());
                    } else {
                        // An empty company hides its row. Only onActivityResult shows the row
                        // again.
                        sendCompanyTxt.setVisibility(View.GONE);
                    }
                    if (1 == entity.getRealNameStatus()) {
                        sender.setIDCard(entity.getIDCardNumber());
                    }

                }

                if (receiver != null) {
                    receiverPhone = receiver.getMobilePhone();
                    receiverNameTxt.setText(receiver.getName());
                    receiverPhoneTxt.setText(receiver.getMobilePhone());
                    receiverAddressTxt.setText(String.format("%s%s%s%s",
                            receiver.getProvinceName(), receiver.getCityName(), receiver.getExpAraeName(), receiver.getAddressArea()));
                    if (!ValidateUtil.isEmpty(receiver.getCompany())) {
                        receiverCompanyTxt.setText(receiver.getCompany());
                    } else {
                        receiverCompanyTxt.setVisibility(View.GONE);
                    }
                }


                if (goods != null) {
                    goodsNameEdit.setText(goods.getName());
                    // Weight and volume of zero stay blank, while the piece count is shown as
                    // given.
                    if (!ValidateUtil.isEmpty(goods.getWeight()) && Double.parseDouble(goods.getWeight()) != 0) {
                        weightEdit.setText(goods.getWeight());
                    }
                    if (!ValidateUtil.isEmpty(goods.getVolume()) && Double.parseDouble(goods.getVolume()) != 0) {
                        volumeEdit.setText(goods.getVolume());
                    }
                    if (!ValidateUtil.isEmpty(goods.getNumber())) {
                        countEdit.setText(goods.getNumber());
                    }
                }

                String isTook = detailEntity.getIsTook();//是否揽件（1-已揽件）
                String isPay = detailEntity.getIsPay();//是否付费(0-未支付，1-已支付)


                // IsTook "1" locks the form, and IsPay decides whether the pay button is enabled.
                if ("1".equalsIgnoreCase(isTook)) {
                    isCollected = true;
                    processCollectResult(isPay);
                }

                // After pickup the labels swap: the header shows the waybill number, and the
                // waybill field shows the order code.
                if (isCollected) {
                    orderCodeTitleTxt.setText("运单编号：");
                    if (!ValidateUtil.isEmpty(entity.getExpNo())) {
                        orderCodeTxt.setText(entity.getExpNo());
                    }
                    expCodeTitleTxt.setText("订单编号：");
                    wayBillEdt.setText(orderCode);
                }

                // Only collected orders can print or pay, through the two buttons handled in
                // onClick.
                if (isCollected) {
                    print = true;
                }
            }

            @Override
            public void OnFailed(String message) {
                // From now on any click closes the screen, in the same way as the dialog's button.
                isError = true;
                HintDialog dialog = new HintDialog(CollectOrderDetailActivity.this, "失败", "没有该订单信息", "返回", new HintDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        finish();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    private String needReceipt;
    private String codeAmount;
    private OrderDetailEntity detailEntity;
    private TextView orderCreateTimeTxt;
    private TextView presetTimeTxt;
    private Sender sender;
    private Receiver receiver;
    private Goods goods;
    private ImageView receiptImg;
    private ImageView destinationImg;
    private ImageView freightImg;
    private TextView orderTypeTxt;
    private TextView stateTv;
    private String latitude;
    private String longitude;
    private int stateTvPdLeft;
    private int stateTvPdRight;
    private int stateTvPdTop;
    private int stateTvPdBottom;

    @Override
    public void onClick(View v) {
        if (isError) {
            finish();
        } else {
            switch (v.getId()) {
                case R.id.receiptClickLayout:
                    intent = new Intent(this, CaptureActivity.class);
                    // The scanner's "result" extra comes back to onActivityResult under this code
                    // and fills the receipt number field.
                    startActivityForResult(intent, MyConstant.RESULT_CODE_RECEIPT_SUCCESS);
                    break;
                case R.id.receiverPhoneTxt:
                    if (ValidateUtil.isEmpty(receiverPhone)) {
                        ToastManager.makeToast(this, "收件人电话为空");
                    } else {
                        call(receiverPhone);
                    }
                    break;
                case R.id.sendPhoneTxt:
                    if (ValidateUtil.isEmpty(senderPhone)) {
                        ToastManager.makeToast(this, "发件人电话为空");
                    } else {
                        call(senderPhone);
                    }
                    break;
                case R.id.waybillClickLayout:
                    intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS);
                    break;
                case R.id.showMoreTxt:
                    showMoreTxt.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.hideMoreTxt:
                    showMoreTxt.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    break;
                case R.id.collectBtn:
                    // Before pickup this submits the order. Afterwards it prints only when print
                    // is set and Bluetooth is on; otherwise the click does nothing.
                    if (!isCollected) {
                        processCollection();
                    } else {
                        if (print && BluetoothUtils.isBlueToothEnable(this)) {
                            getCpclTemp();
                        }
                    }
                    break;
                case R.id.payBtn:
                    // Payment can start only once a collected order's detail has loaded.
                    if (print) {
                        processPay();
                    }
                    break;
                case R.id.queryMonthCodeTxt:
                    // The month code typed so far is passed along, so the query screen can start
                    // from it.
                    String monthCode = customerEdit.getText().toString();
                    intent = new Intent(this, QueryMonthCodeActivity.class);
                    if (!ValidateUtil.isEmpty(monthCode)) {
                        intent.putExtra("monthCode", monthCode);
                    }
                    startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS);
                    break;
                case R.id.receiverLayout:
                    // The sender and receiver rows open the same edit screen. Its "type" extra,
                    // "1" for the receiver and "0" for the sender, comes back with the result and
                    // tells onActivityResult which party to update.
                    intent = new Intent(this, ModifyReceiverActivity.class);
                    intent.putExtra("type", "1");
                    if (receiver != null) {
                        intent.putExtra("receiverName", receiver.getName());
                        intent.putExtra("receiverPhone", receiver.getMobilePhone());
                        intent.putExtra("provinceName", receiver.getProvinceName());
                        intent.putExtra("provinceCode", receiver.getProvinceCode());
                        intent.putExtra("cityName", receiver.getCityName());
                        intent.putExtra("cityCode", receiver.getCityCode());
                        intent.putExtra("areaName", receiver.getExpAraeName());
                        intent.putExtra("areaCode", receiver.getExpAreaCode());
                        intent.putExtra("address", receiver.getAddressArea());
                        intent.putExtra("company", receiver.getCompany());
                        startActivityForResult(intent, MyConstant.RESULT_CODE_MODIFY_RECEIVER_SUCCESS);
                    } else {
                        ToastManager.makeToast(this, "没有收件人信息");
                    }
                    break;
                case R.id.senderLayout:
                    intent = new Intent(this, ModifyReceiverActivity.class);
                    intent.putExtra("type", "0");
                    if (sender != null) {
                        intent.putExtra("receiverName", sender.getName());
                        intent.putExtra("receiverPhone", sender.getMobilePhone());
                        intent.putExtra("provinceName", sender.getProvinceName());
                        intent.putExtra("provinceCode", sender.getProvinceCode());
                        intent.putExtra("cityName", sender.getCityName());
                        intent.putExtra("cityCode", sender.getCityCode());
                        intent.putExtra("areaName", sender.getExpAraeName());
                        intent.putExtra("areaCode", sender.getExpAreaCode());
                        intent.putExtra("address", sender.getAddressArea());
                        intent.putExtra("company", sender.getCompany());
                        startActivityForResult(intent, MyConstant.RESULT_CODE_MODIFY_RECEIVER_SUCCESS);
                    } else {
                        ToastManager.makeToast(this, "没有寄件人信息");
                    }
                    break;
                case R.id.doMoreLayout:
                    // The popup offers transfer and cancel. Both come back under codes that make
                    // onActivityResult close this screen and post a refresh event.
                    QrcodePop qrcodePop = new QrcodePop(this, "转单", "取消揽件", new QrcodePop.OnPopClickListener() {
                        @Override
                        public void onClickLayout1() {
                            intent = new Intent(CollectOrderDetailActivity.this, ChangeOrderListActivity.class);
                            intent.putExtra("OrderCode", detailEntity.getOrderCode());
                            startActivityForResult(intent, MyConstant.RESULT_CODE_TURN_ORDER_SUCCESS);
                        }

                        @Override
                        public void onClickLayout2() {
                            //取消揽件订单
                            if (detailEntity != null) {
                                Intent mIntent = new Intent(CollectOrderDetailActivity.this, OrderCancelActivity.class);
                                mIntent.putExtra("orderCode", detailEntity.getOrderCode());
                                mIntent.putExtra("isFrom", "1");
                                startActivityForResult(mIntent, MyConstant.RESULT_CODE_ORDER_CANCEL);
                            } else {
                                ToastManager.makeToast(CollectOrderDetailActivity.this, "订单号为空");
                            }
                        }
                    });
                    qrcodePop.showAtLocation((View) findViewById(R.id.doMoreLayout), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.btnQueryA:
                    processQuery();
                    break;
                case R.id.destinationLayout:
                    intent = new Intent(this, UpdateDestinationActivity.class);
                    startActivityForResult(intent, MyConstant.RESULT_CODE_DESTINATION_SUCCESS);
                    break;
                case R.id.realNameTxt:
                    //立刻实名或者修改
                    if ("修改".equals(realNameTxt.getText().toString()) && (StringUtils.empty(cardName) || cardName.equals(sender.getName()))) {
                        forwardRealName();
                    } else {
                        showRealNameDialog();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks before dialling. On confirm it builds an ACTION_CALL intent with a "tel:" URI of the
     * number and hands it to CommUtils.startCall.
     */
    private void call(String tel) {
        CommonDialog commonDialog = new CommonDialog(this, "提示", "确定要拨打" + tel + "吗？", "确定", "取消", new CommonDialog.DialogClickListener() {
            @Override
            public void onSure() {
                intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                CommUtils.startCall(CollectOrderDetailActivity.this, intent);
            }

            @Override
            public void onCancel() {
                CommUtils.log("");
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();

    }

    /**
     * The carrier name is taken from the logged-in staff record. Tracking needs the detail's
     * waybill number, that name and expCode, and the first one missing produces a toast.
     */
    private void processQuery() {
        if (MyDataUtils.staffers != null) {
            expName = MyDataUtils.staffers.getExpCompany();
        }
        if (ValidateUtil.isEmpty(expNo)) {
            ToastManager.makeToast(this, "运单号不能为空");
        } else if (ValidateUtil.isEmpty(expName) || ValidateUtil.isEmpty(expCode)) {
            ToastManager.makeToast(this, "没有快递公司信息");
        } else {
            trackQuery(expNo, expCode);
        }
    }

    /**
     * Requires an order code and a total fee. The pay-method popup then sends the total and
     * orderList to orderPay; its success callback only logs, so the buttons stay as they are.
     */
    private void processPay() {
        if (ValidateUtil.isEmpty(orderCode)) {
            ToastManager.makeToast(this, "订单号为空");
        } else if (ValidateUtil.isEmpty(totalFee)) {
            ToastManager.makeToast(this, "总费用为空");
        } else {
            // orderRequest.orderPay sends everything in orderList, so each pay click replaces it
            // with this order's code (onResume empties it too).
            orderList.clear();
            orderList.add(orderCode);
            PayTypePopw payTypePopw = new PayTypePopw(this, totalFee + "", true, new PayTypePopw.OnPayChooseListener() {
                @Override
                public void onType(String type) {
                    OrderRequest.orderPay(CollectOrderDetailActivity.this, totalFee, orderList, type, new OrderRequest.OnListPayFinishListerner() {
                        @Override
                        public void OnSuncess() {
                            CommUtils.log("");
                        }
                    });
                }
            });
            payTypePopw.showAtLocation((View) findViewById(R.id.collectBtn), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 揽件处理
     */
    private void processCollection() {
        String goodsName = goodsNameEdit.getText().toString();
        String weight = weightEdit.getText().toString();
        String Volume = volumeEdit.getText().toString();
        String count = countEdit.getText().toString();
        String freight = freightEdit.getText().toString();
        String insuranceAmount = insuranceAmountEdt.getText().toString();
        String insuranceFee = insuranceFeeEdt.getText().toString();
        String PackagePrice = packagePriceEdt.getText().toString();
        String ReceiptPrice = receiptPriceEdt.getText().toString();
        String recbiptCode = recbiptCodeEdt.getText().toString();
        String ExpNo = wayBillEdt.getText().toString();
        String customerNO = customerEdit.getText().toString();
        String otherPrice = otherPriceEdt.getText().toString();
        String codAmount = collectinAmountEdit.getText().toString();
        String remark = remarkEdt.getText().toString();

        if (ValidateUtil.isEmpty(goodsName)) {
            showSoftInputFromWindow(goodsNameEdit);
        } else if (ValidateUtil.isEmpty(count)) {
            showSoftInputFromWindow(countEdit);
        } else if (("LB".equalsIgnoreCase(expCode) || "GTKY".equalsIgnoreCase(expCode)) && ValidateUtil.isEmpty(freight)) {
            showSoftInputFromWindow(freightEdit);
        } else if (ValidateUtil.isEmpty(weight)) {
            showSoftInputFromWindow(weightEdit);
        } else if (("LB".equalsIgnoreCase(expCode) || "GTKY".equalsIgnoreCase(expCode)) && ValidateUtil.isEmpty(desStippleGuid)) {
            ToastManager.makeToast(this, "请选择目的地");
        } else if ("3".equalsIgnoreCase(payType) && ValidateUtil.isEmpty(customerNO)) {
            ToastManager.makeToast(this, "支付方式为月结，协议月结编号不能为空");
        } else if (ValidateUtil.isEmpty(recbiptCode) && !ValidateUtil.isEmpty(needReceipt) && "1".equalsIgnoreCase(needReceipt)) {
            CommonDialog commonDialog = new CommonDialog(this, "提示", "当前订单需要回单，确认不录入回单编号请按“确认”键继续揽件", "确认", "填写", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    took(freight, insuranceAmount, insuranceFee, count, Volume, weight, goodsName, otherPrice, PackagePrice, recbiptCode, ReceiptPrice, customerNO, ExpNo, codAmount, remark);
                }

                @Override
                public void onCancel() {
                    CommUtils.log("onCancel");
                }
            });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        } else {
            took(freight, insuranceAmount, insuranceFee, count, Volume, weight, goodsName, otherPrice, PackagePrice, recbiptCode, ReceiptPrice, customerNO, ExpNo, codAmount, remark);
        }
    }

    /**
     * Gate before submitting. LB and GTKY orders go straight to doTook. Other carriers need an ID
     * number on the sender and a verified name that matches the sender, and each failed check
     * shows a dialog and returns without submitting.
     */
    private synchronized void took(String freight, String insuranceAmount, String insuranceFee, String count, String Volume, String weight, String goodsName, String otherPrice, String PackagePrice, String recbiptCode, String ReceiptPrice, String customerNO, String ExpNo, String codAmount, String remark) {
        if (("LB".equalsIgnoreCase(expCode) || "GTKY".equalsIgnoreCase(expCode))) {
            doTook(freight, insuranceAmount, insuranceFee, count, Volume, weight, goodsName, otherPrice, PackagePrice, recbiptCode, ReceiptPrice, customerNO, ExpNo, codAmount, remark);
        } else {
            if (StringUtils.empty(sender.getIDCard())) {
                HintDialog dialog = new HintDialog(this, "提示", "请先对寄件人进行实名认证。", "去实名认证", new HintDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        forwardRealName();
                    }
                });
                dialog.show();
                return;
            }
            // An empty card name counts as a match. A card name "A" with the sender name "B"
            // blocks the pickup until one of them is changed.
            if (!StringUtils.empty(cardName) && !cardName.equals(sender.getName())) {
                HintDialog dialog = new HintDialog(this, "提示", "寄件姓名与实名姓名不一致，请检查并修改正确的信息后重新揽件。", "知道了", new HintDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        CommUtils.log("");
                    }
                });
                dialog.show();
                return;
            }

            doTook(freight, insuranceAmount, insuranceFee, count, Volume, weight, goodsName, otherPrice, PackagePrice, recbiptCode, ReceiptPrice, customerNO, ExpNo, codAmount, remark);
        }
    }

    /**
     * 取件
     */
    private void doTook(String freight, String insuranceAmount, String insuranceFee, String count, String Volume, String weight, String goodsName, String otherPrice, String PackagePrice, String recbiptCode, String ReceiptPrice, String customerNO, String ExpNo, String codAmount, String remark) {
        collectBtn.setEnabled(false);
        collectBtn.setBackColor(getResources().getColor(R.color.color_btn_gray));
        loadingDialog.show();

        if (ValidateUtil.isEmpty(insuranceAmount)) {
            insuranceAmount = "0";
        }
        if (ValidateUtil.isEmpty(insuranceFee)) {
            insuranceFee = "0";
        }
        if (ValidateUtil.isEmpty(PackagePrice)) {
            PackagePrice = "0";
        }
        if (ValidateUtil.isEmpty(ReceiptPrice)) {
            ReceiptPrice = "0";
        }
        if (ValidateUtil.isEmpty(otherPrice)) {
            otherPrice = "0";
        }

        // Keys are the request's field names; CollectThread turns the whole map, nested objects
        // included, into JSON with Gson.
        Map<Object, Object> map = new HashMap<>();
        map.put("Cost", freight);//运费
        // The waybill number is sent only when one is present; otherwise the key is left out.
        if (!ValidateUtil.isEmpty(ExpNo)) {
            map.put("ExpNo", ExpNo);//运单号
        }
        map.put("DestinatioArea", desStippleGuid);//目的地id
        map.put("Remark", remark);
        map.put("InsuranceAmount", insuranceAmount);//保价金额
        map.put("InsuranceFee", insuranceFee);//保价费
        // Stored as a boolean, so the JSON carries true rather than a string.
        map.put("IsApp", true);
        map.put("Number", count);
        map.put("CodAmount", codAmount);//代收金额
        map.put("Volume", Volume);//体积
        map.put("Weight", weight);//重量
        map.put("Name", goodsName);//货物名称
        if (null != detailEntity) {
            map.put("OrderCode", detailEntity.getOrderCode());//订单号
        }
        map.put("OtherCost", otherPrice);//其他费
        map.put("PackingFee", PackagePrice);//包装费
        map.put("PayType", payType);//支付方式
        map.put("ReceiptNumber", recbiptCode);//回单号
        map.put("ReturnFee", ReceiptPrice);//回单费
        map.put("MonthCode", customerNO);//月结编号
        if (null != detailEntity) {
            map.put("StippleGuid", detailEntity.getGetStippleGuid());//揽件网点 地点
        }
        // A fresh Goods carries the server's goods id and remark plus the values typed now, so
        // nothing else from the loaded object is sent.
        Goods myGoods = new Goods();
        if ((goods != null) && (!ValidateUtil.isEmpty(goods.getGoodsID()))) {
            myGoods.setGoodsID(goods.getGoodsID());//物品ID
        }
        if ((goods != null) && (!ValidateUtil.isEmpty(goods.getRemark()))) {
            myGoods.setRemark(goods.getRemark());
        }
        myGoods.setName(goodsName);//货物名称
        myGoods.setNumber(count);
        myGoods.setVolume(Volume);//体积
        myGoods.setWeight(weight);//重量

        // The sender and receiver are copied field by field into new objects. Only the sender copy
        // carries an ID number, taken from the detail or from the real-name flows.
        Sender mySend = new Sender();
        if (sender != null) {
            mySend.setSenderID(sender.getSenderID());
            mySend.setCompany(sender.getCompany());
            mySend.setName(sender.getName());
            mySend.setProvinceName(sender.getProvinceName());
            mySend.setProvinceCode(sender.getProvinceCode());
            mySend.setCityName(sender.getCityName());
            mySend.setCityCode(sender.getCityCode());
            mySend.setExpAraeName(sender.getExpAraeName());
            mySend.setExpAreaCode(sender.getExpAreaCode());
            mySend.setAddressArea(sender.getAddressArea());
            mySend.setMobilePhone(sender.getMobilePhone());
            mySend.setTelephone(sender.getTelephone());
            mySend.setStreeName(sender.getStreeName());
            mySend.setStreeCode(sender.getStreeCode());
            mySend.setIDCard(sender.getIDCard());
        }
        Receiver myReceiver = new Receiver();
        if (receiver != null) {
            myReceiver.setReceiverID(receiver.getReceiverID());
            myReceiver.setCompany(receiver.getCompany());
            myReceiver.setName(receiver.getName());
            myReceiver.setProvinceName(receiver.getProvinceName());
            myReceiver.setProvinceCode(receiver.getProvinceCode());
            myReceiver.setCityName(receiver.getCityName());
            myReceiver.setCityCode(receiver.getCityCode());
            myReceiver.setExpAraeName(receiver.getExpAraeName());
            myReceiver.setExpAreaCode(receiver.getExpAreaCode());
            myReceiver.setAddressArea(receiver.getAddressArea());
            myReceiver.setMobilePhone(receiver.getMobilePhone());
            myReceiver.setTelephone(receiver.getTelephone());
            myReceiver.setStreeName(receiver.getStreeName());
            myReceiver.setStreeCode(receiver.getStreeCode());
        }

        map.put("Goods", myGoods);
        map.put("Receiver", myReceiver);//收件人
        map.put("Sender", mySend);//寄件人

        // These stay null until the location callback in getLocationData has run.
        map.put("SenderLat", latitude);
        map.put("SenderLng", longitude);
        map.put("Version ", "NewRealName");
        // The network call runs off the main thread, and its outcome comes back through
        // handlerPrint.
        new CollectThread(map).start();
    }

    /**
     * IsPay "1" disables pay. IsPay "0" enables it unless payType is "2"; any other value leaves
     * the button as initView left it, disabled. The collect button then becomes a print button,
     * every input is locked and the track query button is shown.
     */
    private void processCollectResult(String isPay) {//支付
        if ("1".equalsIgnoreCase(isPay)) {
            payBtn.setEnabled(false);
            payBtn.setBackColor(getResources().getColor(R.color.color_btn_gray));
        } else if ("0".equalsIgnoreCase(isPay)) {
            if ("2".equalsIgnoreCase(payType)) {
                payBtn.setEnabled(false);
                payBtn.setBackColor(getResources().getColor(R.color.color_btn_gray));
            } else {
                payBtn.setEnabled(true);
                payBtn.setBackColor(getResources().getColor(R.color.color_top_back_blue));
            }
        }
        collectBtn.setText("打印");
        collectinAmountEdit.setEnabled(false);//代收金额
        destinationLayout.setEnabled(false);//修改目的地
        doMoreLayout.setEnabled(false);//转单  取消揽件
        doMoreLayout.setVisibility(View.INVISIBLE);
        realNameTxt.setEnabled(false);//修改实名
        realNameTxt.setVisibility(View.INVISIBLE);
        senderLayout.setEnabled(false);//修改发件人
        receiverLayout.setEnabled(false);//修改收件人
        goodsNameEdit.setEnabled(false);//货物名称
        countEdit.setEnabled(false);//件数
        freightEdit.setEnabled(false);//运费
        weightEdit.setEnabled(false);//重量
        destinatioAreaEdit.setEnabled(false);//目的地
        insuranceAmountEdt.setEnabled(false);//保价金额
        recbiptCodeEdt.setEnabled(false);//回单号
        radioGroup.setEnabled(false);//支付方式
        // The listener is removed so that radioGroup.check calls during a later reload of the
        // detail no longer change payType or the month code row.
        radioGroup.setOnCheckedChangeListener(null);
        wayBillEdt.setEnabled(false);
        insuranceFeeEdt.setEnabled(false);//保价费
        packagePriceEdt.setEnabled(false);//包装费
        receiptPriceEdt.setEnabled(false);//回单费
        otherPriceEdt.setEnabled(false);//其他费
        volumeEdit.setEnabled(false);//体积
        queryMonthCodeTxt.setEnabled(false);
        customerEdit.setEnabled(false);
        radioCashpay.setEnabled(false);
        radioTopay.setEnabled(false);
        radioMonthpay.setEnabled(false);
        remarkEdt.setEnabled(false);

        btnQueryA.setVisibility(View.VISIBLE);
    }

    /**
     * 处理打印
     */
    private void processPrint() {
        printerName = SharedUtils.getString("", CollectOrderDetailActivity.this, "printerName");
        branchName = SharedUtils.getString("", CollectOrderDetailActivity.this, "branchName");
        state = SharedUtils.getString("", CollectOrderDetailActivity.this, "state");

        String content;
        if (ValidateUtil.isEmpty(state)) {
            content = "未连接打印机";
        } else {
            content = branchName + printerName;
        }

        showPrintPopw(content);
    }

    /**
     * Each call creates a new popup and replaces printPopwindow. The callbacks share the flags and
     * page lists with getCpclTemp, getPrintCpcl and sendToPrinter.
     */
    private void intPopWindow() {
        // orderType, expCode and recbiptNo are passed as they are at this moment; the popup is
        // built again once the order's detail has loaded them.
        printPopwindow = new PrintPopwindow(this, "未连接", orderType, expCode, recbiptNo, new PrintPopwindow.OnPrinterClickListener() {
            @Override
            public void print(boolean ishavepage, boolean ishaveweight, boolean isrecbipt) {

                // The chosen options are stored first, because getPrintCpcl reads them when it
                // requests templates again.
                isPrintCast = ishavepage;
                isPrintWeight = ishaveweight;
                isReceipt = isrecbipt;

                if (selectCpclList != null && !selectCpclList.isEmpty()) {
                    // Only an empty state is blocked here; state "0" passes and is turned away
                    // later in sendToPrinter.
                    if (ValidateUtil.isEmpty(state)) {
                        ToastManager.makeToast(CollectOrderDetailActivity.this, "请先连接打印机");
                    } else {
                        printPopwindow.setPrintEnable(false);
                        getPrintCpcl();
                        printPopwindow.setPrintEnable(true);
                    }
                } else {
                    ToastManager.makeToast(CollectOrderDetailActivity.this, "请选择需要打印的联数");
                }
            }

            @Override
            public void preview() {
                Intent mIntent = new Intent(CollectOrderDetailActivity.this, PrintPreviewActivity.class);
                if (detailEntity != null) {
                    mIntent.putExtra("html", detailEntity.getPrintTemplate());
                }
                startActivity(mIntent);
            }

            @Override
            public void connect() {
                //连接
                startActivityForResult(new Intent(CollectOrderDetailActivity.this, PrinterSetActivity.class), MyConstant.REQUEST_PRINT_CONNECT);
            }

            @Override
            public void close() {
                //关闭
                CommUtils.log("close");
            }

            @Override
            public void onPage(boolean isrecbipt) {
                isReceipt = isrecbipt;

                repairPrintDialog = new RepairPrintDialog(CollectOrderDetailActivity.this, isReceipt, allCpclList, selectCpclList, new RepairPrintDialog.MyClickListener() {
                    @Override
                    public void onSure(final List<CPCLTemp> selectedOrder) {
                        repairPrintDialog.dismiss();
                        selectCpclList = selectedOrder;
                        if (printPopwindow != null && selectCpclList != null) {
                            if (selectCpclList.isEmpty()) {
                                printPopwindow.setPageName("未选择");
                            } else if (selectCpclList.size() == allCpclList.size()) {
                                printPopwindow.setPageName("全部");
                            } else {
                                printPopwindow.setPageName("已选择" + selectedOrder.size() + "联");
                            }
                            for (int i = 0; i < selectCpclList.size(); i++) {
                                if ("receipt".equalsIgnoreCase(selectCpclList.get(i).getTempType())) {
                                    printPopwindow.setRecbipt(true);
                                    break;
                                } else {
                                    printPopwindow.setRecbipt(false);
                                }
                            }
                        }
                    }
                });
                repairPrintDialog.show();
            }

            @Override
            public void onRecbipt(boolean isChecked) {
                isReceipt = isChecked;
                if (selectCpclList == null) {
                    selectCpclList = new ArrayList<>();
                }
                if (!selectCpclList.isEmpty()) {
                    if (!isChecked) {
                        for (int i = 0; i < selectCpclList.size(); i++) {
                            if ("receipt".equalsIgnoreCase(selectCpclList.get(i).getTempType())) {
                                selectCpclList.remove(i);
                                break;
                            }
                        }
                    } else {
                        boolean hasreceipt = false;
                        for (int i = 0; i < selectCpclList.size(); i++) {
                            if ("receipt".equalsIgnoreCase(selectCpclList.get(i).getTempType())) {
                                hasreceipt = true;
                                break;
                            }
                        }
                        if (!hasreceipt) {
                            for (CPCLTemp cpclTemp : allCpclList) {
                                if ("receipt".equalsIgnoreCase(cpclTemp.getTempType())) {
                                    selectCpclList.add(0, cpclTemp);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (isChecked) {
                        for (CPCLTemp cpclTemp : allCpclList) {
                            if ("receipt".equalsIgnoreCase(cpclTemp.getTempType())) {
                                selectCpclList.add(0, cpclTemp);
                                break;
                            }
                        }
                    }
                }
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
     * The label is reset to 全部 because getCpclTemp has just selected every page.
     */
    private void showPrintPopw(String content) {
        if (printPopwindow != null) {
            printPopwindow.setPageName("全部");
            printPopwindow.setPrintName(content);
            printPopwindow.showAtLocation((View) findViewById(R.id.collectBtn), Gravity.BOTTOM, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.getMsgType() == MessageEvent.PRINT_STATUS) {
                // 处理连接状态
                if (messageEvent.getWhat() == MessageEvent.PRINT_CONNECTED) {
                    SharedUtils.putPrintString(this, "state", "1");
                } else if (messageEvent.getWhat() == MessageEvent.PRINT_DISCONNECTED) {
                    if (!PrinterUtils.isConnected()) {
                        SharedUtils.putPrintString(this, "state", "0");
                        if (printPopwindow != null) {
                            printPopwindow.setPrintName(R.string.printer_disconnect);
                        }
                    }
                }

            }
        }
    }

    /**
     * 发送指令给打印机
     *
     * @param printCpclList
     * @param result
     */
    private void sendToPrinter(List<CPCLTemp> printCpclList, CPCLTempResultEntity result) {
        state = SharedUtils.getString("", CollectOrderDetailActivity.this, "state");

        if (!ValidateUtil.isEmpty(state) && !"0".equalsIgnoreCase(state)) {
            if (printPopwindow != null) {
                printPopwindow.dismiss();
            }
            if (result.isNeedSelect()) {
                PrintLBDzmdUtil printLBDzmdUtil = new PrintLBDzmdUtil(POSApplication.getInstance().getActivity(), orderCode, printCpclList, "true");
                printLBDzmdUtil.processPrint();

            } else {
                PrintDzmd printDzmd = new PrintDzmd(POSApplication.getInstance().getActivity(), orderCode, isPrintCast, isPrintWeight, true);
                printDzmd.printCPCLTemp();
            }
        } else {
            ToastManager.makeToast(this, "打印机未连接");
        }

    }

    /**
     * Fetches the order's templates and rebuilds both page lists. The receipt box is shown only
     * when the result needs a receipt, with its default read from the "recbipt" preference. It
     * then opens the print popup through processPrint.
     */
    private void getCpclTemp() {
        CPCLTempRequest.getCPCLTemp(this, true, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
            @Override
            public void onCPCLTemp(List<CPCLTemp> cpclTemps, List<SubCPCLTemp> subCPCLTemps, CPCLTempResultEntity result) {
                // The lists are cleared so that repeated print clicks do not pile up duplicate
                // pages.
                if (allCpclList != null && !allCpclList.isEmpty()) {
                    allCpclList.clear();
                }
                if (selectCpclList != null && !selectCpclList.isEmpty()) {
                    selectCpclList.clear();
                }

                if (result != null) {
                    if (result.isNeedReceipt()) {
                        printPopwindow.ShowRecipt(true);
                        String recbipt = SharedUtils.getString("", getApplicationContext(), "recbipt");
                        if (ValidateUtil.isEmpty(recbipt) || "0".equalsIgnoreCase(recbipt)) {
                            printPopwindow.setRecbipt(false);
                        } else if ("1".equalsIgnoreCase(recbipt)) {
                            printPopwindow.setRecbipt(true);
                        }
                    } else {
                        printPopwindow.ShowRecipt(false);
                        printPopwindow.setRecbipt(false);
                    }
                }
                // The "sub" template is kept as a pattern rather than a page; if several exist the
                // last one wins, and if none exists sub pages get an empty template.
                String subTemp = "";
                if (cpclTemps != null) {
                    for (CPCLTemp cpclTemp : cpclTemps) {
                        if ("sub".equalsIgnoreCase(cpclTemp.getTempType())) {
                            subTemp = cpclTemp.getTemplate();
                            CommUtils.elog(CollectOrderDetailActivity.class.getSimpleName(), "subTemp:" + subTemp);
                        } else {
                            if ("receipt".equalsIgnoreCase(cpclTemp.getTempType())) {
                                if (result != null && result.isNeedReceipt()) {
                                    allCpclList.add(cpclTemp);
                                }
                            } else {
                                allCpclList.add(cpclTemp);
                            }
                        }
                    }
                }
                if (subCPCLTemps != null) {
                    for (SubCPCLTemp subCPCLTemp : subCPCLTemps) {
                        String subExpNo = subCPCLTemp.getSubExpNo();
                        String subIndex = subCPCLTemp.getSubIndex();

                        CPCLTemp cpclTemp = new CPCLTemp();
                        cpclTemp.setSubExpNo(subExpNo);
                        cpclTemp.setSubIndex(subIndex);
                        cpclTemp.setTitle(subCPCLTemp.getSubTitle());
                        cpclTemp.setTempType("sub");
                        // Each sub piece fills the pattern's placeholders. A SubIndex of "2"
                        // replaces [SubIndex] with 2, and its SubExpNo replaces [SubExpNo].
                        String curSubTemp = subTemp.replace("[SubIndex]", subIndex).replace("[SubExpNo]", subExpNo);
                        cpclTemp.setTemplate(curSubTemp);
                        allCpclList.add(cpclTemp);
                    }
                }
                // Every page starts selected, in a list of its own, so a page taken out of the
                // selection stays in the full list.
                selectCpclList = new ArrayList<>(allCpclList);
                // Opens the print popup with the printer label only after both lists are complete.
                processPrint();
            }

            @Override
            public void onCPCLFailed() {
                CommUtils.log("onCPCLFailed");
            }
        });
    }

    /**
     * Requests the templates again with the current options and gives each selected page the
     * matching fresh template. Sub pages get their placeholders filled again, and receipt pages
     * are kept only when isReceipt is set. A selected page whose type is absent from the response
     * is dropped, and an empty response prints nothing.
     */
    private void getPrintCpcl() {

        CPCLTempRequest.getCPCLTemp(this, true, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
            @Override
            public void onCPCLTemp(List<CPCLTemp> cpclTemps, List<SubCPCLTemp> subCPCLTemps, CPCLTempResultEntity result) {

                if (cpclTemps != null && !cpclTemps.isEmpty()) {
                    List<CPCLTemp> printCpclList = new ArrayList<>();
                    for (CPCLTemp cpclTemp : selectCpclList) {
                        String tempType = cpclTemp.getTempType();
                        String subExpNo = cpclTemp.getSubExpNo();
                        String subIndex = cpclTemp.getSubIndex();
                        // A page is added once for every template of its type in the response.
                        for (int i = 0; i < cpclTemps.size(); i++) {
                            if (tempType.equalsIgnoreCase(cpclTemps.get(i).getTempType())) {
                                String temp = cpclTemps.get(i).getTemplate();
                                if ("sub".equalsIgnoreCase(tempType)) {
                                    temp = temp.replace("[SubIndex]", subIndex).replace("[SubExpNo]", subExpNo);
                                    // The selected page objects are the same ones held in
                                    // allCpclList, so their templates change there too.
                                    cpclTemp.setTemplate(temp);
                                    printCpclList.add(cpclTemp);
                                } else if ("receipt".equalsIgnoreCase(tempType)) {
                                    if (isReceipt) {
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
            }

            @Override
            public void onCPCLFailed() {
                if (printPopwindow != null) {
                    printPopwindow.setPrintEnable(true);
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_cashpay:
                payType = "1";
                customerLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_topay:
                payType = "2";
                customerLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_monthpay:
                payType = "3";
                customerLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case MyConstant.RESULT_CODE_DESTINATION_SUCCESS:
                    if (data != null) {
                        // The picker's StippleGuid becomes the destination id that doTook sends,
                        // and PointName is only displayed.
                        desStippleGuid = data.getStringExtra("StippleGuid");
                        destinatioAreaEdit.setText(data.getStringExtra("PointName"));
                    }
                    break;
                case MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS:
                    if (bundle != null) {
                        wayBillEdt.setText(bundle.getString("result"));
                    }
                    break;
                case MyConstant.RESULT_CODE_RECEIPT_SUCCESS:
                    if (bundle != null) {
                        recbiptCodeEdt.setText(bundle.getString("result"));
                    }
                    break;
                case MyConstant.RESULT_CODE_MODIFY_RECEIVER_SUCCESS:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String phone = data.getStringExtra("phone");
                        String provinceName = data.getStringExtra("provinceName");
                        String provinceCode = data.getStringExtra("provinceCode");
                        String cityName = data.getStringExtra("cityName");
                        String cityCode = data.getStringExtra("cityCode");
                        String areaName = data.getStringExtra("areaName");
                        String areaCode = data.getStringExtra("areaCode");
                        String address = data.getStringExtra("address");
                        String type = data.getStringExtra("type");
                        String company = data.getStringExtra("company");
                        // For the sender only the name, phone and company are applied; the address
                        // extras are used only for the receiver.
                        if ("0".equalsIgnoreCase(type)) {
                            sender.setName(name);
                            sender.setMobilePhone(phone);
                            sender.setCompany(company);
                            sendNameTxt.setText(name);
                            sendPhoneTxt.setText(phone);
                            sendCompanyTxt.setText(company);
                            if (ValidateUtil.isEmpty(company)) {
                                sendCompanyTxt.setVisibility(View.GONE);
                            } else {
                                sendCompanyTxt.setVisibility(View.VISIBLE);
                            }
                        } else if ("1".equalsIgnoreCase(type)) {
                            receiver.setName(name);
                            receiver.setMobilePhone(phone);
                            receiver.setCompany(company);
                            receiver.setProvinceName(provinceName);
                            receiver.setProvinceCode(provinceCode);
                            receiver.setCityName(cityName);
                            receiver.setCityCode(cityCode);
                            receiver.setExpAraeName(areaName);
                            receiver.setExpAreaCode(areaCode);
                            receiver.setAddressArea(address);

                            receiverNameTxt.setText(name);
                            receiverPhoneTxt.setText(phone);
                            receiverCompanyTxt.setText(company);
                            receiverAddressTxt.setText(String.format("%s%s%s%s", provinceName, cityName, areaName, address));
                            if (ValidateUtil.isEmpty(company)) {
                                receiverCompanyTxt.setVisibility(View.GONE);
                            } else {
                                receiverCompanyTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case MyConstant.RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS:
                    if (data != null) {
                        customerEdit.setText(data.getStringExtra("CustomerCode"));
                    }
                    break;
                // Stores the new ID number on the sender and the verified name in cardName, which
                // took compares with the sender name. The number is shown in masked form through
                // idFormat.
                case MyConstant.REQUEST_REALNAME: //实名认证成功后返回
                    if (data != null) {
                        String certNo = data.getStringExtra("idCard");
                        cardName = data.getStringExtra("idName");
                        CommUtils.elog(CollectOrderDetailActivity.class.getSimpleName(), "certNo:" + ValidateUtil.idFormat(certNo));
                        sender.setIDCard(certNo);
                        isCertificationTxt.setText(String.format("实名认证：%s", ValidateUtil.idFormat(certNo)));
                        realNameTxt.setText("修改");
                        stateTv.setText("已实名");
                        stateTv.setBackgroundResource(R.drawable.shape_real_name_yes);
                        stateTv.setPadding(stateTvPdLeft, stateTvPdTop, stateTvPdRight, stateTvPdBottom);
                        isCertificationLayout.setBackgroundResource(R.color.real_name_yes);
                    }
                    break;
                case MyConstant.REQUEST_PRINT_CONNECT:
                    //打印机设置返回
                    printerName = SharedUtils.getString("", CollectOrderDetailActivity.this, "printerName");
                    branchName = SharedUtils.getString("", CollectOrderDetailActivity.this, "branchName");
                    state = SharedUtils.getString("", CollectOrderDetailActivity.this, "state");
                    if (printPopwindow != null) {
                        if (ValidateUtil.isEmpty(state)) {
                            printPopwindow.setPrintName("打印机未连接");
                        } else if ("0".equalsIgnoreCase(state)) {
                            printPopwindow.setPrintName(branchName + printerName + "(未连接)");
                        } else if ("1".equalsIgnoreCase(state)) {
                            printPopwindow.setPrintName(branchName + printerName + "(已连接)");
                        }
                    }
                    break;
                case MyConstant.RESULT_CODE_TURN_ORDER_SUCCESS:
                // A transferred or cancelled order no longer belongs on this screen, so it closes
                // and posts "refresh" to EventBus subscribers.
                case MyConstant.RESULT_CODE_ORDER_CANCEL:
                    finish();
                    EventBus.getDefault().post(new MessageEvent("refresh"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }


    /**
     * 物流信息查詢
     *
     * @param expressNo
     * @param expressCode
     */
    private void trackQuery(String expressNo, String expressCode) {
        Map<String, String> map = new HashMap<>();
        map.put("logisticCode", expressNo);
        if (!ValidateUtil.isEmpty(expressCode)) {
            map.put("shipperCode", expressCode);
        }
        HttpCommom.processGetCommom(this, true, ApiConfig.TrackQuery, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    TrackResultEntity resultEntity = new Gson().fromJson(json, TrackResultEntity.class);
                    TrackEntity trackEntity = resultEntity.getResult();

                    String expState = "";
                    if (trackEntity != null) {
                        expState = trackEntity.getExpState();
                    }

                    if (trackEntity != null) {
                        List<TrackExp> trackExpList = trackEntity.getExpList();
                        List<Track> trackList = trackEntity.getTrackList();
                        String track = "";
                        if (trackExpList != null&&!trackExpList.isEmpty()) {
                            if (trackExpList.size() == 1) {
                                if (trackList != null&&!trackList.isEmpty()) {
                                    // The track list is passed on as a JSON string, or as "" when
                                    // there are no track entries.
                                    track = new Gson().toJson(trackList);
                                }
                                Intent cIntent = new Intent(CollectOrderDetailActivity.this, TrackDetailActivity.class);
                                cIntent.putExtra("track", track);
                                cIntent.putExtra("ExpState", trackEntity.getExpState());
                                cIntent.putExtra("ExpName", trackExpList.get(0).getShipperName());
                                cIntent.putExtra("ExpCode", trackExpList.get(0).getShipperCode());
                                cIntent.putExtra("WayBillCode", expressNo);
                                startActivity(cIntent);
                            }

                        } else {
                            if (trackList != null&&!trackList.isEmpty()) {
                                track = new Gson().toJson(trackList);
                            }
                            Intent cIntent = new Intent(CollectOrderDetailActivity.this, TrackDetailActivity.class);
                            cIntent.putExtra("track", track);
                            cIntent.putExtra("ExpState", expState);
                            cIntent.putExtra("ExpName", expName);
                            cIntent.putExtra("ExpCode", expressCode);
                            cIntent.putExtra("WayBillCode", expressNo);
                            startActivity(cIntent);
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                CommUtils.log("");
            }
        });
    }

    private TextView realNameTxt;

    /**
     * Opens the verification screen with the verified name if known, otherwise the sender's name,
     * together with the sender's phone and current ID number. The result returns under
     * REQUEST_REALNAME.
     */
    private void forwardRealName() {
        Intent cIntent = new Intent(this, OrderRealNameActivity.class);
        cIntent.putExtra("orderCode", orderCode);
        cIntent.putExtra("senderName", StringUtils.empty(cardName) ? sender.getName() : cardName);
        cIntent.putExtra("senderPhone", sender.getMobilePhone());
        cIntent.putExtra("idCard", sender.getIDCard());
        startActivityForResult(cIntent, MyConstant.REQUEST_REALNAME);
    }
    private void showRealNameDialog() {
        // Looks up saved real-name records for the sender's name. No records opens the
        // verification screen; otherwise a dialog lists them, and choosing none also falls back to
        // that screen.
        RealNameBusiness.getRealNameInfoList(this, sender.getName(), new RealNameBusiness.ResponseCallback<List<SenderRealNameResponse.RealNameBean>>() {
            @Override
            public void onSuccess(List<SenderRealNameResponse.RealNameBean> beans) {
                if (null == beans || beans.isEmpty()) {
                    forwardRealName();
                    return;
                }

                RealNameDialog dialog = new RealNameDialog(CollectOrderDetailActivity.this, beans, new RealNameDialog.DialogClickListener() {
                    @Override
                    public void onSure(SenderRealNameResponse.RealNameBean bean) {
                        if (null != bean) {
                            updateData(bean);
                        } else {
                            forwardRealName();
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Binds the chosen record to this order on the server. On success, and only if the record has
     * a card number, the sender and the real-name views are updated the same way as after
     * REQUEST_REALNAME.
     */
    private void updateData(final SenderRealNameResponse.RealNameBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("RealId", bean.getRealId());
        map.put("MobilePhone", sender.getMobilePhone());
        map.put("RealNameType", "1");
        map.put("OrderCode", orderCode);
        map.put("Soures", "4");
        RealNameBusiness.choiceRealNameInfo(this, map, new RealNameBusiness.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!StringUtils.empty(bean.getCardNumber())) {
                    cardName = bean.getCardName();
                    CommUtils.elog(CollectOrderDetailActivity.class.getSimpleName(), "certNo:" + ValidateUtil.idFormat(bean.getCardNumber()));
                    sender.setIDCard(bean.getCardNumber());
                    isCertificationTxt.setText(String.format("实名认证：%s", ValidateUtil.idFormat(bean.getCardNumber())));
                    realNameTxt.setText("修改");
                    stateTv.setText("已实名");
                    stateTv.setBackgroundResource(R.drawable.shape_real_name_yes);
                    stateTv.setPadding(stateTvPdLeft, stateTvPdTop, stateTvPdRight, stateTvPdBottom);
                    isCertificationLayout.setBackgroundResource(R.color.real_name_yes);
                }
            }
        });
    }

    /**
     * 获取经纬度
     */
    private void getLocationData() {
        BaiDuLocationUtil locationUtil = new BaiDuLocationUtil(this, new BaiDuLocationUtil.BaiDuAddressListener() {
            @Override
            public void success(String lng, String lat, String radius) {
                longitude = lng; //经度
                latitude = lat; // 纬度
            }
        });
        // Location and the GPS upload service start only on the branch where permission is already
        // held. The permission screen is opened with request code RESULT_CODE_PERMISSIONS.
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this); //权限请求类
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else { //已授权
            //开启定位
            locationUtil.startLocation();
            //开启同步GPS服务
            boolean isServiceRunning = ServiceUtils.isServiceRunning(this, SERVICE_NAME);
            // The running check uses SERVICE_NAME, so a service that is already running is not
            // started twice.
            if (!isServiceRunning) {
                startService(new Intent(this, UpLoadGpsService.class));
            }
        }
    }

    /**
     * Fully qualified class name that ServiceUtils.isServiceRunning matches against running
     * services.
     */
    private static final String SERVICE_NAME = "com.kj.kdff.app.service.UpLoadGpsService";
    private static final String RECEIPT = "receipt";
    /**
     * Fine and coarse location, both checked by PermissionsChecker before location starts.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Inner class, so it can reach the activity and handlerPrint. It turns the pickup map into
     * JSON, posts it to OneKeyTook and turns the reply into a handler message.
     */
    public class CollectThread extends Thread {
        private Map<Object, Object> map;

        public CollectThread(Map<Object, Object> map) {
            this.map = map;
        }

        @Override
        public void run() {
            String params = null;
            try {
                params = new Gson().toJson(map);
            } catch (Exception e) {
                CommUtils.log(e);
            }
            HttpCommom.postJson(CollectOrderDetailActivity.this, ApiConfig.OneKeyTook, params,
                    new HttpCommom.HttpResponseListener() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                CommUtils.log(CollectOrderDetailActivity.class.getSimpleName(), "json:" + json);
                                OneKeyTookResultEntity resultEntity = new Gson().fromJson(json, OneKeyTookResultEntity.class);
                                OneKeyTook oneKeyTook = resultEntity.getResult();

                                // IsOK "true" sends what 0; any other value sends what 1 with the
                                // server's reason. A reply without a result sends what 1 with the
                                // envelope's message, and a parse error sends an empty what 1.
                                if (oneKeyTook != null) {
                                    String isOk = oneKeyTook.getIsOK();
                                    if ("true".equalsIgnoreCase(isOk)) {
                                        Message message = handlerPrint.obtainMessage(0);
                                        message.obj = oneKeyTook;
                                        handlerPrint.sendMessage(message);
                                    } else {
                                        Message message = handlerPrint.obtainMessage(1);
                                        message.obj = oneKeyTook.getReason();
                                        handlerPrint.sendMessage(message);
                                    }
                                } else {
                                    Message message = handlerPrint.obtainMessage(1);
                                    message.obj = resultEntity.getMessage();
                                    handlerPrint.sendMessage(message);
                                }
                            } catch (Exception e) {
                                CommUtils.log(e);
                                handlerPrint.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            handlerPrint.sendEmptyMessage(1);
                        }
                    });
            super.run();
        }
    }
}
