/*
 * Loads the first 20 ShiXun records once on create and lists each as name and place above its
 * time, with no input bar.
 */
package cdv.wanzhou.mobilestation.ui;

import android.os.Bundle;

import cdv.wanzhou.mobilestation.api.WltApi;
import cdv.wanzhou.mobilestation.data.ShiXunResult;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 失讯信息列表
 */
public class ShiXunActivity extends ListPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage("失讯信息", null, null);
		WltApi.getWltApi().GetCurrentEvent(0, 20, new Callback<ShiXunResult>() {
			@Override
			public void success(ShiXunResult result, Response response) {
				List<String> lines = new ArrayList<String>();
				// A null data list is treated as an empty one and shows the placeholder.
				if (result.data != null) {
					for (ShiXunResult.ShiXun shiXun : result.data) {
						lines.add(shiXun.name + "  " + shiXun.place + "\n" + shiXun.time);
					}
				}
				showLines(lines, "暂无失讯信息");
			}

			@Override
			public void failure(RetrofitError error) {
				// Failure only changes the placeholder text.
				mEmpty.setText("加载失败，请稍后重试");
			}
		});
	}
}
