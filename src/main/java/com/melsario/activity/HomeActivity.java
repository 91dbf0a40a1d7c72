package com.melsario.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.fragment.BusinessCircleFragment;
import com.melsario.fragment.ContactsFragment;
import com.melsario.fragment.MessageFragment;
import com.melsario.fragment.MySelfFragment;
import com.melsario.sqlite.MessageNotifyDBUtil;

/**
 * 主界面：商业圈、人脉、消息、我 四个标签
 */
public class HomeActivity extends BaseActivity {

	private static final int TAB_BUSINESS = 0;
	private static final int TAB_MESSAGE = 2;

	private Fragment[] mFragments;
	private TextView[] mTabTexts;
	private ImageView mMessageUnread;
	private LinearLayout mLayoutSend;
	private TextView mSendProject, mSendInvest;
	private int mUnreadMessageCount = 0;

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.ACTION_NOREAD_MESSAGE.equals(intent.getAction())) {
				mUnreadMessageCount = intent.getIntExtra(Constants.ACTION_NOREAD_MESSAGE, 0);
			}
			setUnreadView();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_home;
	}

	@Override
	public void initView() {
		// 退出登录和登录失效时通过它关闭主界面
		MyApplication.getInstance().setMainActivity(this);
		mLayoutSend = (LinearLayout) findViewById(R.id.ll_send);
		mSendProject = (TextView) findViewById(R.id.send_project);
		mSendInvest = (TextView) findViewById(R.id.send_invest);

		mFragments = new Fragment[] { new BusinessCircleFragment(), new ContactsFragment(),
				new MessageFragment(), new MySelfFragment() };
		int[] titles = { R.string.business, R.string.contacts, R.string.la_tab_message,
				R.string.home_tab_myself };
		mTabTexts = new TextView[titles.length];
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_tab_bar);
		// All four fragments are added at once and only shown or hidden, so each keeps its state
		// and the message fragment loads the groups and unread counts before its tab is opened.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < titles.length; i++) {
			View tab = LayoutInflater.from(this).inflate(R.layout.tab_item, tabBar, false);
			mTabTexts[i] = (TextView) tab.findViewById(R.id.tv_tab);
			mTabTexts[i].setText(titles[i]);
			tab.setOnClickListener(new TabClickListener(i));
			tabBar.addView(tab);
			if (i == TAB_MESSAGE) {
				mMessageUnread = (ImageView) tab.findViewById(R.id.iv_tab_unread);
			}
			transaction.add(R.id.fragment_container, mFragments[i]);
		}
		transaction.commit();
		selectTab(TAB_BUSINESS);
	}

	@Override
	public void setListener() {
		mSendProject.setOnClickListener(this);
		mSendInvest.setOnClickListener(this);
	}

	@Override
	public void initData() {
		IntentFilter filter = new IntentFilter(Constants.ACTION_NOREAD_MESSAGE);
		filter.addAction(Constants.ACTION_NOREAD_NOTIFY);
		registerReceiver(mBroadcast, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_project:
			// 没有"update"时为发布项目
			startActivity(new Intent(this, SendProjectActivity.class));
			break;
		case R.id.send_invest:
			startActivity(new Intent(this, InvestmentCreateActivity.class));
			break;
		default:
			break;
		}
	}

	final void selectTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == index) {
				transaction.show(mFragments[i]);
				mTabTexts[i].setTextColor(Color.parseColor("#2690fe"));
			} else {
				transaction.hide(mFragments[i]);
				mTabTexts[i].setTextColor(Color.parseColor("#555555"));
			}
		}
		transaction.commit();
		// 发布项目和投资需求只在商业圈显示
		mLayoutSend.setVisibility(index == TAB_BUSINESS ? View.VISIBLE : View.GONE);
	}

	final void setUnreadView() {
		int visiable = View.GONE;
		if (mUnreadMessageCount > 0 || MessageNotifyDBUtil.instance.getUnReadCount(this) > 0) {
			visiable = View.VISIBLE;
		}
		mMessageUnread.setVisibility(visiable);
	}

	/**
	 * 返回键退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MyApplication.getInstance().moveToBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class TabClickListener implements View.OnClickListener {
		private int index;

		TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			selectTab(index);
		}
	}
}
