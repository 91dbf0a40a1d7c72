/*
 * Shows a paged list of notification messages fetched from the server, and adds to the list each
 * time the user pulls up at its end. initView sets up the pull-to-refresh list, its labels and
 * NotifyResultAdapter. initData shows a loading animation and makes the first loadMoreData call.
 * Each loadMoreData posts the token, secret, current page and count. It then appends the parsed
 * NotifyInfo entries to mNotiList, hands that list to the adapter and advances page. Success and
 * failure callbacks both hide the loading text, reveal the list and end the refresh.
 */
package com.melsario.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.NotifyInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class NotifyResultActivity extends BaseActivity {

	private static final String GET_MESSAGE_LIST = "?app=api&mod=VcChat&act=message_list";// 获取消息通知列表
	/**
	 * Page size, sent as the "count" body parameter on every list request.
	 */
	private static final String RN = "18";
	TextView mEmptyView, mTextLoadAnim;
	PullToRefreshListView mListView;
	NotifyResultAdapter mAdapter;
	/**
	 * Collects the entries from every loaded page. The adapter is given this same list, so rows
	 * from earlier pages stay in place as new ones are appended.
	 */
	ArrayList<NotifyInfo> mNotiList = new ArrayList<NotifyInfo>();
	/**
	 * Next page to request, starting at 1. loadMoreData sends it and increments it only after a
	 * response whose code is "1".
	 */
	int page = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_notify_result;
	}

	@Override
	public void initView() {
		initHeader();
		mEmptyView = (TextView) findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// The start (top) and end (bottom) proxies get separate labels; the bottom pull label
		// invites the user to load more.
		ILoadingLayout layoutTop = mListView.getLoadingLayoutProxy(true, false);
		layoutTop.setPullLabel(getString(R.string.pull_to_refresh));
		layoutTop.setRefreshingLabel(getString(R.string.refreshing));
		layoutTop.setReleaseLabel(getString(R.string.release_to_refresh));
		ILoadingLayout layoutBottom = mListView.getLoadingLayoutProxy(false, true);
		layoutBottom.setPullLabel(getString(R.string.pull_load_more_hint));
		layoutBottom.setRefreshingLabel(getString(R.string.refreshing));
		layoutBottom.setReleaseLabel(getString(R.string.release_to_refresh));
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new MyOnRefreshListener2(mListView));
		// The empty view shows while the adapter has no rows. loadMoreData also writes the server
		// message or error text into it.
		mListView.setEmptyView(mEmptyView);
		mAdapter = new NotifyResultAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void initHeader() {
		View header = (View) findViewById(R.id.rl_notify_header);
		((ImageView) header.findViewById(R.id.header_left_img)).setImageResource(R.drawable.selector_back_menu);
		((TextView) header.findViewById(R.id.header_middle_text)).setText(R.string.processed);
		header.setBackgroundColor(Color.WHITE);
		header.findViewById(R.id.layout_header_left).setOnClickListener(this);
		header.findViewById(R.id.layout_header_right).setVisibility(View.GONE);

	}

	@Override
	public void setListener() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
		AnimationDrawable loadingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
		// setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the bounds already
		// set on the drawable, so the bounds are taken from its own minimum size.
		loadingDrawable.setBounds(0, 0, loadingDrawable.getMinimumWidth(), loadingDrawable.getMinimumHeight());
		mTextLoadAnim.setCompoundDrawables(null, loadingDrawable, null, null);// 只放上面
		mTextLoadAnim.setVisibility(View.VISIBLE);
		loadingDrawable.start();
		// The list stays hidden behind the animated loading text until the first response or
		// failure arrives; the callbacks then hide the text and show the list.
		mListView.setVisibility(View.GONE);
		loadMoreData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		}

	}

	/**
	 * Binds NotifyInfo rows to the adapter_notify_result layout. It holds no data until addData is
	 * called, so getCount reports 0 before the first successful load.
	 */
	class NotifyResultAdapter extends BaseAdapter {

		class ViewHolder {
			TextView tvTitle, tvContent, tvAgree, tvComment;
			CircleImageView ivContactPhoto;
		}

		private final Context mContext;
		private final LayoutInflater mInflater;
		private ArrayList<NotifyInfo> mNotifyInfoList;

		ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;


		public NotifyResultAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Keeps the passed reference rather than a copy, then redraws. loadMoreData always passes
		 * mNotiList, so each call just refreshes the view over the longer list.
		 */
		public void addData(ArrayList<NotifyInfo> notifyInfoList) {
			mNotifyInfoList = notifyInfoList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mNotifyInfoList == null ? 0 : mNotifyInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotifyInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its child views are cached in a ViewHolder tag, so
			// recycled views skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_notify_result, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
				holder.ivContactPhoto = (CircleImageView) convertView.findViewById(R.id.photo);
				holder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NotifyInfo item = mNotifyInfoList.get(position);
			if (item != null) {
				String info_title = item.getTitle();
				holder.tvTitle.setText(info_title);

				// A missing avatar object is treated like an empty middle-size URL, which selects
				// the generated text photo below.
				String photoUri = item.getAvatar() == null ? "" : item.getAvatar().getAvatar_middle();
				String name = item.getUserName();
				String uid = item.getUserUid();
				if (StringUtils.isEmpty(name)) {
					name = getString(R.string.no_name);
				}
				// With no photo URL, the avatar is drawn from the name and uid, where a blank name
				// has already fallen back to no_name. Otherwise the bitmap loader displays the
				// URL.
				if (TextUtils.isEmpty(photoUri)) {
					BitmapHelper.showTextPhoto(mContext, holder.ivContactPhoto, name, uid);
				} else {
					BitmapHelper.getBitmapUtils(mContext).display(holder.ivContactPhoto, photoUri);
				}

				String info_content = item.getContent();
				holder.tvContent.setText(info_content);

				String info_comment = item.getComment();
				holder.tvComment.setText(info_comment);

				String agree = item.getHandleValue();
				holder.tvAgree.setText(agree);
			}

			return convertView;
		}
	}

	/**
	 * Receives pull events. The constructor stores the list view, but the callbacks use the
	 * refreshView argument they are passed.
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptf) {
			mPtflv = ptf;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		/**
		 * The list only takes a pull from its end (PULL_FROM_END), which lands here.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull footer with the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(NotifyResultActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			loadMoreData();
		}
	}

	/**
	 * Requests the page held in page, with RN as the count, from the message list endpoint. For
	 * example, a first load that returns 18 entries leaves mNotiList at 18 and page at 2. The next
	 * pull then requests page 2 and appends its entries after the first 18.
	 */
	private void loadMoreData() {
		String oauth_token = MyApplication.getInstance().getToken();
		String oauth_token_secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", oauth_token);
		params.addBodyParameter("oauth_token_secret", oauth_token_secret);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("count", RN);
		String url = MelsarioApi.ALL + GET_MESSAGE_LIST;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null or empty body skips parsing and paging, but still falls through to hiding
				// the loading text and ending the refresh.
				if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
					BaseJSONResponse response = new BaseJSONResponse(responseInfo.result);
					if ("1".equals(response.mCode)) {
						JSONArray array = response.mObj.optJSONArray("data");
						GsonBuilder mJsonMapper = new GsonBuilder();
						PersonAvatar avatar = new PersonAvatar();
						// Each data element is converted to NotifyInfo by a Gson that has the
						// PersonAvatar instance registered as the adapter for PersonAvatar fields.
						Gson jsonUtil = mJsonMapper.registerTypeAdapter(PersonAvatar.class, avatar).create();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								NotifyInfo data = jsonUtil.fromJson(array.optString(i), NotifyInfo.class);
								mNotiList.add(data);
							}
							if (mNotiList.size() > 0) {// 多次加载数据
								mAdapter.addData(mNotiList);
							}
						}
						// Incremented on any code "1" reply, even one with no data array, so the
						// next pull asks for the following page.
						page++;
					} else {// code != 1
						mEmptyView.setText(response.mMsg);
					}
				}
				mTextLoadAnim.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mTextLoadAnim.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				// The failure's cause picks the message: an unknown host gives the
				// network-unavailable hint, a socket timeout gives the timeout hint, and anything
				// else gives the internal error text.
				if (error.getCause() instanceof UnknownHostException) {
					mEmptyView.setText(R.string.loading_network_not_available_hint);
				} else if (error.getCause() instanceof SocketTimeoutException) {
					mEmptyView.setText(R.string.network_timeout_hint);
				} else {
					mEmptyView.setText(R.string.internal_error_info);
				}
			}
		});

	}
}
