/*
 * Shows a payment QR code for collecting money and waits for the payer to pay. The amount,
 * payer-app hint and receiver name come from the launching Intent, and the QR image is downloaded
 * asynchronously from the payQrcode URL. A Timer polls the pay status every 2 seconds on its own
 * thread. Each parsed result is handed to a main-thread Handler, which shows a success dialog when
 * the status is "2", or a timeout dialog once expiredTime has passed. Both dialogs cancel the
 * timer, and onDestroy cancels it again and recycles the bitmap.
 */
package com.kj.kdff.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.PayState;
import com.kj.kdff.app.entity.PayStateResultEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付二维码收款
 * 
 */
public class CollectionQrcodeActivity extends BaseActivity{
	/** 二维码 */
	private ImageView payQRcodeImg;

	/**
	 * URL the QR image is loaded from; when it is empty, no download is started.
	 */
	private String payQrcode;//下载二维码的路径
	/**
	 * Passed to DateUtil.isExpired for every poll result that is not a success, to decide whether
	 * to show the timeout dialog.
	 */
	private String expiredTime;
	/**
	 * Sent as PayOrderCode on each status query; when empty it is left out of the request map.
	 */
	private String payOrderCode;//订单号
	private Timer timer;
	private TextView receiptsSumTxt;
	private TextView payTypeTxt;
	private TextView reciverNameTxt;//收款人的姓名

	/**
	 * Holds the bitmap that loadBitmap returns directly, kept only so onDestroy can recycle it;
	 * the image shown on screen arrives through the callback.
	 */
	private Bitmap bitmap;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_collection_qrcode;
	}

	@Override  
	protected void initView() {
		this.setTitle("收款");
		StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_top_back_blue),false);
		payQRcodeImg=(ImageView)this.findViewById(R.id.payQRcodeImg);
		receiptsSumTxt=(TextView)findViewById(R.id.ReceiptsSumTxt);
		payTypeTxt=(TextView)findViewById(R.id.payTypeTxt);
		reciverNameTxt=(TextView)findViewById(R.id.reciverNameTxt);
	}

	@Override
	protected void initData() {
		this.setTitle("二维码收款");

		Intent intent=getIntent();
		if(intent!=null){
			String reciverName=intent.getStringExtra("reciverName");//收款人的姓名
			if(!ValidateUtil.isEmpty(reciverName)){
				reciverNameTxt.setText(String.format("收款人：%s", reciverName));
			}
			payQrcode=intent.getStringExtra("payQrcode");
			CommUtils.log(CollectionQrcodeActivity.class.getSimpleName(), "payQrcode:"+payQrcode);
			expiredTime=intent.getStringExtra("expiredTime");
			payOrderCode=intent.getStringExtra("payOrderCode");
			String receiptsSum=intent.getStringExtra("ReceiptsSum");
			receiptsSumTxt.setText(receiptsSum);
			
			String payType=intent.getStringExtra("PayType");
			// Matching is case-insensitive; any other PayType, or none, leaves payTypeTxt
			// unchanged.
			if("Wechat".equalsIgnoreCase(payType)){
				payTypeTxt.setText("微信扫一扫，向我付款");
			}else if("Alipay".equalsIgnoreCase(payType)){
				payTypeTxt.setText("支付宝扫一扫，向我付款");
			}
			if(!ValidateUtil.isEmpty(payQrcode)){
				this.downQRImg();
			}
			// The first poll runs at once (delay 0), then every 2000 ms on the Timer's background
			// thread. The timer only exists when an Intent was present, which is why onDestroy
			// null-checks it.
			timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					queryPayState();
				}
			}, 0, 2000);
		}
		super.initData();
	}

	/**
	 * 根据网络请求的url地址，异步获取二维码图片
	 */
	private void downQRImg() {
		// The dialog ignores outside touches and stays until the image callback dismisses it.
		final LoadingDialog loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		bitmap=new AsyncBitmapLoader().loadBitmap(payQRcodeImg, false, payQrcode, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
				loadingDialog.dismiss();
			}
		});
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				PayState payState=(PayState) msg.obj;
				String status=payState.getPayStatus();
				// Only "2" counts as paid. Any other status falls through to the expiry check,
				// e.g. status "1" with an expiredTime already past shows the timeout dialog.
				if("2".equalsIgnoreCase(status)){
					HintDialog hintDialog=new HintDialog(CollectionQrcodeActivity.this, "提示", "恭喜您，支付成功！", "确定", new HintDialog.DialogClickListener() {
						
						@Override
						public void onSure() {
							finish();
						}
					});
					hintDialog.setCanceledOnTouchOutside(false);
					hintDialog.show();
					// Stops scheduling further polls once payment succeeds.
					timer.cancel();
				}else{
					if(DateUtil.isExpired(expiredTime)){
						HintDialog hintDialog=new HintDialog(CollectionQrcodeActivity.this, "提示", "很遗憾，支付已超时！", "确定", new HintDialog.DialogClickListener() {
							
							@Override
							public void onSure() {
								finish();
							}
						});
						hintDialog.setCanceledOnTouchOutside(false);
						hintDialog.show();
						timer.cancel();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Builds the request with the order code and parses the JSON reply into PayStateResultEntity.
	 * A non-null result is sent to the handler as what=0. Parse errors, a null result and request
	 * failures are only logged, so polling simply continues on the next tick.
	 */
	private synchronized void queryPayState(){
		Map<String,String> map=new HashMap<String,String>();
		CommUtils.log(CollectionQrcodeActivity.class.getSimpleName(), "payOrderCode:"+payOrderCode);
		if(!ValidateUtil.isEmpty(payOrderCode)){
			map.put("PayOrderCode", payOrderCode);
		}
		HttpCommom.processCommom(this,false,ApiConfig.PayStatus,map,new HttpCommom.HttpResponseListener() {
			
			@Override
			public void onSuccess(String json) {
				try{
					PayStateResultEntity payStateResultEntity=new Gson().fromJson(json, PayStateResultEntity.class);
					PayState payState=payStateResultEntity.getResult();
					if(payState!=null){
						Message message=handler.obtainMessage(0);
						message.obj=payState;
						handler.sendMessage(message);
					}
				}catch (Exception e) {
					CommUtils.log("");
				}
			}
			
			@Override
			public void onFailed(String message) {
				CommUtils.log("");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only non-null when downQRImg ran and loadBitmap returned a bitmap.
		if(bitmap!=null){
			bitmap.recycle();
		}
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
}
