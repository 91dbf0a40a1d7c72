/*
 * Shows a paged list of the users who visited the current user, loaded from the server one page at
 * a time. initData sends the first request through TwoConnectionHttpHelper.getVisitors with
 * mWorkHandler as the callback target. That handler's callbacks show a loading animation, then
 * pass the raw response to onLoadSuccessEvent or the error to onLoadFailureEvent. A successful
 * page is appended to mContactList, its paging fields are stored in mPageInfo, and
 * PaginationAdapter is refreshed. Pulling up the list calls loadMoreData, which asks for the page
 * after mPageInfo.next or simply ends the pull. Tapping a row opens a detail screen for that
 * visitor.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.TwoConnectionHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CalendarUtils;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * 访问我的
 */
public class MyVisitorsActivity extends BaseActivity {

	/**
	 * Possible values of the page's "has_next" field. Only HAS_NEXT_PAGE is compared, so any other
	 * value counts as the last page.
	 */
	private static final String HAS_NEXT_PAGE = "1";
	private static final String NONE_NEXT_PAGE = "0";
	
	PullToRefreshListView mListView;
	private PaginationAdapter mAdapter;
	/**
	 * Every loaded page is appended here. The adapter and the row click handler both index into
	 * this same list object.
	 */
	List<CombineContact> mContactList = new ArrayList<CombineContact>();
	private BitmapUtils mBitmapUtils;
	private int mPhotoWidth;
	private int mPhotoHeight;
	private WorkHandler mWorkHandler;
	/**
	 * Set only by a successful response and false until then, so a pull before any page has loaded
	 * just ends the pull.
	 */
	private boolean mHasNextPage = false;
	private TextView mTextLoadAnim;
	private TextView mEmptyView;
	private View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadMoreData();
		}
	};
	private LinearLayout ll_loading;
	private ImageView image_loading;
	ImgLoadingUtil imgLoadingUtil;
	/**
	 * Paging state from the latest response. next is sent back as the page argument of
	 * getVisitors, and has_next decides mHasNextPage. Both start null, so the request from
	 * initData passes a null next.
	 */
	class PageInfo {
		String next;
		String has_next;

		private PageInfo() {
		}
	}
	
	private PageInfo mPageInfo = new PageInfo();
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_contacts_two;
	}

	@Override
	public void initView() {
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		// Width and height read the same dimension, so the letter tiles drawn for visitors without
		// an avatar are square.
		mPhotoWidth = (int)getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        mPhotoHeight = (int)getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
		internalResolverIntent(getIntent());
		initHeader();
		mEmptyView = (TextView)findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// mEmptyView takes the list's place when it has no rows. hideLoadAnim fills it with the
		// network prompt or the server message.
		mListView.setEmptyView(mEmptyView);
		
		// header layout
        ILoadingLayout headerLoadingLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLoadingLayout.setPullLabel(getString(R.string.pull_to_refresh));
        headerLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
        headerLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));

        // footer layout
        ILoadingLayout footerLoadingLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLoadingLayout.setPullLabel(getString(R.string.pull_load_more_hint));
        footerLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
        footerLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
        // Only a pull from the end of the list is enabled, so the footer labels are the ones seen,
        // and a pull arrives at onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new CustomOnRefreshListener(mListView));
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
            	// The position passed in counts the list's leading pull header row, so the index
            	// into mContactList is one less. Position 1 is the first visitor.
            	CombineContact contact = (CombineContact) mContactList.get(position - 1);
				Intent intent = new Intent();
				String associateId = contact.getUid();
	        	// 跳转到我的联系人详情
				if (associateId.equals(MyApplication.getInstance().getUid())) {
					intent.setClass(parent.getContext(), ConnectionDetailsActivity.class);
				// 跳转到联系人详情
				} else {
					intent.setClass(parent.getContext(), PeopleDetailActivity.class);
				}
				intent.putExtra("uid", associateId);
				startActivity(intent);
            }  
		});
        
        /**
         * 初始化
         */
        mWorkHandler = new WorkHandler(new IRemoteCallback() {
			// onStart hides the list behind the loading views. onSuccess and onFailure both stop
			// the image animation before handing over. The response text is read from the
			// "extra.RESPONSE" bundle key.
			@Override
			public void onStart() {
				showLoadingAnim();
			}

			@Override
			public void onLoading(long position, long total, boolean isUploading) {}

			@Override
			public void onSuccess(Bundle result) {
				imgLoadingUtil.stopAnimation();
				String response = result.getString("extra.RESPONSE");
				onLoadSuccessEvent(response);
			}

			@Override
			public void onFailure(String error) {
				imgLoadingUtil.stopAnimation();
				onLoadFailureEvent(error);
			}
		});
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        // Drives the image animation inside ll_loading. It is started by showLoadingAnim and
        // stopped by the success and failure callbacks.
        imgLoadingUtil = new ImgLoadingUtil(MyVisitorsActivity.this, image_loading, ll_loading);
	}

	private void internalResolverIntent(Intent data) {
		
	}
	
	final void showLoadingAnim() {
		// The animated drawable is built and started only on the first call; later calls just
		// toggle visibility.
		if (mTextLoadAnim == null) {
			mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
			AnimationDrawable loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first, or nothing would be drawn.
			loadingAnimation.setBounds(0, 0, loadingAnimation.getMinimumWidth(), loadingAnimation.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, loadingAnimation, null, null);
			loadingAnimation.start();
		}
		// The list stays hidden until hideLoadAnim shows it again after either a success or a
		// failure.
		mListView.setVisibility(View.GONE);
		mTextLoadAnim.setVisibility(View.VISIBLE);
		imgLoadingUtil.startAnimation();
	}
	
	/**
	 * Always shows the list again and ends a pull, so that the next page can be pulled. The empty
	 * view shows the network prompt when no connection is reported, otherwise the server message.
	 */
	private void hideLoadAnim(String msg) {
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.onRefreshComplete();
		if (CommonUtil.isNetworkAvailable(this)==0) {
			mEmptyView.setText(R.string.conntect_state_prompt_network_unavailable);
		} else {
			mEmptyView.setText(msg);
		}
	}
	
	private void initHeader() {
		View headerView = findViewById(R.id.rl_connection_header);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		ImageView rLeft = (ImageView) headerView.findViewById(R.id.header_left_img);
		rLeft.setImageResource(R.drawable.selector_back_menu);
		TextView tvHeader = (TextView) headerView.findViewById(R.id.header_middle_text);
		tvHeader.setText(R.string.my_visitors);
		
        ImageView rRight = (ImageView) headerView.findViewById(R.id.header_right_img);
        rRight.setImageResource(R.drawable.selector_search_input);
        rRight.setVisibility(View.VISIBLE);
		TextView rRightTv = (TextView) headerView.findViewById(R.id.header_right_text);
		rRightTv.setVisibility(View.GONE);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		// The right-hand header area, which onClick maps to the search screen, is hidden here.
		headerView.findViewById(R.id.layout_header_right).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		mListView.setVisibility(View.GONE);
		// The first request goes out with the still-null next value, and the list is hidden until
		// a response arrives.
		TwoConnectionHttpHelper.getVisitors(mPageInfo.next, mWorkHandler);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:{
			quit();
			break;
		}
		case R.id.layout_header_right:{
			startSearchActivity();
			break;
		}
		default:
			break;
		}
	}
	
	private void startSearchActivity() {
		Intent searchIntent = new Intent(this, RemoteContactsSearchActivity.class);
		// Search type 1 is passed under "extra.SEARCH_TYPE" for RemoteContactsSearchActivity to
		// read.
		searchIntent.putExtra("extra.SEARCH_TYPE", 1);
		startActivity(searchIntent);
	}
	
	final void loadMoreData() {
        // Without a next page no request is sent. The pull indicator is ended through
        // refreshComplete so the footer does not stay in its refreshing state.
        if (mHasNextPage) {
        	TwoConnectionHttpHelper.getVisitors(mPageInfo.next, mWorkHandler);
        } else {
        	//更新完成
			refreshComplete();
        }
	}
	
	private void showContacts() {
		// The adapter is built once around mContactList. Later calls pass the same list back and
		// only notify the adapter of the appended rows.
		if (mAdapter == null) {
			mAdapter = new PaginationAdapter(mContactList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.changeData(mContactList);
		}
	}
	
	public void onLoadFailureEvent(String prompt) {
		// A return of 0 from isNetworkAvailable is taken as no connection, and the toast then
		// shows the network prompt instead of the given text. hideLoadAnim still receives the
		// original prompt and makes the same check for the empty view.
		if(CommonUtil.isNetworkAvailable(this)==0){
			MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
		}else{
			MyApplication.getInstance().showToast(prompt);
		}
		hideLoadAnim(prompt);
	}
	
	/**
	 * A code of "1" means success. Each page is appended to mContactList, which is never cleared.
	 * An empty or missing "list" leaves the rows as they are but still hides the loader. On a
	 * JSONException the rows parsed so far are shown and the loader is hidden.
	 */
	final void onLoadSuccessEvent(String response) {
		try {
			BaseJSONResponse result = new BaseJSONResponse(response);
			//显示错误信息
			if ("1".equals(result.getCode())) {
				JSONObject dataObj = result.mObj.optJSONObject("data");
				//分页信息
				JSONObject pageInfo = dataObj.optJSONObject("page");
				if (pageInfo != null) {
					if (pageInfo.has("next")) {
						// A page object without "next" or "has_next" keeps the value stored from
						// the previous page.
						mPageInfo.next = pageInfo.optString("next");
					}
					if (pageInfo.has("has_next")) {
						mPageInfo.has_next = pageInfo.optString("has_next");
					}
				}
				// Example: has_next "1" sets mHasNextPage to true. "0", any other string, or a
				// value still null sets it to false.
				if (HAS_NEXT_PAGE.equals(mPageInfo.has_next)) {
					mHasNextPage = true;
				} else {
					mHasNextPage = false;
				}
				JSONArray contactList = dataObj.optJSONArray("list");

				if (contactList != null && contactList.length() > 0) {
					int size = contactList.length();
					for (int i = 0; i < size; i++) {
						PersonAvatar avatarAdapter = new PersonAvatar();
						// Each row is parsed with a new Gson instance, with a PersonAvatar
						// registered as the type adapter for PersonAvatar fields.
						CombineContact contact = new GsonBuilder().registerTypeAdapter(PersonAvatar.class, avatarAdapter).create()
								.fromJson(contactList.getJSONObject(i).toString(), CombineContact.class);
						// Contacts whose level is not 1 are also cached in the application's user
						// info, keyed by uid.
						if (1 != contact.getLevel()) {
							setGlobalUser(contact);
						}
						mContactList.add(contact);
					}
					showContacts();
				}
				hideLoadAnim(result.mMsg);
			} else {
				// Any code other than "1" is reported as the generic internal error text, not the
				// server's message.
				onLoadFailureEvent(getString(R.string.internal_error_info));
			}
			LogUtil.d(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			showContacts();
			onLoadFailureEvent(getString(R.string.internal_error_info));
		}
	}
	
	private void setGlobalUser(CombineContact contact) {
    	if (contact != null) {
    		PersonAvatar avatarInfo = contact.getAvatar();
    		// Each cached entry holds the uid, the name and the middle-size avatar URL, stored
    		// under the uid key.
    		UserInfo userInfo = new UserInfo(contact.getUid(), contact.getUname(), avatarInfo.getAvatar_middle());
    		MyApplication.getInstance().getUserInfo().put(contact.getUid(), userInfo);
    	}
	}
	
	private void refreshComplete(){
		// The completion is posted through the work handler and then back onto the UI thread. It
		// therefore runs after the current refresh callback has returned, not inside it.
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
	
	/*
	 * 数据适配 
	 */
	class PaginationAdapter extends BaseAdapter {
		
		/**
		 * Holds the same list object as mContactList, so appended rows appear once
		 * notifyDataSetChanged is called.
		 */
		List<CombineContact> newsItems;
		private int mTextDimen;
		
		public PaginationAdapter(List<CombineContact> items) {
			this.newsItems = items;
			mTextDimen = (int)getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
		}
		
		public void changeData(List<CombineContact> items) {
			this.newsItems = items;
			notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row view is inflated once and its children are cached in a ViewHolder for
			// reuse. The contact_alpha view is always hidden in this list.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.layout_adapter_contact, null);
				holder.tvContactName = (TextView) convertView.findViewById(R.id.contact_name);
				holder.tvContactPosition = (TextView) convertView.findViewById(R.id.contact_job);
				holder.tvShare = (TextView) convertView.findViewById(R.id.contact_connection);
				holder.ivContactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo_img);

				convertView.findViewById(R.id.contact_alpha).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set the text in the Views
			CombineContact item = newsItems.get(position);
			String name = item.getUname();
			if (StringUtils.isEmpty(name)) {
				name = getString(R.string.no_name);
			}
			holder.tvContactName.setText(name);
			
			String company = item.getCompany();
			String post = item.getPosition();
			StringBuilder sb = new StringBuilder();
			
			// Example: an empty post shows the jon_unfill text whatever the company. Company "X"
			// with post "Y" shows "XY", with no separator. Post "Y" alone shows "Y".
			if (StringUtils.isEmpty(post)) {
				sb.append(getString(R.string.jon_unfill));
			} else {
				if (!StringUtils.isEmpty(company)) {
					sb.append(company);
				}
				sb.append(post);
			}
			
			holder.tvContactPosition.setText(sb.toString());
			// 几分钟前访问
			String timeStr = CalendarUtils.formatVisitorsData(MyVisitorsActivity.this, item.getVtime());
			String based = getString(R.string.visitor_record_time);
			timeStr = String.format(based, timeStr);
			holder.tvShare.setText(timeStr);
			
			String imgUrl = item.getAvatar().getAvatar_middle();
			// A non-empty avatar URL is loaded through BitmapUtils. Otherwise a square tile is
			// drawn showing the name's last character, in a color that ColorGenerator picks from
			// the uid. Example: the name "Abc" gives the tile "c".
			if (imgUrl != null && !imgUrl.equals("")) {
				mBitmapUtils.display(holder.ivContactPhoto, imgUrl);
			} else {
				int color = mColorGenerator.getRandomColor(item.getUid());
				String shortStr = name.substring(name.length() - 1);
				TextDrawable drawable = TextDrawable.builder()
						.beginConfig()
						.useFont(Typeface.DEFAULT)
						.fontSize(mTextDimen)
						.width(mPhotoWidth)
						.height(mPhotoHeight)
						.endConfig()
						.buildRect(shortStr, color);
				holder.ivContactPhoto.setImageDrawable(drawable);
			}
			return convertView;
		}

		public void addNewsItem(CombineContact item) {
			newsItems.add(item);
		}

		class ViewHolder {
			TextView tvContactName;
			TextView tvContactPosition;
			TextView tvShare;
			ImageView ivContactPhoto;
		}

		ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	}
	
	/**
	 * Both pull directions call loadMoreData. A pull down also sets the header's last-updated
	 * label to the current date and time.
	 */
	class CustomOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        private PullToRefreshListView mPullList;

        public CustomOnRefreshListener(PullToRefreshListView pullList) {
            mPullList = pullList;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(MyVisitorsActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            loadMoreData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	loadMoreData();
        }

    }
}
