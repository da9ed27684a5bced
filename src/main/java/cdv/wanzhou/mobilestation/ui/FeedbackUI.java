/*
 * Feedback page: the send button reads the trimmed input and submits it with the user ID (0 when
 * signed out) and the client type. On success the page closes; otherwise it toasts the server
 * message or a network error.
 */
package cdv.wanzhou.mobilestation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.api.Abs;
import cdv.wanzhou.mobilestation.api.Api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 意见反馈
 */
public class FeedbackUI extends ListPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage("意见反馈", "请输入您的意见或建议", "提交");
	}

	@Override
	public void onClick(View v) {
		String content = readInput("反馈内容不能为空");
		// readInput has already shown its toast when it returns null, so returning here is enough.
		if (content == null) {
			return;
		}
		Api.get().feedback(getUid(), content, MyConfiguration.clientType, new Callback<Abs>() {
			@Override
			public void success(Abs result, Response response) {
				if (result.isSuccess()) {
					Toast.makeText(FeedbackUI.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedbackUI.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(FeedbackUI.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
