/*
 * Shows a web page in a WebView. onCreate reads the URL, the title and an optional BehaviorRrcord
 * from the launching Intent. initView then wires the title bar and three toolbar buttons, and
 * initWebView configures the WebView and loads the page. When a BehaviorRrcord was passed, its Id
 * and title are posted once through Api after loading starts, and only a network failure is shown
 * to the user. The WebViewClient keeps link navigation inside this view, except for two URL
 * patterns that close the activity.
 */
package cdv.wanzhou.mobilestation.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.BehaviorRrcord;
import cdv.wanzhou.mobilestation.view.ProgressWebView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Use to load webView
 */
public class WebActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra keys that callers such as the side menu use to pass the page title and the URL;
	 * both are read once in onCreate.
	 */
	public static final String KEY_CONTENT_NAME = "key:cntent_name";
	public static final String KEY_LOAD_URL = "key:load_url";
	private String mCurrentLoadUrl;
	String title;
	TextView mTitle;
	Button mBack;
	ProgressWebView mWebView;
	LinearLayout mWebFuncBar;
	ImageView mWebBack, mWebUp, mWebNext;

	/**
	 * Optional record read from the Intent extra "behaviorRrcord"; when it is non-null, each
	 * onCreate triggers one PostBehaviorRecord call.
	 */
	private BehaviorRrcord behaviorRrcord;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		// Registers this activity with the shared MyActivityManager instance.
		MyActivityManager manager = MyActivityManager.getInstance();
		manager.pushOneActivity(this);

		// Either extra may be missing, in which case the field stays null.
		mCurrentLoadUrl = getIntent().getStringExtra(KEY_LOAD_URL);
		title = getIntent().getStringExtra(KEY_CONTENT_NAME);

		behaviorRrcord = (BehaviorRrcord) getIntent().getSerializableExtra("behaviorRrcord");

		// initView must run first because it assigns mWebView, which initWebView dereferences.
		initView();
		initWebView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.action_bar_title);
		mTitle.setText(title);
		mBack = (Button) findViewById(R.id.action_bar_back);
		mWebView = (ProgressWebView) findViewById(R.id.web_view);
		mWebFuncBar = (LinearLayout) findViewById(R.id.linear_web_function);
		mWebBack = (ImageView) findViewById(R.id.web_func_back);
		mWebUp = (ImageView) findViewById(R.id.web_func_up);
		mWebNext = (ImageView) findViewById(R.id.web_func_next);
		mBack.setOnClickListener(this);
		mWebBack.setOnClickListener(this);
		mWebUp.setOnClickListener(this);
		mWebNext.setOnClickListener(this);
		// Sizing runs only after all three toolbar ImageViews have been looked up above.
		initWebFunctionBar();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		mWebView.getSettings().setUseWideViewPort(true);
	
		// Pages are never served from the HTTP cache, so every load goes to the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setVerticalScrollBarEnabled(true);

		// Keeps the platform's default user agent and appends a fixed token to it.
		String USER_AGENT_STRING = mWebView.getSettings().getUserAgentString()
				+ " Rong/2.0";

		mWebView.getSettings().setUserAgentString(USER_AGENT_STRING);

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Pages that declare no charset are decoded as GB2312.
		mWebView.getSettings().setDefaultTextEncodingName("GB2312");

		// Without a client, link clicks could open an external browser; viewClient decides
		// instead.
		mWebView.setWebViewClient(viewClient);

		mWebView.setOverScrollMode(WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);// 仅内容可滚动时允许越界滚动
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条无空隙

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.requestFocus();

		// The page load and the record post proceed independently of each other.
		mWebView.loadUrl(mCurrentLoadUrl);

		if(behaviorRrcord != null){
			postBehaviorRecord();
		}
	}


	/**
	 * Sends the record's Id and title asynchronously; both a successful and a non-success reply
	 * are ignored, and only a transport failure shows a short toast.
	 */
	private void postBehaviorRecord() {
		Api.get().PostBehaviorRecord(behaviorRrcord.Id,behaviorRrcord.title, new Callback<Abs>() {
			@Override
			public void success(Abs abs, Response response) {
				if(abs.isSuccess()){
					// 这里不必作任何操作
				}else{
					// 这里不必作任何操作
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(WebActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Gives each of the three toolbar buttons the width of the back-button bitmap and a fixed
	 * 80-pixel height, with left margins of 0, 50 and 100 pixels; the bitmap is decoded only to
	 * read its size.
	 */
	private void initWebFunctionBar() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mobileWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.night_mode_text_page_tool_bar_back_btn);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// 让返回按钮一起显示到屏幕上去，而不是挤在图标上项
		int everyButtonSpace = (dm.widthPixels - bitmapWidth * 3) / 2;
		int nextButtonAdditionalSpace = bitmapWidth + everyButtonSpace ;
		LinearLayout.LayoutParams params;
		// 需要根据具体手机修正
		int buttonHeigth = 80;
		int buttonWidth  = bitmapWidth; 
		params = new LinearLayout.LayoutParams(buttonWidth, buttonHeigth);
		params.leftMargin = 0;
		mWebBack.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, buttonHeigth);
		params2.leftMargin = 50;
		mWebUp.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(buttonWidth, buttonHeigth);
		params3.leftMargin = 100;
		mWebNext.setLayoutParams(params3);
	}

	/**
	 * Link clicks inside the page are routed here; because it returns true, the WebView never
	 * handles them itself.
	 */
	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "tb.jsp" closes the page without setting a result, and one exact
			// URL closes it with RESULT_CANCELED; any other URL loads in this same view and adds
			// to its back/forward history.
			if (url.contains("tb.jsp")) {
				finish();
			} else if (url
					.equals("https://app.station.example/shopping.order.alipay.cut.php")) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// action_bar_back and web_func_back both close the activity; web_func_up and web_func_next
		// step through the WebView history and do nothing at either end of it.
		switch (v.getId()) {
		// 返回
		case R.id.action_bar_back:
			WebActivity.this.finish();
			break;
		case R.id.web_func_back:
			WebActivity.this.finish();
			break;
		case R.id.web_func_up:
			if(mWebView.canGoBack()){
				mWebView.goBack();			//返回上一页
			}
			
			break;
		case R.id.web_func_next:
			if(mWebView.canGoForward()){
				mWebView.goForward();		//进入下一页
			}
			break;
		}
	}

}
