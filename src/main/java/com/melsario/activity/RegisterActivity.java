/*
 * Offers four entry points on the sign-in screen: phone registration, WeChat and QQ sign-in
 * through ShareSDK, and a link to the account login screen. A social sign-in runs authorize, which
 * shows a progress dialog and asks the platform for the user's profile. The ShareSDK callbacks
 * post messages to a Handler, and handleMessage reads the platform's stored user id, token and
 * icon and passes them to login. login posts them to the server: a code of "0" sends the user on
 * to RegisterPersonalActivity, and any other code saves the returned account in MyApplication and
 * opens the next screen two seconds later. The progress dialog and the isDiss flag are shared
 * across these steps.
 */
package com.melsario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.StrangerChatSetting;
import com.melsario.connection.MelsarioApi;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Message codes the ShareSDK callbacks send to handler; handleMessage switches on them.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	MyApplication myApplication;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private TextView mTextPhoneRegister;
	private TextView mTextWechatRegist;
	private TextView mTextQqRegist;
	private TextView mTextExistingRegist;
	/**
	 * Built with this activity as its callback, so messages posted from the ShareSDK callbacks are
	 * handled in handleMessage on the thread that created it.
	 */
	Handler handler;
	private Platform platform;
	/**
	 * Every exit path dismisses it only if it is still showing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Login endpoint, formed by joining the API base with the login path.
	 */
	private String url = MelsarioApi.ALL + MelsarioApi.LOGIN;
	/**
	 * Profile icon of the last authorized platform account, forwarded to RegisterPersonalActivity
	 * when the server reports no bound account.
	 */
	String avatar = "";
	private String open_id;
	private String access_token;
	/**
	 * True from the start of an authorization until a ShareSDK callback for the user-info action
	 * arrives; onResume reads it to decide whether to close the dialog.
	 */
	private boolean isDiss = true;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_main;
	}

	@Override
	public void initView() {
		myApplication = (MyApplication) getApplication();
		handler = new Handler(this);

		mTextPhoneRegister = (TextView) findViewById(R.id.tvLogin_phone);
		mTextWechatRegist = (TextView) findViewById(R.id.tvLogin_wechat);
		mTextQqRegist = (TextView) findViewById(R.id.tvLogin_QQ);
		mTextExistingRegist = (TextView) findViewById(R.id.tvAccount_login);

	}

	@Override
	public void setListener() {
		mTextPhoneRegister.setOnClickListener(this);
		mTextWechatRegist.setOnClickListener(this);
		mTextQqRegist.setOnClickListener(this);
		mTextExistingRegist.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Phone registration opens the profile form with type "location" and an empty openid and
		// oauth_token, because no platform account is involved.
		case R.id.tvLogin_phone:
			Intent intentPhone = new Intent(RegisterActivity.this,
					RegisterPersonalActivity.class);
			intentPhone.putExtra("openid", "");
			intentPhone.putExtra("type", "location");
			intentPhone.putExtra("oauth_token", "");
			startActivity(intentPhone);
			break;
		case R.id.tvLogin_wechat:
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		case R.id.tvLogin_QQ:
			authorize(ShareSDK.getPlatform(QQ.NAME));
			break;
		case R.id.tvAccount_login:
			Intent register = new Intent(this, LoginActivity.class);
			startActivity(register);
			break;
		default:
			break;

		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped once a callback has set isDiss to false, so the dialog stays up while the login
		// request runs.
		if (isDiss) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// 授权
	private void authorize(Platform plat) {

		// Resets the flag for this attempt. The dialog is cancelable, so the user can also close
		// it by pressing back or touching outside it.
		isDiss = true;
		progressDialog = ProgressDialog.show(this, "提示", "正在登陆中", false, true);

		// Clears any cached authorization so each attempt authorizes again, and registers this
		// activity for the result callbacks before the request starts.
		plat.removeAccount();
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	// 授权回调
	public void onCancel(Platform presentPlatform, int presentAction) {
		// Only the user-info action started by showUser is handled; results for other actions are
		// ignored.
		if (presentAction == Platform.ACTION_USER_INFOR) {
			isDiss = false;
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);

		}
	}

	public void onComplete(Platform presentPlatform, int presentAction,
			HashMap<String, Object> presentUser) {
		if (presentAction == Platform.ACTION_USER_INFOR) {
			isDiss = false;
			Message presentMessage = new Message();
			presentMessage.what = MSG_AUTH_COMPLETE;
			// Packs the platform name and the profile map so that handleMessage can unpack them at
			// index 0 and 1.
			presentMessage.obj = new Object[] { presentPlatform.getName(),
					presentUser };
			handler.sendMessage(presentMessage);

		}
	}

	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			isDiss = false;
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	/**
	 * Returns false, so the Handler's own handleMessage is also called after this one.
	 */
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case MSG_AUTH_CANCEL:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			MyApplication.getInstance().showToast(R.string.auth_cancel);
			break;
		case MSG_AUTH_ERROR:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			MyApplication.getInstance().showToast(R.string.auth_error);
			break;
		case MSG_AUTH_COMPLETE:

			MyApplication.getInstance().showToast(R.string.auth_complete);
			Object[] objs = (Object[]) message.obj;
			String plat = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> userMap = (HashMap<String, Object>) objs[1];
			// The id, token and icon are read from the platform's local store filled in by
			// authorization, not from the profile map, which is unpacked here but not read.
			platform = ShareSDK.getPlatform(plat);
			open_id = platform.getDb().getUserId();
			access_token = platform.getDb().getToken();
			avatar = platform.getDb().getUserIcon();
			// Maps platform names to the server's login types: "Wechat" becomes "weixin" and "QQ"
			// becomes "qzone". Any other name sends no request.
			if (plat.equals("Wechat")) {
				login("weixin", open_id, access_token);
			} else if (plat.equals("QQ")) {
				login("qzone", open_id, access_token);
			}
			break;
		}
		return false;
	}

	/**
	 * Posts type, openid and oauth_token as form fields; the callbacks below run when xUtils
	 * delivers the result.
	 */
	public void login(final String type, final String openid,
			final String oauth_token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("openid", openid);
		params.addBodyParameter("oauth_token", oauth_token);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String error) {
						// Shows the server's error text when there is one, otherwise a generic
						// network-unavailable message.
						if (error != null && !"".equals(error)) {
							MyApplication.getInstance().showToast(error);
						} else {
							MyApplication.getInstance()
									.showToast(
											R.string.conntect_state_prompt_network_unavailable);
						}

						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						LogUtil.e("error: "+error);
					}

					@Override
					public void onStart() {	
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null response or body leaves the dialog showing and does nothing else.
						if (responseInfo != null && responseInfo.result != null) {
							if (null != progressDialog
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								final JSONObject jsonObj_p2p = new JSONObject(
										responseInfo.result);
								// code "0": no account bound yet, continue with registration
								if (jsonObj_p2p.getString("code").equals("0")) {     
									// A "location" type only shows the server message; the social
									// types open the profile form with the platform ids and
									// avatar.
									if (type.equals("location")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObj_p2p.getString("message"),
												Toast.LENGTH_SHORT).show();
									} else {
										Intent register_other = new Intent(
												RegisterActivity.this,
												RegisterPersonalActivity.class);
										register_other.putExtra("openid",
												openid);
										register_other.putExtra("type", type);
										register_other.putExtra("avatar",
												avatar);
										register_other.putExtra("oauth_token",
												oauth_token);
										startActivity(register_other);
									}
								} else {
									JSONObject data = jsonObj_p2p
											.getJSONObject("data");
									String oauthToken = (String) data
											.optString("oauth_token");
									String oauthTokenSecret = (String) data
											.optString("oauth_token_secret");
									final String uid = (String) data
											.optString("uid");
									String uname = (String) data
											.optString("uname");
									String chatToken = (String) data
											.optString("chat_token");
									// This local avatar is the server's copy and shadows the
									// field, so the field still holds the platform icon.
									String avatar = (String) data
											.optString("avatar");
									// The login account is cleared because a social sign-in has no
									// account name.
									myApplication.setLoginAccount("");
									myApplication.setUserName(uname);
									myApplication.setToken(oauthToken);
									myApplication.setSecret(oauthTokenSecret);
									myApplication.setUid(uid);
									myApplication.setChatToken(chatToken);
									myApplication.setPortrait(avatar);
									// Built from the response here, on the callback's thread, so
									// that the background thread only has to store it.
									final StrangerChatSetting chatSetting = ChatSettingDBUtils.instance
											.setChatSetting(data);

									// The sync runs off the UI thread and is not awaited; it may
									// still be running when the next screen opens. The chat
									// setting is saved once startSynEnterData has pointed the
									// database at this user's folder.
									new Thread(new Runnable() {
										@Override
										public void run() {
											CommonUtil.startSynEnterData(uid,
													RegisterActivity.this);
											ChatSettingDBUtils.instance.insert(
													RegisterActivity.this, chatSetting);
										}
									}).start();

									// After a fixed 2000 ms delay, the first launch goes to
									// ImportDirectoryActivity and marks the first boot as done, so
									// later launches go to HomeActivity.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent();
											if (CommonUtil.isFirstBoot(RegisterActivity.this)) {
												intent.setClass(
														RegisterActivity.this,
														ImportDirectoryActivity.class);
												CommonUtil
														.setFirstBoot(RegisterActivity.this);
											} else {
												intent.setClass(
														RegisterActivity.this,
														HomeActivity.class);
											}
											startActivity(intent);
										}
									}, 2000);
								}
							} catch (JSONException e) {
								// Reached on a malformed body or a missing code or data field; by
								// then the dialog has already been dismissed.
								e.printStackTrace();
							}
						}
					}

				});
	}

	

	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super: it only dismisses a showing dialog and then
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
