/*
 * Keeps one lazily created, process-wide list of activities in the order they register; entries
 * are only added, and the list is never exposed.
 */
package cdv.wanzhou.mobilestation;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private final List<Activity> activityList = new LinkedList<Activity>();

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityList.add(activity);
	}
}
