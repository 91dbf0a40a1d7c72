/*
 * Runs the settings screen, whose rows open the notification settings, the about page, or a logout
 * confirmation. Confirming posts a logout request and passes mWorkHandler, which later receives
 * the request's progress and result messages. On success, failure or error, the handler calls
 * onLogoutClick to clear the local session, disconnect the chat client and return to
 * LoginActivity. The handler holds the activity only weakly, so messages that arrive after the
 * activity is collected are dropped. initView must run before any click, because it creates
 * mWorkHandler.
 */
package com.melsario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.StrangerChatSetting;
import com.melsario.config.Constants;
import com.melsario.request.Logout;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.sqlite.MelsarioProvider;
import com.melsario.view.ActionSheetDialog;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *功能：  设置页面<br />
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Created in initView and handed to Logout.post, so the request's results come back here; it
	 * also posts the dialog show and cancel tasks.
	 */
	WorkHandler mWorkHandler;

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; the header back button and the three rows register this activity
		// as their listener in the init methods below.
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.rl_setting_msgnotify://消息通知
			startActivity(new Intent(v.getContext(), SmsNotifyActivity.class));
			break;
		case R.id.rl_setting_aboutme:// 关于
			startActivity(new Intent(v.getContext(), AboutUsActivity.class));
			break;
		case R.id.rl_setting_quit:// 退出登录
			onQuitLoginClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a bottom action sheet anchored to the clicked view with a single confirm button;
	 * nothing is sent unless that button is pressed.
	 */
	private void onQuitLoginClick(View v) {
		final Context context = v.getContext();
		final ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.setActionInfo(context.getResources().getString(R.string.quit_ensure_hint));
		dialog.addButton(context.getResources().getString(R.string.forget_passwd_sure), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//post请求
				StrangerChatSetting chatSetting = ChatSettingDBUtils.instance.getChatSetting(v.getContext());
				
				// The request runs asynchronously and reports to mWorkHandler; the sheet is
				// dismissed at once without waiting for the result.
				Logout.post(MyApplication.getInstance().getmConnectionsInfo().getPhone(), chatSetting.getChat(), mWorkHandler);
				dialog.dismiss();
			}
		});
		dialog.showAtLocation(
				v, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 处理Logout事件
	 *
	 * @param context
	 */
	protected void onLogoutClick(Activity context) {
		// The flag is raised only around the synchronous teardown and lowered at the end of this
		// method, so it is true only while these steps and the restart run.
		MyApplication.userRequestLogout  = true;
		MyApplication.getInstance().setToken("");
		MyApplication.getInstance().setSecret("");
		MyApplication.getInstance().setChatToken("");

		// RongIM.getInstance() can return null, and the disconnect is then skipped.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect(false);
		}

		MelsarioProvider.isInited = false;

		MyApplication.getInstance().setmConnectionsInfo(null);

		restartActivity(context);
		MyApplication.userRequestLogout  = false;
	}
	
	/**
	 * Finishes this screen and the main activity, then starts LoginActivity.
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context, and FLAG_ACTIVITY_CLEAR_TOP
	 * removes activities stacked above an existing LoginActivity.
	 */
	private void restartActivity(final Context context) {
		quit();

		WeakReference<Activity> mWeakReference = MyApplication.getInstance().getMainActivity();
		// The weak reference is empty if the main activity has already been collected; in that
		// case only this screen is finished.
		if (mWeakReference.get() != null) {
			mWeakReference.get().finish();
		}
		//关闭activity
		//重新进入application
		Intent restartIntent = new Intent(context, LoginActivity.class);
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(restartIntent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_setting;
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initView() {
		mWorkHandler = new WorkHandler(this);
		initHeader();
		initSmsNotify();
		initAboutMe();
		initQuitLogin();
		
		String waitingInfo = getString(R.string.quit_wait_hint);
		// Sets the waiting dialog's text with an empty title and the quit-wait string, ready for
		// when MESSAGE_START posts showDialogTask.
		setDialogMessage("", waitingInfo);
	}

	/**
	 * The rows share one item template: the value text, the edit field and the tag image are
	 * hidden so only the label shows. This row gets a plain border background instead of the
	 * pressed-state selector.
	 */
	private void initQuitLogin() {
		View layoutQuitLogin = findViewById(R.id.rl_setting_quit);
		TextView itemTag = (TextView) layoutQuitLogin
				.findViewById(R.id.text_item_tag);
		itemTag.setText(R.string.setting_quit);
		layoutQuitLogin.setBackgroundResource(R.drawable.text_boarder_white);
		layoutQuitLogin.findViewById(R.id.text_item_value)
				.setVisibility(View.GONE);
		layoutQuitLogin.findViewById(R.id.edit_item_value).setVisibility(
				View.GONE);
		layoutQuitLogin.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
		layoutQuitLogin.setOnClickListener(this);
	}

	private void initAboutMe() {
		View layoutAboutMe = findViewById(R.id.rl_setting_aboutme);
		TextView itemTag = (TextView) layoutAboutMe
				.findViewById(R.id.text_item_tag);
		itemTag.setText(R.string.setting_aboutme);
		layoutAboutMe.setBackgroundResource(R.drawable.selector_item_white);
		layoutAboutMe.findViewById(R.id.text_item_value).setVisibility(
				View.GONE);
		layoutAboutMe.findViewById(R.id.edit_item_value).setVisibility(
				View.GONE);
		layoutAboutMe.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
		layoutAboutMe.setOnClickListener(this);
	}

	/**
	 * Same template setup as the other rows, except that this row also hides its divider.
	 */
	private void initSmsNotify() {
		View layoutSmsNotify = findViewById(R.id.rl_setting_msgnotify);
	    TextView itemTag = (TextView) layoutSmsNotify
				.findViewById(R.id.text_item_tag);
		itemTag.setText(R.string.setting_sms_notify);
		layoutSmsNotify.setBackgroundResource(R.drawable.selector_item_white);
		layoutSmsNotify.findViewById(R.id.text_item_value).setVisibility(
				View.GONE);
		layoutSmsNotify.findViewById(R.id.edit_item_value).setVisibility(
				View.GONE);
		layoutSmsNotify.findViewById(R.id.text_item_divider).setVisibility(
				View.GONE);
		layoutSmsNotify.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
		layoutSmsNotify.setOnClickListener(this);
	}

	private void initHeader() {
		View layoutHeader = findViewById(R.id.rl_setting_header);
		ImageView ivHeaderLeft = (ImageView) layoutHeader
				.findViewById(R.id.header_left_img);
		ivHeaderLeft.setImageResource(R.drawable.selector_back_menu);//返回icon

		TextView tvHeader = (TextView) layoutHeader.findViewById(R.id.header_middle_text);
		tvHeader.setText(R.string.settings);//标题
		layoutHeader.findViewById(R.id.layout_header_right).setVisibility(
				View.INVISIBLE);//隐藏右侧图标
		layoutHeader.findViewById(R.id.layout_header_left).setOnClickListener(
				this);//退出按钮事件
	}

	@Override
	public void initData() {
	}
	
	/**
	 * Static, with a weak reference to the activity, so queued messages never keep a finished
	 * activity alive.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<SettingActivity> mOuter;
		public WorkHandler(SettingActivity outer) {
			mOuter = new WeakReference<SettingActivity>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}
			// START shows the waiting dialog. SUCCESS clears the session, toasts the server
			// message and hides the dialog. FAILURE clears the session and hides the dialog. ERROR
			// only clears the session. In every outcome the local session ends, even when the
			// server call fails.
			switch (msg.what) {
			case Constants.MESSAGE_START://请求发送中
				outer.mWorkHandler.post(outer.showDialogTask);
				break;
			case Constants.MESSAGE_SUCCESS://请求成功
				// The success message's obj is taken to be the raw JSON response string.
				String jsonInfo = (String) msg.obj;
				outer.onLogoutClick(outer);
				outer.onLogoutSuccess(jsonInfo);
				outer.mWorkHandler.post(outer.cancelDialogTask);
				break;
			case Constants.MESSAGE_FAILURE://请求失败
				outer.onLogoutClick(outer);
				outer.mWorkHandler.post(outer.cancelDialogTask);
				break;
			case Constants.MESSAGE_ERROR:
				outer.onLogoutClick(outer);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * optString returns "" for a missing key, so a response without "message" toasts an empty
	 * string. The message is toasted whatever the code is, and malformed JSON is only printed.
	 */
	public void onLogoutSuccess(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String code = obj.optString("code");
			String message = obj.optString("message");
			if ("1".equals(code)) {
			}
			MyApplication.getInstance().showToast(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
