/*
 * Takes a title, a remark and an amount for a general collection, validates them, lets the user
 * pick a payment method in PayTypePopw, then posts a CustomIncome order to ApiConfig.Order. A
 * successful response resets all inputs; cash payments then end with a toast. For any other method
 * the response is parsed and either opens CollectionQrcodeActivity with the QR data or, when the
 * funds account has no bound phone, offers BankCardIdentifyCodeActivity with the same order
 * fields. A TextWatcher keeps the remark's character counter in step.
 */
package com.kj.kdff.app.fragment.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.BankCardIdentifyCodeActivity;
import com.kj.kdff.app.activity.CollectionQrcodeActivity;
import com.kj.kdff.app.entity.PayCollection;
import com.kj.kdff.app.entity.PayCollectionResultEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.PayTypePopw;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通收款
 *
 */
public class CommomCollectionFragment extends Fragment implements View.OnClickListener{
  private View rootView;
  /**
   * The same key is used in the request map and in both intents, so the receiving screens read the
   * payment method under one name.
   */
  private final static String PAYTYPE="PayType";
  private Intent intent;	
  /**
   * Shows the remark length as count/50.
   */
  private TextView txtNum;//字数统计
  //收款事项
  private EditText receiptsTitleEdt;
  //收款明细
  private EditText receiptsDetailsEdt;
  //收款金额
  private EditText receiptsSumEdit;

	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_collection_commom,null);
		}
		// A view may have only one parent, so the cached rootView is detached before it is
		// returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	private void initView() {
		Button collectionBtn = (Button) rootView.findViewById(R.id.collectionBtn);
		collectionBtn.setOnClickListener(this);

		receiptsTitleEdt = (EditText)rootView.findViewById(R.id.ReceiptsTitleEdt);
		receiptsDetailsEdt = (EditText)rootView.findViewById(R.id.ReceiptsDetailsEdt);
		receiptsSumEdit=(EditText)rootView.findViewById(R.id.ReceiptsSumEdit);
		txtNum=(TextView)rootView.findViewById(R.id.txt_num);
		
		//设置字数监听
		receiptsDetailsEdt.addTextChangedListener(new MyTextWatcher());
		//限制金额输入长度
		receiptsSumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collectionBtn:
				processCollection();
				break;
			default:
				break;
		}
	}
    /**
     * 显示支付方式	
     */
	private void processCollection(){
		// Captured as final so that the popup and network callbacks use the values from the moment
		// of the click.
		final String ReceiptsTitle = receiptsTitleEdt.getText().toString();
		final String ReceiptsDetails = receiptsDetailsEdt.getText().toString();
		final String ReceiptsSum = receiptsSumEdit.getText().toString();
		// Only the title and the amount are checked for emptiness.
		if(ValidateUtil.isEmpty(ReceiptsTitle)){
			ToastManager.makeToast(getActivity(), "请输入收款事项");
			return;
		}
		if(ValidateUtil.StringFilter(ReceiptsTitle)||ValidateUtil.isEmoji(ReceiptsTitle)){
			ToastManager.makeToast(getActivity(), "收款事项不能包含特殊字符和表情");
			return;
		}
		if(ValidateUtil.isEmpty(ReceiptsSum)){
			ToastManager.makeToast(getActivity(), "请输入收款金额");
			return;
		}
		double sum;
		try {
			// Unparseable text such as "1.2.3" becomes 0, so the range check below rejects it with
			// the same message.
			sum = Double.parseDouble(ReceiptsSum);
		} catch (NumberFormatException e) {
			sum = 0;
		}
		// Accepts amounts from just above 0 up to 100000: "0.01" and "100000" pass, while "0" and
		// "100000.01" fail.
		if((sum<=0)||sum>100000){
			ToastManager.makeToast(getActivity(), "收款金额必须大于0且不能大于10万");
			return;
		}
		if(ValidateUtil.StringFilter(ReceiptsDetails)||ValidateUtil.isEmoji(ReceiptsDetails)){
			ToastManager.makeToast(getActivity(), "备注不能包含特殊字符和表情");
			return;
		}
		// The amount is passed on as the typed text, not the parsed double, so the request carries
		// exactly what was entered.
		PayTypePopw payTypePopw=new PayTypePopw(getActivity(),ReceiptsSum,false,new PayTypePopw.OnPayChooseListener() {
			@Override
			public void onType(String type) {
				doPay(ReceiptsSum,ReceiptsDetails,ReceiptsTitle,type);
				
			}
		});
		payTypePopw.showAtLocation((View) rootView.findViewById(R.id.collectionBtn), Gravity.BOTTOM, 0, 0);
	}
	
     
    /**
     * 处理收款
     */
    private void doPay(final String ReceiptsSum, final String ReceiptsDetails,final String ReceiptsTitle,final String type){
    	Map<String, String> map=new HashMap<String, String>();
		map.put("Amount",ReceiptsSum);//收款金额
		map.put("Remark",ReceiptsDetails);//收款明细
		map.put("Title",ReceiptsTitle);
		map.put(PAYTYPE,type);
		// Fixed order kind for this screen; the bind-phone screen receives the same value.
		map.put("ReceiptsType","CustomIncome");
		HttpCommom.processCommom(getActivity(),true, ApiConfig.Order, map,new HttpCommom.HttpResponseListener(){
			@Override
			public void onSuccess(String json) {
				// Inputs and the counter are reset before the branch on payment type, so both
				// paths start the next collection from empty fields.
				receiptsTitleEdt.setText("");
				receiptsDetailsEdt.setText("");
				receiptsSumEdit.setText("");
				txtNum.setText("0/50");
				// Compared ignoring case; every other payment method takes the QR path.
				if ("Cash".equalsIgnoreCase(type)) {
					ToastManager.makeToast(getActivity(), "支付成功");
				}else{
					try {
						Gson gson = new Gson();
						// A parse error or a null result lands in the catch below and is only
						// logged, and the user sees no message.
						PayCollectionResultEntity resultEntity = gson.fromJson(json, PayCollectionResultEntity.class);
						PayCollection payCollection = resultEntity.getResult();
						String payQrcode = payCollection.getPayQrcode();
						String expiredTime = payCollection.getExpiredTime();
						String payOrderCode = payCollection.getPayOrderCode();
						boolean isBindMobilePhone = payCollection.isBindMobilePhone();
						if (isBindMobilePhone) {// 判断资金账户是否绑定手机号,绑定跳转二维码界面
							intent = new Intent(getActivity(), CollectionQrcodeActivity.class);
							intent.putExtra("payQrcode", payQrcode);
							intent.putExtra("expiredTime",expiredTime);
							intent.putExtra("payOrderCode",payOrderCode);//支付订单号
							intent.putExtra("ReceiptsSum",ReceiptsSum);//收款总额
							intent.putExtra(PAYTYPE,type);
							startActivity(intent);
						} else {
							CommonDialog commonDialog = new CommonDialog(getActivity(), "提示","资金帐户需要绑定验证码手机号", "去绑定", "取消",new CommonDialog.DialogClickListener() {
								@Override
								public void onSure() {
									Intent intent = new Intent(getActivity(),BankCardIdentifyCodeActivity.class);
									// Together with the other extras, this lets the bind screen
									// carry the whole order forward.
									intent.putExtra("type", "collection");
									intent.putExtra("ReceiptsSum", ReceiptsSum);
									intent.putExtra("ReceiptsType","CustomIncome");
									intent.putExtra(PAYTYPE, type);
									intent.putExtra("Remark", ReceiptsDetails);
									intent.putExtra("Title", ReceiptsTitle);
									startActivity(intent);
								}
								@Override
								public void onCancel() {
									CommUtils.log("");
								}
							});
							// Touching outside does not close the dialog, so the user has to
							// choose one of the two buttons.
							commonDialog.setCanceledOnTouchOutside(false);
							commonDialog.show();
						}
					} catch (Exception e) {
						CommUtils.log(e);
					}
				}
				
			}

			@Override
			public void onFailed(String message) {
				// Failure only logs, and the entered fields stay in place.
				CommUtils.log("");
			}
			
		});
    }
    
    /**输入框输入字数监听*/
	private class MyTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			CommUtils.log("");
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			 if(!ValidateUtil.isEmpty(s)){
				 // Counts UTF-16 chars, so "ab" shows "2/50" and an emoji made of a surrogate pair
				 // counts as 2.
				 txtNum.setText(String.format("%d/50", s.length()));
		        }else{
		        	txtNum.setText("0/50");
		        }
		}

		@Override
		public void afterTextChanged(Editable s) {		
			CommUtils.log("");
		}
	}
}
