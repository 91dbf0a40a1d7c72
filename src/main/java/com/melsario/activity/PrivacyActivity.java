/*
 * Shows the user's privacy settings as groups of mutually exclusive radio buttons and saves them
 * to the server when the user leaves. initView builds a working PrivacyInfo from the privacy list
 * cached in the application's ConnectionsInfo. Each radio listener writes a string code ("0", "1"
 * or "2") into that working copy. Leaving the screen posts the copy through PersonalPrivacy with
 * WorkHandler as the callback. WorkHandler shows and hides the progress dialog, and on success
 * hands the reply to onPrivacyEvent, which writes the copy back into the cache and closes the
 * screen.
 */
package com.melsario.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.PrivacyInfo;
import com.melsario.config.Constants;
import com.melsario.request.PersonalPrivacy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity {
	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity has been
	 * collected is dropped by the null check instead of touching dead views.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<PrivacyActivity> mOuter = null;

		public WorkHandler(PrivacyActivity context) {
			mOuter = new WeakReference<PrivacyActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			PrivacyActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}

			// MESSAGE_SUCCESS carries the raw reply string in msg.obj. MESSAGE_FAILURE only
			// dismisses the dialog, so the screen stays open and the cache keeps its old settings.
			switch (msg.what) {
			case Constants.MESSAGE_START:
				outer.mWorkHandler.post(outer.showDialogTask);
				break;
			case Constants.MESSAGE_SUCCESS:
				outer.mWorkHandler.post(outer.cancelDialogTask);
				outer.onPrivacyEvent((String) msg.obj);
				break;
			case Constants.MESSAGE_FAILURE:
				outer.mWorkHandler.post(outer.cancelDialogTask);
				break;
			default:
				break;
			}
		}
	}

	private WorkHandler mWorkHandler;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_privacy;
	}

	@Override
	public void initView() {
		mWorkHandler = new WorkHandler(this);
		// validate later compares this working copy against the cached privacy list to decide
		// whether anything changed.
		privacy = new PrivacyInfo(MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list());
		// The handler and the working copy must exist before the radio groups are set up, because
		// every group reads privacy and its listeners write to it.
		initHeader();
		initInfoRadio();
		initFriendsRadio();
		initSendmsgRadio();
		initDynamicRadio();
	}

	PrivacyInfo privacy;

	/**
	 * The two buttons are kept exclusive by hand: checking one unchecks the other, and only the
	 * checked side writes the feed code.
	 */
	private void initDynamicRadio() {
		final RadioButton twoRadioBtn, oneRadioBtn;
		oneRadioBtn = (RadioButton) findViewById(R.id.radio_one_dynamic);
		twoRadioBtn = (RadioButton) findViewById(R.id.radio_two_dynamic);

		FrameLayout one_layout, two_layout;
		one_layout = (FrameLayout) findViewById(R.id.fl_one_dynamic);
		two_layout = (FrameLayout) findViewById(R.id.fl_two_dynamic);

		oneRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					twoRadioBtn.setChecked(false);
					privacy.setFeed("1");
				}
			}
		});

		twoRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					oneRadioBtn.setChecked(false);
					privacy.setFeed("2");
				}
			}
		});
		// The listeners are attached before the initial check, so checking a button also writes
		// its code into privacy. If the feed is neither "1" nor "2" (for example "3"), button one
		// is checked and the feed becomes "1", which then makes validate report a change.
		if (privacy.getFeed().equals("1")) {
			oneRadioBtn.setChecked(true);
		} else if (privacy.getFeed().equals("2")) {
			twoRadioBtn.setChecked(true);
		} else
			oneRadioBtn.setChecked(true);

	}

	/**
	 * Handles the messaging setting with three exclusive buttons mapped to "1", "2" and "0". Each
	 * listener clears the other two before it writes its code.
	 */
	private void initSendmsgRadio() {
		final RadioButton twoRadioBtn, oneRadioBtn, allRadioBtn;
		oneRadioBtn = (RadioButton) findViewById(R.id.radio_one_sendmsg);
		twoRadioBtn = (RadioButton) findViewById(R.id.radio_two_sendmsg);
		allRadioBtn = (RadioButton) findViewById(R.id.radio_all_sendmsg);

		FrameLayout one_layout, two_layout, all_layout;
		one_layout = (FrameLayout) findViewById(R.id.fl_one_sendmsg);
		two_layout = (FrameLayout) findViewById(R.id.fl_two_sendmsg);
		all_layout = (FrameLayout) findViewById(R.id.fl_all_sendmsg);

		oneRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					twoRadioBtn.setChecked(false);
					allRadioBtn.setChecked(false);
					privacy.setMessage("1");
				}
			}
		});

		twoRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					oneRadioBtn.setChecked(false);
					allRadioBtn.setChecked(false);
					privacy.setMessage("2");
				}
			}
		});

		allRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					oneRadioBtn.setChecked(false);
					twoRadioBtn.setChecked(false);
					privacy.setMessage("0");
				}
			}
		});

		// Any value other than "0" or "2" selects button one and writes "1" back through its
		// listener.
		if (privacy.getMessage().equals("0")) {
			allRadioBtn.setChecked(true);
		} else if (privacy.getMessage().equals("2")) {
			twoRadioBtn.setChecked(true);
		} else
			oneRadioBtn.setChecked(true);

	}

	/**
	 * Handles the add-friend setting with two buttons mapped to "2" and "0". Any stored value
	 * other than "2" falls through to the "0" button.
	 */
	private void initFriendsRadio() {
		final RadioButton twoRadioBtn, allRadioBtn;

		twoRadioBtn = (RadioButton) findViewById(R.id.radio_two_addfriends);
		allRadioBtn = (RadioButton) findViewById(R.id.radio_all_addfriends);

		FrameLayout two_layout, all_layout;
		two_layout = (FrameLayout) findViewById(R.id.fl_two_addfriends);
		all_layout = (FrameLayout) findViewById(R.id.fl_all_addfriends);

		twoRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					allRadioBtn.setChecked(false);
					privacy.setFriend("2");
				}
			}
		});
		allRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					twoRadioBtn.setChecked(false);
					privacy.setFriend("0");
				}
			}
		});
		if (privacy.getFriend().equals("2")) {
			twoRadioBtn.setChecked(true);
		} else if (privacy.getFriend().equals("0")) {
			allRadioBtn.setChecked(true);
		} else
			allRadioBtn.setChecked(true);

	}

	/**
	 * Handles the space setting in the same way, with two buttons mapped to "2" and "0". Any
	 * unrecognised value ends up as "0".
	 */
	private void initInfoRadio() {
		final RadioButton twoRadioBtn, allRadioBtn;
		twoRadioBtn = (RadioButton) findViewById(R.id.radio_two_connection);
		allRadioBtn = (RadioButton) findViewById(R.id.radio_all);

		FrameLayout two_layout, all_layout;
		two_layout = (FrameLayout) findViewById(R.id.fl_two_connection);
		all_layout = (FrameLayout) findViewById(R.id.fl_all);

		twoRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					allRadioBtn.setChecked(false);
					privacy.setSpace("2");
				}

			}
		});
		allRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					twoRadioBtn.setChecked(false);
					privacy.setSpace("0");
				}
			}
		});
		if (privacy.getSpace().equals("2")) {
			twoRadioBtn.setChecked(true);
		} else if (privacy.getSpace().equals("0")) {
			allRadioBtn.setChecked(true);
		} else
			allRadioBtn.setChecked(true);
	}

	/**
	 * The left header area acts as the back button and is handled in onClick. The right header
	 * image and area are hidden.
	 */
	private void initHeader() {
		View rl_privacy_header = findViewById(R.id.rl_privacy_header);
		rl_privacy_header.findViewById(R.id.layout_header_left).setOnClickListener(this);
		((ImageView) findViewById(R.id.header_left_img)).setImageResource(R.drawable.selector_back_menu);
		rl_privacy_header.findViewById(R.id.header_right_img).setVisibility(View.GONE);
		rl_privacy_header.findViewById(R.id.layout_header_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.header_middle_text)).setText(R.string.my_privacy_policy);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			// The request is posted only when the settings differ from the cache. Otherwise the
			// screen closes at once with no network call. When a request is posted, the screen
			// closes only after a successful reply.
			if (validate(privacy))
				PersonalPrivacy.post(privacy, mWorkHandler);
			else
				quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when any of the four codes differ from the cached list. For example, cached
	 * friend "0" against working friend "2" returns true.
	 */
	private boolean validate(PrivacyInfo other) {
		PrivacyInfo privacy = MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list();
		return !privacy.getFriend().equals(other.getFriend())
				|| !privacy.getFeed().equals(other.getFeed())
				|| !privacy.getSpace().equals(other.getSpace())
				|| !privacy.getMessage().equals(other.getMessage());
	}

	/**
	 * Code "1" stores the working copy in the cached ConnectionsInfo and closes the screen. Any
	 * other code, including a missing one (optString gives ""), shows an error toast and leaves
	 * the screen open. A reply that is not valid JSON is only logged.
	 */
	public void onPrivacyEvent(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String code = jsonObj.optString("code");
			if ("1".equals(code)) {
				MyApplication.getInstance().showToast(R.string.save_success_hint);
				ConnectionsInfo info = MyApplication.getInstance()
						.getmConnectionsInfo();
				info.setPrivacy_list(privacy);
				MyApplication.getInstance().setmConnectionsInfo(info);

				quit();
			} else {
				MyApplication.getInstance().showToast(R.string.opertion_error_hint);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated key events. Unlike the header button, this
		// posts even when nothing changed. Returning true consumes the key, so the screen closes
		// only through onPrivacyEvent.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			PersonalPrivacy.post(privacy, mWorkHandler);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
