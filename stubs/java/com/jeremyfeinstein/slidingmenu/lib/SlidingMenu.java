/*
 * Stand-in for the SlidingMenu library (not served): a plain overlay over the activity's content.
 * The menu fills the left side, hidden until showMenu(); a tap on the uncovered strip of content
 * beside it hides it again. Swipe gestures and animation are not reproduced.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private final View mShadow;
	private final View mBeside;

	public SlidingMenu(Context context, View behind) {
		super(context);
		mShadow = new View(context);
		mBeside = new View(context);
		mBeside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(behind, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mBeside, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	/** Only LEFT is supported. */
	public void setMode(int mode) {
	}

	/** Opening by a swipe is not supported; the menu opens through showMenu(). */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBeside.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Gives the uncovered strip a fixed black tint of that strength. SlidingMenu instead fades the
	 * menu while it slides.
	 */
	public void setFadeDegree(float degree) {
		mBeside.setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
	}

	public void showMenu() {
		setVisibility(VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}
}
