/*
 * Shows a courier's QR-code business card filled from the shared MyDataUtils.staffers record, and
 * lets the user save it, share it to WeChat, edit it or read its rules. onCreate binds the views
 * once, and onResume calls initData every time, which refills the card text and images. initData
 * also starts the tag chain: loadData, then getDefaultStaffService, then
 * setDefaultTagDataToAdapter. The drawing cache of the card layout is the picture used both for
 * saving and for sharing. Bitmaps kept in fields are recycled in onDestroy.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.dialog.QrDialog;
import com.kj.kdff.app.bean.response.StaffServiceResponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.entity.UrlInfo;
import com.kj.kdff.app.entity.WebShareBean;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.BitmapUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CircleImageView;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.QrcodePop;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.WeChatWebShare;
import com.kj.kdff.statistics.StatisticsSdk;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 二维码名片
 */
public class MyQrcodeActivity extends Activity  implements View.OnClickListener{
	
	//对应相关widget控件
	private CircleImageView imagePhoto;
	private TextView staffNameTxt;
	private TextView staffPhoneTxt;
	private TextView staffStippleTxt;
	private TextView tvRemark;
	private ImageView qrcodeImg;
	private TagFlowLayout mFlowLayout;
	
	/**
	 * Card layout whose drawing cache is captured as an image; onClick must reach it as this.view
	 * because its own parameter is also named view.
	 */
	private View view;
	/**
	 * The bitmaps are kept in fields only so that onDestroy can recycle them.
	 */
	private Bitmap photoBitmap;
	private Bitmap qrcodeBitmap;
	private Bitmap saveBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myqrcode_new);
		//修改顶部状态栏颜色
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue),false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, such as after the screen opened from ll_edit closes, so the card
		// and tags are rebuilt and a new staffer request is posted each time.
		initData();
	}

	private void initView() {
		//标题和返回键
		 ((TextView)findViewById(R.id.include_top_topTitle)).setText("我的二维码");
		 findViewById(R.id.include_top_backLayout).setOnClickListener(this);
		//获取相关widget控件
		imagePhoto = (CircleImageView) findViewById(R.id.image_photo);
		qrcodeImg = (ImageView) findViewById(R.id.qrcodeImg);
		staffNameTxt = (TextView) findViewById(R.id.staffNameTxt);
		staffPhoneTxt = (TextView) findViewById(R.id.staffPhoneTxt);
		staffStippleTxt = (TextView) findViewById(R.id.staffStippleTxt);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		//用来截取图片的控件view
		view = findViewById(R.id.myQrcodeImgLayout);
		// The drawing cache must be enabled, or getDrawingCache in onClick and share would have no
		// card bitmap to save or send.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		//相关的点击事件
		findViewById(R.id.ll_save).setOnClickListener(this);
		findViewById(R.id.ll_edit).setOnClickListener(this);
		findViewById(R.id.iv_ans).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
	}
	//初始化数据
	private void initData() {
		// The tag request is asynchronous, so the text fields below are filled before any tags
		// arrive.
		loadData();
		//获取小哥的个人信息，如果存在就显示否则不显示
		if(MyDataUtils.staffers !=null){
			staffNameTxt.setText(MyDataUtils.staffers.getMan());
			staffPhoneTxt.setText(MyDataUtils.staffers.getTel());
			// Joins company and pick-up point with a bar, e.g. a company "A" and point "B" show as
			// "A | B".
			staffStippleTxt.setText(String.format("%s | %s",MyDataUtils.staffers.getExpCompany(), MyDataUtils.staffers.getPointName()));
			//设置寄语
			if(StringUtils.empty(MyDataUtils.staffers.getServiceRemark())){
				tvRemark.setText("朝骑快幕可到，快递服务很周到");
			}else{
				tvRemark.setText(MyDataUtils.staffers.getServiceRemark());
			}
			//获取二维码和小哥照片
			String qrcodeUrl = MyDataUtils.staffers.getQRCodeURL();
			if(!ValidateUtil.isEmpty(qrcodeUrl)){
				loadQRcode(qrcodeUrl);
			}
			String photoURL = MyDataUtils.staffers.getUserImg();
			if(!ValidateUtil.isEmpty(photoURL)){
				loadPhoto(photoURL);
			}
		}
	}
	//获取头像
	private void loadPhoto(String photoURL){
		// Only values containing "http" are loaded; any other value leaves the default avatar in
		// place.
		if(photoURL.contains("http")){ //url路径
			AsyncBitmapLoader photoLoader = new AsyncBitmapLoader();
			// The code handles both a bitmap returned at once and one delivered later through the
			// callback.
			photoBitmap = photoLoader.loadBitmap(imagePhoto, false,photoURL,new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if(photoBitmap !=null){
				imagePhoto.setImageBitmap(photoBitmap);
			}
		}
	}
	//获取二维码图片
	private void loadQRcode(String qrcodeUrl){
		// The loading dialog is dismissed only from the image callback.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		AsyncBitmapLoader qrcodeLoader = new AsyncBitmapLoader();
		qrcodeBitmap = qrcodeLoader.loadBitmap(qrcodeImg, false,qrcodeUrl,new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				dialog.dismiss();
				// The late bitmap is stored in the field as well, so onDestroy recycles it.
				qrcodeBitmap = bitmap;
				imageView.setImageBitmap(bitmap);
			}
		});
		if(qrcodeBitmap !=null){
			qrcodeImg.setImageBitmap(qrcodeBitmap);
		}
	}

	@Override
	public void onDestroy() {
		// Bitmaps are recycled before super.onDestroy, once the views showing them are no longer
		// needed.
		if(photoBitmap !=null){
			photoBitmap.recycle();
		}
		if(qrcodeBitmap !=null){
			qrcodeBitmap.recycle();
		}
		if(saveBitmap !=null){
			saveBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.include_top_backLayout: //返回键
				finish();
				break;
			case R.id.ll_save: //保存二维码
				// A null cache skips saving without any toast; an empty returned path is treated
				// as a failed save.
				saveBitmap = this.view.getDrawingCache();
				if(saveBitmap !=null){
					String path = BitmapUtils.saveBitmap(this,saveBitmap,"我的二维码.jpg");
					if(ValidateUtil.isEmpty(path)){
						ToastManager.makeToast(this,"图片保存失败");
					}else{
						ToastManager.makeToast(this,"图片已保存到相册");
					}
				}
			  	break;
			case R.id.ll_edit:
				startActivity(new Intent(this, MyQrcodeEditActivity.class));
				break;
			case R.id.iv_ans:
				showDialog();
				break;
			case R.id.btn_share:
				final QrcodePop pop = new QrcodePop(this, "分享朋友", "分享朋友圈", new QrcodePop.OnPopClickListener() {
					@Override
					public void onClickLayout1() {
						// Both options log the same event and differ only in the share type, 0 or
						// 1, that share passes to the builder.
						StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Share_MiniProgram");
						share(0);

					}

					@Override
					public void onClickLayout2() {
						StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Share_MiniProgram");
						share(1);
					}
				});
				pop.showAtLocation((View) findViewById(R.id.btn_share), Gravity.BOTTOM, 0, 0);

				break;
		}
	}

	//微信分享
	private void share(int type) {
		// Sharing needs WeChat installed; it also silently does nothing when there is no staffer
		// record or no UrlInfo.
		if (!ShareSdk.getInstance().isWeChatAppInstalled(this)) {
			ToastManager.makeToast(this,"未检测到微信程序，无法分享。");
		} else {
			if (MyDataUtils.staffers != null) {
				UrlInfo urlInfo = MyDataUtils.staffers.getUrlInfo();
				if(urlInfo!=null) {
					Drawable thumb = getResources().getDrawable(R.drawable.share_staffer);
					//获取分享文案标题以及内容
					WebShareBean webShareBean = new WebShareBean();
					webShareBean.setTitle("下单二维码");
					webShareBean.setContent("下单二维码");
					Bitmap bitmap = view.getDrawingCache();
					// The shared page is the staffer's wap shop URL, with fixed title and
					// description text, a drawable thumbnail and the card snapshot as its bitmap.
					WeChatWebShare.Builder builder = new WeChatWebShare.Builder()
							.setWebpageUrl(urlInfo.getWapShop())
							.setDescription(webShareBean.getContent())
							.setTitle(webShareBean.getTitle())
							.setThumbDrawable(thumb)
							.setBitmap(bitmap);
					builder.setShareType(type);
					ShareSdk.getInstance().share(builder.create(), 1);
				}
			}
		}
	}

	//弹出二维码名片的规则
	private void showDialog(){
		final QrDialog dialog = new QrDialog(this, R.style.MyDialogStyle);
		dialog.setOnConfirmListener(new QrDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}
		});
		// Copies the dialog window's current attributes, then sizes it to its content; without a
		// window the dialog keeps its default size.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		if(window !=null) {
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		dialog.show();
	}

	//服务标签
	private void loadData() {
		StafferRequest.postStafferRequest(this,new StafferRequest.OnSuccessListener() {
			@Override
			public void onSuccess(StafferStateInfo stafferStateInfo) {
				//设置默认选中
				String courierService = MyDataUtils.staffers.getCourierService();
				List<String> tags = new ArrayList<>();
				//获取默认选中的服务
				if (!StringUtils.empty(courierService)) {
					String[] mVals = courierService.split(",");
					if (mVals.length > 0) {
						tags.addAll(Arrays.asList(mVals));
					}
				}
				getDefaultStaffService(tags);
			}
		});
	}
	//获取所有的服务
	private void getDefaultStaffService(final List<String> tags) {
		// The login token stored under "token" in the "wdb_spb" preferences is sent as the auth
		// header.
		String loginToken = SharedUtils.getString("wdb_spb", MyQrcodeActivity.this, "token");
		HttpRequest httpRequest = new HttpRequest.Builder()
				.setUrl(ApiConfig.GetServiceInfoNew)
				.addHeader("auth",loginToken)
				.setModel(null)
				.build();
		HttpManager.newInstance().execute(httpRequest,StaffServiceResponse.class,new HttpResponseCallback<StaffServiceResponse>() {

			@Override
			public void onSuccess(HttpResponse<StaffServiceResponse> httpResponse) {
				StaffServiceResponse entity = httpResponse.getModel();
				if (entity != null) {
					List<StaffServiceResponse.StaffService> staffServices = entity.getResult();
					// Works on a copy so the caller's list stays unchanged. The staffer's tags [A]
					// with services B enabled and C not enabled give [A, C]; duplicates are not
					// removed.
					List<String> defaultTags = new ArrayList<>(tags);
					if (staffServices != null) {
						for (StaffServiceResponse.StaffService service : staffServices) {
							if (!service.isEnabled()) {
								defaultTags.add(service.getName());
							}
						}
					}
					setDefaultTagDataToAdapter(defaultTags);
				} else {
					// A null model or a failed request falls back to the staffer's own tags alone.
					setDefaultTagDataToAdapter(tags);
				}
			}

			@Override
			public void onFailue(HttpResponse<StaffServiceResponse> httpResponse) {
				setDefaultTagDataToAdapter(tags);
			}
		});
	}
	//设置标签
	private void setDefaultTagDataToAdapter(List<String> defaultTags) {
		final LayoutInflater mInflater = LayoutInflater.from(MyQrcodeActivity.this);
		// Each call installs a new adapter, replacing any earlier tags; every tag is a
		// tv_no_select text view showing its name.
		mFlowLayout.setAdapter(new TagAdapter<String>(defaultTags) {
			@Override
			public View getView(FlowLayout parent, int position, final String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv_no_select, mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
	}
}
