/*
 * Runs the second step of the reset. It takes the phone number passed under the extra.PHONE key,
 * collects the SMS code and a new password, and posts all three to the forget-password endpoint.
 * The header's next button checks both fields locally before forgetPassword runs, and a reply code
 * of "1" opens LoginActivity. A voice code can be requested for the same number, but only when the
 * shared preference "code" is true, which ForgetPasswordActivity sets once its countdown has
 * reached zero. Each request shows the loading animation and reports failures in mTextErrorHint.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.ScrollingTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity2 extends BaseActivity{

	private TextView go_back,forget_next ,text_voice;
	private LinearLayout ll_loading;
	private ImageView image_loading;
	ImgLoadingUtil imgLoadingUtil;
	ScrollingTextView mTextErrorHint;
	private EditText tv_password,tv_phonecode;
	/**
	 * Set once from the intent in initView and used unchanged by both requests.
	 */
	private String phoneNum;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// Both fields must be non-empty after trimming and must not be the literal text
			// "null"; otherwise forget_password2_hint2 is shown.
			if (!tv_phonecode.getText().toString().trim().equals("")
					&&!tv_phonecode.getText().toString().trim().equals("null")
					&&!tv_password.getText().toString().trim().equals("")
					&&!tv_password.getText().toString().trim().equals("null")) {
				mTextErrorHint.setVisibility(View.INVISIBLE);
				// The trimmed password length must be from 6 to 15 inclusive: 5 characters fails
				// with forget_password2_hint, while 6 and 15 pass.
				if (6 <= tv_password.getText().toString().trim().length()
						&& tv_password.getText().toString().trim().length() <= 15) {
					forgetPassword();
				}else {
					mTextErrorHint.setVisibility(View.VISIBLE);
					mTextErrorHint.setText(R.string.forget_password2_hint);
				}
			}else {
				mTextErrorHint.setVisibility(View.VISIBLE);
				mTextErrorHint.setText(R.string.forget_password2_hint2);
			}
			
			break;
		case R.id.tvVoice_code:
			mTextErrorHint.setVisibility(View.INVISIBLE);
			// The flag defaults to false, so the voice code stays locked until the countdown on
			// the first screen has finished.
			boolean isCode = SharedPreferencesUtils.getBoolean(getApplicationContext(), "code", false);
			if (isCode) {
				getPhoneVoiceCode();
			}else {
				mTextErrorHint.setVisibility(View.VISIBLE);
				mTextErrorHint.setText(R.string.reset_passwd_code_hint);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_reset_passwd;
	}
	
	@Override
	public void initView() {
		// ForgetPasswordActivity puts the trimmed number under this key before starting this
		// screen.
		phoneNum = getIntent().getStringExtra("extra.PHONE");
		initHeader();
		
		initErrorHintViews();
		initVerfyCodeViews();
		initNewPWViews();
		
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading ,ll_loading);
		
		text_voice = (TextView) findViewById(R.id.tvVoice_code);
	}

	private void initErrorHintViews() {
		mTextErrorHint = (ScrollingTextView) findViewById(R.id.tvError_hint);
		// Hidden from the start; only a validation or request error makes it visible.
		mTextErrorHint.setVisibility(View.INVISIBLE);
	}

	private void initNewPWViews() {
		View rootView = findViewById(R.id.rl_set_new_pw);
		
		TextView tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
		tvTag.setTextColor(getPrimaryColor());
		tvTag.setText(R.string.reset_passwd_set_new_passwd);
		
		tv_password = (EditText) rootView.findViewById(R.id.edit_value);
		// The text class combined with the password variation masks the typed characters.
		tv_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tv_password.setHint(R.string.reset_passwd_set_new_passwd_hint);
		tv_password.setHintTextColor(getHintColor());
		tv_password.setText("");
		tv_password.setTextColor(getPrimaryColor());
		// Editing either field hides the current error.
		tv_password.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mTextErrorHint.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			
			@Override
			public void afterTextChanged(Editable s){}
		});
	}

	private void initVerfyCodeViews() {
		View rootView = findViewById(R.id.rl_verfy_code);
		
		TextView tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
		tvTag.setTextColor(getPrimaryColor());
		tvTag.setText(R.string.reset_passwd_verfy_code);
		
		tv_phonecode = (EditText) rootView.findViewById(R.id.edit_value);
		tv_phonecode.setHint(R.string.reset_passwd_verfy_code_hint);
		tv_phonecode.setHintTextColor(getHintColor());
		tv_phonecode.setText("");
		tv_phonecode.setTextColor(getPrimaryColor());
		tv_phonecode.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mTextErrorHint.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			
			@Override
			public void afterTextChanged(Editable s){}
		});
	}
	
	private int getPrimaryColor()
	{
		return getResources().getColor(R.color.text_primary_color);
	}
	
	private int getHintColor()
	{
		return getResources().getColor(R.color.text_hint_color);
	}
	
	private void initHeader() {
		go_back 		= (TextView) findViewById(R.id.header_left);
		Drawable drawable = getResources().getDrawable(R.drawable.selector_back_menu);
		// The bounds are shifted 16 px to the right, so with a minimum width of 40 the drawable
		// spans 16 to 56. setCompoundDrawables uses these bounds as given.
		drawable.setBounds(16, 0, drawable.getMinimumWidth()+16, drawable.getMinimumHeight());
		go_back.setCompoundDrawables(drawable, null, null, null);
		forget_next 	= (TextView) findViewById(R.id.header_right);
		forget_next.setBackgroundResource(R.drawable.selector_edit_label_bg);
	}
	
	@Override
	public void setListener() {
		forget_next.setOnClickListener(this);
		go_back.setOnClickListener(this);
		text_voice.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Asks the server to deliver the code by voice call to the same number. Code "0" toasts the
	 * server message, and any other code toasts register_phonecode_hint4. A malformed reply is
	 * only printed as a stack trace.
	 */
	public void getPhoneVoiceCode() {
		HttpUtils mHttpUtils = new HttpUtils();
		String url = MelsarioApi.ALL + MelsarioApi.PHONE_VOICECODE2 + phoneNum;
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg != null && !"".equals(msg)) {
					mTextErrorHint.setVisibility(View.VISIBLE);
					mTextErrorHint.setText(msg);
				} else {
					mTextErrorHint.setVisibility(View.VISIBLE);
					mTextErrorHint.setText(R.string.conntect_state_prompt_network_unavailable);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo == null || responseInfo.result == null) {
					return;
				}
				imgLoadingUtil.stopAnimation();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						MyApplication.getInstance().showToast(jsonObject.getString("message"));
					} else {
						MyApplication.getInstance().showToast(R.string.register_phonecode_hint4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
	
	/**
	 * Posts phoneNum, code and password as form body parameters; the code and password are sent as
	 * their full field text, without trimming.
	 */
	public void forgetPassword() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNum", phoneNum);
		params.addBodyParameter("code", tv_phonecode.getText().toString());
		params.addBodyParameter("password", tv_password.getText().toString());

		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.send(HttpRequest.HttpMethod.POST,MelsarioApi.ALL + MelsarioApi.FORGET_PASSWORD,params,
			new RequestCallBack<String>() {
	
				public void onStart() {
					super.onStart();
					imgLoadingUtil.startAnimation();
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// code starts as null, so a reply whose code cannot be parsed matches neither
					// branch below and the screen stays unchanged.
					String code = null;String message = null;
					if (responseInfo != null && responseInfo.result != null) {
						imgLoadingUtil.stopAnimation();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							code = jsonObject.getString("code");
							message = jsonObject.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Code "0" is a rejection and shows the server message inline. Code "1" is
						// success: it opens LoginActivity and toasts the message. Any other code
						// is ignored.
						if (code != null && code.equals("0")) {
							mTextErrorHint.setVisibility(View.VISIBLE);
							mTextErrorHint.setText(message);
						} else if ("1".equals(code)) {
							Intent intent = new Intent(ForgetPasswordActivity2.this,LoginActivity.class);
							startActivity(intent);
							MyApplication.getInstance().showToast(message);
						}
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					// Handled like the other requests: the library message is shown if it is
					// non-empty, otherwise a network hint, and then the animation stops.
					if (msg != null && !"".equals(msg)) {
						mTextErrorHint.setVisibility(View.VISIBLE);
						mTextErrorHint.setText(msg);
					} else {
						mTextErrorHint.setVisibility(View.VISIBLE);
						mTextErrorHint.setText(R.string.conntect_state_prompt_network_unavailable);
					}
					imgLoadingUtil.stopAnimation();
					LogUtil.e("error: " + msg);
				}
			});
	}

}
