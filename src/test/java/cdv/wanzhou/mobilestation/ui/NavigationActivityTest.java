/*
 * Robolectric tests of the launch activity. The first start shows three guide pages, reports once
 * to the server and opens home from its start button. Later starts depend on the network
 * announced: wifi checks the version and goes home or offers an update. An unreadable version
 * record shows a failure, mobile data asks first, and no network offers to go home.
 */
package cdv.wanzhou.mobilestation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.util.BitMapUtil;

import java.io.File;

import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.view.NavigationLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NavigationActivityTest extends ServerTestBase {

	@Test
	public void firstStartShowsGuidePagesReportsOnceAndOpensHome() throws Exception {
		// The server keeps its records across tests, so the report count is a baseline.
		int reported = server.downloads.size();
		MyApplication app = MyApplication.getApp();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(NavigationActivity.class.getName(), launch.getComponent().getClassName());
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, launch).setup().get();
		NavigationLayout pages = (NavigationLayout) activity.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llayout);
		assertEquals(3, pages.getChildCount());
		// The dot of the current page is the disabled one.
		assertFalse(dots.getChildAt(0).isEnabled());

		// Each row is action, event time in ms and x. The finger moves from 300 to 100 in 20 ms,
		// far above 600 px/s to the left, so the layout snaps to page two.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0, 300 }, { MotionEvent.ACTION_MOVE, 10, 200 },
				{ MotionEvent.ACTION_UP, 20, 100 } }) {
			pages.dispatchTouchEvent(MotionEvent.obtain(0, touch[1], touch[0], touch[2], 100, 0));
		}
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		waitFor(() -> server.downloads.size() == reported + 1);
		// A second start must not report again; the sleep gives a stray report time to arrive.
		Robolectric.setupActivity(NavigationActivity.class);
		Thread.sleep(200);
		assertEquals(reported + 1, server.downloads.size());

		activity.findViewById(R.id.startBtn).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A later start, with the network of the given type (-1: none) announced to the activity. */
	private static void laterStart(int networkType) {
		MyApplication app = MyApplication.getApp();
		app.getSharedPreferences("Preference_Setting", 0).edit().putString("First_Start_App_Key", "false").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				networkType < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						networkType, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.setupActivity(NavigationActivity.class);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the started class name, or the action for an intent without a component, or null if
	 * nothing was started.
	 */
	private static String started() {
		Intent intent = shadowOf(MyApplication.getApp()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	private static CharSequence dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void laterStartOnWifiWithNoNewerVersionGoesHome() {
		laterStart(ConnectivityManager.TYPE_WIFI);
		assertEquals(HomeActivity.class.getName(), started());
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedForTheInstaller() throws Exception {
		// Raises the server's version code above the app's. It is reset in finally, since the
		// server data is shared by later tests.
		server.data.getAsJsonObject("version").addProperty("versionCode", 2);
		try {
			laterStart(ConnectivityManager.TYPE_WIFI);
			assertEquals("发现新版本 1.0，是否更新？", dialogMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shadowOf(MyApplication.getApp()).peekNextStartedActivity() != null);
			// The package is saved to the save dir and handed on by a view intent.
			assertEquals(Intent.ACTION_VIEW, started());
			assertTrue(new File(BitMapUtil.getSaveDir(), "MobileStation.apk").length() > 0);
		} finally {
			server.data.getAsJsonObject("version").addProperty("versionCode", 1);
		}
	}

	@Test
	public void unreadableVersionRecordShowsTheFailure() {
		// Without a version record the check fails, a dialog shows it, and nothing is started.
		com.google.gson.JsonElement version = server.data.remove("version");
		try {
			laterStart(ConnectivityManager.TYPE_WIFI);
			assertEquals(MyApplication.getApp().getString(R.string.Version_detection_fail), dialogMessage());
			assertEquals(null, started());
		} finally {
			server.data.add("version", version);
		}
	}

	@Test
	public void mobileDataAsksBeforeTheCheck() {
		laterStart(ConnectivityManager.TYPE_MOBILE);
		// On mobile data a dialog asks first; nothing is started before it is answered.
		assertEquals(MyApplication.getApp().getString(R.string.Net_statu_3g), dialogMessage());
		assertEquals(null, started());
	}

	@Test
	public void noNetworkOffersHome() {
		laterStart(-1);
		assertEquals(MyApplication.getApp().getString(R.string.Net_not_load), dialogMessage());
		// Accepting the no-network dialog opens home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), started());
	}
}
