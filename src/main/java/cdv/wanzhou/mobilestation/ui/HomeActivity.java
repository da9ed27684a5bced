/*
 * Hosts the home screen: a news fragment in the main frame and a left sliding menu that holds the
 * menu fragment. onCreate registers the activity with ColumnListCache as its GotoLitener, starts
 * the cache's network update and builds the sliding menu. The news fragment, the header buttons
 * and the first-start flag are set up only later, when goOn runs initView. Back presses go through
 * a two-step exit guard.
 */
package cdv.wanzhou.mobilestation.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.listener.GotoLitener;
import cdv.wanzhou.mobilestation.ui.fragment.MenuLeftFragment;
import cdv.wanzhou.mobilestation.ui.fragment.NewsFragment;
import cdv.wanzhou.mobilestation.util.ColumnListCache;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class HomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener , GotoLitener{
	private FragmentManager mFM;
	private Button mHomeLeftButton;
	private Button mHomeRightButton;
	private NewsFragment mNewsFragment = new NewsFragment();
	private long exitTime = 0;
	 @SuppressWarnings("deprecation")
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.home_first_activity);
	        MyActivityManager manager = MyActivityManager.getInstance();
	        manager.pushOneActivity(this);
	        // Registration comes before updateNetWork, so this activity is already the listener
	        // when the update runs.
	        ColumnListCache.setListener(this);
	        
	        ColumnListCache.updateNetWork();
	        initSlideMenu();
	    }
	 
	 	/**
	 	 * Runs from goOn, not from onCreate. commitAllowingStateLoss lets the fragment swap go
	 	 * through even if the callback arrives after the activity's state was saved; the cost is
	 	 * that such a transaction is not kept on restore.
	 	 */
	 	private void initView(){
			 
			mFM = getSupportFragmentManager();
			mFM.beginTransaction().replace(R.id.frame_news,
					mNewsFragment).commitAllowingStateLoss();
			
			mHomeLeftButton = (Button)findViewById(R.id.home_buton_left);
			mHomeRightButton = (Button)findViewById(R.id.home_buton_serach);
			mHomeLeftButton.setOnClickListener(this);
			mHomeRightButton.setOnClickListener(this);
			
			// Writes the string "false", not a boolean, under the first-start key, so readers of
			// this preference must compare strings. It runs on every initView call, and commit
			// writes synchronously.
			SharedPreferences sp = getSharedPreferences(MyConfiguration.PREFS_SETTING, MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putString(MyConfiguration.PREFS_FIRST_START_KEY, "false");
			e.commit();
		}
	 	
	 	private void initSlideMenu() {
			Fragment mMenuLeftFragment = new MenuLeftFragment();
	        // setBehindContentView supplies the layout the sliding menu shows behind the main
	        // content, and the menu fragment is placed into its frame.
	        setBehindContentView(R.layout.left_menu_frame);
	        getSupportFragmentManager()
	                .beginTransaction()
	                .replace(R.id.id_left_menu_frame, mMenuLeftFragment)
	                .commitAllowingStateLoss();
	        SlidingMenu sm = getSlidingMenu();
	        sm.setMode(SlidingMenu.LEFT);
	        // TOUCHMODE_MARGIN opens the menu only by a swipe from the screen edge, so horizontal
	        // gestures inside the news content are left alone. The offset and shadow sizes come
	        // from dimension resources.
	        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	        sm.setShadowWidthRes(R.dimen.shadow_width);
	        sm.setShadowDrawable(R.drawable.shadow);
	        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        sm.setFadeDegree(0.35f);
		}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_buton_left:
			this.getSlidingMenu().showMenu();
			break;
		case R.id.home_buton_serach:
			Intent i = new Intent(HomeActivity.this,NewUserSearchActivity.class);
			startActivity(i);
			break;
		}	
	}
	
	/**
	 * Set by the first back press and cleared by a delayed task 1500 ms later; while it is true,
	 * the next back press goes to the default handling.
	 */
	boolean backPressedOnce = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// first back press only warns; a second one within 1.5s is passed on
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressedOnce == false) {
			backPressedOnce = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// The Handler uses the main thread's looper, because onKeyDown runs there. The reset
			// fires 1.5 s later whether or not a second press comes. Example: presses at 0 s and
			// 1.2 s exit, while presses at 0 s and 2 s warn twice.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					backPressedOnce = false;
				}
			}, 1500);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		// For the guarded press, handled stays false and super.onKeyDown is skipped, so that press
		// never reaches the default back handling; every other key goes to super.
		return handled;
	}
	 
	@Override
	public void goOn() {
		// The GotoLitener callback registered in onCreate; it is the step that finally builds the
		// main view.
		initView();
		
	}
}
