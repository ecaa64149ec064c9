/*
 * Edits an item's category, weight and count, and returns them to the calling activity through
 * setResult. A category comes either from one of six preset buttons or from free text in typeEt,
 * and both paths share informationType. changeBg highlights one button and clears both typeEt and
 * informationType, while onTextChanged greys every button and copies the typed text. Because
 * clearing typeEt fires onTextChanged, a button handler must call changeBg before assigning its
 * category, or the assignment is wiped. Plus and minus controls step the weight and count as
 * integers, and processSave checks all three values before returning them.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.MoneyEditText;

public class ItemInformationActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	/**物品分类按钮1**/
	private Button btn1;
	/**物品分类按钮2**/
	private Button btn2;
	/**物品分类按钮3**/
	private Button btn3;
	/**物品分类按钮4**/
	private Button btn4;
	/**物品分类按钮5**/
	private Button btn5;
	/**物品分类按钮6**/
	private Button btn6;
	/**物品分类输入框**/
	private EditText typeEt;
	/**减少重量按钮**/
	private TextView lest1;
	/**增加重量按钮**/
	private TextView add1;
	/**减少数量按钮**/
	private TextView lest2;
	/**增加数量按钮**/
	private TextView add2;
	/**重量输入框**/
	private MoneyEditText weightEt;
	/**数量输入框**/
	private MoneyEditText numberEt;
	/**物品分类**/
	private String informationType = "";
	/**物品重量**/
	private String informationWeight = "";
	/**物品数量**/
	private String informationNumber = "";
	/**保存按钮**/
	private Button saveInformationBtn;

	private int inputTest = 0;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_item_information;
	}

	@Override
	protected void initView() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
		
		btn1 = (Button) findViewById(R.id.information_bt1);
		btn2 = (Button) findViewById(R.id.information_bt2);
		btn3 = (Button) findViewById(R.id.information_bt3);
		btn4 = (Button) findViewById(R.id.information_bt4);
		btn5 = (Button) findViewById(R.id.information_bt5);
		btn6 = (Button) findViewById(R.id.information_bt6);
		typeEt = (EditText) findViewById(R.id.information_type_et);
		lest1 = (TextView) findViewById(R.id.information_weight_lest_tv);
		weightEt = (MoneyEditText) findViewById(R.id.information_weight_et);
		add1 = (TextView) findViewById(R.id.information_weiht_add_tv);
		lest2 = (TextView) findViewById(R.id.information_number_lets_tv);
		numberEt = (MoneyEditText) findViewById(R.id.information_number_et);
		add2 = (TextView) findViewById(R.id.information_number_add_tv);
		saveInformationBtn = (Button) findViewById(R.id.saveInformationBtn);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		lest1.setOnClickListener(this);
		add1.setOnClickListener(this);
		lest2.setOnClickListener(this);
		add2.setOnClickListener(this);
		saveInformationBtn.setOnClickListener(this);
		typeEt.addTextChangedListener(this);
		// Limits the weight and count fields to nine characters each.
		weightEt.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(9)
		});
		numberEt.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(9)
		});
	}

	@Override
	protected void initData() {
		setTitle("编辑物品信息");
		// 初始化，直接执行设置为空操作
		onTextChanged(typeEt.getText(), 0, typeEt.length(), 0);
		
		Intent intent = getIntent();
		informationType = intent.getStringExtra("informationType");
		informationWeight = intent.getStringExtra("weight");
		informationNumber = intent.getStringExtra("number");
		if(!ValidateUtil.isEmpty(informationType)){
			// changeBg and typeEt.setText both rewrite informationType, either directly or through
			// onTextChanged, so the incoming value is kept here and restored afterwards. A preset
			// name such as "家用电器" highlights its button, and any other text is put into typeEt.
			String presetType = informationType;
			if(informationType.equals("资料文件")){
				changeBg(1);
			}else if(informationType.equals("生活用品")){
				changeBg(2);
			}else if(informationType.equals("家用电器")){
				changeBg(3);
			}else if(informationType.equals("物品配件")){
				changeBg(4);
			}else if(informationType.equals("电子产品")){
				changeBg(5);
			}else if(informationType.equals("大件设备")){
				changeBg(6);
			}else{
				typeEt.setText(informationType);
			}
			informationType = presetType;
		}
		if(!ValidateUtil.isEmpty(informationWeight)){
			weightEt.setText(informationWeight);
		}
		if(!ValidateUtil.isEmpty(informationNumber)){
			numberEt.setText(informationNumber);
		}
		
		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_bt1:
			changeBg(1);
			informationType = "资料文件";
			break;
		case R.id.information_bt2:
			changeBg(2);
			informationType = "生活用品";
			break;
		case R.id.information_bt3:
			changeBg(3);
			informationType = "家用电器";
			break;
		case R.id.information_bt4:
			changeBg(4);
			informationType = "物品配件";
			break;
		case R.id.information_bt5:
			changeBg(5);
			informationType = "电子产品";
			break;
		case R.id.information_bt6:
			changeBg(6);
			informationType = "大件设备";
			break;
		case R.id.information_number_add_tv:
			// 增加数量
			if(!ValidateUtil.isEmpty(numberEt.getText().toString())){
				int wight = Integer.parseInt(numberEt.getText().toString().trim());
				if(wight < 999999){
					numberEt.setText(""+(wight+1));
				}
			}else{
				numberEt.setText("1");
			}
			break;
		case R.id.information_number_lets_tv:
			// 减少数量
			if(!ValidateUtil.isEmpty(numberEt.getText().toString())){
				int wight = Integer.parseInt(numberEt.getText().toString().trim());
				if(wight > 0){
					numberEt.setText(""+(wight-1));
				}
			}
			break;
		case R.id.information_weight_lest_tv:
			// 减少重量
			if(!ValidateUtil.isEmpty(weightEt.getText().toString())){
				int wight = Integer.parseInt(weightEt.getText().toString().trim());
				if(wight > 0){
					weightEt.setText(""+(wight-1));
				}
			}
			break;
		case R.id.information_weiht_add_tv:
			// 增加重量
			if(!ValidateUtil.isEmpty(weightEt.getText().toString())){
				int wight = Integer.parseInt(weightEt.getText().toString().trim());
				if(wight < 999999){
					weightEt.setText(""+(wight+1));
				}
			}else{
				weightEt.setText("1");
			}
			break;
		case R.id.saveInformationBtn:
			// 保存信息
			processSave();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A type of 0 only repaints every button grey and is used when text is typed. Types 1 to 6
	 * highlight that button, then empty typeEt and informationType and hide the keyboard, so
	 * callers must set the category afterwards.
	 */
	private void changeBg(int type){
		btn1.setBackgroundResource(type==1?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		
		btn2.setBackgroundResource(type==2?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		
		btn3.setBackgroundResource(type==3?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		
		btn4.setBackgroundResource(type==4?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		
		btn5.setBackgroundResource(type==5?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		
		btn6.setBackgroundResource(type==6?
				R.drawable.btn_white_blue_selector_img:
					R.drawable.btn_white_grep_selector);
		if(type != 0){// 清空输入框
			typeEt.setText("");
			informationType = "";
			clearTop();
		}
	}
	
	private void processSave(){
		// The checks run in order, and the first failure shows a toast and stops. A weight or
		// count of "0" passes the empty check but is rejected by the one after it.
		if(ValidateUtil.isEmpty(informationType)){
			ToastManager.makeToast(this, "请选择或输入物品名称");
			return;
		}
		if(ValidateUtil.isEmpty(weightEt.getText().toString())){
			ToastManager.makeToast(this, "重量不能为空");
			return;
		}
		if(Integer.parseInt(weightEt.getText().toString().trim())==0){
			ToastManager.makeToast(this, "重量不能为0");
			return;
		}
		if(ValidateUtil.isEmpty(numberEt.getText().toString())){
			ToastManager.makeToast(this, "数量不能为空");
			return;
		}
		if(Integer.parseInt(numberEt.getText().toString().trim())==0){
			ToastManager.makeToast(this, "数量不能为0");
			return;
		}
		// 开始保存并返回
		Intent intent = new Intent();
		// The same extra keys that initData reads are written back, so the caller can reopen this
		// screen with the saved values.
		intent.putExtra("informationType", informationType);
		intent.putExtra("weight", weightEt.getText().toString().trim());
		intent.putExtra("number", numberEt.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Hides the soft keyboard only when some view in the window has focus.
	 */
	public void clearTop() {
		View view = getCurrentFocus();
		if (view != null){
			hideKeyboard(getCurrentFocus().getWindowToken());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Nonempty text greys all preset buttons without clearing anything and becomes the
		// category. Empty text clears the category, which is also how changeBg's reset of typeEt
		// ends up clearing it.
		if(!ValidateUtil.isEmpty(s)){
			changeBg(0);
			informationType = s.toString();
		} else {
			informationType = "";
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
