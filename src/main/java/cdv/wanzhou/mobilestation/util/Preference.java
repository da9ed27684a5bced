/*
 * Wraps the private settings file for string reads and writes. A missing key reads as an empty
 * string, and put writes synchronously through commit before it returns.
 */
package cdv.wanzhou.mobilestation.util;

import android.content.Context;
import android.content.SharedPreferences;

import cdv.wanzhou.mobilestation.MyConfiguration;

/**
 * 读写 MyConfiguration.PREFS_SETTING 中的设置
 */
public class Preference {

	private final SharedPreferences sp;

	private Preference(Context context) {
		sp = context.getSharedPreferences(MyConfiguration.PREFS_SETTING, Context.MODE_PRIVATE);
	}

	/**
	 * Each call makes a new wrapper, but the platform returns the same preferences object for the
	 * same name.
	 */
	public static Preference newInstance(Context context) {
		return new Preference(context);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
