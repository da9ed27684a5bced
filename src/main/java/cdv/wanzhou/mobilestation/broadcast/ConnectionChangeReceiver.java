/*
 * On each connectivity broadcast, starts a version check when an active network exists, and
 * otherwise shows a no-network toast.
 */
package cdv.wanzhou.mobilestation.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.util.NewDialog;
import cdv.wanzhou.mobilestation.util.ToolBox;
import cdv.wanzhou.mobilestation.util.UpdateManager;

import java.io.IOException;

/**
 * 左侧菜单的检测更新：有网络时检测，没有网络时提示
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			// Set before the check so UpdateManager treats it as a menu check, which shows a toast
			// instead of opening the home screen when no newer version exists.
			UpdateManager.checkUpdateFromLeftMenu = true;
			try {
				new UpdateManager(context).checkUpdate();
			} catch (IOException e) {
				// Both a failed read of the version record and an interrupted wait arrive as
				// IOException, so both show this error dialog.
				NewDialog.ShowErrorDialog(context, context.getString(R.string.Version_detection_fail));
			}
		} else {
			ToolBox.showToast(context, context.getString(R.string.Net_not_load), Toast.LENGTH_SHORT);
		}
	}
}
