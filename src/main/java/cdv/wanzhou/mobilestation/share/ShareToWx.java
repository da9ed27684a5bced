/*
 * Declares a class whose only member is a constructor taking an activity.
 */
package cdv.wanzhou.mobilestation.share;

import android.app.Activity;

/**
 * 微信分享（MyConfiguration.WX_APP_ID），文章页的分享走 OnekeyShare
 */
public class ShareToWx {

	public ShareToWx(Activity activity) {
	}
}
