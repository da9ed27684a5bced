/*
 * Robolectric tests of the article detail page and its comment page. articleIntent fetches a
 * detail from the server and packs it with a click record, image path and description. Each test
 * then builds the activity from that intent and checks the praise count, a single like, the stored
 * count when fetching fails, sharing, commenting and the back button.
 */
package cdv.wanzhou.mobilestation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.api.AbsObject;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.BehaviorRrcord;
import cdv.wanzhou.mobilestation.data.GraphicResult;
import cdv.wanzhou.mobilestation.manage.PraiseManage;
import cdv.wanzhou.mobilestation.util.BitMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeTypeNewsActivityTest extends ServerTestBase {

	/**
	 * The list is a holder the callback can fill from another thread. If the fetch fails it stays
	 * empty, and waitFor fails after five seconds.
	 */
	private Intent articleIntent(String id) throws Exception {
		List<AbsObject<GraphicResult>> detail = new ArrayList<>();
		Api.get().GetGraphicDetail(id, new Callback<AbsObject<GraphicResult>>() {
			public void success(AbsObject<GraphicResult> result, Response response) {
				detail.add(result);
			}

			public void failure(RetrofitError error) {
			}
		});
		waitFor(() -> !detail.isEmpty());
		BehaviorRrcord record = new BehaviorRrcord();
		record.Id = id;
		record.title = "title " + id;
		return new Intent(MyApplication.getApp(), HomeTypeNewsActivity.class).putExtra("title", record.title)
				.putExtra("GraphicResult", detail.get(0)).putExtra("behaviorRrcord", record)
				.putExtra("IMAGEURL", "/uploads/" + id + ".png").putExtra("DES", "des " + id);
	}

	private HomeTypeNewsActivity open(String id) throws Exception {
		return Robolectric.buildActivity(HomeTypeNewsActivity.class, articleIntent(id)).setup().get();
	}

	private static String text(HomeTypeNewsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsServerContentCountAndRecordsTheClick() throws Exception {
		// The server is started once and kept across tests, so counts are taken as a baseline
		// first.
		int clicks = server.clicks.size();
		HomeTypeNewsActivity activity = open("101");
		// The count is fetched after setup, so the label is awaited.
		waitFor(() -> text(activity, R.id.txt_praisecount).equals("点赞：(12)"));
		assertEquals("title 101", text(activity, R.id.home_news_Title));
		assertTrue(text(activity, R.id.home_news_time).startsWith("2025-12-1"));
		// The click record reaches the server asynchronously; the new entry is at index clicks.
		waitFor(() -> server.clicks.size() == clicks + 1);
		assertEquals("101", server.clicks.get(clicks).get("contentid"));
	}

	@Test
	public void likeRaisesCountOnceAndASecondIsRefused() throws Exception {
		HomeTypeNewsActivity activity = open("103");
		waitFor(() -> text(activity, R.id.txt_praisecount).equals("点赞：(3)"));
		activity.findViewById(R.id.home_news_praise).performClick();
		waitFor(() -> text(activity, R.id.txt_praisecount).equals("点赞：(4)"));
		// The second tap is refused locally with a toast.
		activity.findViewById(R.id.home_news_praise).performClick();
		assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
		// Gives a stray second request time to arrive before checking that the server count stayed
		// at 4.
		Thread.sleep(200);
		assertEquals(4, (int) server.praise.get("103"));
	}

	@Test
	public void storedCountIsShownWithAWarningWhenTheCountCannotBeFetched() throws Exception {
		// A locally stored count of 20 for article 101, shown when the server count cannot be
		// fetched.
		PraiseManage.getPraiseManage(MyApplication.getApp().getSQLHelper()).insert("101", 20);
		Intent intent = articleIntent("101");
		// The intent is built first, because its fetch needs the server. Then the proxy port is
		// set to 1, so later requests through the JVM proxy fail. The old port is restored in
		// finally.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			HomeTypeNewsActivity activity = Robolectric.buildActivity(HomeTypeNewsActivity.class, intent).setup().get();
			waitFor(() -> ShadowToast.showedToast("拉取点赞异常"));
			assertEquals("点赞：(20)", text(activity, R.id.txt_praisecount));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void shareSavesPictureAndStartsChooserWithAddress() throws Exception {
		HomeTypeNewsActivity activity = open("104");
		// Another thread holds the server object's lock for a second. The latch makes sure the
		// lock is taken before the click.
		CountDownLatch slow = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (server) {
				slow.countDown();
				SystemClock.sleep(1000);
			}
		}).start();
		slow.await();
		activity.findViewById(R.id.home_news_share).performClick();
		// Nothing is started at once: the chooser only comes after the picture is saved.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(new File(BitMapUtil.getSaveDir(), "share.jpg").length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must contain the article's share address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news-api.example:8089/share/104"));
	}

	@Test
	public void postedCommentAppearsAndEmptyOneIsRefused() throws Exception {
		// The same extras, aimed at the comment activity.
		Intent intent = articleIntent("106").setClass(MyApplication.getApp(), PinglunActivity.class);
		PinglunActivity activity = Robolectric.buildActivity(PinglunActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// An empty comment is refused before any request.
		activity.findViewById(R.id.list_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) activity.findViewById(R.id.list_input)).setText("老街改得真好");
		activity.findViewById(R.id.list_send).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(list.getItemAtPosition(0).toString().startsWith("老街改得真好"));
		// Exactly one comment stored on the server for article 106.
		assertEquals(1, server.comments.get("106").size());
	}

	@Test
	public void backClosesThePage() throws Exception {
		HomeTypeNewsActivity activity = open("101");
		activity.findViewById(R.id.home_news_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
