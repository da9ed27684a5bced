/*
 * Comment page for one content item. It takes the title and an AbsObject-wrapped GraphicResult
 * from the launching intent and loads the first 15 comments. After a successful post it clears the
 * input and reloads, so the new comment appears.
 */
package cdv.wanzhou.mobilestation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.AbsObject;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.GraphicResult;
import cdv.wanzhou.mobilestation.data.Pinglun;
import cdv.wanzhou.mobilestation.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 评论：列出文章的评论，发表新评论
 */
public class PinglunActivity extends ListPageActivity {

	/**
	 * Content ID that both the load and the post send.
	 */
	private String mContentId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage(getIntent().getStringExtra("title"), "写评论", "发表");
		// The cast is unchecked, so the intent must carry an AbsObject<GraphicResult> under this
		// key, the same key and type that NewsFragment.openNews puts on its intent.
		mContentId = ((AbsObject<GraphicResult>) getIntent().getSerializableExtra("GraphicResult")).data.getId();
		loadPinglun();
	}

	private void loadPinglun() {
		Api.get().GetPinglun(mContentId, getUid(), 0, 15, new Callback<Abs<Pinglun>>() {
			@Override
			public void success(Abs<Pinglun> result, Response response) {
				if (!result.isSuccess()) {
					Toast.makeText(PinglunActivity.this, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				List<String> lines = new ArrayList<String>();
				for (Pinglun pinglun : result.data) {
					// Each row is the comment text, a newline, then the publish seconds formatted
					// as yyyy-MM-dd HH:mm; a non-numeric value makes parseLong throw.
					lines.add(pinglun.content + "\n" + DateUtil.parseTimestamp(pinglun.published));
				}
				showLines(lines, "暂无评论");
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(PinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String content = readInput("评论内容不能为空");
		if (content == null) {
			return;
		}
		Api.get().PostPinglun(mContentId, content, MyConfiguration.clientType, getUid(), new Callback<Abs>() {
			@Override
			public void success(Abs result, Response response) {
				if (result.isSuccess()) {
					mInput.setText("");
					loadPinglun();
				} else {
					Toast.makeText(PinglunActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(PinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
