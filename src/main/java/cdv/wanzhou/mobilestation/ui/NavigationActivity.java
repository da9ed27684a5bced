/*
 * Chooses the start-up screen from a stored first-start preference. With no value stored, it shows
 * a paged welcome layout whose row of indicator images follows the visible page, and it reports
 * this install once under a generated unique code. Otherwise it shows the main layout and
 * registers a connectivity receiver that opens dialogs or an update check. Helper methods prefetch
 * recommendation, live-list and news-list data for the channels in NewsFragment's static lists,
 * using the shared counter i to track how far they have got. onStop unregisters the receiver and
 * ends the activity.
 */
package cdv.wanzhou.mobilestation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.data.NewsFirstCatalog;
import cdv.wanzhou.mobilestation.data.RecommendResult;
import cdv.wanzhou.mobilestation.listener.OnViewChangeListener;
import cdv.wanzhou.mobilestation.manage.ChannelManage;
import cdv.wanzhou.mobilestation.ui.fragment.NewsFragment;
import cdv.wanzhou.mobilestation.util.ColumnListCache;
import cdv.wanzhou.mobilestation.util.NewDialog;
import cdv.wanzhou.mobilestation.util.UniqueCodeUtil;
import cdv.wanzhou.mobilestation.util.UpdateManager;
import cdv.wanzhou.mobilestation.view.NavigationLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 引导页
 *
 */
public class NavigationActivity extends Activity implements OnViewChangeListener {
    /**
     * Sent unchanged as the client-type argument of the download statistics call.
     */
    private static int clientType = 12;
    /**
     * Computed once per process from Build, then sent with the statistics call; platformType
     * carries the Android release string.
     */
    private static String phoneModel = Build.MODEL;
    private static String platformType = Build.VERSION.RELEASE;
    private SharedPreferences sp;
    private NavigationLayout mScrollLayout;
    private LinearLayout pointLLayout;
    /**
     * Holds one indicator image per page of mScrollLayout, matched by index; the disabled image
     * marks the current page.
     */
    private ImageView[] imgs;
    private int count;
    private int currentItem;
    private Button startBtn;
    /**
     * Set only on the main-layout branch of onCreate, so onStop's null check skips unregistering
     * after a welcome-screen start.
     */
    private ThisConnectionChangeReceiver netReceiver;

    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Shared channel cursor for getCacheData and getCacheFromUser. Each loop starts from its
     * current value and leaves it advanced, so work done by one method is skipped by the other and
     * by later calls.
     */
    private int i = 0;

    /**
     * The activity is pushed onto MyActivityManager before anything else, so it is tracked even on
     * the welcome branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager manager = MyActivityManager.getInstance();
        manager.pushOneActivity(this);
        sp = getSharedPreferences(MyConfiguration.PREFS_SETTING, Activity.MODE_PRIVATE);
        // A missing key reads as the default "", so a fresh install takes the welcome branch and
        // gets the paged layout and install statistics. Any stored value sends it to the main
        // layout and the network receiver instead.
        if (sp.getString(MyConfiguration.PREFS_FIRST_START_KEY, "").equals("")) {
            setContentView(R.layout.welcome);
            statisticsPhone();

            initView();
        } else {
            setContentView(R.layout.nai_main);
            registRecive();
        }
    }

    /**
     * Reports the install at most once. The statistics call is made only when no unique code is
     * stored yet, and the code is saved first.
     */
    private void statisticsPhone() {
        String uniqueCode = sp.getString(MyConfiguration.PREFS_UNIQUE_CODE_KEY, null);
        if (uniqueCode == null) {
            UniqueCodeUtil.calculate();
            uniqueCode = UniqueCodeUtil.getM_szUniqueID();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(MyConfiguration.PREFS_UNIQUE_CODE_KEY, uniqueCode);
            // commit writes synchronously, so the code is stored before the request goes out; a
            // later start finds it and skips the report even if the request fails.
            editor.commit();
            Api.get().statisticalDownloads(clientType, uniqueCode, phoneModel, platformType,
                    new Callback<Abs<String>>() {
                        @Override
                        public void success(Abs<String> result, Response response) {
                            Log.e("success", "success");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e("failure", "failure");
                        }
                    });
        }
    }

    /**
     * Precondition: pointLLayout must hold at least as many ImageView children as mScrollLayout
     * has pages, and there must be at least one page, or the loop or imgs[0] fails.
     */
    private void initView() {
        mScrollLayout = (NavigationLayout) findViewById(R.id.ScrollLayout);
        pointLLayout = (LinearLayout) findViewById(R.id.llayout);
        startBtn = (Button) findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, HomeActivity.class));
                finish();
            }
        });
        // The page count drives the size of imgs and the range check in OnViewChange; with 3
        // pages, valid positions are 0 to 2.
        count = mScrollLayout.getChildCount();
        imgs = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) pointLLayout.getChildAt(i);
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);

        }
        // Start state: every indicator is enabled except index 0, matching the first page. The
        // listener is attached only after imgs is filled, because OnViewChange reads it.
        currentItem = 0;
        imgs[currentItem].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);

    }

    /**
     * Rebuilds NewsFragment.userChannelList from the stored user channels, then prefetches only
     * the channel at the cursor. With i at 0, the loop runs once for index 0 and leaves i at 1; a
     * second call does no prefetch.
     */
    public void getCacheData() {
        NewsFragment.userChannelList = ChannelManage.getManage(
                MyApplication.getApp().getSQLHelper()).getUserChannel();
        // A non-empty stored list is used directly. An empty one is filled asynchronously from the
        // catalog request below, and prefetching waits for that callback.
        if (NewsFragment.userChannelList.size() != 0) {

            while (i < 1) {
                getRecommendInfo(i);
                getLiveListCache(i);
                getNewsList(i);
                i++;
            }
        } else {
            // Used when no user channels are stored.
            Api.get().GetNewsTitle(MyConfiguration.clientType, new Callback<Abs<NewsFirstCatalog>>() {
                @Override
                public void success(Abs<NewsFirstCatalog> result, Response response) {
                    if (result.isSuccess()) {
                        NewsFragment.newsFirstCatalog = result.data;
                        if (NewsFragment.newsFirstCatalog != null) {
                            // The same single pass as above, over the fetched catalog, run only
                            // after the catalog request succeeds with non-null data.
                            for (int l = 0; l < result.data.size(); l++) {
                                // Each catalog entry becomes a channel item carrying its position
                                // l, appended after any channels already in the list.
                                NewsFragment.userChannelList.add(ColumnListCache.toChannelItem(result.data.get(l), l));
                            }
                            while (i < 1) {
                                getRecommendInfo(i);

                                getLiveListCache(i);

                                getNewsList(i);
                                i++;
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(NavigationActivity.this, "缓存未发现", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Chains recommendation requests one channel at a time: the next index is requested only after
     * this one returns success with non-empty data. The chain stops at the first channel whose
     * groups is not "1". For groups "1","1","0","1", requests go out for 0 and 1, and index 3 is
     * never reached.
     */
    private void getRecommendInfo(final int sort) {
        if (NewsFragment.userChannelList.get(sort).groups.equals("1")) {

            Api.get().GetRecommendInfo(NewsFragment.userChannelList.get(sort).id,
                    new Callback<Abs<RecommendResult>>() {
                        @Override
                        public void success(Abs<RecommendResult> result, Response response) {
                            // The last index is excluded so that sort + 1 stays inside the list;
                            // the response data itself is not kept here.
                            if (result.isSuccess() && result.data.size() > 0) {
                                if (sort < NewsFragment.userChannelList.size() - 1) {
                                    getRecommendInfo(sort + 1);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(NavigationActivity.this, "推荐缓存失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    /**
     * Requests the live list only for channels whose type is "live". The success body is empty, so
     * only a failure has a visible effect (a toast).
     */
    public void getLiveListCache(int sort) {
        if (NewsFragment.userChannelList.get(sort).type.equals("live")) {
            Api.get().GetLiveList(new Callback<Abs<News>>() {
                @Override
                public void success(Abs<News> result, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(NavigationActivity.this, "详细列表缓存失败", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Requests the news list for the channel's id with the fixed arguments 0 and 15, whatever the
     * channel type. Only failure is reported.
     */
    public void getNewsList(int sort) {
        int catalogId = NewsFragment.userChannelList.get(sort).id;
        Api.get().GetNewsList(catalogId, 0, 15, new Callback<Abs<News>>() {
            @Override
            public void success(Abs<News> result, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(NavigationActivity.this, "详细列表缓存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prefetches for every channel from the cursor to the end of userChannelList and leaves i at
     * the list size. It reads groups from userChannelList but ids and types from newsFirstCatalog
     * at the same index, so both lists must be aligned and newsFirstCatalog at least as long.
     */
    public void getCacheFromUser() {

        // Callbacks created in this loop read sort, the index the request was made for.
        while (i < NewsFragment.userChannelList.size()) {
            final int sort = i;
            // Channels with groups "1" get a recommendation request first, and their live or news
            // list is fetched only when it returns non-empty data. Other channels go straight to
            // the live or news list.
            if (NewsFragment.userChannelList.get(i).groups.equals("1")) {

                // The catalog id is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException on this thread.
                Api.get().GetRecommendInfo(Integer.valueOf(NewsFragment.newsFirstCatalog.get(i).id),
                        new Callback<Abs<RecommendResult>>() {
                            @Override
                            public void success(Abs<RecommendResult> result, Response response) {
                                if (result.isSuccess() && result.data.size() > 0) {
                                    // Inside the callback the loop index has already moved on, so
                                    // the captured sort picks the matching catalog entry.
                                    if (NewsFragment.newsFirstCatalog.get(sort).type.equals("live")) {
                                        Api.get().GetLiveList(new Callback<Abs<News>>() {
                                            @Override
                                            public void success(Abs<News> result,
                                                                Response response) {
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Toast.makeText(NavigationActivity.this,
                                                        "详细列表缓存失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        int catalogId = Integer.valueOf(NewsFragment.newsFirstCatalog.get(sort).id);
                                        Api.get().GetNewsList(catalogId, 0, 15,
                                                new Callback<Abs<News>>() {
                                                    @Override
                                                    public void success(Abs<News> result,
                                                                        Response response) {
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        Toast.makeText(NavigationActivity.this,
                                                                "详细列表缓存失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(NavigationActivity.this, "推荐缓存失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

            } else {
                // The same live-or-news choice as in the callback above, made at once because no
                // recommendation check is needed.
                if (NewsFragment.newsFirstCatalog.get(i).type.equals("live")) {
                    Api.get().GetLiveList(new Callback<Abs<News>>() {
                        @Override
                        public void success(Abs<News> result, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(NavigationActivity.this, "详细列表缓存失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    int catalogId = Integer.valueOf(NewsFragment.newsFirstCatalog.get(i).id);
                    Api.get().GetNewsList(catalogId, 0, 15, new Callback<Abs<News>>() {
                        @Override
                        public void success(Abs<News> result, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(NavigationActivity.this, "详细列表缓存失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
            // Advancing the shared field, not a local, keeps the position for the next caller.
            i++;
        }
    }

    /**
     * Moves the disabled indicator to the new page. Example with 3 pages and currentItem 0:
     * position 2 re-enables imgs[0], disables imgs[2], and sets currentItem to 2. Position 3 or
     * -1, or a repeat of 0, returns with no change.
     */
    @Override
    public void OnViewChange(int position) {
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }

    /**
     * Registration is on the application context, so onStop must unregister with that same
     * context.
     */
    private void registRecive() {
        netReceiver = new ThisConnectionChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext().registerReceiver(netReceiver, mFilter);
    }

    // 3G网络提示
    public void Show3GDialog(String msg) {
        // Confirming runs the same update check as the Wi-Fi branch of the receiver, with an error
        // dialog if checkUpdate throws IOException. Choosing the exit button finishes this
        // activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NavigationActivity.this.finish();
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The static flag is cleared before the manager is built, the same order the Wi-Fi
                // branch uses.
                UpdateManager.checkUpdateFromLeftMenu = false;
                UpdateManager manager = new UpdateManager(NavigationActivity.this);
                try {
                    manager.checkUpdate();
                } catch (IOException e) {
                    NewDialog.ShowErrorDialog(NavigationActivity.this, NavigationActivity.this
                            .getResources().getString(R.string.Version_detection_fail));
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    // 没有找到网络连接提示
    public void ShowDialog(String msg) {
        // Cancelling dismisses the dialog and finishes the activity. Confirming opens HomeActivity
        // without finishing this one here; onStop finishes it once it is hidden.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
                .setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击"取消"按钮之后关闭当前页面
                dialog.dismiss();
                NavigationActivity.this.finish();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(NavigationActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }).create().show();
    }

    /**
     * Maps the current network state to one action: no active network shows the no-connection
     * dialog, mobile shows the mobile-data dialog, and Wi-Fi starts the update check directly. Any
     * other network type does nothing.
     */
    public class ThisConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which sends the flow to
            // the no-connection dialog instead of a type check.
            if (activeNetInfo != null) {
                // 获取网络连接的类型
                int nType = activeNetInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // 检测到3G网络
                    NavigationActivity.this.Show3GDialog(NavigationActivity.this.getResources()
                            .getString(R.string.Net_statu_3g));
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    // 检测到_WIFI网络
                    UpdateManager.checkUpdateFromLeftMenu = false;
                    UpdateManager manager = new UpdateManager(NavigationActivity.this);
                    try {
                        manager.checkUpdate();
                    } catch (IOException e) {
                        NewDialog.ShowErrorDialog(NavigationActivity.this,
                                NavigationActivity.this.getResources().getString(
                                        R.string.Version_detection_fail));
                    }
                }
            } else {
                // 连接不成功
                NavigationActivity.this.ShowDialog(NavigationActivity.this.getResources().getString(
                        R.string.Net_not_load));
            }
        }
    }

    /**
     * The activity never outlives being hidden: once the receiver is unregistered it finishes
     * itself, so returning to it starts a new instance.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps that case from stopping the finish() call below.
        try {
            if (netReceiver != null) {
                getApplicationContext().unregisterReceiver(netReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        this.finish();
    }

}
