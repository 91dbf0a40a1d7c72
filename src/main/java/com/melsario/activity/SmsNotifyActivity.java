/*
 * Maps two switches onto RongIM conversation quiet hours. Switch states are stored per user in
 * shared preferences: new-message notifications default to on, and night do-not-disturb defaults
 * to off. With notifications off, a quiet period runs from midnight for WHOLE_DAY_MINS. With
 * do-not-disturb on, the quiet period starts at mStartTime and lasts spanMins. Each change first
 * removes the existing quiet hours with closeNightDisturb and then sets the new period. initView
 * must call initNewMessage before initNightDisturb, because the latter reads mMergeLayout and
 * mNewSmsSwitch, which the former assigns.
 */
package com.melsario.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.PrivacyInfo;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 *@功能描述：设置-消息通知界面
 *
 */
public class SmsNotifyActivity extends BaseActivity {
	private RelativeLayout mCustomMessage;
	private Handler mThreadHandler;
	private String loginer;//当前登录的用户
	private static final int MESSAGE_NIGHT_DISTURB_SUCCESS = 1;
	private static final int MESSAGE_NIGHT_DISTURB_FAILURE = 2;
	
	/**
	 * 24*60-1 = 1439 minutes. That stays below the 1440 limit checked in setConversationTime, so
	 * the call is not ignored.
	 */
	private static final int WHOLE_DAY_MINS = 24*60-1;//一天减一分钟的分钟数
	private static final String WEE_HOURS = "00:00:00";
	SwitchButton mDisturbSwitch;
	SwitchButton mNewSmsSwitch;
	/**
	 * Appended to the user id in getNotifyKey, so uid "42" gives "42_notify_checked" and each
	 * account on the device keeps its own switch states.
	 */
	private String PREFS_NEWSMS_KEY = "_notify_checked";
	private String PREFS_DISTURB_KEY = "_disturb_checked";
	View mMergeLayout;
	
	String mStartTime = "00:00:00";
	private String mEndTime = "06:00:00";
	/**
	 * 6*60 = 360 minutes: starting at mStartTime 00:00:00, this quiet window ends at 06:00:00, the
	 * same value as mEndTime.
	 */
	long spanMins = 6*60;//6h

	private String mTimeFormat = "HH:mm:ss";
	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_sms_notify;
	}

	@Override
	public void initView() {
		// Must be set before getNotifyKey or getDisturbKey is called; a null uid would produce
		// keys beginning with "null".
		loginer = MyApplication.getInstance().getUid();
		mThreadHandler = new Handler();
		initHeader();
		initNewMessage();
		initSmsNotifyDetail(mMergeLayout);
		initNightDisturb(mMergeLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final String getNotifyKey() {
		return loginer + PREFS_NEWSMS_KEY;
	}
	
	final String getDisturbKey() {
		return loginer + PREFS_DISTURB_KEY;
	}
	private void initNewMessage() {
		mNewSmsSwitch = (SwitchButton) findViewById(R.id.tb_newsms_notify);
		mMergeLayout = findViewById(R.id.merge_layout);
		boolean checked = SharedPreferencesUtils.getBoolean(this, getNotifyKey(), true);//default is true
		
		if (checked) {
			mMergeLayout.setVisibility(View.VISIBLE);//是否显示passive notify
			// Clears any leftover quiet hours first, then re-applies the night window only if
			// do-not-disturb was saved as on.
			closeNightDisturb();
			if (SharedPreferencesUtils.getBoolean(this, getDisturbKey(), false)) {
				setConversationTime(mStartTime, spanMins);
			}
		}else {
			mMergeLayout.setVisibility(View.GONE);//是否显示passive notify
			// Turned-off notifications are represented as a 1439-minute quiet period starting at
			// midnight.
			setConversationTime(WEE_HOURS, WHOLE_DAY_MINS);//取全天的时间
			// Clears the saved do-not-disturb state so a later visit with notifications on does
			// not re-apply the night window.
			SharedPreferencesUtils.saveBoolean(this, getDisturbKey(), false);
		}
		mNewSmsSwitch.setChecked(checked);
		mNewSmsSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new state is taken as the opposite of isChecked(), so isChecked() is treated
				// here as the state before this click is applied.
				boolean newChecked = !mNewSmsSwitch.isChecked();
				SharedPreferencesUtils.saveBoolean(v.getContext(), getNotifyKey(), newChecked);
				
				if (newChecked) {
					mMergeLayout.setVisibility(View.VISIBLE);//是否显示passive notify
					closeNightDisturb();
				}else {
					mMergeLayout.setVisibility(View.GONE);//是否显示passive notify
					// Turning notifications off also switches do-not-disturb off, saves that, and
					// removes its window before the whole-day window is set.
					if (mDisturbSwitch.isChecked()) {
						mDisturbSwitch.setChecked(false);
						SharedPreferencesUtils.saveBoolean(v.getContext(), getDisturbKey(), false);
						closeNightDisturb();
					}
					setConversationTime(WEE_HOURS, WHOLE_DAY_MINS);//取全天的时间
				}
			}
		});
	}
	
	private void initNightDisturb(View mMergeLayout) {
		mDisturbSwitch = (SwitchButton) mMergeLayout.findViewById(R.id.tb_night_disturb);
		mDisturbSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean newChecked = !mDisturbSwitch.isChecked();
				
				// Enabling replaces any window with 00:00:00 for 360 minutes; disabling only
				// removes the window.
				if (newChecked) {
					closeNightDisturb();
					setConversationTime(mStartTime, spanMins);
				}else {
					closeNightDisturb();
				}
				SharedPreferencesUtils.saveBoolean(v.getContext(), getDisturbKey(), newChecked);
			}
		});
		
		// Restores the saved state. If it is off while notifications are on, any window is
		// removed; if notifications are off, the whole-day window set in initNewMessage is kept.
		boolean checked = SharedPreferencesUtils.getBoolean(this, getDisturbKey(), false);//default is false
		if (checked) {
			closeNightDisturb();
			setConversationTime(mStartTime, spanMins);
		}else if (mNewSmsSwitch.isChecked()) {
			// 新消息提醒关闭时保留全天的免打扰时段
			closeNightDisturb();
		}
		mDisturbSwitch.setChecked(checked);
		
		
	}
	
	/**
	 * Removes any conversation quiet hours. It does nothing when RongIM.getInstance() is null, and
	 * its outcome is only logged.
	 */
	final void closeNightDisturb() {
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().removeConversationNotificationQuietHours(new RongIMClient.RemoveConversationNotificationQuietHoursCallback() {
				
				@Override
				public void onSuccess() {
					LogUtil.d("----yb----移除会话通知周期-onSuccess");
				}
				
				@Override
				public void onError(RongIMClient.RemoveConversationNotificationQuietHoursCallback.ErrorCode code) {
					LogUtil.e("----yb-----移除会话通知周期-oonError:" + code.getValue());
				}
			});
		}
	}
	
	/**
	 * The change listener has an empty body, so this switch's state is neither stored nor applied.
	 */
	private void initSmsNotifyDetail(View mMergeLayout) {
		SwitchButton mSmsNotifySwitch = (SwitchButton) mMergeLayout.findViewById(R.id.tb_sms_notify);
		mSmsNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
	}
 
	private void initHeader() {

		View layoutHeader = findViewById(R.id.rl_sms_notify_header);
		layoutHeader.findViewById(R.id.layout_header_left).setOnClickListener(
				this);//退出按钮事件
		// Looked up from the activity root rather than from layoutHeader, unlike the header's left
		// and right layouts.
		ImageView ivHeaderLeft = (ImageView) findViewById(R.id.header_left_img);// 返回图标
		ivHeaderLeft.setImageResource(R.drawable.selector_back_menu);
		layoutHeader.findViewById(R.id.layout_header_right)
				.setVisibility(View.GONE);//隐藏右侧图标
		TextView tvTitle = (TextView) findViewById(R.id.header_middle_text);//标题
		tvTitle.setText(R.string.setting_sms_notify);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
	}


	@Override
	public void onClick(View v) {// 点击图标事件
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验设置的信息是否同之前的信息不同
	 *
	 * @param info
	 * @return
	 */
	private boolean validate(PrivacyInfo info) {
		// Returns true if any of the four privacy fields (friend, feed, space, message) differs
		// from the current connection info, comparing with equals on the stored values.
		return !MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list().getFriend().equals(
				info.getFriend()) 
				||
				!MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list().getFeed().equals(
						info.getFeed())
						||
						!MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list().getSpace().equals(
								info.getSpace())
								||
								!MyApplication.getInstance().getmConnectionsInfo().getPrivacy_list().getMessage().equals(
										info.getMessage());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen and consumes it; auto-repeated events
		// from a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	 /**
	  * 设置消息免打扰时段，时长须在 (0, 24*60) 分钟内
	  * @param startTime
	  * @param spanMins
	  */
	final void setConversationTime(final String startTime, final long spanMins) {
		// Calls outside 0 < spanMins < 1440, or with a null or empty startTime, are silently
		// skipped. For example, 360 passes and 1440 would be dropped. Within this range, the cast
		// to int cannot overflow.
		if(RongIM.getInstance() != null&&startTime!=null && !"".equals(startTime) && spanMins > 0&&spanMins< (24*60) ){
			LogUtil.d("", "----设置勿扰时间startTime；"+startTime + "---spanMins:" + spanMins);
			RongIM.getInstance().setConversationNotificationQuietHours(startTime, (int)spanMins, new RongIMClient.SetConversationNotificationQuietHoursCallback(){
				
				@Override
				public void onSuccess(){
					LogUtil.d("----yb----设置会话通知周期-onSuccess");
				}
	
				@Override
				public void onError(RongIMClient.SetConversationNotificationQuietHoursCallback.ErrorCode code){
					LogUtil.e("----yb----设置会话通知周期-oonError:" + code.getValue());
				}
			});
		}
	}
}
