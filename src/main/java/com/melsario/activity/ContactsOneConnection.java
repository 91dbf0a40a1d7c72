/*
 * Lists first-degree contacts from the local database through ContactsCursorAdapter and keeps them
 * current with SyncEnterDataService. Each onResume registers mBroadcastReceiver, loads the stored
 * list, shows a loading label when it is empty, and starts a sync with action "action.syn.one".
 * Pulling the list in either direction starts the same sync. When the service broadcasts
 * "broadcast.LEVEL1_SUCCESS", the receiver reloads the cursor and ends the refresh. onStop
 * unregisters the receiver and releases the cursor. Scroll-state and right-index callbacks show
 * and then hide a letter overlay through mHandler and DisapearThread.
 */
package com.melsario.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.ContactsCursorAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.service.SyncEnterDataService;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.view.RightIndexListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

public class ContactsOneConnection extends BaseActivity implements AbsListView.OnScrollListener,
		RightIndexListView.OnRightIndexChangeListener {

	private static final int mRefrashDelay = 2000;

	private final int TRACTION_GROUP_NUM = 180;

	private EditText mEditSearch;
	private View mSearchView;
	private TextView mTextLeft;
	private TextView mTextRight;
	private ImageView mImageRight;
	private RightIndexListView mFastIndexView;
	private TextView mTextOverlay;
	/**
	 * Written by onScrollStateChanged and read by DisapearThread when it runs, so the overlay is
	 * hidden only if scrolling has stopped by then.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private DisapearThread mDisapearThread;
	private TextView mTextHint;

	PullToRefreshListView mContactList;
	ContactsCursorAdapter mContactsCursorAdapter;

	/**
	 * Both registered actions end the pull-to-refresh spinner and hide the loading label. Only the
	 * success action re-queries the database; changeCursor closes the previous cursor, so old
	 * results are released.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("broadcast.LEVEL1_SUCCESS")) {
				mContactList.onRefreshComplete();
				Cursor mCursor = ContactsDBUtils.instance.getEnterList(context, ContactsCursorAdapter.PROJECTION);
				mContactsCursorAdapter.changeCursor(mCursor);
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				mTextInvite.setVisibility(View.VISIBLE);
			}
			mTextLoading.setVisibility(View.GONE);
			mContactList.onRefreshComplete();
		}
	};
	private ImageView image_loading;
	private LinearLayout ll_loading;
	private ImgLoadingUtil imgLoadingUtil;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_contacts_one;
	}

	@Override
	public void initView() {
		initHeader();
		initFastIndexView();
		initContactList();
		mTextInvite = (TextView) findViewById(R.id.tvInvite);
		mTextInvite.setOnClickListener(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(ContactsOneConnection.this, image_loading, ll_loading);

		mTextLoading = (TextView) findViewById(R.id.tv_loading);
	}

	private void initContactList() {
		mTextHint = (TextView) findViewById(R.id.tv_contacts_one_hint);

		mContactList = (PullToRefreshListView) findViewById(R.id.listview);
		mContactsCursorAdapter = new ContactsCursorAdapter(this, null, true);
		ILoadingLayout headerLoadingView = mContactList.getLoadingLayoutProxy(true, false);
		headerLoadingView.setPullLabel(getString(R.string.pull_to_refresh));
		headerLoadingView.setRefreshingLabel(getString(R.string.refreshing));
		headerLoadingView.setReleaseLabel(getString(R.string.release_to_refresh));

		ILoadingLayout footerLoadingView = mContactList.getLoadingLayoutProxy(false, true);
		footerLoadingView.setPullLabel(getString(R.string.pull_load_more_hint));
		footerLoadingView.setRefreshingLabel(getString(R.string.refreshing));
		footerLoadingView.setReleaseLabel(getString(R.string.release_to_refresh));

		mContactList.setMode(PullToRefreshBase.Mode.BOTH);
		mContactList.setOnRefreshListener(new CustomOnRefreshListener(mContactList));
		mContactList.setAdapter(mContactsCursorAdapter);
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first list position
				Cursor cursor = (Cursor) mContactsCursorAdapter.getItem(position - 1);
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				Intent intent = new Intent(view.getContext(), ContactOneDetailActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
	}

	private void initFastIndexView() {
		View indexListView = (View) findViewById(R.id.ll_rightIndex);
		// The alphabetical index strip is always hidden on this screen.
		indexListView.setVisibility(View.GONE);
	}

	private void initHeader() {
		View headerView = findViewById(R.id.rl_connection_header);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		ImageView leftIV = (ImageView) headerView.findViewById(R.id.header_left_img);
		leftIV.setImageResource(R.drawable.selector_back_menu);
		TextView middleTV = (TextView) headerView.findViewById(R.id.header_middle_text);
		middleTV.setText(R.string.manager_first_connection);
		ImageView rightIV = (ImageView) headerView.findViewById(R.id.header_right_img);
		rightIV.setImageResource(R.drawable.selector_search_input);
		rightIV.setVisibility(View.VISIBLE);
		TextView rightTV = (TextView) headerView.findViewById(R.id.header_right_text);
		rightTV.setVisibility(View.GONE);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		// The right header button opens the separate search screen.
		headerView.findViewById(R.id.layout_header_right).setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTextLoading.setVisibility(View.GONE);
		// setCompoundDrawables draws with the drawable's own bounds, which are unset at first, so
		// the minimum size is applied before it is attached. The label stays hidden here, with its
		// animation already running.
		AnimationDrawable progressDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
		progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(), progressDrawable.getMinimumHeight());
		mTextLoading.setCompoundDrawables(null, progressDrawable, null, null);
		progressDrawable.start();

		findViewById(R.id.content).setVisibility(View.VISIBLE);
		mTextInvite.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.layout_header_right:
			startSearchActivity();
			break;
		case R.id.tvInvite:
			startInviteActivity();
			break;

		default:
			break;
		}
	}

	TextView mTextInvite;
	TextView mTextLoading;

	private void startInviteActivity() {
		Intent inviteIntent = new Intent(ContactsOneConnection.this, InviteActivity.class);
		startActivity(inviteIntent);
	}

	/**
	 * Both pull directions trigger a full sync rather than paging; the spinner is cleared by the
	 * receiver when the sync broadcast arrives.
	 */
	class CustomOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPullList;

		public CustomOnRefreshListener(PullToRefreshListView pullList) {
			mPullList = pullList;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down also stamps the header's last-updated text with the current date and time
			// in abbreviated form.
			String label = DateUtils.formatDateTime(ContactsOneConnection.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			loadMoreData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreData();
		}
	};

	/**
	 * Delayed task that hides the index overlay 500 ms after it is scheduled, unless scrolling has
	 * resumed in the meantime.
	 */
	public class DisapearThread implements Runnable {

		protected DisapearThread() {
		}

		@Override
		public void run() {
			if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mTextOverlay != null) {
					mTextOverlay.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mTextOverlay != null) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Removing the pending hide first leaves at most one scheduled, so the 500 ms
				// count restarts from the latest idle moment.
				mHandler.removeCallbacks(mDisapearThread);
				mHandler.postDelayed(mDisapearThread, 500);
			} else if (!TextUtils.isEmpty(mTextOverlay.getText())) {
				mTextOverlay.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRightIndexChanged(String strIndex) {
		// A negative position means no contact name starts with that index letter, so the list
		// does not move.
		int position = mContactsCursorAdapter.searchFirstNamePositionByChar(strIndex);
		if (mTextOverlay != null) {
			mTextOverlay.setVisibility(View.VISIBLE);
			mTextOverlay.setText(strIndex);
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 500);
			if (position >= 0) {
				((ListView) mContactList.getRefreshableView()).setSelectionFromTop(position, 0);
			}
		}
	}

	/**
	 * Has no message cases; it exists only to run DisapearThread on the main thread via
	 * postDelayed.
	 */
	protected final Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	private void startSearchActivity() {
		Intent searchIntent = new Intent(this, LocalContactsSearchActivity.class);
		startActivity(searchIntent);
	}

	private void cancelSearchView() {
		mTextLeft.setVisibility(View.VISIBLE);
		mImageRight.setVisibility(View.VISIBLE);
		mTextRight.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mEditSearch.clearFocus();
		mEditSearch.setVisibility(View.GONE);
	}

	private void setSearchView() {
		mTextLeft.setVisibility(View.GONE);
		mImageRight.setVisibility(View.GONE);
		mTextRight.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.VISIBLE);
		mEditSearch.setVisibility(View.VISIBLE);
		mEditSearch.requestFocus();
		mEditSearch.setText("");
	}

	private void loadMoreData() {
		refreshComplete();
	}

	/**
	 * Starts the same "action.syn.one" sync that onResume starts; the result arrives through
	 * mBroadcastReceiver.
	 */
	private void refreshComplete() {
		Intent intent = new Intent(this, SyncEnterDataService.class);
		intent.setAction("action.syn.one");
		startService(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and unregistered in onStop, so broadcasts are received only
		// between those calls.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("broadcast.LEVEL1_SUCCESS");
		mIntentFilter.addAction("broadcast.LEVEL1_FAILURE");
		registerReceiver(mBroadcastReceiver, mIntentFilter);
		if (mContactsCursorAdapter == null) {
			mContactsCursorAdapter = new ContactsCursorAdapter(this, null, true);
		}
		Cursor mCursor = ContactsDBUtils.instance.getEnterList(this, ContactsCursorAdapter.PROJECTION);
		// An empty or absent local list shows the animated loading label until the sync broadcast
		// hides it.
		if (mCursor == null || mCursor.getCount() == 0) {
			mTextLoading.setVisibility(View.VISIBLE);
			AnimationDrawable progressDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
			progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(), progressDrawable.getMinimumHeight());
			mTextLoading.setCompoundDrawables(null, progressDrawable, null, null);
			progressDrawable.start();
		}
		mContactsCursorAdapter.changeCursor(mCursor);

		Intent intent = new Intent(this, SyncEnterDataService.class);
		intent.setAction("action.syn.one");
		startService(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (mContactsCursorAdapter != null) {
			// Passing null makes the adapter close its current cursor while the screen is not
			// visible; onResume queries a fresh one.
			mContactsCursorAdapter.changeCursor(null);
		}
	}

}
