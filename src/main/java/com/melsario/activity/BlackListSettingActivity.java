/*
 * Lets the user set three per-contact blacklist flags (block messages, hide my feed from them,
 * hide their feed from me) for the contact whose uid arrives in the launching intent. initData
 * fetches the current flags through BlackListHttpHelper.get, and mGetBlackListCB copies them into
 * the three boolean fields and the switches. Switch clicks only change the fields. Leaving through
 * the header back button or the Back key calls save(), which re-points the same WorkHandler at
 * mSetBlackListCB and posts the fields. The screen then closes only when the server answers with
 * code "1".
 */
package com.melsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.PrivacyInfo;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.BlackListHttpHelper;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListSettingActivity extends BaseActivity {

	private static final int REQUEST_CODE_REPORT = 1;

	/**
	 * Uid of the contact being configured; initData closes the screen without any request when it
	 * is empty.
	 */
	private String mContactUID;

	private WorkHandler mWorkHandler;

	/**
	 * Along with the next two flags, these fields are what save() posts; switches are only a
	 * display of them, rewritten whenever flags load or a child screen returns.
	 */
	boolean mIsAddBlackList;

	boolean mIsShiledMyFeed;

	boolean mIsHideHisFeed;

	/**
	 * Set only after a successful fetch; it keeps save() from posting default false values over
	 * flags that were never read.
	 */
	private boolean mIsFlagsLoaded;

	SwitchButton mTBPreventMessage;

	SwitchButton mTBInhabitFeed;

	SwitchButton mTBPreventFeed;

	private int mNContactGender;

	private String mStrContactGender;
	private LinearLayout ll_loading;
	private ImageView image_loading;
	ImgLoadingUtil imgLoadingUtil;
	/**
	 * Handles the initial flag fetch; both outcomes stop the loading animation, so imgLoadingUtil
	 * must exist before the request can report back.
	 */
	private IRemoteCallback mGetBlackListCB = new IRemoteCallback() {

		@Override
		public void onFailure(String strMsg) {
			onBlackListGetFailure(strMsg);
			imgLoadingUtil.stopAnimation();
		}

		@Override
		public void onLoading(long count, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(Bundle data) {
			String strResponse = data.getString("extra.RESPONSE");
			onBlackListGetSuccess(strResponse);
			imgLoadingUtil.stopAnimation();
		}

		@Override
		public void onStart() {
			imgLoadingUtil.startAnimation();
		}

	};

	/**
	 * Handles the save request; it replaces mGetBlackListCB on the shared WorkHandler inside
	 * save().
	 */
	private IRemoteCallback mSetBlackListCB = new IRemoteCallback() {

		@Override
		public void onFailure(String strMsg) {
			onBlackListSetFailure(strMsg);
			imgLoadingUtil.stopAnimation();
		}

		@Override
		public void onLoading(long count, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(Bundle data) {
			imgLoadingUtil.stopAnimation();
			String strResponse = data.getString("extra.RESPONSE");
			onBlackListSetSuccess(strResponse);
		}

		@Override
		public void onStart() {
			imgLoadingUtil.startAnimation();
		}

	};

	final void onBlackListSetFailure(String strMsg) {
		MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
	}

	/**
	 * A code of "1" closes the screen; any other code shows the server message and keeps the
	 * screen open so the user can retry by leaving again.
	 */
	final void onBlackListSetSuccess(String strResponse) {
		if (StringUtils.isEmpty(strResponse)) {
			MyApplication.getInstance().showToast(R.string.internal_error_info);
			return;
		}

		BaseJSONResponse response = new BaseJSONResponse(strResponse);
		if ("1".equals(response.getCode())) {
			quit();
		} else {
			MyApplication.getInstance().showToast(response.getMsg());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_blacklist;
	}

	@Override
	public void initView() {
		// Must run first: it fills mStrContactGender, which initBlacklistShield and
		// initBlacklistHide format into their labels.
		internalResolverIntent(getIntent());
		initHeader();
		initBlacklistReport();
		initBlacklistAdd();
		initBlacklistShield();
		initBlacklistHide();
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
	}

	/**
	 * Gender 1 selects "him", 2 selects "her", and anything else, including a missing extra
	 * (default 0), selects "its".
	 */
	private void internalResolverIntent(Intent intent) {
		mContactUID = intent.getStringExtra("uid");
		mNContactGender = intent.getIntExtra("gender", 0);
		if (mNContactGender == 1) {
			mStrContactGender = getString(R.string.him);
		} else if (mNContactGender == 2) {
			mStrContactGender = getString(R.string.her);
		} else {
			mStrContactGender = getString(R.string.its);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void onBlackListGetFailure(String strResponse) {
		if (StringUtils.isEmpty(strResponse)) {
		}
		MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
	}

	/**
	 * Reads code and data from the raw JSON; only code "1" updates state. Each flag is true only
	 * when its data field equals 1, so a missing field (optInt gives 0) reads as false. Example:
	 * data {"prevent_message":1,"inhibit_feed":0} gives mIsAddBlackList true, mIsShiledMyFeed
	 * false, and mIsHideHisFeed false. Other codes leave mIsFlagsLoaded false, so later exits skip
	 * the post.
	 */
	final void onBlackListGetSuccess(String strResponse) {
		if (StringUtils.isEmpty(strResponse)) {
			MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
			return;
		}

		try {
			JSONObject blacklistJO = new JSONObject(strResponse);
			String strCode = blacklistJO.optString("code");
			blacklistJO.optString("message");

			if ("1".equals(strCode)) {
				JSONObject dataJO = blacklistJO.optJSONObject("data");

				mIsAddBlackList = (dataJO.optInt("prevent_message") == 1);
				mIsShiledMyFeed = (dataJO.optInt("inhibit_feed") == 1);
				mIsHideHisFeed = (dataJO.optInt("prevent_feed") == 1);
				mIsFlagsLoaded = true;

				setBlacklistAdd(mIsAddBlackList);
				setBlacklistHide(mIsHideHisFeed);
				setBlacklistShield(mIsShiledMyFeed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initBlacklistReport() {
		View reportView = findViewById(R.id.rl_blacklist_report);
		TextView reportTV = (TextView) reportView.findViewById(R.id.tvTag);
		reportTV.setText(R.string.blacklist_report);
		ImageView nextIV = (ImageView) reportView.findViewById(R.id.imgNext);
		nextIV.setImageResource(R.drawable.navigation_next_item);
		reportView.setOnClickListener(this);
		reportView.findViewById(R.id.editValue).setVisibility(View.GONE);
		reportView.findViewById(R.id.tvValue).setVisibility(View.GONE);
	}

	private void initBlacklistHide() {
		mTBPreventFeed = (SwitchButton) findViewById(R.id.tb_blacklist_hide);
		TextView tvHideHisFeed = (TextView) findViewById(R.id.tv_blacklist_hide);
		tvHideHisFeed.setText(String.format(getString(R.string.blacklist_hide_feed), mStrContactGender));

		mTBPreventFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the switch state into the field save() posts; this listener is the only
				// way user input reaches the request.
				mIsHideHisFeed = !mTBPreventFeed.isChecked();
			}
		});
	}

	private void setBlacklistHide(boolean isBlacklistHide) {
		mTBPreventFeed.setChecked(isBlacklistHide);
	}

	private void initBlacklistShield() {
		TextView tvShieldMyFeed = (TextView) findViewById(R.id.tv_blacklist_shield);
		tvShieldMyFeed.setText(String.format(getString(R.string.blacklist_shield_feed), mStrContactGender));

		mTBInhabitFeed = (SwitchButton) findViewById(R.id.tb_blacklist_shield_feed);
		mTBInhabitFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsShiledMyFeed = !mTBInhabitFeed.isChecked();
			}
		});
	}

	private void setBlacklistShield(boolean isBlacklistHide) {
		mTBInhabitFeed.setChecked(isBlacklistHide);
	}

	private void initBlacklistAdd() {
		mTBPreventMessage = (SwitchButton) findViewById(R.id.tb_blacklist_add);
		mTBPreventMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAddBlackList = !mTBPreventMessage.isChecked();
			}
		});
	}

	private void setBlacklistAdd(boolean isBlacklistAdd) {
		mTBPreventMessage.setChecked(isBlacklistAdd);
	}

	private void initHeader() {
		View headerView = findViewById(R.id.rl_blacklist_header);
		View leftLayout = headerView.findViewById(R.id.layout_header_left);
		leftLayout.setOnClickListener(this);
		ImageView leftIV = (ImageView) findViewById(R.id.header_left_img);
		leftIV.setImageResource(R.drawable.selector_back_menu);
		View rightLayout = headerView.findViewById(R.id.layout_header_right);
		rightLayout.setVisibility(View.GONE);
		TextView headerTitleTV = (TextView) findViewById(R.id.header_middle_text);
		headerTitleTV.setText(R.string.share_blacklist_setting);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		// One WorkHandler serves both requests; it starts bound to the fetch callback.
		mWorkHandler = new WorkHandler(mGetBlackListCB);
		if (StringUtils.isEmpty(mContactUID)) {
			quit();
		} else {
			BlackListHttpHelper.get(mContactUID, mWorkHandler);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_header_left:
			save();
			break;
		case R.id.rl_blacklist_report:
			// The contact uid goes in as both "fuid" and "aid", with the report type "friend".
			Intent reportIntent = new Intent(v.getContext(), ReportContactActivity.class);
			reportIntent.putExtra("fuid", mContactUID);
			reportIntent.putExtra("aid", mContactUID);
			reportIntent.putExtra(ReportContactActivity.EXTRA_TYPE, "friend");
			startActivityForResult(reportIntent, REQUEST_CODE_REPORT);
			break;

		default:
			break;
		}
	}

	private boolean validate(PrivacyInfo info) {
		return false;
	}

	/**
	 * Only the first Back press event is intercepted and consumed so the flags can be saved before
	 * closing; repeated key events fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			save();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void save() {
		// Until the flags have been loaded, the screen closes without posting them.
		if (!mIsFlagsLoaded) {
			quit();
			return;
		}
		// Rebinding before the post routes its response to onBlackListSetSuccess or
		// onBlackListSetFailure instead of the fetch handlers.
		mWorkHandler.setRemoteCallback(mSetBlackListCB);
		BlackListHttpHelper.post(mContactUID, mIsAddBlackList, mIsShiledMyFeed, mIsHideHisFeed, mWorkHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any request or result code; it redraws the switches from the fields after the
		// report screen returns.
		setBlacklistAdd(mIsAddBlackList);
		setBlacklistHide(mIsHideHisFeed);
		setBlacklistShield(mIsShiledMyFeed);
	}

}
