package com.kj.kdff.app.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.UserInfo;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.utils.MyDataUtils;

/**
 * Personal information of the logged-in courier: avatar, name, phone, company, branch and
 * real-name state, from the staffer record held in MyDataUtils, or only avatar, name and phone
 * from the user record when no staffer is loaded.
 */
public class PersonInfoActivity extends BaseActivity {

	private ImageView photoImg;
	private TextView nameTxt, phoneTxt, companyTxt, pointTxt, certTxt;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_person_info;
	}

	@Override
	protected void initView() {
		setTitle("个人信息");
		photoImg = (ImageView) findViewById(R.id.personInfoPhotoImg);
		nameTxt = (TextView) findViewById(R.id.personInfoNameTxt);
		phoneTxt = (TextView) findViewById(R.id.personInfoPhoneTxt);
		companyTxt = (TextView) findViewById(R.id.personInfoCompanyTxt);
		pointTxt = (TextView) findViewById(R.id.personInfoPointTxt);
		certTxt = (TextView) findViewById(R.id.personInfoCertTxt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a real-name state refreshed elsewhere shows on return.
		ServiceStaffers staffers = MyDataUtils.staffers;
		UserInfo userInfo = MyDataUtils.userInfo;
		if (staffers != null) {
			showText(nameTxt, staffers.getMan());
			showText(phoneTxt, staffers.getTel());
			showText(companyTxt, staffers.getExpCompany());
			showText(pointTxt, staffers.getPointName());
			certTxt.setText(certState(staffers.getIsCertificate()));
			loadPhoto(staffers.getUserImg());
		} else if (userInfo != null) {
			showText(nameTxt, userInfo.getMan());
			showText(phoneTxt, userInfo.getTel());
			loadPhoto(userInfo.getUserImg());
		}
	}

	private void showText(TextView textView, String value) {
		textView.setText(ValidateUtil.isEmpty(value) ? "--" : value);
	}

	/**
	 * isCertificate: "1" verified, "2" refused, "3" under review, anything else not submitted.
	 */
	private String certState(String isCertificate) {
		if ("1".equals(isCertificate)) {
			return "已实名";
		} else if ("2".equals(isCertificate)) {
			return getString(R.string.real_3);
		} else if ("3".equals(isCertificate)) {
			return getString(R.string.real_2);
		}
		return getString(R.string.real_name_no);
	}

	/**
	 * Only http(s) addresses are loaded; otherwise the default head stays.
	 */
	private void loadPhoto(String photoURL) {
		if (!ValidateUtil.isEmpty(photoURL) && photoURL.contains("http")) {
			new AsyncBitmapLoader().loadBitmap(photoImg, false, photoURL, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
