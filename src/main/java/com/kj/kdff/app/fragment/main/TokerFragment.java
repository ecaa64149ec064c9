/*
 * Shows a web page inside a WebView and bridges it to native code. initView builds the start URL
 * from ApiConfig.ADD_FRIEND_URL, the stored token and the staff member's codes. It keeps links
 * from other hosts out of the view and exposes this fragment to page scripts as "Android". Page
 * scripts can change the header title through setTitle or request a share through invokeNative;
 * the share fetches and shrinks a thumbnail before handing it to ShareSdk. The header back button
 * walks the WebView history, an error layout replaces the page when the main frame fails, and the
 * page reloads when the fragment is shown again.
 */
package com.kj.kdff.app.fragment.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.WebShareBean;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DonwloadSaveImg;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.WeChatWebShare;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * H5 webview
 */
public class TokerFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Page scripts reach setTitle and invokeNative through the global object of this name.
	 */
	public static final String JS_TAG = "Android";
	@SuppressLint("StaticFieldLeak")
	private static TokerFragment fragment;
	private WebView mWebview;
	private View rootView, exceptionLayout;
	private TextView headTitleTv;
	private ProgressBar progressBar;
	private LinearLayout backLayout;
	/**
	 * Header text that is restored once the back history runs out.
	 */
	private String title = "新客户";
	/**
	 * Set by whichever onAttach overload the platform calls; it is used as the context for
	 * TaskLoader in invokeNative.
	 */
	private Context mContext;

	 @Override
	 public void onAttach(Activity activity)
	 {
		 super.onAttach(activity);
		 // Below API 23 only this overload is called, so the context is stored here; newer
		 // platforms store it in onAttach(Context).
		 if (Build.VERSION.SDK_INT < 23)
		 {
			 mContext = activity;
		 }
	 }

	 @TargetApi(23)
	 @Override
	 public void onAttach(Context context)
	 {
		 super.onAttach(context);
		 mContext = context;
	 }

	public static TokerFragment getInstance()
	{
		// Lazily creates one shared instance, so repeated calls return the same fragment.
		if (fragment == null)
		{
			fragment = new TokerFragment();
		}
		return fragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) 
	{
		// The cached root is reused while it still holds the WebView; onDestroy clears it so the
		// next call inflates a fresh layout.
		if (rootView == null) 
		{
			rootView = inflater.inflate(R.layout.activity_h5_toker, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
		// initView runs on every view creation and loads the start URL again.
		initView();
		return rootView;
	}
	
	//初始化控件
	private void initView()
	{
		exceptionLayout = rootView.findViewById(R.id.exceptionLayout);
		rootView.findViewById(R.id.networkErrorBtn).setOnClickListener(this);
		backLayout = (LinearLayout)rootView.findViewById(R.id.include_top_backLayout);
		backLayout.setOnClickListener(this);
		backLayout.setVisibility(View.GONE);
		headTitleTv = (TextView)rootView.findViewById(R.id.include_top_topTitle);
		headTitleTv.setText("新客户");
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		mWebview = (WebView) rootView.findViewById(R.id.webView1);
		//设置支持进度
		mWebview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				//设置进度条数据
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		//设置网页在当前界面打开
		mWebview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				//设置网页开始出现就设置控件显示
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				//网页加载完成隐藏进度条
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
				if (StringUtils.isEmpty(title))
				{
					headTitleTv.setText(view.getTitle());
				}
				// The header back button is visible only while the WebView has history to return
				// to.
				if (!mWebview.canGoBack())
				{
					backLayout.setVisibility(View.GONE);
				}
				else
				{
					backLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only older platforms handle errors here; newer ones use the request-based
				// overload below.
				if (Build.VERSION.SDK_INT < 23)
				{
					exceptionLayout.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.GONE);
				}
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				super.onReceivedError(view, request, error);
				// Only a failed main page swaps in the error layout, so a missing image or script
				// does not hide a page that otherwise loaded.
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && request.isForMainFrame())
				{
					exceptionLayout.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				//其他网站的链接交给浏览器打开，不带原生接口
				if (!TextUtils.equals(Uri.parse(ApiConfig.ADD_FRIEND_URL).getAuthority(), Uri.parse(url).getAuthority()))
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				//使用WebView加载显示url
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		//获取webView的相关设置
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		webSettings.setDomStorageEnabled(true);// 启用或禁用DOM缓存
		webSettings.setDatabaseEnabled(true);// 启用数据库存储
		//设置定位数据库路径
		String databasePath = getActivity().getDir("database",Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(databasePath);
		//追加自定义识别字符串
		String newUA = webSettings.getUserAgentString() + "/wbdsbplbb";
		webSettings.setUserAgentString(newUA);
		// Every method of this fragment marked @JavascriptInterface becomes callable from page
		// scripts under JS_TAG.
		mWebview.addJavascriptInterface(this, JS_TAG);//js自定义交互

		//长按显示菜单：保存图片到本地
		mWebview.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				boolean result = false;
				final WebView.HitTestResult hitTestResult = mWebview.getHitTestResult();
				// Only image hits open the save dialog; for any other target the method returns
				// false and the WebView's default long-press handling runs.
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
				{//如果是图片类型或者是带有图片链接的类型
					//1.弹出提示框
					final CommonDialog commonDialog = new CommonDialog(getActivity(), "提示", "保存图片到本地", "确定", "取消", new CommonDialog.DialogClickListener()
					{
						@Override
						public void onSure()
						{
							//2.获取图片的url,保存到本地
							String picUrl = hitTestResult.getExtra();
							DonwloadSaveImg.donwloadImg(getActivity(), picUrl);
						}

						@Override
						public void onCancel()
						{
							CommUtils.log("");
						}
					});
					commonDialog.setCanceledOnTouchOutside(false);
					commonDialog.show();
					result = true;
				}
				return result;
			}
		});

		// The stored token is always sent as auth. ExpCode and OutletName are added only when
		// staff data is loaded.
		String token = SharedUtils.getString("wdb_spb", getActivity(), "token");
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.ADD_FRIEND_URL);
		sb.append("?auth=").append(token);
		if (MyDataUtils.staffers != null)
		{//网点简码
			sb.append("&ExpCode=").append(MyDataUtils.staffers.getExpCode());
			sb.append("&OutletName=").append(MyDataUtils.staffers.getPointName());
		}
		//加载源地址
		mWebview.loadUrl(sb.toString());
	}

	//当fragment销毁时
	@Override
	public void onDestroy()
	{
		if (mWebview != null)
		{
			// The WebView is emptied, detached and destroyed in this order, and rootView is
			// cleared so a later onCreateView does not return a layout that no longer contains a
			// WebView.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();
			ViewGroup viewGroup = ((ViewGroup)mWebview.getParent());
			viewGroup.removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
			//根布局已没有WebView，再次创建视图时重新加载
			rootView = null;
		}
		super.onDestroy();
	}

	//点击事件
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		//返回键
		case R.id.include_top_backLayout:
			// After stepping back, the header returns to the default title when no earlier page
			// remains.
			if (mWebview.canGoBack())
			{
				mWebview.goBack();
				if (!mWebview.canGoBack())
				{
					headTitleTv.setText(title);
				}
			}
			break;
		//网络错误点击事件
		case R.id.networkErrorBtn:
			// The retry button brings the WebView back and reloads the page that failed.
			exceptionLayout.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
			mWebview.reload();
			break;
		}
	}

	//改变头部标题
	@JavascriptInterface
	public void setTitle(final String title)
	{
		if (title != null)
		{
			// Bridge methods are called on a WebView background thread, so the header update is
			// posted to the UI thread.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					headTitleTv.setText(title);
				}
			});
		}
	}

	/**
	 * @param protocol 协议
	 * @param data     JSON格式数据
	 */
	@JavascriptInterface
	public String invokeNative(String protocol,String data)
	{
		Log.i("kobe", "protocol:" + protocol + " data:" + data);
		try
		{
			// Only the "weChatShare" protocol is handled; any other protocol, and any parse error,
			// simply returns an empty string.
			if (protocol.equals("weChatShare"))
			{
				Gson gson = new Gson();
				final WebShareBean webShareBean = gson.fromJson(data,WebShareBean.class);
				//异步加载图片
				TaskLoader.getInstance(mContext).submit(new TaskLoader.Task<ByteArrayOutputStream>()
				{
					@Override
					public ByteArrayOutputStream run()
					{
						ByteArrayOutputStream baos = null;
						try
						{
							// The icon URL from the page is fetched over HTTP and decoded into a
							// bitmap, and the stream and connection are closed even when decoding
							// fails.
							URL url = new URL(webShareBean.getIcon());
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setRequestMethod("GET");
							conn.setRequestProperty("Content-Type", "application/octet-stream");
							conn.setDoInput(true);
							conn.setRequestProperty("Connection", "Keep-Alive");
							conn.connect();
							InputStream is = conn.getInputStream();
							baos = new ByteArrayOutputStream();
							Bitmap bitmap;
							try
							{
								bitmap = BitmapFactory.decodeStream(is);
							}
							finally
							{
								is.close();
								conn.disconnect();
							}
							bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
							//判断图片是否超过60K
							int options = 100;
							// Integer division means the loop runs while the size is at least
							// 62464 bytes; for example, 62000 bytes gives 60 and stops. Each pass
							// re-encodes at the current quality and then lowers it by 10.
							while (baos.toByteArray().length / 1024 > 60)
							{
								baos.reset();
								bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
								options -= 10;
							}
						}
						catch (Exception e)
						{
							CommUtils.log(e);
							// Any failure yields null, which postOnMain handles by sharing without
							// a thumbnail.
							baos = null;
						}
						return baos;
					}

					@Override
					public void postOnMain(ByteArrayOutputStream outputStream)
					{
						//调SDK
						WeChatWebShare.Builder builder = new WeChatWebShare.Builder().setWebpageUrl(webShareBean.getUrl()).setDescription(webShareBean.getContent()).setTitle(webShareBean.getTitle());
						if (outputStream != null)
						{
							builder.setThumbData(outputStream.toByteArray());
						}
						// Type "1" maps to share type 0 and "2" to share type 1; any other value
						// keeps the builder's default.
						if ("1".equals(webShareBean.getType()))
						{//分享到微信会话
							builder.setShareType(0);
						}
						else if ("2".equals(webShareBean.getType()))
						{//分享到微信朋友圈
							builder.setShareType(1);
						}
						ShareSdk.getInstance().share(builder.create(),1);
					}
				});

			}
		}
		catch (Exception e)
		{
			CommUtils.log(e);
		}
		return "";
	}

	//fragment隐藏变化
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{//刷新
			// Each time the fragment is shown again, the current page reloads.
			if (mWebview != null) mWebview.reload();
		}
	}
}
