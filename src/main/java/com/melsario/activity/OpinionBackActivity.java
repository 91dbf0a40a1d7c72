/*
 * Collects free-text feedback and posts it, with device details and the app version name, to the
 * feedback endpoint. initView reads the version name, binds the views, and attaches a length
 * watcher plus the listeners that manage the hint. setListener then wires the header buttons. The
 * right button calls sendFeedBack only when the text is not blank after trimming. The loading
 * animation starts when the request begins and is stopped in the success or failure callback.
 */
package com.melsario.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.view.MaxSizeTextWatcher;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 意见反馈
 */
public class OpinionBackActivity extends BaseActivity {

	EditText edit_feed_back;
	private TextView header_left;
	private TextView header_right;
	private boolean isFirst = true;
	ImgLoadingUtil imgLoadingUtil;
	private ImageView image_loading;
	private LinearLayout ll_loading;
	private TextView tv_project_more_hint5;
	/**
	 * Version name read in initView; it stays null if the package lookup throws.
	 */
	private String appVersion;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// The blank check uses the trimmed text, but the untrimmed text is what gets sent, so
			// surrounding whitespace reaches the server.
			if (!edit_feed_back.getText().toString().trim().equals("")) {
				sendFeedBack(edit_feed_back.getText().toString());
			} else {
				MyApplication.getInstance().showToast(R.string.feed_back_hint2);
			}
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_opinion_back;
	}

	@Override
	public void initView() {
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		header_left = (TextView) findViewById(R.id.header_left);
		header_right = (TextView) findViewById(R.id.header_right);
		edit_feed_back = (EditText) findViewById(R.id.edit_feed_back);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
		tv_project_more_hint5 = (TextView) findViewById(R.id.tv_project_more_hint5);
		// MaxSizeTextWatcher is given the editor, the hint text view and the value 200. It runs
		// alongside the watcher added next.
		edit_feed_back.addTextChangedListener(new MaxSizeTextWatcher(this, edit_feed_back, tv_project_more_hint5, 200));
		// Clears the hint as soon as the text changes. It restores the hint once the content is
		// blank after trimming, so a box holding only spaces shows the hint again.
		edit_feed_back.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				edit_feed_back.setHint("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edit_feed_back.getText().toString().trim().equals("")) {
					edit_feed_back.setHint(R.string.feed_back_hint);
				}
			}
		});
		// Gaining focus also clears the hint; losing focus does not bring it back.
		edit_feed_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus) {
					editText.setHint("");
				}
			}
		});
	}

	@Override
	public void setListener() {
		header_left.setOnClickListener(this);
		header_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	private void sendFeedBack(String str) {
		String oauth_token = MyApplication.getInstance().getToken();
		String oauth_token_secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", str);
		params.addBodyParameter("oauth_token", oauth_token);
		params.addBodyParameter("oauth_token_secret", oauth_token_secret);
		// Device description made of the model, the SDK value and the release string, joined by
		// commas.
		params.addBodyParameter("osversion", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
		params.addBodyParameter("version", appVersion);
		params.addBodyParameter("type", "android");
		String url = MelsarioApi.ALL + MelsarioApi.FEED_BACK;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is parsed only when the body is non-null. Code "1" clears the box and
				// closes the screen, and the server's message is toasted in either case.
				if (responseInfo != null && responseInfo.result != null) {
					imgLoadingUtil.stopAnimation();
					System.out.println("response.result------------------>" + responseInfo.result);
					BaseJSONResponse response = new BaseJSONResponse(responseInfo.result);
					if (response.mCode.equals("1")) {
						edit_feed_back.setText("");
						finish();
					}
					MyApplication.getInstance().showToast(response.mMsg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Toasts the library's failure message when it is present, otherwise the generic
				// network-unavailable string.
				if (msg != null && !"".equals(msg)) {
					MyApplication.getInstance().showToast(msg);
				} else {
					MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}
		});
	}
}
