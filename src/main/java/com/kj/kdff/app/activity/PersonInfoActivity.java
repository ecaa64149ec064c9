package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.UserInfo;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.selectpic.utils.SelectPicUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Personal information of the logged-in courier: avatar, name, phone, company, branch and
 * real-name state, from the staffer record held in MyDataUtils, or only avatar, name and phone
 * from the user record when no staffer is loaded. Tapping the avatar takes a photo, uploads it
 * and makes it the courier's avatar (UpdateUserImg).
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Checked before every camera launch; if any is missing, the permission screen opens with
	 * request code RESULT_CODE_PERMISSIONS.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	private ImageView photoImg;
	private TextView nameTxt, phoneTxt, companyTxt, pointTxt, certTxt;
	private PermissionsChecker mPermissionsChecker;
	private LoadingDialog loadingDialog;
	/**
	 * The camera's output file, then the compressed picture that is uploaded.
	 */
	private String path;
	private File file;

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
		photoImg.setOnClickListener(this);
		mPermissionsChecker = new PermissionsChecker(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.personInfoPhotoImg) {
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				PermissionsActivity.startActivityForResult(this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
			} else {
				takePhoto();
			}
		}
	}

	/**
	 * 调用相机拍照
	 */
	private void takePhoto() {
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gtimg/" + System.currentTimeMillis() + ".png";
		file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		} else {
			uri = FileProvider.getUriForFile(this, "com.kj.kdff.app.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A PERMISSIONS_GRANTED result from the permission screen goes straight to the camera.
		if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
			takePhoto();
		} else if (requestCode == MyConstant.RESULT_CODE_TAKE_PICTURE_SUCCESS && resultCode == Activity.RESULT_OK) {
			Bitmap photoBitmap = BitmapUtils.getimage(path, 320f, 480f);
			// The EXIF orientation of the original file turns the photo upright.
			Matrix m = new Matrix();
			m.postRotate(SelectPicUtils.readDegree(path));
			photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, true);
			CommUtils.elog(PersonInfoActivity.class.getSimpleName(), "photoBitmap:" + photoBitmap);
			file = BitmapUtils.compressImage(photoBitmap, "head");
			upLoadFile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像. Message 0 carries the stored image's address and message 1 means failure.
	 */
	private void upLoadFile() {
		loadingDialog.show();
		HttpCommom.uploadFile(ApiConfig.fileupload, file, System.currentTimeMillis() + ".jpg", null, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				CommUtils.log(PersonInfoActivity.class.getSimpleName(), "错误消息：" + e.getMessage());
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String imageName = response.body().string();
				CommUtils.elog(PersonInfoActivity.class.getSimpleName(), "imageName:" + imageName);
				if (!response.isSuccessful()) {
					handler.sendEmptyMessage(1);
					return;
				}
				Message message = handler.obtainMessage(0);
				message.obj = imageName;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Makes the uploaded picture the avatar on the server, then in the local database, the staffer
	 * held in MyDataUtils (which the home and 我的 tabs show) and on this screen.
	 */
	private void updateUserImg(final String userImg) {
		Map<String, String> map = new HashMap<>();
		map.put("UserImg", userImg);
		HttpCommom.processCommom(this, true, ApiConfig.UpdateUserImg, map, new HttpCommom.HttpResponseListener() {
			@Override
			public void onSuccess(String json) {
				new SQLiteDB(PersonInfoActivity.this).updateUserImg(userImg);
				if (MyDataUtils.staffers != null) {
					MyDataUtils.staffers.setUserImg(userImg);
				}
				loadPhoto(userImg);
				ToastManager.makeToast(PersonInfoActivity.this, "头像修改成功");
			}

			@Override
			public void onFailed(String message) {
				CommUtils.log(message);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			if (msg.what == 0) {
				updateUserImg((String) msg.obj);
			} else {
				ToastManager.makeToast(PersonInfoActivity.this, "图片上传失败");
			}
		}
	};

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
					// A picture that fails to load leaves the one shown.
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
