/*
 * Runs the member sign-in screen: it checks the account and password fields, sends them through
 * Api.signIn with itself as the Retrofit callback, and handles the reply. On the success status it
 * stores the user as JSON in the app preferences under SIGN_USER. It then hands the same User back
 * to the caller with RESULT_OK and finishes; any other status shows the server's message. The
 * account and password fields hold the values last submitted, and the success callback reuses
 * them.
 */
package cdv.wanzhou.mobilestation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cdv.wanzhou.mobilestation.MyActivityManager;
import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.api.Api;
import cdv.wanzhou.mobilestation.data.LoginResult;
import cdv.wanzhou.mobilestation.data.User;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberLoginActivity extends Activity implements
		View.OnFocusChangeListener, View.OnClickListener, Callback<LoginResult> {

	private EditText mAccountsEditText;
	private EditText mPassEditText;
	private Button mLoginButton;
	private Button mBack;
	private ImageButton mPopupImageButton;
	private CheckBox mRemPassCheck;
	
	/**
	 * Copied from the input fields at submit time. success reads these rather than the current
	 * field text, so edits made while the request is in flight are not stored.
	 */
	private String mAccount;
	private String mPassword;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_page);
		
		MyActivityManager manager = MyActivityManager.getInstance();
		manager.pushOneActivity(this);
		
		initView();
	}

	private void initView() {
		mPopupImageButton = (ImageButton) findViewById(R.id.popupwindow);
		mRemPassCheck = (CheckBox) findViewById(R.id.login_cb_savepwd);
		mLoginButton = (Button) findViewById(R.id.login_btn_login);
		mAccountsEditText = (EditText) findViewById(R.id.login_edit_account);
		mPassEditText = (EditText) findViewById(R.id.login_edit_pwd);
		mBack = (Button) findViewById(R.id.login_btn_back);
		
		mPassEditText.setOnFocusChangeListener(this);
		mAccountsEditText.setOnFocusChangeListener(this);

		mPopupImageButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_edit_account:
		case R.id.login_edit_pwd:

			break;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_btn_back:
			finish();
			break;
		case R.id.login_btn_login:
			// The checks run in order and stop at the first failure: empty account, empty
			// password, then account length. For example, a 10-character account with a password
			// gets the 11-digit message; the password length is never checked.
			if(mAccountsEditText.getText().toString().equals("")){
				Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
			}else if(mPassEditText.getText().toString().equals("")){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if( mAccountsEditText.getText().toString().length() != 11){
				Toast.makeText(this,"帐号必须为11位",Toast.LENGTH_SHORT).show();
			}
			
			else{
				// 登录时使用的账号和密码
				mAccount = mAccountsEditText.getText().toString();
				mPassword = mPassEditText.getText().toString();
				// 访问网络进行验证
				Api.get().signIn(mAccount,mPassword,MemberLoginActivity.this);
				
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down finishes the activity, and the event is still passed to super.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			  finish();
			}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void success(LoginResult result, Response response) {
		// Only the exact status string "000001" is treated as a successful sign-in.
		if (result.status.equals("000001")) {
			// The password is kept only when the remember box is checked; otherwise the stored
			// User has a null password. Integer.valueOf turns the server's uid into the numeric
			// id.
			User user = new User(Integer.valueOf(result.data.uid),  mAccount, mRemPassCheck.isChecked() ? mPassword : null);
			String userStr = new Gson().toJson(user);
			// The JSON is saved before the result is set, so the sign-in stays in preferences
			// whether or not a caller reads the result.
			MyApplication.getPreference().put(MyConfiguration.SIGN_USER, userStr);
			Toast.makeText(MemberLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// A caller that started this screen for a result receives the User under the key
			// "user".
			bundle.putSerializable("user", user);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Toast.makeText(MemberLoginActivity.this, result.msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// Network and conversion errors land here with a generic toast, and the fields keep their
		// text for another try.
		Toast.makeText(MemberLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
	}
	
	
}
