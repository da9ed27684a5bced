/* Stand-in for ShareSDK (a sharing service, not served): nothing to set up, OnekeyShare uses the phone's own share chooser. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, whose initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
