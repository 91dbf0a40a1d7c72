/*
 * Shows a paged list of the signed-in user's contacts or, when started with the mutual-friends
 * action, the friends shared with one contact. onResume clears the list and sends a request
 * through TwoConnectionHttpHelper, which reports back through WorkHandler with start, success,
 * failure or error messages. Successful JSON replies are parsed into CombineContact rows, appended
 * to mContactList and shown through PaginationAdapter. Pulling up from the list end asks for the
 * next page while the last reply said one exists. Tapping a row opens one of three detail screens,
 * chosen by the row's uid.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineContact;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.UserInfo;
import com.melsario.config.Constants;
import com.melsario.request.TwoConnectionHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The activity is its own click listener for the header buttons. All list state lives in
 * mContactList, which the adapter reads directly.
 */
public class MutualFriendsActivity extends BaseActivity {
	/**
	 * Passed as the page-size argument of every paged request.
	 */
	private final static String PAGE_SIZE = "18";
	/**
	 * Value of page.has_next that means another page can be requested.
	 */
	private final static int HAS_NEXT_PAGE = 1;
	/**
	 * A uid starting with this prefix gets the not-joined hint in its row and opens
	 * ContactOneDetailActivity when tapped.
	 */
	private static final String UNORGANIZATION = "x-";
	private WorkHandler mWorkHandler;
	private LinearLayout ll_loading;
	PullToRefreshListView mListView;
	/**
	 * The same list object is handed to PaginationAdapter, so rows appended here show up after the
	 * next notifyDataSetChanged.
	 */
	List<CombineContact> mContactList = new ArrayList<CombineContact>();
	/**
	 * Set from page.has_next on each successful reply; loadMoreData checks it before sending a
	 * request.
	 */
	private boolean mHasNextPage = true;
	private ImgLoadingUtil imgLoadingUtil;
	private BitmapUtils mBitmapUtils;
	private int mPhotoWidth;
	private int mPhotoHeight;
	private PaginationAdapter mAdapter;
	private TextView mTextLoadAnim;
	private TextView mEmptyView;
	private String mContactUID;
	private TextView mTextLeft;
	private ImageView mImageRight;
	private TextView mTextRight;
	private EditText mEditSearch;
	private View mSearchView;
	private String mContactName;
	/**
	 * Page to ask for next. onResume resets it to 1 and each successful reply increments it, so
	 * the first pull-up after page 1 asks for page 2.
	 */
	private int mNextPage = 1;
	/**
	 * Fixed by internalResolverIntent from the launching intent; it chooses the request sent in
	 * onResume and blocks paging in mutual-friends mode.
	 */
	private Action mCurrentAction = Action.Normal;

	/**
	 * Normal lists contacts page by page; Mutual_Friends lists the friends shared with the contact
	 * whose uid came in the intent.
	 */
	enum Action {
		Normal, Mutual_Friends
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_contacts_two;
	}

	/**
	 * The intent must be read before initHeader, because the header title is formatted with the
	 * contact name taken from the intent.
	 */
	@Override
	public void initView() {
		mWorkHandler = new WorkHandler(this);
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		mPhotoWidth = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		mPhotoHeight = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		internalResolverIntent(getIntent());
		initHeader();
		mEmptyView = (TextView) findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setEmptyView(mEmptyView);

		ILoadingLayout headLoadingLayout = mListView.getLoadingLayoutProxy(true, false);// 头部
		headLoadingLayout.setPullLabel(getString(R.string.pull_to_refresh));
		headLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
		headLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));

		ILoadingLayout footLoadingLayout = mListView.getLoadingLayoutProxy(false, true);// 脚部
		footLoadingLayout.setPullLabel(getString(R.string.pull_load_more_hint));
		footLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
		footLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));// 释放开始刷新
		// Only the footer can be pulled, so paging normally arrives through onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new CustomOnRefreshListener(mListView));
		// Routes by uid: the signed-in user's own uid opens ConnectionDetailsActivity, an "x-" uid
		// opens ContactOneDetailActivity, and any other uid opens PeopleDetailActivity. Each
		// target receives the uid as the "uid" extra.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CombineContact contact = mContactList.get(position-1); // 列表含头部，位置需减一
				LogUtil.d("contact:" + contact.toString());
				Intent intent = new Intent();
				
				// 根据uid区分当前用户、未加入用户和一般用户
				String uid = contact.getUid();
				if (uid.equals(MyApplication.getInstance().getUid())) {
					intent.setClass(view.getContext(),
							ConnectionDetailsActivity.class);
				} else if (uid.startsWith(UNORGANIZATION)) {
					intent.setClass(view.getContext(), 
							ContactOneDetailActivity.class);
				} else { // 一般用户
					intent.setClass(view.getContext(), 
							PeopleDetailActivity.class);
				}
				
				intent.putExtra("uid",
						contact.getUid());
				startActivity(intent);
			}
		});
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
	}

	/**
	 * A missing action or any unknown action falls back to Normal. The mutual-friends action also
	 * needs a non-empty "uid" extra, otherwise quit() is called. The "name" extra is only used in
	 * the title.
	 */
	private void internalResolverIntent(Intent intent) {
		String action = intent.getAction();
		if (StringUtils.isEmpty(action)) {
			mCurrentAction = Action.Normal;
		} else if (action.equals("action.SEARCH_MUTUAL_FRIENDS")) {
			mCurrentAction = Action.Mutual_Friends;
			mContactUID = intent.getStringExtra("uid");
			mContactName = intent.getStringExtra("name");
			if (StringUtils.isEmpty(mContactUID)) {
				quit();
			}
		} else {
			mCurrentAction = Action.Normal;
		}
	}

	/**
	 * The loading label and its frame animation are looked up and started only on the first call.
	 * Later calls just show the label again and hide the list.
	 */
	private void showLoadingAnim() {
		if (mTextLoadAnim == null) {
			mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);

			AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.animation1);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
			// here or the animation would have zero size.
			animationDrawable.setBounds(0, 0,
					animationDrawable.getMinimumWidth(),
					animationDrawable.getMinimumHeight());

			mTextLoadAnim.setCompoundDrawables(null, animationDrawable, null,
					null);
			animationDrawable.start();
		}
		mTextLoadAnim.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	private ImageView image_loading;

	/**
	 * Sets up the back button and a title containing the contact name, and hides the right-hand
	 * header area.
	 */
	private void initHeader() {
		View mHeaderView = findViewById(R.id.rl_connection_header);
		View mLayoutLeft = mHeaderView.findViewById(R.id.layout_header_left);
		mLayoutLeft.setOnClickListener(this);
		ImageView mImageLeft = (ImageView) mHeaderView
				.findViewById(R.id.header_left_img);
		mImageLeft.setImageResource(R.drawable.selector_back_menu);

		String title = getString(R.string.mutual_friend_title);
		title = String.format(title, mContactName);
		TextView mText = (TextView) mHeaderView
				.findViewById(R.id.header_middle_text);
		mText.setText(title);

		View mLayoutRight = mHeaderView.findViewById(R.id.layout_header_right);
		mLayoutRight.setVisibility(View.INVISIBLE);
		mLayoutLeft.setOnClickListener(this);
	}

	@Override
	public void setListener() {

	}

	/**
	 * The list stays hidden until the first reply makes it visible.
	 */
	@Override
	public void initData() {
		mListView.setVisibility(View.GONE);
	}

	/**
	 * Every return to the screen reloads from scratch. The list is cleared and the adapter
	 * notified before the request goes out, so stale rows are not shown while it loads.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mNextPage = 1;
		mContactList.clear(); // 重新进入时刷新数据
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// The mutual-friends request takes only the contact uid and has no page arguments.
		if (mCurrentAction == Action.Mutual_Friends) {
			TwoConnectionHttpHelper.getMutualFriends(mContactUID, mWorkHandler);
		} else {
			TwoConnectionHttpHelper.get(String.valueOf(mNextPage), String
					.valueOf(PAGE_SIZE), mWorkHandler);
		}
	}

	/**
	 * The right-hand button toggles the search field. With the field open and text typed it starts
	 * a remote search. With the field open and blank it closes it. With the field closed it opens
	 * it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.layout_header_right:
			if (mSearchView.getVisibility() == View.VISIBLE) {
				if (mEditSearch.getText().toString().trim().length() > 0) {
					startSearchActivity();
				} else {
					cancelSearchView();
				}
			} else {
				setSearchView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the typed text and a search type of 1 to RemoteContactsSearchActivity.
	 */
	private void startSearchActivity() {
		Intent intent = new Intent(this, RemoteContactsSearchActivity.class);
		intent.putExtra("extra.SEARCH", mEditSearch.getText().toString());
		intent.putExtra("extra.SEARCH_TYPE",
				1);
		startActivity(intent);
	}

	/**
	 * Puts the header back in its default state: the left text and right icon show again, and the
	 * search field is hidden and loses focus.
	 */
	private void cancelSearchView() {
		mTextLeft.setVisibility(View.VISIBLE);
		mImageRight.setVisibility(View.VISIBLE);
		mTextRight.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mEditSearch.clearFocus();
		mEditSearch.setVisibility(View.GONE);
	}

	/**
	 * Switches the header to search mode: the search field is shown, emptied and focused, and the
	 * left text and right icon are hidden.
	 */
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
		// When no page remains, no request is sent, but the footer spinner still has to be
		// stopped. The mutual-friends request has no pages: its list comes whole.
		if (mHasNextPage && mCurrentAction != Action.Mutual_Friends) {
			TwoConnectionHttpHelper.get(String
					.valueOf(mNextPage), PAGE_SIZE, mWorkHandler);
		} else {
			refreshComplete();
		}
	}

	/**
	 * The adapter is created on the first reply and only refreshed after that. The empty-view hint
	 * is replaced only when no rows arrived.
	 */
	private void showContacts(String resultMessage) {
		if (mAdapter == null) {
			mAdapter = new PaginationAdapter(mContactList);
			mListView.setAdapter(mAdapter);
		} else {
			// Both calls pass the same list instance, so notifyDataSetChanged is what makes the
			// new rows appear.
			mAdapter.changeData(mContactList);
			mAdapter.notifyDataSetChanged();
		}
		if (mContactList == null || mContactList.size() <= 0) {
			mEmptyView.setText(R.string.mutul_friend_empty_hint);
		}
		mTextLoadAnim.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the activity weakly so that queued HTTP callbacks do not keep a closed screen alive.
	 * Once the activity is collected, messages are dropped.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<MutualFriendsActivity> mOuter;

		public WorkHandler(MutualFriendsActivity activity) {
			mOuter = new WeakReference<MutualFriendsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MutualFriendsActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}
			switch (msg.what) {
			// The start message shows the loading views. Each of the three outcome messages stops
			// the animation and ends the pull gesture, so the footer never stays spinning.
			case Constants.MESSAGE_START:
				outer.imgLoadingUtil.startAnimation();
				outer.showLoadingAnim();
				break;
			// For failures, msg.obj carries the hint text to show. For success, it carries the raw
			// JSON reply.
			case Constants.MESSAGE_FAILURE:
				outer.imgLoadingUtil.stopAnimation();
				outer.hideLoadAnim((String) msg.obj);
				outer.refreshComplete();
				break;
			case Constants.MESSAGE_SUCCESS:
				outer.imgLoadingUtil.stopAnimation();
				outer.onLoadSuccessEvent((String) msg.obj);
				outer.refreshComplete();
				break;
			case Constants.MESSAGE_ERROR:
				outer.imgLoadingUtil.stopAnimation();
				outer.hideLoadAnim(outer.getString(R.string.internal_error_info));
				outer.refreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ends loading and shows the list, whose empty view then shows the hint.
	 */
	private void hideLoadAnim(String hint) {
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}
		mListView.setVisibility(View.VISIBLE);
		// When CommonUtil.isNetworkAvailable returns 0, the network-unavailable prompt replaces
		// the hint given by the caller.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			mEmptyView.setText(R.string.conntect_state_prompt_network_unavailable);
		} else {
			mEmptyView.setText(hint);
		}
	}

	public void onLoadFailureEvent(String hint) {
		hideLoadAnim(hint);
	}

	/**
	 * Only a reply whose code is "1" and whose data has a page object is accepted. Rows are
	 * appended rather than replacing earlier ones, which is how pages build up.
	 */
	private void onLoadSuccessEvent(String raw) {
		try {
			BaseJSONResponse getResponse = new BaseJSONResponse(raw);
			if ("1".equals(getResponse.getCode())) {
				JSONObject mData = getResponse.mObj.optJSONObject("data");
				JSONObject mPage = mData.optJSONObject("page");
				if (mPage == null) {
					onLoadFailureEvent(getString(R.string.internal_error_info));
					return;
				}
				// A missing has_next counts as 0, so a reply without it ends paging. For example,
				// has_next 1 keeps paging on, while 0 or absent turns it off.
				int hasNext = mPage.has("has_next") ? mPage
						.optInt("has_next") : 0;
				if (hasNext == HAS_NEXT_PAGE) {
					mHasNextPage = true;
				} else {
					mHasNextPage = false;
				}
				JSONArray mList = mData.optJSONArray("list");
				if (mList != null) {
					for (int i = 0; i < mList.length(); i++) {
						// PersonAvatar is registered as a type adapter, so the avatar field is
						// built by PersonAvatar itself during Gson parsing.
						GsonBuilder objMapper = new GsonBuilder();
						CombineContact news = objMapper.registerTypeAdapter(PersonAvatar.class,
								new PersonAvatar()).create().fromJson(
								mList.getJSONObject(i).toString(),
								CombineContact.class);
						// Contacts whose level is not 1 are also written to the application's
						// uid-to-UserInfo map.
						if (1 != news.getLevel()) {
							setGlobalUser(news);
						}
						mContactList.add(news);
					}
				}
				// Incremented on every accepted reply, also in mutual-friends mode, where the
				// counter is never sent.
				mNextPage++;
				showContacts(getResponse.mMsg);
			} else {
				onLoadFailureEvent(getResponse.mMsg);
			}

			LogUtil.d(raw.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Caches the uid, name and middle-size avatar under the uid in MyApplication's user-info map.
	 */
	private void setGlobalUser(CombineContact contact) {
		if (contact != null) {
			PersonAvatar avatar = contact.getAvatar();
			UserInfo info = new UserInfo(contact.getUid(), contact.getUname(),
					avatar.getAvatar_middle());
			MyApplication.getInstance().getUserInfo()
					.put(contact.getUid(), info);
		}
	}

	/**
	 * Posting the call defers it until the current callback has returned. This matters when
	 * loadMoreData ends the pull from inside the refresh listener itself.
	 */
	private void refreshComplete() {
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
			}
		});
	}

	class CustomOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPullList;

		public CustomOnRefreshListener(PullToRefreshListView pulllist) {
			this.mPullList = pulllist;
		}

		/**
		 * Stamps the header's last-updated label with the current date and time, then takes the
		 * same path as a pull-up.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(MutualFriendsActivity.this, System
					.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 刷新的操作放在这里
			loadMoreData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreData();
		}

	}

	/**
	 * Rows come from the list it was given. changeData only swaps the reference, so the caller
	 * must still notify.
	 */
	class PaginationAdapter extends BaseAdapter {

		List<CombineContact> newsItems;
		ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
		private int mTextDimen;

		public PaginationAdapter(List<CombineContact> newsItems) {
			this.newsItems = newsItems;
			mTextDimen = getResources().getDimensionPixelOffset(
					R.dimen.photo_text_size);
		}

		public void changeData(List<CombineContact> newsItems) {
			this.newsItems = newsItems;
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the usual view-holder reuse: views are found once per inflated row and kept in its
		 * tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_adapter_contact, null);
				holder.tvContactName = (TextView) convertView
						.findViewById(R.id.contact_name);
				holder.tvContactPosition = (TextView) convertView
						.findViewById(R.id.contact_job);
				holder.tvShare = (TextView) convertView
						.findViewById(R.id.contact_connection);
				holder.ivContactPhoto = (ImageView) convertView
						.findViewById(R.id.contact_photo_img);
				// The alphabet-index label of the shared row layout is hidden, because this list
				// has no letter sections.
				convertView.findViewById(R.id.contact_alpha).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CombineContact news = newsItems.get(position);
			String realName = news.getUname();
			// Empty names and positions fall back to placeholder strings, so the avatar code below
			// always has a string to work with.
			if (StringUtils.isEmpty(realName)) {
				realName = getString(R.string.no_name);
			}
			String position1 = news.getPosition();
			if (StringUtils.isEmpty(position1)) {
				position1 = getString(R.string.jon_unfill);
			}
			holder.tvContactName.setText(realName);
			holder.tvContactPosition.setText(position1);
			// A non-joined contact shows a fixed hint. Any other contact shows its share count
			// followed by a suffix string, so a share of 3 reads "3" plus that text.
			if (news.getUid().startsWith(UNORGANIZATION)) {
				holder.tvShare.setText(R.string.un_attend_melsario_hint);
			} else {
				holder.tvShare.setText(news.getShare()
						+ getString(R.string.how_many_friends));
			}
			// A non-empty middle avatar URL is loaded by BitmapUtils. Otherwise a square text
			// avatar is drawn, coloured by ColorGenerator from the uid.
			String customHead = news.getAvatar().getAvatar_middle();

			if (customHead != null && !customHead.equals("")) {
				mBitmapUtils.display(holder.ivContactPhoto, customHead);
			} else { // 默认头像
				int color = mColorGenerator.getRandomColor(news.getUid());
				String txtContactName = realName;
				// The avatar shows the last character of the display name. For a five-character
				// name, that is the character at index 4.
				txtContactName = txtContactName.substring(txtContactName
						.length() - 1);

				TextDrawable drawable = TextDrawable.builder().beginConfig()
						.useFont(Typeface.DEFAULT).fontSize(mTextDimen).width(
								mPhotoWidth).height(mPhotoHeight).endConfig()
						.buildRect(txtContactName, color);
				holder.ivContactPhoto.setImageDrawable(drawable);
			}

			return convertView;
		}

		/**
		 * Appends to the adapter's list, which is the activity's mContactList when built from it.
		 * The caller must notify afterwards.
		 */
		public void addNewsItem(CombineContact item) {
			newsItems.add(item);
		}

		class ViewHolder {
			TextView tvContactName;
			TextView tvContactPosition;
			TextView tvShare;
			ImageView ivContactPhoto;
		}
	}

}
