/*
 * Robolectric tests of the left menu in the home activity: login and logout, feedback, the about
 * page and its buttons, the events list, saved downloads, and the version check. JUnit runs the
 * base class @Before first, so the server and cleared statics are ready before each test creates a
 * fresh home. open starts the screen a menu entry asks for, and type fills a field and presses
 * that screen's send or login button.
 */
package cdv.wanzhou.mobilestation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.util.BitMapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuLeftFragmentTest extends ServerTestBase {

	private HomeActivity home;

	@Before
	public void openHome() {
		home = Robolectric.setupActivity(HomeActivity.class);
	}

	/** Taps a menu entry and starts the screen it asks for. */
	private <T extends Activity> T open(int entry, Class<T> screen) {
		home.findViewById(entry).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * For the list input it presses send; for any other field, the login button.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		activity.findViewById(id == R.id.list_input ? R.id.list_send : R.id.login_btn_login).performClick();
	}

	private String label() {
		return ((TextView) home.findViewById(R.id.txt_login_trip)).getText().toString();
	}

	@Test
	public void loginChecksAccountAndPasswordThenLogoutClearsTheUser() throws Exception {
		// Signed out, the label asks the user to log in.
		assertEquals("点击登录", label());
		home.findViewById(R.id.txt_login_trip).performClick();
		// The login screen is started for a result, so its request intent is kept for the result
		// delivered later.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class, request.intent).setup().get();
		((TextView) login.findViewById(R.id.login_edit_pwd)).setText("wrong");
		// Ten digits are refused by the length check with a toast, before the server is asked.
		type(login, R.id.login_edit_account, "1380013800");
		assertEquals("帐号必须为11位", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_edit_account, "13800138000");
		// With eleven digits the server is asked and rejects the wrong password.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) login.findViewById(R.id.login_edit_pwd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		// The server's user id 7 is kept, but not the password.
		assertEquals(7, MyApplication.getSignUser().uid);
		assertNull(MyApplication.getSignUser().password);
		assertTrue(MyApplication.isSign());

		// The two activities are built separately, so home gets the login result by hand. Its
		// label then shows the account.
		shadowOf(home).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("13800138000", label());
		home.findViewById(R.id.txt_login_trip).performClick();
		// Signed in, the same tap asks for confirmation; accepting logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", label());
		assertEquals(null, MyApplication.getSignUser());
		assertFalse(MyApplication.isSign());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		int sent = server.feedback.size();
		FeedbackUI feedback = open(R.id.feedback, FeedbackUI.class);
		// A single space counts as empty and is refused.
		type(feedback, R.id.list_input, " ");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.list_input, "希望增加天气预报");
		waitFor(feedback::isFinishing);
		assertEquals("希望增加天气预报", server.feedback.get(sent).get("content"));
		assertEquals(sent + 1, server.feedback.size());
	}

	@Test
	public void aboutOpensItsAddressShowsProgressAndItsButtonsWork() {
		WebActivity web = open(R.id.about, WebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.web_view);
		assertEquals("http://client.station.example:8089/home/about", shadowOf(page).getLastLoadedUrl());
		assertEquals("关于", ((TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
		// The progress bar is the web view's first child, added by ProgressWebView.
		ProgressBar progress = (ProgressBar) page.getChildAt(0);
		// The chrome client is called directly: 40 shows in the bar, and 100 hides it.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(40, progress.getProgress());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, progress.getVisibility());
		// Two history entries are pushed; the test then checks that each button made exactly one
		// back or forward call.
		shadowOf(page).pushEntryToHistory("http://client.station.example:8089/home/about");
		shadowOf(page).pushEntryToHistory("http://client.station.example:8089/home/news");
		web.findViewById(R.id.web_func_up).performClick();
		web.findViewById(R.id.web_func_next).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(1, shadowOf(page).getGoForwardInvocations());
		web.findViewById(R.id.action_bar_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void eventsAreListedFromTheServer() throws Exception {
		ListView list = (ListView) open(R.id.imgView_shixun, ShiXunActivity.class).findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// Three events from the server, the first starting with the expected name and place.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(list.getItemAtPosition(0).toString().startsWith("张某某  万州区高笋塘"));
	}

	@Test
	public void downloadsListTheSavedFiles() throws Exception {
		// Writes 2048 zero bytes, which the list shows as 2048 / 1000 = 2.048, rounded to 2.05 kB.
		try (FileOutputStream out = new FileOutputStream(new File(BitMapUtil.getSaveDir(), "share.jpg"))) {
			out.write(new byte[2048]);
		}
		ListView list = (ListView) open(R.id.ll_down, DownLoadActivity.class).findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("share.jpg  2.05 kB", list.getItemAtPosition(0).toString());
	}

	@Test
	public void versionIsShownAndTheUpdateButtonChecksOrSaysThereIsNoNetwork() throws Exception {
		assertEquals("版本号 ：1.0", ((TextView) home.findViewById(R.id.banbennumber)).getText().toString());
		home.findViewById(R.id.imgView_update).performClick();
		// The check runs once a connectivity broadcast arrives after the click; the server reports
		// no newer version.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// With no active network, the next broadcast gives the no-network toast instead.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.Net_not_load), ShadowToast.getTextOfLatestToast());
	}
}
