/*
 * Hosts the page from the intent's web_url in payment mode (skip_tag 0) or rules mode (skip_tag
 * 1). In payment mode, each finished page load schedules statusPollTask, which signs the order
 * parameters and asks for the order status every three seconds. Polling ends with result 100 when
 * the order is paid and -100 when it fails; leaving through back gives result 22. Custom schemes
 * and .apk links go to other apps, and SSL errors are put to the user. onDestroy stops polling and
 * may send service-state broadcast 7.
 */
package com.landavo.vpn.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.OrderStatusBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description: 通用的WebView页面
 */

@SuppressLint("SetJavaScriptEnabled")
public class CommonWebView extends BaseActivity {
	@Bind(R.id.title_iv_left)
	ImageView titleIvLeft;
	@Bind(R.id.commonm_wb)
	WebView commonmWb;
	@Bind(R.id.view_status_bar_place)
	View viewStatus;
	@Bind(R.id.common_wb_pb)
	ProgressBar progressBar;

	private String orderNo;
	private String orderData;
	/**
	 * Created with the activity on the main thread, so posted polls run there. onDestroy nulls it,
	 * and the async callback checks for that before re-posting.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Any value other than 1 gets the payment title and polling, but onDestroy broadcasts only for
	 * exactly 0.
	 */
	private int skipTag = 0; // 0 支付页面，1 邀请规则页面
	/**
	 * Set by every page finish and cleared when a final status arrives. onDestroy therefore
	 * broadcasts only when a page loaded and polling never reached a final status.
	 */
	private boolean pageFinished = false; // 页面加载完成的标志位
	private Runnable statusPollTask = new Runnable() {
		@Override
		public void run() {
			pollOrderStatus(CommonWebView.this, orderNo, orderData);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarTransparent(this, true);
		setContentView(R.layout.activity_common_webview);
		MyApplication.getInstance().addActivity(this);
		ButterKnife.bind(this);

		skipTag = getIntent().getIntExtra("skip_tag", 0);
		if (skipTag == 1) {
			setTitleText(getString(R.string.invite_rul));
		} else {
			setTitleText(getString(R.string.pay_web));
		}

		orderNo = getIntent().getStringExtra("order_no");
		orderData = getIntent().getStringExtra("order_data");
		String weburl = getIntent().getStringExtra("web_url");

		ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
		WebSettings webSettings = commonmWb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提
		webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
		webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
		webSettings.setUseWideViewPort(true);//使用宽视口
		webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上允许加载混合内容
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		commonmWb.setWebViewClient(webViewClient);
		commonmWb.setWebChromeClient(new ProgressChromeClient());
		commonmWb.loadUrl(weburl);
	}

	@OnClick({R.id.title_iv_left})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.title_iv_left:
				// Steps back through the web history first. Only when no history is left does it
				// return result 22 and close, the same as onBackPressed.
				if (commonmWb != null && commonmWb.canGoBack()) {
					commonmWb.goBack();
				} else {
					setResult(22);
					finish();
				}
				break;
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 结束后继续摘取订单支付结果的状态
			LogUtils.logDebug("url=" + url);
			pageFinished = true;
			if (uiHandler != null && skipTag != 1) {
				// A poll runs 3 s after each page finish; in rules mode nothing is polled.
				uiHandler.postDelayed(statusPollTask, 3000);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.logDebug("url=" + url);
			try{
			// weixin pay links launch an external app and return true, so the web view does not
			// load them. If that app is missing, a toast shows and the superclass result is
			// returned.
			if (url.startsWith("weixin://wap/pay?")) {
				if (!isWeChatInstalled(CommonWebView.this)) {
					ToastUtils.showToast(getString(R.string.pelase_fix_wx));
					return super.shouldOverrideUrlLoading(view, url);
				}
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
				return true;
			} else if (url.startsWith("alipays://")) {
				if (!isAlipayInstalled(CommonWebView.this)) {
					ToastUtils.showToast(getString(R.string.pelase_fix_zfb));
				} else {
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				}
			}else if(url.contains(".apk")){//主要是用于判断如果包含apk,则是下载链接，换用系统浏览器进行下载
				Uri mUri = Uri.parse(url);
				Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
				startActivity(mIntent);
			}else {
				view.loadUrl(url);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

			// The handler gets neither proceed nor cancel until the user picks a button or presses
			// back, so the load waits on the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.ssl_error);
			builder.setPositiveButton(R.string.go_on, (dialogInterface, i) -> proceedSsl(sslErrorHandler, dialogInterface, i));
			builder.setNegativeButton(getString(R.string.cancle), (dialogInterface, i) -> cancelSsl(sslErrorHandler, dialogInterface, i));
			builder.setOnKeyListener((dialog, keyCode, event) -> cancelOnBackKey(sslErrorHandler, dialog, keyCode, event));
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		private void proceedSsl(SslErrorHandler sslErrorHandler, DialogInterface dialogInterface, int i) {
			sslErrorHandler.proceed();
		}

		private void cancelSsl(SslErrorHandler sslErrorHandler, DialogInterface dialogInterface, int i) {
			sslErrorHandler.cancel();
		}

		private boolean cancelOnBackKey(SslErrorHandler sslErrorHandler, DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the release of the back key is consumed; other keys return false and keep the
			// default dialog handling.
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
				sslErrorHandler.cancel();
				dialog.dismiss();
				return true;
			} else {
				return false;
			}
		}

	};


	/**
	 * <p>0、wait for payment<br>
	 * &nbsp;&nbsp;订单正在等待支付，3秒后再次查询。<br>
	 * 1、payment success！<br>
	 * &nbsp;&nbsp;订单已经支付成功，返回结果 100。<br>
	 * 其他、payment failed！<br>
	 * &nbsp;&nbsp;订单支付失败，返回结果 -100。</p>
	 */
	private void pollOrderStatus(Context activity, String orderno, String orderdate) {
		// Without both order values there is nothing to query and no further poll is scheduled,
		// which ends the polling chain.
		if (TextUtils.isEmpty(orderno) || TextUtils.isEmpty(orderdate)) {
			return;
		}
		// A TreeMap iterates its keys in sorted order, so the plain string built from it for
		// signing has a fixed field order.
		Map<String, String> map = new TreeMap<>();
		map.put("sessionid", PrefsUtils.getSessionId(activity));
		map.put("identify", PrefsUtils.getWifiMac(activity));
		map.put("t", (System.currentTimeMillis() / 1000) + "");
		map.put("orderno", orderno);
		map.put("orderdate", orderdate);

		// 摘取订单的支付状态
		String prikeyvpn = (String) PrefsUtils.getValue(activity, "private_no_head_key", "");
		String signaturecontent = AppUtils.mapToPlainString(map);
		String signedData = AppUtils.signWithRsa(signaturecontent.getBytes(), prikeyvpn);

		ApiClient.getInstance().createService(ApiService.class)
				.queryOrder(AppUtils.escapeUnicode(signedData), map)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultObserver<OrderStatusBean>(CommonWebView.this, false) {
					@Override
					public void onSuccess(BaseBean<OrderStatusBean> baseBean) {
						if (baseBean == null || baseBean.getData() == null) {
							return;
						}
						OrderStatusBean data = baseBean.getData();
						if (data.getStatus() == 0) {
							// uiHandler is null after onDestroy, so a late response does not
							// restart polling; an empty response also stops it, since nothing
							// re-posts.
							if(uiHandler != null) uiHandler.postDelayed(statusPollTask, 3000);
						} else if (data.getStatus() == 1) {
							// Clearing pageFinished before finishing stops onDestroy from sending
							// the broadcast once a final status is known.
							pageFinished = false;
							setResult(100);//充值成功
							finish();
						} else {
							pageFinished = false;
							setResult(-100);//充值失败
							finish();
						}
					}

					// Errors and failure responses also end polling, because neither re-posts
					// statusPollTask.
					@Override
					public void onError(Throwable e) {/*不做任何处理*/ }

					@Override
					public void handleFailure(BaseBean<OrderStatusBean> baseBean) {
					}
				});
	}


	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown on every progress step and hidden only at 100.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 检测WeChat是否安装
	 */
	public static boolean isWeChatInstalled(Context context) {
		// Scans every installed package for an exact name match; a null list counts as not
		// installed.
		List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
		if (packageList != null) {
			for (int i = 0; i < packageList.size(); i++) {
				if (packageList.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检测支付宝是否安装
	 */
	public static boolean isAlipayInstalled(Context context) {
		try {
			// Checks whether any activity resolves the alipays scheme instead of looking for a
			// package name; an exception counts as not installed.
			Uri uri = Uri.parse("alipays://platformapi/startApp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			return intent.resolveActivity(context.getPackageManager()) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	@Override
	public void onBackPressed() {
		if (commonmWb != null && commonmWb.canGoBack()) {
			commonmWb.goBack();
		} else {
			setResult(22);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed and all pending posts are removed before uiHandler is nulled,
		// so no queued poll runs after the activity is gone.
		if (commonmWb != null) commonmWb.destroy();
		if (uiHandler != null) {
			uiHandler.removeCallbacks(statusPollTask);
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		// Only a page with skipTag exactly 0 that loaded and never got a final status sends
		// broadcast code 7.
		if (pageFinished && skipTag == 0) {
			AppUtils.sendServiceStateBroadcast(CommonWebView.this, 7);
		}
	}
}
