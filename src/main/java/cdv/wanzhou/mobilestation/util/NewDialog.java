/*
 * Shows a one-button alert with a fixed title; the button has no listener, so a tap only dismisses
 * the alert.
 */
package cdv.wanzhou.mobilestation.util;

import android.app.AlertDialog;
import android.content.Context;

public class NewDialog {

	public static void ShowErrorDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
				.setMessage(msg).setPositiveButton("确定", null).create().show();
	}
}
