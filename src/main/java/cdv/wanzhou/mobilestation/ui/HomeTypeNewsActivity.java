/*
 * Shows one article passed in by Intent: the serialized GraphicResult supplies the id, HTML body,
 * publish time and share link, and other extras supply the title, image path and description.
 * onCreate binds the views, then runs switchPraise, initContent and postBehaviorRecord in that
 * order. Each of these reads mGraphic or behaviorRrcord without a null check, so callers must put
 * both extras. Praise state combines a local database flag and count with the server's count; the
 * comment button opens PinglunActivity with the same GraphicResult, and sharing downloads the
 * image on a background thread before the dialog opens.
 */
package cdv.wanzhou.mobilestation.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.AbsObject;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.BehaviorRrcord;
import cdv.wanzhou.mobilestation.data.GraphicResult;
import cdv.wanzhou.mobilestation.data.NewsDetail;
import cdv.wanzhou.mobilestation.data.PraiseResult;
import cdv.wanzhou.mobilestation.data.User;
import cdv.wanzhou.mobilestation.manage.PraiseManage;
import cdv.wanzhou.mobilestation.share.ShareToWx;
import cdv.wanzhou.mobilestation.util.BitMapUtil;
import cdv.wanzhou.mobilestation.util.DateUtil;
import cdv.wanzhou.mobilestation.util.ToolBox;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("HandlerLeak")
public class HomeTypeNewsActivity extends Activity implements View.OnClickListener,
		Callback<NewsDetail> {
	
	private WebView NewsWebView;
	private TextView home_news_time;
	private LinearLayout home_news_back;
	public LinearLayout home_news_praise;
	public LinearLayout home_news_pinglun;
	public LinearLayout home_news_share;
	private ImageView iv_zan;
	public TextView txt_praisecount;
	private Button home_news_next;
	private Button home_news_up;
	private TextView home_news_Title;
	private ScrollView home_news_scrollView;
	private String cannlId;
	private int position;
	private String newsUrl;
	private String mpath;
	/**
	 * Header background colors as ARGB ints; initContent and success each pick one at random for
	 * every display.
	 */
	private int[] color = { 0xFFFF6633, 0xFFCC3333, 0xFF3399FF, 0xFF228FBD };
	private String newsTitle;
	private int newposition;
	/** 赞的总数 **/
	public int praiseCount;
	/** 是否点过赞 **/
	private boolean isPraised = false;
	private int temp;
	private View layout_top_title;
	/**
	 * Deserialized article from the Intent, shared by the content, praise, comment and share
	 * paths.
	 */
	private AbsObject<GraphicResult> mGraphic ;
	private boolean IsFirst = true;
	private String imageUrl;
	private String des;
	private String Itemurl;
	/**
	 * Supplies the id and title that postBehaviorRecord sends; it comes from the Intent.
	 */
	private BehaviorRrcord behaviorRrcord;

	private String clickType = "article";
	private String urlString;
	private String wonderId;
	private String uid;
	
	private ShareToWx sharetowx = new ShareToWx(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.home_type_article);
			
		MyActivityManager manager = MyActivityManager.getInstance();
		manager.pushOneActivity(this);
		
		layout_top_title = findViewById(R.id.layout_top_title);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing int extras default to 0, and missing string or serializable extras come back
			// null.
			newposition = intent.getIntExtra("LstPosition", 0);
			position = intent.getIntExtra("THEPosition", 0);
			newsTitle = intent.getStringExtra("title");
			// Unchecked cast: the extra must be an AbsObject whose data is a GraphicResult,
			// because mGraphic.data getters are called directly.
			mGraphic = (AbsObject<GraphicResult>) intent.getSerializableExtra("GraphicResult");
			behaviorRrcord = (BehaviorRrcord) intent
					.getSerializableExtra("behaviorRrcord");
			imageUrl = intent.getStringExtra("IMAGEURL");
			des = intent.getStringExtra("DES");
		}

		NewsWebView = (WebView) findViewById(R.id.webView1);
		home_news_Title = (TextView) findViewById(R.id.home_news_Title);
		home_news_time = (TextView) findViewById(R.id.home_news_time);
		home_news_back = (LinearLayout) findViewById(R.id.home_news_back);
		home_news_scrollView = (ScrollView) findViewById(R.id.home_news_scrollView);
		home_news_praise = (LinearLayout) findViewById(R.id.home_news_praise);
		txt_praisecount = (TextView) findViewById(R.id.txt_praisecount);
		home_news_share = (LinearLayout) findViewById(R.id.home_news_share);
		home_news_pinglun = (LinearLayout) findViewById(R.id.home_news_pinglun);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		// SINGLE_COLUMN reflows the article HTML to the width of the view.
		NewsWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		NewsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// links inside the article are not followed
				return true;
			}
		});
		
				home_news_back.setOnClickListener(this);
				home_news_praise.setOnClickListener(this);
				home_news_share.setOnClickListener(this);
				home_news_pinglun.setOnClickListener(this);
		
		
		// switchPraise starts an asynchronous request, so the praise row may update after the
		// content is already shown.
		switchPraise();
		
		initContent();
		postBehaviorRecord();
	}
	
	/**
	 * 处理点赞
	 * */
	private void switchPraise() {
		// 从本地数据库获取 该文章是否已经被赞（true : 已赞； false : 未赞）
		isPraised = PraiseManage.getPraiseManage(
				MyApplication.getApp().getSQLHelper()).isHasInfors(mGraphic.data.getId());
		// The local count is captured as a final value so the failure callback can fall back to it
		// when the server cannot be reached.
		final int count = PraiseManage.getPraiseManage(
				MyApplication.getApp().getSQLHelper())
				.queryPraiseCount(mGraphic.data.getId());
		// 从服务器获取该文章的最新赞的数量
		Api.get().GetPraiseCount(mGraphic.data.getId(),new Callback<AbsObject<PraiseResult>>() {

			@Override
			public void success(AbsObject<PraiseResult> result,
					Response response) {
				// If the server answers but isSuccess is false, neither the count nor the icon is
				// touched, and the views keep what they showed before.
				if (result.isSuccess()) {
					praiseCount = result.data.praiseCount;
					// The icon and color come from the local praised flag, while the number comes
					// from the server. For example, a locally praised article with a server count
					// of 12 shows the pressed icon and (12) in red.
					if (isPraised) {
						// 已赞
						iv_zan.setBackgroundResource(R.drawable.clicksupport_btn_selector_press);
						txt_praisecount.setText("点赞：(" + praiseCount + ")");
						txt_praisecount.setTextColor(Color.RED);
					} else {
						// 未赞
						iv_zan.setBackgroundResource(R.drawable.clicksupport_btn_selector_nomal);
						txt_praisecount.setText("点赞：(" + praiseCount+ ")");
						txt_praisecount.setTextColor(HomeTypeNewsActivity.this.getResources().getColor(R.color.tv_gray2));
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Offline fallback: the locally stored count replaces praiseCount, so the display
				// can lag behind the server.
				praiseCount = count;
				if (isPraised) {
					// 已赞
					iv_zan
							.setBackgroundResource(R.drawable.clicksupport_btn_selector_press);
					txt_praisecount.setText("点赞：(" + praiseCount + ")");
					txt_praisecount.setTextColor(Color.RED);
				} else {
					// 未赞
					iv_zan
							.setBackgroundResource(R.drawable.clicksupport_btn_selector_nomal);
					txt_praisecount.setText("点赞：(" + praiseCount + ")");
					txt_praisecount.setTextColor(HomeTypeNewsActivity.this
							.getResources().getColor(R.color.tv_gray2));
				}
				Toast.makeText(HomeTypeNewsActivity.this, "拉取点赞异常",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fills the page from the Intent's GraphicResult; scrolling to the top first matters when
	 * content replaces what an existing view showed.
	 */
	private void initContent() {
		home_news_scrollView.scrollTo(0, 0);
		String newss = mGraphic.data.getContent();
		// Math.random is in [0,1), so s runs from 0 to 3; for example, 0.6 × 4 = 2.4 gives index
		// 2.
		int s = (int) (color.length * Math.random());
		layout_top_title.setBackgroundColor(color[s]);
		home_news_Title.setText(newsTitle);
		// The publish time here is a timestamp formatted by DateUtil, whereas success shows
		// NewsDetail.published as given.
		home_news_time.setText(DateUtil.parseTimestamp(mGraphic.data.getPublished()));
		// With a null base URL, relative links and images in the HTML have no base to resolve
		// against.
		NewsWebView.loadDataWithBaseURL(null, newss, "text/html", "utf-8", null);
		
	}

	private void postBehaviorRecord() {
		// Fire-and-forget: only a failure produces a toast.
		Api.get().PostBehaviorRecord(behaviorRrcord.Id, behaviorRrcord.title,
				new Callback<Abs>() {
					public void failure(RetrofitError error) {
						Toast.makeText(HomeTypeNewsActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					public void success(Abs result, Response response) {
						result.isSuccess();
					}
				});
	}

	@Override
	public void success(NewsDetail result, Response response) {
		home_news_scrollView.scrollTo(0, 0);
		String newss = result.content;
		int s = (int) (color.length * Math.random());
		layout_top_title.setBackgroundColor(color[s]);
		home_news_Title.setText(result.title);
		newsTitle = result.title;
		// Shown as received, without DateUtil formatting.
		home_news_time.setText(result.published);
		NewsWebView.loadDataWithBaseURL(null, newss, "text/html", "utf-8", null);
	}

	@Override
	public void failure(RetrofitError error) {
		Toast.makeText(HomeTypeNewsActivity.this, "网络连接出错，请稍后重试！", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_news_back:
			finish();
			break;
		case R.id.home_news_praise:
			// 点赞
			if (isPraised) {
				// 如果 已赞 再次赞则提示
				ToolBox.showToast(HomeTypeNewsActivity.this, "不能重复点赞", 200);
			} else {
				User user = MyApplication.getSignUser();
				// Readers who are not signed in are sent with user id "0".
				String userid = (null == user) ? "0" : String.valueOf(user.uid);
			Api.get().GoToPraise(mGraphic.data.getId(), 1, userid,
						new Callback<Abs<PraiseResult>>() {
							@Override
							public void success(Abs result, Response response) {
								Toast.makeText(HomeTypeNewsActivity.this,
										"点赞成功", Toast.LENGTH_SHORT).show();
								// The flag is set and the local row inserted before switchPraise
								// reads both again, so the refreshed view shows the pressed icon
								// together with the server's count.
								isPraised = true;
								// 点赞成功 则存入本地数据库
								PraiseManage.getPraiseManage(
										MyApplication.getApp().getSQLHelper())
										.insert(mGraphic.data.getId(), praiseCount);
								switchPraise();// 刷新点赞图标 和数字
							}

							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(HomeTypeNewsActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		case R.id.home_news_share:
			showShare();
			break;

		case R.id.home_news_pinglun:
			Intent newsIntent = new Intent();
			newsIntent.setClass(HomeTypeNewsActivity.this,
					PinglunActivity.class);
			newsIntent.putExtra("title", newsTitle);
			Bundle bundle = new Bundle();
			// The whole GraphicResult travels as a Serializable extra under the same key this
			// activity reads, so PinglunActivity gets the same article data.
			bundle.putSerializable("GraphicResult", mGraphic);
			newsIntent.putExtras(bundle);
			newsIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(newsIntent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down finishes the activity at once, and the event is still passed to super.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			  finish();
			}
		return super.onKeyDown(keyCode, event);
	}

	private void showShare() {
		// the share image is downloaded and saved off the main thread, then the share dialog opens
		Thread bitmapThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch, compression and save run on this worker thread. The image address is
				// a fixed host prefix plus imageUrl from the Intent.
				Bitmap bitmap = BitMapUtil
						.returnBitMap("http://media.example:8089" + imageUrl);
				bitmap = BitMapUtil.compressImage(bitmap);
				// A failed save is only logged; the share dialog still opens.
				try {
					BitMapUtil.saveBitmapToSD("share", bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The share dialog is UI work, so it is posted back to the main thread after the
				// save step finishes.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareSDK.initSDK(HomeTypeNewsActivity.this);
						OnekeyShare oks = new OnekeyShare();
						oks.setTitle(newsTitle); // 标题
						oks.setText(des);
						// The image is read from a fixed external-storage path rather than taken
						// from the bitmap held in memory.
						oks.setImagePath("/sdcard/quxian/share.jpg");
						oks.setUrl(mGraphic.data .getShare());
						oks.show(HomeTypeNewsActivity.this);
					}
				});
			}
		});
		bitmapThread.start();
	}
}
