/*
 * Base for simple list screens. A subclass calls initPage from onCreate to set up the shared
 * layout and register the activity, then fills the list with showLines or its own adapter. The
 * activity is the send button's click listener, so subclasses override onClick and use readInput
 * to validate the text.
 */
package cdv.wanzhou.mobilestation.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.data.User;

import java.util.List;

/**
 * activity_list 页面：标题、输入框和按钮、列表，列表为空时显示提示
 */
public abstract class ListPageActivity extends Activity implements View.OnClickListener {

	protected EditText mInput;
	protected TextView mEmpty;
	protected ListView mListView;

	/**
	 * @param send 按钮文字，为 null 时不显示输入栏
	 */
	protected void initPage(String title, String hint, String send) {
		// requestWindowFeature must run before setContentView or the platform throws, so initPage
		// must come before any other layout work in a subclass's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		((TextView) findViewById(R.id.list_title)).setText(title);
		mInput = (EditText) findViewById(R.id.list_input);
		mInput.setHint(hint);
		mEmpty = (TextView) findViewById(R.id.list_empty);
		mListView = (ListView) findViewById(R.id.list_view);
		if (send == null) {
			findViewById(R.id.list_input_bar).setVisibility(View.GONE);
		} else {
			Button sendButton = (Button) findViewById(R.id.list_send);
			sendButton.setText(send);
			sendButton.setOnClickListener(this);
		}
	}

	/** 输入框的内容，为空时提示 emptyMessage 并返回 null */
	protected String readInput(String emptyMessage) {
		String text = mInput.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
			return null;
		}
		return text;
	}

	protected void showLines(List<String> lines, String emptyText) {
		// Clearing the placeholder when lines exist stops an earlier empty message from staying
		// visible after a refresh.
		mEmpty.setText(lines.isEmpty() ? emptyText : "");
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	/** 已登录用户的ID，未登录为 0 */
	protected static int getUid() {
		User user = MyApplication.getSignUser();
		return user == null ? 0 : user.uid;
	}

	@Override
	public void onClick(View v) {
	}
}
