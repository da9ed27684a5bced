/*
 * Search page: the button reads a trimmed keyword and requests the first 15 results from offset 0.
 * It lists their titles through NewsFragment.showNews, so a tap opens an item the same way as on
 * the news page.
 */
package cdv.wanzhou.mobilestation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.ui.fragment.NewsFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 搜索：按关键字查找新闻，结果按标题列出，点击与新闻列表一样打开
 */
public class NewUserSearchActivity extends ListPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage("搜索", "请输入关键字", "搜索");
	}

	@Override
	public void onClick(View v) {
		String keyword = readInput("请输入关键字");
		if (keyword == null) {
			return;
		}
		Api.get().GetSearch(MyConfiguration.clientType, keyword, 0, 15, new Callback<Abs<News>>() {
			@Override
			public void success(Abs<News> result, Response response) {
				if (!result.isSuccess()) {
					Toast.makeText(NewUserSearchActivity.this, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// Set on every result, so a later search with hits clears an earlier nothing-found
				// message.
				mEmpty.setText(result.data.isEmpty() ? "没有找到相关内容" : "");
				// This list has no header views, so a tapped row maps to the same index in
				// result.data.
				NewsFragment.showNews(NewUserSearchActivity.this, mListView, result.data);
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(NewUserSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
