/*
 * One static helper that builds a toast and shows it at once.
 */
package cdv.wanzhou.mobilestation.util;

import android.content.Context;
import android.widget.Toast;

public class ToolBox {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
