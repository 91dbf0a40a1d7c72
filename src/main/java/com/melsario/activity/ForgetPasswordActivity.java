/*
 * Runs the first step of a password reset. The user types an 11-digit phone number, and the server
 * is asked whether that number belongs to an account registered by phone; only then is an SMS code
 * requested. A successful send stores the number in codePhone, sets isGetCode and starts a
 * 60-second countdown on the code button, driven by a Timer that posts each remaining second to a
 * Handler. The header's next button opens ForgetPasswordActivity2 with the number, but only while
 * the typed number still matches the one the code went to. The shared preference "code" is cleared
 * on entry and after each send, and set when the countdown ends; ForgetPasswordActivity2 reads it
 * to gate voice codes.
 */
package com.melsario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity{

	private TextView go_back,forget_next;
	private LinearLayout ll_loading;
	private ImageView image_loading;
	ImgLoadingUtil imgLoadingUtil;
	ScrollingTextView tvError_hint;
	EditText edit_phone;
	TextView textGetCode;
	/**
	 * Ticks once a second while a countdown runs; it is replaced on each send and cancelled at
	 * zero and in onDestroy.
	 */
	Timer timer;
	/**
	 * Set only after the server confirms a code was sent; together with codePhone it gates the
	 * next button.
	 */
	private boolean isGetCode = false;
	private String codePhone;
	/**
	 * Seconds left in the countdown; the timer thread reads and decrements it, and gettime resets
	 * it to 60 on each send.
	 */
	int jishi = 60;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// Both conditions must hold, so editing the number after a code was sent blocks the
			// next step until a code is sent to the edited number. For example, a code sent to one
			// number followed by a change to one digit shows register_phone_hint3.
			if (isGetCode && edit_phone.getText().toString().trim().equals(codePhone)) {
				if (!edit_phone.getText().toString().trim().equals("")) {
					Intent intent = new Intent(this,ForgetPasswordActivity2.class);
					intent.putExtra("extra.PHONE", edit_phone.getText().toString().trim());
					startActivity(intent);
				}else {
					MyApplication.getInstance().showToast(R.string.forget_passwd_error_hint);
				}
			}else{
				tvError_hint.setVisibility(View.VISIBLE);
				tvError_hint.setText(R.string.register_phone_hint3);
			}
			
			break;
		// Routes through the same listener that is set on the button, so the length check runs
		// either way.
		case R.id.tv_btn:
			onGetCodeClickListener.onClick(v);
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_forget_passwd;
	}

	@Override
	public void initView() {
		// Starts with voice codes locked; ForgetPasswordActivity2 allows them only once this
		// screen's countdown sets the flag back to true.
		SharedPreferencesUtils.saveBoolean(getApplicationContext(), "code", false);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		// Every request callback starts or stops this animation, so it must exist before any
		// request is sent.
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading ,ll_loading);
		
		tvError_hint = (ScrollingTextView) findViewById(R.id.tvError_hint);

		initHeader();
		
		initRegionViews();
		initPhoneViews();
	}

	private void initHeader() {
		go_back 		= (TextView) findViewById(R.id.header_left);		
		forget_next 	= (TextView) findViewById(R.id.header_right);
		forget_next.setBackgroundResource(R.drawable.selector_edit_label_bg);
	}

	private void initRegionViews() {
		View rootView = findViewById(R.id.rl_region);
		
		TextView tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
		tvTag.setTextColor(getPrimaryColor());
		tvTag.setText(R.string.forget_passwd_phone_region);
		
		EditText edit = (EditText) rootView.findViewById(R.id.edit_value);
		edit.setHint(R.string.forget_passwd_phone_region_hint);
		edit.setHintTextColor(getPrimaryColor());
		// The region field is display only: it is emptied and disabled, so only its hint shows.
		edit.setText("");
		edit.setTextColor(getHintColor());
		edit.setEnabled(false);
	}

	private void initPhoneViews() {
		View rootView = findViewById(R.id.rl_phone);
		
		TextView tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
		tvTag.setText(R.string.login_phone_tag);
		
		edit_phone = (EditText) rootView.findViewById(R.id.edit_value);
		edit_phone.setText("");
		edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		edit_phone.setHint(R.string.forget_passwd_phnoe_hint);
		edit_phone.setHintTextColor(getHintColor());
		edit_phone.requestFocus();
		// Any edit hides the last error, so a stale message never sits beside new input.
		edit_phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				tvError_hint.setVisibility(View.INVISIBLE);;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			
			@Override
			public void afterTextChanged(Editable s){}
		});
		
		textGetCode = (TextView) rootView.findViewById(R.id.tv_btn);
		textGetCode.setVisibility(View.VISIBLE);
		textGetCode.setBackgroundResource(R.drawable.selector_edit_label_bg);
		textGetCode.setOnClickListener(onGetCodeClickListener);
	}

	
	/**
	 * Checks the trimmed number locally before any network call. An empty number or any length
	 * other than 11 shows phone_number_error_hint: for example, 10 digits fails, while 11 digits
	 * goes on to getIsHave.
	 */
	private View.OnClickListener onGetCodeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!edit_phone.getText().toString().trim().equals(""))
			{
				if(11 == edit_phone.getText().toString().trim().length())
				{
					tvError_hint.setVisibility(View.INVISIBLE);;
					getIsHave();
				}
				else
				{
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(R.string.phone_number_error_hint);
				}
			}
			else
			{
				tvError_hint.setVisibility(View.VISIBLE);
				tvError_hint.setText(R.string.phone_number_error_hint);
			}
		}
	};
	
	private int getPrimaryColor()
	{
		return getResources().getColor(R.color.text_primary_color);
	}
	
	private int getHintColor()
	{
		return getResources().getColor(R.color.text_hint_color);
	}
	
	@Override
	public void setListener() {
		forget_next.setOnClickListener(this);
		go_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Requests the SMS code by appending the trimmed number to the URL; it is called from
	 * getIsHave once the account type is accepted.
	 */
	public void getPhoneCode() {
		HttpUtils mHttpUtils = new HttpUtils();
		String url = MelsarioApi.ALL + MelsarioApi.PHONE_CODE2
				+ edit_phone.getText().toString().trim();
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A non-empty failure message from the library is shown as is; otherwise a generic
				// network hint is shown.
				if (msg != null && !"".equals(msg)) {
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(msg);
				} else {
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(R.string.conntect_state_prompt_network_unavailable);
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
				addData(responseInfo.result);
			}

		});
	}
	
	/**
	 * Reads the send-code reply. Code "0" means the send was refused: the server message is
	 * toasted and isGetCode is cleared. Any other code counts as sent. A missing key or a
	 * malformed body lands in the catch and shows internal_error_info.
	 */
	final void addData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					MyApplication.getInstance().showToast(jsonObject.getString("message"));
					isGetCode = false;
				} else {
					isGetCode = true;
					// Records the exact number the code went to, which onClick compares against
					// before allowing the next step.
					codePhone = edit_phone.getText().toString().trim();
					// Relocks voice codes for the duration of the new countdown.
					SharedPreferencesUtils.saveBoolean(getApplicationContext(), "code", false);
					gettime();
					MyApplication.getInstance().showToast(R.string.register_phonecode_hint4);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			tvError_hint.setVisibility(View.VISIBLE);
			tvError_hint.setText(R.string.internal_error_info);
		}
	}

	// Shows the remaining seconds on the button; at zero re-enables it and allows a voice code
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// what carries the second posted by the timer, and only 0 ends the countdown.
        	if (msg.what == 0) {
        		textGetCode.setEnabled(true);
    			textGetCode.setTextColor(Color.parseColor("#000000"));
    			textGetCode.setBackgroundColor(Color.parseColor("#fede55"));
    			textGetCode.setText(R.string.register_phone_hint5);
    			// Stops the timer so no further ticks are scheduled after zero.
    			timer.cancel();
    			// Lets ForgetPasswordActivity2 request a voice code.
    			SharedPreferencesUtils.saveBoolean(getApplicationContext(), "code", true);
    		} else {
    			textGetCode.setTextColor(Color.parseColor("#919191"));
    			textGetCode.setBackgroundColor(Color.parseColor("#e5e5e5"));
    			// For example, what 45 shows "(45s)" followed by register_phone_hint6.
    			textGetCode.setText("("+msg.what + "s)"+getString(R.string.register_phone_hint6));
    		}
        }
    };
	
    /**
     * Cancels any running timer first, so two timers never decrement jishi together. With a delay
     * of 0 and a period of 1000 ms, the first tick posts 60 at once and each later tick posts one
     * less, so 0 arrives about 60 seconds later and re-enables the button.
     */
    public void gettime() {
		if (timer != null) {
			timer.cancel();
		}
		jishi = 60;
		textGetCode.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops any queued ticks, so no message updates the views after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    /**
     * Asks the server whether the number has an account, and of which type, before any code is
     * sent.
     */
    public void getIsHave() {
		HttpUtils mHttpUtils = new HttpUtils();
		String url = MelsarioApi.ALL + MelsarioApi.IS_HAVE +edit_phone.getText().toString().trim();
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (msg != null && !"".equals(msg)) {
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(msg);
				} else {
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(R.string.conntect_state_prompt_network_unavailable);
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
					// Code "0" means the number cannot be used, and the server's message is shown
					// inline.
					if (code.equals("0")) {
						tvError_hint.setVisibility(View.VISIBLE);
						tvError_hint.setText(jsonObject.getString("message"));
						imgLoadingUtil.stopAnimation();	
					} else {
						// The data field is read as a string and parsed again as its own JSON
						// object to get type.
						String data = jsonObject.getString("data");
						JSONObject jsonLogin = new JSONObject(data);
						String type = jsonLogin.getString("type");
						// Only accounts registered by phone can reset their password here
						if (type.equals("location")) {	
							getPhoneCode();					
						} else {
							tvError_hint.setVisibility(View.VISIBLE);
							tvError_hint.setText(R.string.forget_passwd_thirdparty_passwd_error);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tvError_hint.setVisibility(View.VISIBLE);
					tvError_hint.setText(R.string.internal_error_info);
				}

			}

		});
	}
}
