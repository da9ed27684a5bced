/*
 * Fetches the news channel catalog, reconciles it with the channels stored in the database, and
 * preloads each channel's content into static maps. updateNetWork requests the catalog, keeps it
 * in netWorkFirstCatalog, lets saveToDb rewrite the channel tables and call the listener, then
 * calls getCacheData. getCacheData reloads the user channels and starts the recommend, live-list
 * and news requests for each one. Their results arrive asynchronously in recommendMap and
 * newsListMap, keyed by the channel id as a string. saveToDb calls gotoLitener.goOn(), so
 * setListener has to be called before a catalog fetch succeeds.
 */
package cdv.wanzhou.mobilestation.util;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.ChannelItem;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.data.NewsFirstCatalog;
import cdv.wanzhou.mobilestation.data.RecommendResult;
import cdv.wanzhou.mobilestation.listener.GotoLitener;
import cdv.wanzhou.mobilestation.manage.ChannelManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ColumnListCache {
    // 网络首页面栏目的map
    public static Map<String, List> recommendMap = new HashMap<String, List>();
    //网络栏目的news的Map
    public static Map<String, List> newsListMap = new HashMap<String, List>();

    /**
     * Catalog from the last successful fetch; saveToDb builds the user channels from it.
     */
    public static List<NewsFirstCatalog> netWorkFirstCatalog = new ArrayList<NewsFirstCatalog>();

    /**
     * Channels stored as not chosen by the user; saveToDb sets it to null when none are stored.
     */
    public static List<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
    /**
     * Channels the per-channel fetchers index by position; getCacheData replaces it with what the
     * database holds.
     */
    public static List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    public static Map<String, String> otherList = new HashMap<String, String>();
    public static GotoLitener gotoLitener;

    /**
     * Failures are ignored, so the stored channels and caches stay as they were.
     */
    public static void updateNetWork() {
        Api.get().GetNewsTitle(MyConfiguration.clientType, new Callback<Abs<NewsFirstCatalog>>() {
            @Override
            public void success(Abs<NewsFirstCatalog> rs, Response response) {
                if (rs.isSuccess()) {
                    netWorkFirstCatalog = rs.data;
                    // saveToDb must run first, because getCacheData reads back the user channels
                    // it has just written.
                    saveToDb();
                    getCacheData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 获取网络上的数据以后，第一的要存到数据库，第二，要进行删除。
     */
    public static void saveToDb() {
        // Stored other channels are read before deleteAllChannel wipes the tables; an empty list
        // becomes null, so the save below takes the else branch.
        otherChannelList = ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).getOtherChannel();
        if (otherChannelList != null && otherChannelList.size() == 0) {
            otherChannelList = null;
        }
        if (userChannelList != null) {
            userChannelList.clear();
        }

        ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).deleteAllChannel();
        // Every catalog entry becomes a user channel, with its catalog position as the order id.
        for (int l = 0; l < netWorkFirstCatalog.size(); l++) {
            userChannelList.add(toChannelItem(netWorkFirstCatalog.get(l), l));
        }
        // Each stored other channel whose id is still in the catalog stays an other channel and is
        // removed from the user list. If no catalog entry matches, it is dropped, and j is
        // decremented so the entry shifted into its place is checked next. Example: catalog ids 3,
        // 5, 7 and other channels 5, 9 give user channels 3, 7 and other channel 5. With an empty
        // catalog the inner loop never runs, so every other channel is kept.
        if (otherChannelList != null) {
            for (int j = 0; j < otherChannelList.size(); j++) {
                for (int i = 0; i < netWorkFirstCatalog.size(); i++) {
                    Integer _id = Integer.valueOf(netWorkFirstCatalog.get(i).id);
                    if (otherChannelList.get(j).id.equals(_id)) {
                        Iterator<ChannelItem> it = userChannelList.iterator();
                        while (it.hasNext()) {
                            ChannelItem channelItem = it.next();
                            if (channelItem.id.equals(_id)) {
                                it.remove();
                            }
                        }
                        break;
                    } else if (i == netWorkFirstCatalog.size() - 1) {
                        otherChannelList.remove(j);
                        j--;
                    }
                }
            }
            ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).saveUserChannel(userChannelList);
            ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).saveOtherChannel(otherChannelList);
        } else {
            ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).saveUserChannel(userChannelList);
        }
        // The listener is called only after both tables have been written.
        gotoLitener.goOn();

    }

    /**
     * A fetched catalog entry as a user channel at the given position.
     */
    public static ChannelItem toChannelItem(NewsFirstCatalog catalog, int orderId) {
        // Integer.valueOf throws NumberFormatException if the catalog id is not numeric.
        return new ChannelItem(Integer.valueOf(catalog.id), catalog.name, catalog.type, catalog.groups, orderId, 1);
    }

    public static void setListener(GotoLitener listener) {
        gotoLitener = listener;
    }

    /**
     * 一次性分别将两个接口的数据保存在Map里面
     */
    public static void getCacheData() {
        // With no stored user channels, the catalog is fetched again and used without being saved
        // to the database.
        userChannelList = ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).getUserChannel();
        if (userChannelList.size() == 0) {
            Api.get().GetNewsTitle(MyConfiguration.clientType, new Callback<Abs<NewsFirstCatalog>>() {
                @Override
                public void success(Abs<NewsFirstCatalog> rs, Response response) {
                    if (rs.isSuccess() && userChannelList != null) {
                        // With no stored user channels, the fetched catalog's channels are cached.
                        for (int l = 0; l < rs.data.size(); l++) {
                            userChannelList.add(toChannelItem(rs.data.get(l), l));
                        }
                        // Each channel goes to all three fetchers, and each fetcher decides from
                        // the channel's groups or type whether to make a request.
                        for (int i = 0; i < userChannelList.size(); i++) {
                            getRecommendInfo(i);
                            getLiveListCache(i);
                            getNewsList(i);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        } else {
            for (int i = 0; i < userChannelList.size(); i++) {
                getRecommendInfo(i);
                getLiveListCache(i);
                getNewsList(i);
            }
        }

    }

    private static void getRecommendInfo(final int sort) {
        // Only channels whose groups value is "1" get recommend data.
        if (userChannelList.get(sort).groups.equals("1")) {
            // The id is taken when the request is made, so a later change to userChannelList
            // does not move the result to another channel.
            final Integer id = userChannelList.get(sort).id;
            Api.get().GetRecommendInfo(id, new Callback<Abs<RecommendResult>>() {
                @Override
                public void success(Abs<RecommendResult> rs, Response response) {
                    if (rs.isSuccess()) {
                        // An empty result is not stored, so any earlier entry for that id stays.
                        if (rs.data.size() > 0 && userChannelList != null) {
                            recommendMap.put(String.valueOf(id), rs.data);
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * 直播栏目缓存直播列表
     */
    public static void getLiveListCache(final int sort) {
        // The live-list request carries no channel id, so each live channel stores the result of
        // the same request under its own id.
        if (userChannelList.get(sort).type.equals("live")) {
            final Integer id = userChannelList.get(sort).id;
            Api.get().GetLiveList(new Callback<Abs<News>>() {
                @Override
                public void success(Abs<News> rs, Response response) {
                    // A live channel's entry in newsListMap is its live list; getNewsList skips it.
                    newsListMap.put(String.valueOf(id), rs.data);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * 获取网络栏目的数据数据
     */
    public static void getNewsList(final int sort) {
        // Live channels are skipped so their live list in newsListMap is not overwritten by a news
        // list.
        if (userChannelList.get(sort).type.equals("live")) {
            return;
        }
        final int _id = userChannelList.get(sort).id;
        Api.get().GetNewsList(_id, 0, 15, new Callback<Abs<News>>() {
            @Override
            public void success(Abs<News> rs, Response response) {
                // put replaces any earlier list for this id; a failure leaves the old entry in
                // place.
                newsListMap.put(String.valueOf(_id), rs.data);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
