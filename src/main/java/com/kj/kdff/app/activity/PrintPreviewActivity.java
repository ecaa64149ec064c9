package com.kj.kdff.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.widget.LoadingDialog;

/**
 * Web page screen. Extra "html" is either a URL (print preview template, the "查抬头" page, the
 * online contract) or an HTML text; "title" names the page (default "打印预览"). With "type" "0"
 * the page is the online contract: when it calls {@code Android.signSuccess()} the withdrawal
 * screen opens with the "availableAmount" passed in. {@code Android.backHome()} closes the page.
 */
public class PrintPreviewActivity extends BaseActivity {

	/**
	 * The page is the online fund contract.
	 */
	private static final String TYPE_SIGN_CONTRACT = "0";
	private static final String AVAILABLE_AMOUNT = "availableAmount";

	private WebView webView;
	private LoadingDialog dialog;
	private String type;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_print_preview;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		setTitle(ValidateUtil.isEmpty(title) ? "打印预览" : title);
		type = intent.getStringExtra("type");

		dialog = new LoadingDialog(this);
		webView = (WebView) findViewById(R.id.printPreviewWebView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new JSHook(), "Android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this page rather than in an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
				super.onPageFinished(view, url);
			}
		});

		String html = intent.getStringExtra("html");
		if (!ValidateUtil.isEmpty(html)) {
			if (html.startsWith("http://") || html.startsWith("https://")) {
				webView.loadUrl(html);
			} else {
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the screen when none is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Calls the page makes on the object "Android"; they arrive on a WebView thread.
	 */
	private class JSHook {

		@JavascriptInterface
		public void backHome() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		/**
		 * The online contract was signed: go on to the withdrawal that asked for it.
		 */
		@JavascriptInterface
		public void signSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (TYPE_SIGN_CONTRACT.equals(type)) {
						Intent intent = new Intent(PrintPreviewActivity.this, TakeMoneyActivity.class);
						intent.putExtra(AVAILABLE_AMOUNT, getIntent().getStringExtra(AVAILABLE_AMOUNT));
						startActivity(intent);
					}
					finish();
				}
			});
		}
	}
}
