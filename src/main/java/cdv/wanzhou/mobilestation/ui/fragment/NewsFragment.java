/*
 * Builds the news home as a ViewPager with one ListView page per user channel from the local
 * channel table. Each page loads its news list, and channels whose groups is "1" also get a
 * UGallery header of recommendations. Both loads check ColumnListCache before calling the API. The
 * static showNews and openNews are shared with the search screen: one lists titles, the other
 * opens a tapped item according to its type.
 */
package cdv.wanzhou.mobilestation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.adapter.adGallery_Adapt;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.AbsObject;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.BehaviorRrcord;
import cdv.wanzhou.mobilestation.data.ChannelItem;
import cdv.wanzhou.mobilestation.data.GraphicResult;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.data.NewsFirstCatalog;
import cdv.wanzhou.mobilestation.data.RecommendResult;
import cdv.wanzhou.mobilestation.manage.ChannelManage;
import cdv.wanzhou.mobilestation.ui.HomeTypeNewsActivity;
import cdv.wanzhou.mobilestation.ui.WebActivity;
import cdv.wanzhou.mobilestation.util.ColumnListCache;
import cdv.wanzhou.mobilestation.view.UGallery;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 新闻首页：每个用户栏目一页，有推荐的栏目在列表上方显示滚动推荐
 */
public class NewsFragment extends Fragment {

	public static List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	public static List<NewsFirstCatalog> newsFirstCatalog = new ArrayList<NewsFirstCatalog>();

	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloaded each time the view is created, so saved channel edits appear the next time the
		// view is built, in orderId order.
		userChannelList = ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).getUserChannel();
		mViewPager = (ViewPager) inflater.inflate(R.layout.fragment_news, container, false);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The count is read live from the static list, so that list may change only
				// together with a notifyDataSetChanged call, since ViewPager rejects a count
				// change it was not told about.
				return userChannelList.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return userChannelList.get(position).name;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is built fresh whenever the pager instantiates its position, so a page
				// that scrolls out of range and back runs its loads again; cached news avoids a
				// second request.
				View page = createPage(userChannelList.get(position));
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		MyApplication.staticViewPager = mViewPager;
		return mViewPager;
	}

	private View createPage(ChannelItem channel) {
		ListView listView = new ListView(getActivity());
		// Only a groups value of exactly "1" adds the gallery; null or any other value gives a
		// plain list.
		if ("1".equals(channel.groups)) {
			UGallery gallery = new UGallery(getActivity());
			gallery.setPager(mViewPager);
			// Added as a non-selectable header before loadNews sets any adapter; the header shifts
			// every row position by one, and showNews subtracts that offset.
			listView.addHeaderView(gallery, null, false);
			loadRecommend(channel, gallery);
		}
		loadNews(channel, listView);
		return listView;
	}

	private void loadRecommend(final ChannelItem channel, final UGallery gallery) {
		List<RecommendResult> cached = ColumnListCache.recommendMap.get(String.valueOf(channel.id));
		if (cached != null) {
			showRecommend(gallery, cached);
			return;
		}
		Api.get().GetRecommendInfo(channel.id, new Callback<Abs<RecommendResult>>() {
			@Override
			public void success(Abs<RecommendResult> rs, Response response) {
				// getActivity is null once the fragment is detached, so late responses are dropped
				// instead of building an adapter with no context.
				if (rs.isSuccess() && getActivity() != null) {
					showRecommend(gallery, rs.data);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				showError();
			}
		});
	}

	private void showRecommend(UGallery gallery, final List<RecommendResult> recommendList) {
		gallery.setAdapter(new adGallery_Adapt(getActivity(), recommendList));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery has no header offset, so position indexes recommendList directly.
				openNews(getActivity(), recommendList.get(position));
			}
		});
	}

	private void loadNews(final ChannelItem channel, final ListView listView) {
		// Both caches are keyed by the channel id as a string; a hit reuses the saved list and
		// skips the network.
		List<News> cached = ColumnListCache.newsListMap.get(String.valueOf(channel.id));
		if (cached != null) {
			showNews(getActivity(), listView, cached);
			return;
		}
		Callback<Abs<News>> callback = new Callback<Abs<News>>() {
			@Override
			public void success(Abs<News> rs, Response response) {
				if (rs.isSuccess() && getActivity() != null) {
					// Saved before it is shown, so a page rebuilt for this channel reuses the list
					// instead of fetching again.
					ColumnListCache.newsListMap.put(String.valueOf(channel.id), rs.data);
					showNews(getActivity(), listView, rs.data);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				showError();
			}
		};
		// Channels of type "live" fetch the live list whatever their id; any other type fetches
		// the first 15 items of its channel. Both share one callback and therefore one cache key.
		if ("live".equals(channel.type)) {
			Api.get().GetLiveList(callback);
		} else {
			Api.get().GetNewsList(channel.id, 0, 15, callback);
		}
	}

	private void showError() {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按标题列出新闻，点击时按类型打开
	 */
	public static void showNews(final Activity activity, final ListView listView, final List<News> newsList) {
		// Titles are collected in list order, so adapter row i maps to newsList index i.
		List<String> titles = new ArrayList<String>();
		for (News news : newsList) {
			titles.add(news.title);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header count maps a tap back to newsList: on a page with the
				// gallery, row 1 is index 0; on the search page the offset is 0.
				openNews(activity, newsList.get(position - listView.getHeaderViewsCount()));
			}
		});
	}

	/**
	 * 外链用 WebActivity 打开，文章和图集取详情后用 HomeTypeNewsActivity 打开；点播和直播没有播放页
	 */
	public static void openNews(final Activity activity, final News news) {
		final BehaviorRrcord behaviorRrcord = new BehaviorRrcord();
		behaviorRrcord.Id = news.id;
		behaviorRrcord.title = news.title;
		if (MyConfiguration.RESULT_DATA_TYPE_WEB.equals(news.type)) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra(WebActivity.KEY_LOAD_URL, news.url);
			intent.putExtra(WebActivity.KEY_CONTENT_NAME, news.title);
			intent.putExtra("behaviorRrcord", behaviorRrcord);
			activity.startActivity(intent);
		} else if (MyConfiguration.RESULT_DATA_TYPE_ARTICLE.equals(news.type)
				|| MyConfiguration.RESULT_DATA_TYPE_PIC.equals(news.type)) {
			// Articles and picture sets need their detail first, so the screen opens only from the
			// callback, and only when isSuccess is true.
			Api.get().GetGraphicDetail(news.id, new Callback<AbsObject<GraphicResult>>() {
				@Override
				public void success(AbsObject<GraphicResult> result, Response response) {
					if (!result.isSuccess()) {
						Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(activity, HomeTypeNewsActivity.class);
					intent.putExtra("title", news.title);
					// The whole AbsObject wrapper goes under this key, matching what
					// PinglunActivity reads back with getSerializableExtra.
					intent.putExtra("GraphicResult", result);
					intent.putExtra("behaviorRrcord", behaviorRrcord);
					intent.putExtra("IMAGEURL", news.thumb);
					intent.putExtra("DES", news.description);
					activity.startActivity(intent);
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(activity, "网络连接出错，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
