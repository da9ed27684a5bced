/*
 * Robolectric tests of the home screen against the server started by ServerTestBase. They cover
 * the channel pages and their news and gallery, channel sync when channels were moved to the other
 * list, and the cached catalog. They also cover opening articles and links, the sliding menu,
 * search, the double back press and a failed detail. Loads are asynchronous, so each check first
 * waits with waitFor until the app has published what it checks.
 */
package cdv.wanzhou.mobilestation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.data.ChannelItem;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.manage.ChannelManage;
import cdv.wanzhou.mobilestation.ui.fragment.NewsFragment;
import cdv.wanzhou.mobilestation.util.ColumnListCache;
import cdv.wanzhou.mobilestation.view.UGallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

	/**
	 * Clears the pager published by an earlier test so the wait can only pass on this activity's
	 * pager, once it has at least one page.
	 */
	private ViewPager openHome() throws Exception {
		MyApplication.staticViewPager = null;
		Robolectric.setupActivity(HomeActivity.class);
		waitFor(() -> MyApplication.staticViewPager != null && MyApplication.staticViewPager.getChildCount() > 0);
		return MyApplication.staticViewPager;
	}

	/**
	 * Waits for more than one row because row 0 holds the gallery and the news rows start at 1.
	 */
	private static ListView page(ViewPager pager) throws Exception {
		ListView list = (ListView) pager.getChildAt(1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void homeShowsChannelsAsPagesWithNewsAndGallery() throws Exception {
		ViewPager pager = openHome();
		// Four pages, one per channel in the server's catalog.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("要闻", pager.getAdapter().getPageTitle(0));
		ListView list = page(pager);
		assertEquals("万州长江大桥夜景亮灯", list.getItemAtPosition(1));
		// Building row 0 gives the gallery, whose adapter is filled later, hence the wait.
		UGallery gallery = (UGallery) list.getAdapter().getView(0, null, list);
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals(2, gallery.getAdapter().getCount());
	}

	@Test
	public void channelMovedToOtherStaysOutAfterSync() throws Exception {
		// Two channels are stored in the other list before home opens. After the sync, channel 2
		// must not come back as a page, and only one entry must remain in the other list.
		ChannelManage.getManage(MyApplication.getApp().getSQLHelper())
				.saveOtherChannel(Arrays.asList(new ChannelItem(2, "万州", "news", "0", 0, 0),
						new ChannelItem(9, "已停办", "news", "0", 1, 0)));
		ViewPager pager = openHome();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("直播", pager.getAdapter().getPageTitle(1));
		assertEquals(1, ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).getOtherChannel().size());
	}

	@Test
	public void withEveryChannelMovedToOtherTheCatalogIsCachedAndLiveKeepsItsOwnList() throws Exception {
		ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).saveOtherChannel(Arrays.asList(
				new ChannelItem(1, "要闻", "news", "1", 0, 0), new ChannelItem(2, "万州", "news", "0", 1, 0),
				new ChannelItem(3, "直播", "live", "0", 2, 0), new ChannelItem(4, "图集", "news", "1", 3, 0)));
		List<List> liveEntries = new ArrayList<>();
		// Records every list stored under key 3, the live channel, so the test can check it is
		// stored once and not overwritten.
		ColumnListCache.newsListMap = new HashMap<String, List>() {
			@Override
			public List put(String key, List value) {
				if (key.equals("3")) {
					liveEntries.add(value);
				}
				return super.put(key, value);
			}
		};
		// Only create is run. The wait needs four cached news lists and two recommend entries.
		Robolectric.buildActivity(HomeActivity.class).create();
		waitFor(() -> ColumnListCache.newsListMap.size() == 4 && ColumnListCache.recommendMap.size() == 2);
		// Called here so that any late store under key 3 is counted before the assertion.
		letAppThreadsFinish();
		assertEquals(1, liveEntries.size());
		assertEquals("万州综合频道", ((News) liveEntries.get(0).get(0)).title);
	}

	/**
	 * Taps the row at position on the first page and returns the intent of the activity the app
	 * then starts.
	 */
	private Intent open(int position) throws Exception {
		ListView list = page(openHome());
		list.performItemClick(null, position, 0);
		waitFor(() -> shadowOf(MyApplication.getApp()).peekNextStartedActivity() != null);
		return shadowOf(MyApplication.getApp()).getNextStartedActivity();
	}

	@Test
	public void articleOpensWithServerContent() throws Exception {
		Intent intent = open(1);
		assertEquals(HomeTypeNewsActivity.class.getName(), intent.getComponent().getClassName());
		HomeTypeNewsActivity article = Robolectric.buildActivity(HomeTypeNewsActivity.class, intent).setup().get();
		WebView content = (WebView) article.findViewById(R.id.webView1);
		// The article body goes through loadDataWithBaseURL, so the last such call must hold the
		// server text.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("照明工程昨晚正式亮灯"));
	}

	@Test
	public void linkOpensWebPage() throws Exception {
		Intent intent = open(2);
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://media.example:8089/pages/102.html", intent.getStringExtra(WebActivity.KEY_LOAD_URL));
	}

	@Test
	public void menuButtonShowsMenuAndTapBesideHidesIt() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// The button gets its listener only after loading, so the click waits for it.
		waitFor(() -> home.findViewById(R.id.home_buton_left).hasOnClickListeners());
		home.findViewById(R.id.home_buton_left).performClick();
		assertTrue(home.findViewById(R.id.txt_login_trip).isShown());
		// Child 2 of the sliding menu is the area beside the menu; tapping it hides the menu.
		home.getSlidingMenu().getChildAt(2).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void searchFindsByKeywordAndRefusesAnEmptyOne() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.home_buton_serach).hasOnClickListeners());
		home.findViewById(R.id.home_buton_serach).performClick();
		NewUserSearchActivity search = Robolectric.buildActivity(NewUserSearchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView results = (ListView) search.findViewById(R.id.list_view);
		// An empty keyword is refused with a toast before any request is made.
		search.findViewById(R.id.list_send).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.list_input)).setText("万州");
		search.findViewById(R.id.list_send).performClick();
		waitFor(() -> results.getAdapter() != null);
		assertEquals(6, results.getAdapter().getCount());
		// Result row 1 is a link, opened in the web activity with its address.
		results.performItemClick(null, 1, 0);
		assertEquals("http://media.example:8089/pages/102.html",
				shadowOf(search).getNextStartedActivity().getStringExtra(WebActivity.KEY_LOAD_URL));
	}

	@Test
	public void backOnceWarnsAndTwiceLeaves() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// First press: the activity stays; second press: it finishes. Hence i == 1.
		for (int i = 0; i < 2; i++) {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(i == 1, home.isFinishing());
		}
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDetailIsShown() throws Exception {
		News missing = new News();
		// An id the server has no content for, so openNews ends in the failure toast.
		missing.id = "999";
		missing.type = "article";
		NewsFragment.openNews(Robolectric.setupActivity(HomeActivity.class), missing);
		waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
