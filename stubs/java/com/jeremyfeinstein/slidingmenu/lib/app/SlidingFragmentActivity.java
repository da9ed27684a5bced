/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served): a support
 * FragmentActivity whose behind view is laid over its content in the window, hidden until the
 * menu is shown. Call setBehindContentView after setContentView.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu = new SlidingMenu(this, getLayoutInflater().inflate(layoutResID, null));
		((ViewGroup) findViewById(android.R.id.content)).addView(mSlidingMenu,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Null until setBehindContentView is called; the library builds its menu in onCreate.
	 */
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
