/*
 * Holds process-wide state for the app: the Application instance, an xUtils BitmapUtils set up
 * with a fallback image and RGB_565, a SQLHelper and Preference that are each created on first
 * use, and helpers for the signed-in user. onCreate must have run before any static helper here is
 * called, because getVersionName, getPreference and getSQLHelper read the myApplication field it
 * sets. The signed-in user is stored in preferences as JSON under SIGN_USER, and an empty string
 * means no one is signed in.
 */
package cdv.wanzhou.mobilestation;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cdv.wanzhou.mobilestation.data.User;
import cdv.wanzhou.mobilestation.db.SQLHelper;
import cdv.wanzhou.mobilestation.util.BitmapHelp;
import cdv.wanzhou.mobilestation.util.Preference;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

public class MyApplication extends Application {

	private static MyApplication myApplication;

	public static BitmapUtils mbitmapUtils;

	public static ViewPager staticViewPager;

	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();

		myApplication = this;

		// 异常处理
		final CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// 初始化图片加载
		initBitMapUtil();

	}

	public static MyApplication getApp() {
		return myApplication;
	}

	public SQLHelper getSQLHelper() {

		// Created on first request and reused afterwards; onTerminate closes it if it exists.
		if (sqlHelper == null)
			sqlHelper = new SQLHelper(myApplication);

		return sqlHelper;
	}

	/*
	 * 初始化
	 */
	private void initBitMapUtil() {
		mbitmapUtils = BitmapHelp.getBitmapUtils(myApplication);
		mbitmapUtils.configDefaultLoadFailedImage(R.drawable.default_movie_post);
		mbitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public void onTerminate() {
		if (sqlHelper != null)
			sqlHelper.close();

		super.onTerminate();
	}

	/**
	 * 获取版本Version
	 * 
	 * @return
	 */
	public static final String getVersionName() {
		// Stays empty if the package lookup fails.
		String versionName = "";
		try {
			PackageInfo pi = myApplication.getPackageManager().getPackageInfo(myApplication.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}



	// 获取已登陆用户
	public static User getSignUser() {
		// Returns null when nothing is stored or the JSON cannot be parsed, because parse errors
		// are caught and logged.
		User user = null;
		try {
			String jsonUser = getPreference().getString(MyConfiguration.SIGN_USER);
			user = new Gson().fromJson(jsonUser, User.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	// 清除已登陆用户
	public static void clearUser() {
		// Writing an empty string is what makes isSign return false afterwards.
		getPreference().put(MyConfiguration.SIGN_USER,"");
	}

	private static Preference mPreference;

	public static Preference getPreference() {
		if (mPreference == null) {
			mPreference = Preference.newInstance(myApplication);
		}
		return mPreference;
	}
    //判断用户是否登陆
	public static boolean isSign() {
		return !TextUtils.isEmpty(getPreference().getString(MyConfiguration.SIGN_USER));
	}

}
