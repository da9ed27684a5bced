/*
 * Checks for a newer app version and guides the user through installing it. checkUpdate reads a
 * version JSON over FTP on a worker thread while the caller waits, then compares its versionCode
 * with the installed one. It then offers an update, toasts that the app is current, or opens home.
 * Accepting the offer downloads the file into the shared save folder, posts progress to the main
 * thread, and ends with an install intent.
 */
package cdv.wanzhou.mobilestation.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.ui.HomeActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本更新：从更新服务器读取最新版本记录，比已安装的版本新时提示下载安装
 */
public class UpdateManager {

	/** true：左侧菜单的检测，没有新版本时提示；false：启动时的检测，没有新版本或以后再说时进入首页 */
	public static boolean checkUpdateFromLeftMenu = false;

	private final Context mContext;
	/**
	 * Bound to the main looper so download threads can post progress and dialog work to the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;

	/** 更新服务器上的版本记录 */
	static class Version {
		/**
		 * A missing field deserializes as 0, which is not newer than any installed code of 0 or
		 * more.
		 */
		int versionCode;
		String versionName;
		String url;
	}

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() throws IOException {
		// One-element arrays let the anonymous reader hand back results; join makes its writes
		// visible here.
		final Version[] version = new Version[1];
		final IOException[] error = new IOException[1];
		// 网络不能在主线程读取，等待读取线程结束
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL("ftp://" + MyConfiguration.FtpUrl + "/version.json").openStream()) {
					version[0] = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Version.class);
				} catch (IOException e) {
					error[0] = e;
				}
			}
		});
		reader.start();
		try {
			reader.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (error[0] != null) {
			throw error[0];
		}
		// Only a strictly greater code counts as newer: server 12 against installed 11 offers the
		// update, while 11 against 11 falls through to the toast or to home.
		if (version[0].versionCode > getVersionCode()) {
			showNoticeDialog(version[0]);
		} else if (checkUpdateFromLeftMenu) {
			ToolBox.showToast(mContext, "已经是最新版本", Toast.LENGTH_SHORT);
		} else {
			goHome();
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void goHome() {
		mContext.startActivity(new Intent(mContext, HomeActivity.class));
	}

	private void showNoticeDialog(final Version version) {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("发现新版本 " + version.versionName + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(version);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining from the menu only closes the dialog; declining at startup
						// still goes on to the home screen.
						if (!checkUpdateFromLeftMenu) {
							goHome();
						}
					}
				}).create().show();
	}

	private void showDownloadDialog(final Version version) {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(mProgress)
				.setCancelable(false).create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The saved name is the text after the last slash, so a url ending /v2.apk saves
				// as v2.apk.
				final File apk = new File(BitMapUtil.getSaveDir(),
						version.url.substring(version.url.lastIndexOf('/') + 1));
				try {
					download(version.url, apk);
					// Dismissal and install go through the main-thread handler because views may
					// only be touched on the UI thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloadDialog.dismiss();
							installApk(apk);
						}
					});
				} catch (IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloadDialog.dismiss();
							ToolBox.showToast(mContext, "下载失败", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}).start();
	}

	private void download(String url, File apk) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		final int length = connection.getContentLength();
		try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
			byte[] buf = new byte[4096];
			int count = 0;
			// read blocks until at least one byte arrives or returns -1 at the end, so the loop
			// stops only at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				count += n;
				// Long math keeps the percentage in range: for 30,000,000 of 60,000,000 bytes,
				// 3,000,000,000 overflows int but gives 50 as a long; an unknown length of -1
				// shows 0.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
		}
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
