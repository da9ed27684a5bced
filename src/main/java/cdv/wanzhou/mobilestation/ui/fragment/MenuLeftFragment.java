/*
 * Builds the side menu, shows either the signed-in user's phone number or a login prompt, and
 * sends each tap to another screen or action. The signed-in user is stored in Preference as a JSON
 * string under MyConfiguration.SIGN_USER. getUser parses that string with Gson, isSign checks that
 * it is non-empty, and clearUser blanks it. Tapping the login label either offers sign-out or
 * starts MemberLoginActivity, whose OK result updates the label. The update icon registers a
 * connectivity receiver at most once per second, and onDestroy unregisters it; mContext from
 * onAttach must be set before any of these calls.
 */
package cdv.wanzhou.mobilestation.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.broadcast.ConnectionChangeReceiver;
import cdv.wanzhou.mobilestation.data.User;
import cdv.wanzhou.mobilestation.ui.DownLoadActivity;
import cdv.wanzhou.mobilestation.ui.FeedbackUI;
import cdv.wanzhou.mobilestation.ui.MemberLoginActivity;
import cdv.wanzhou.mobilestation.ui.ShiXunActivity;
import cdv.wanzhou.mobilestation.ui.WebActivity;
import cdv.wanzhou.mobilestation.util.Preference;

import com.google.gson.Gson;

import java.util.Calendar;

public class MenuLeftFragment extends Fragment implements View.OnClickListener 
{
	/**
	 * Minimum gap, in milliseconds, between accepted taps on the update icon.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private Context mContext;
	private TextView mLoginTrip;
	private User mUser = new User();
	private LinearLayout mLLDown, ll_feedback, ll_about, ll_user;
	private View mView;
	private Preference mPreference;
	/**
	 * Request code for MemberLoginActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private int FROM_LOGIN = 1000;
	private TextView banben_number;
	private ImageView imgView_weather,imgView_shixun,imgView_update;
	
	/**
	 * Time of the last accepted update tap; because it starts at 0, the first tap always passes.
	 */
	private long lastClickTime = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This stored context backs getPreference, the dialogs, the intents and receiver
		// registration.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and then reused, so later calls return the same hierarchy
		// with its listeners already attached.
		if(mView == null){
			initView(inflater, container);
		}
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a login or logout made elsewhere shows when the menu comes
		// back.
		mUser = getUser();
		if(mUser == null){
			mLoginTrip.setText("点击登录");
		}else{
			mLoginTrip.setText(mUser.getTel());
		}
	}
	//初始化
	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.left_menu, container, false);
		mLoginTrip = (TextView) mView.findViewById(R.id.txt_login_trip);
		mLLDown = (LinearLayout) mView.findViewById(R.id.ll_down);
		ll_feedback=(LinearLayout) mView.findViewById(R.id.feedback);
		ll_about=(LinearLayout) mView.findViewById(R.id.about);
		ll_user=(LinearLayout) mView.findViewById(R.id.user);
		banben_number=(TextView) mView.findViewById(R.id.banbennumber);
		banben_number.setText("版本号 ："+MyConfiguration.VersionCode);
		imgView_weather = (ImageView) mView.findViewById(R.id.imgView_weather);
		imgView_shixun = (ImageView) mView.findViewById(R.id.imgView_shixun);
		imgView_update = (ImageView) mView.findViewById(R.id.imgView_update);
		
		imgView_update.setOnClickListener(this);
		imgView_shixun.setOnClickListener(this);
		imgView_weather.setOnClickListener(this);
		mLoginTrip.setOnClickListener(this);
		mLLDown.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		// Sets the label right after inflation; onResume repeats the same check.
		mUser = getUser();
		if(mUser == null){
			mLoginTrip.setText("点击登录");
		}else{
			mLoginTrip.setText(mUser.getTel());
		}
	}
	
	/**
	 * Creates the Preference wrapper lazily on first use, which requires mContext to have been set
	 * in onAttach.
	 */
	public Preference getPreference() {
		if (mPreference == null) {
			mPreference = Preference.newInstance(mContext);
		}
		return mPreference;
	}

	//读取用户信息
	public User getUser() {
		// Returns null when parsing throws; the exception is only printed.
		User user = null;
		try {
			user = new Gson().fromJson(getPreference().getString(
					MyConfiguration.SIGN_USER), User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	public void clearUser() {
		// Stores an empty string rather than removing the key, and isSign then reports the user as
		// signed out.
		getPreference().put(MyConfiguration.SIGN_USER, "");
	}

	public boolean isSign() {
		// Tests the raw stored string rather than whether it parses, so it can return true while
		// getUser returns null.
		return !TextUtils.isEmpty(getPreference().getString(MyConfiguration.SIGN_USER));
	}


	//点击事件处理
	@Override
	public void onClick(View v) 
	{
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_login_trip:
			// When the user is signed in, a confirm dialog offers logout, and the method returns
			// without opening the login screen.
			if (isSign()) {
				new AlertDialog.Builder(mContext).setTitle("账号管理")
						.setMessage("你确定退出登录吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										clearUser();
										mLoginTrip.setText("点击登录");
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
				return;
			}
			// Started for a result so that onActivityResult can pick up the user returned by the
			// login screen.
			intent = new Intent(mContext, MemberLoginActivity.class);
			startActivityForResult(intent, FROM_LOGIN);
			break;
		case R.id.feedback:
			intent = new Intent(mContext, FeedbackUI.class);
			startActivity(intent);
			break;
		case R.id.about:
			// Opens WebActivity on a fixed page, passing the URL and the title through its public
			// extra keys.
			String LoadUrl = "http://client.station.example:8089/home/about";
			intent = new Intent(mContext,WebActivity.class);
			intent.putExtra(WebActivity.KEY_LOAD_URL, LoadUrl);
			intent.putExtra(WebActivity.KEY_CONTENT_NAME, "关于");
			startActivity(intent);
			break;
		case R.id.ll_down:
			intent=new Intent(mContext,DownLoadActivity.class);
			startActivity(intent);
			break;
		case R.id.imgView_weather:
			// Same pattern as the about entry, pointing at a different fixed page and title.
			String mCurrentLoadUrl = "http://app.station.example:8090/weather";
			intent = new Intent(mContext,WebActivity.class);
			intent.putExtra(WebActivity.KEY_LOAD_URL, mCurrentLoadUrl);
			intent.putExtra(WebActivity.KEY_CONTENT_NAME, "重庆天气");
			startActivity(intent);
			break;
		case R.id.imgView_shixun:
			intent = new Intent(mContext, ShiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.imgView_update:
			// Debounce example: with lastClickTime at 4500, a tap at 5200 gives a gap of 700,
			// which is not above 1000, so it is ignored; a tap at 5600 passes and resets
			// lastClickTime.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime-lastClickTime>MIN_CLICK_DELAY_TIME) {
				lastClickTime=currentTime;
				registRecive();
			}
			break;
		default:
			break;
		}
	}
	
	
	private ConnectionChangeReceiver netReceiver;
	/**
	 * Unregisters the receiver from the previous accepted tap before registering a new one, so at
	 * most one ConnectionChangeReceiver is registered on mContext at a time. CONNECTIVITY_ACTION
	 * is a sticky broadcast, so the new receiver gets the current network state right after it
	 * registers.
	 */
	private void registRecive() {
		 if (netReceiver != null) {
			 mContext.unregisterReceiver(netReceiver);
		 }
		 netReceiver = new ConnectionChangeReceiver();  
		 IntentFilter mFilter = new IntentFilter();  
		 mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		 mContext.registerReceiver(netReceiver, mFilter);  
	}
	
	
	//处理用户登陆信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful reply to the login request; the label changes only when the
		// returned tel is non-empty.
		if (requestCode==FROM_LOGIN && resultCode == Activity.RESULT_OK) {
			mUser = (User) data.getSerializableExtra("user");
			if(!TextUtils.isEmpty(mUser.tel)){
				mLoginTrip.setText(mUser.getTel());
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered by the last accepted update tap, if there is one.
		if (netReceiver !=null) {
			mContext.unregisterReceiver(netReceiver);
		}
	}
}
