/*
 * Shows the user's collected feed entries in a pull-to-refresh list, fetched 20 per page from the
 * collection_list API. initData requests page 1. Each pull gesture runs GetNewsTask, which checks
 * the network, waits a second and then calls getDynamicList; that method's HTTP callback hands the
 * JSON to getDynamic, which replaces or extends dynamicLists. The adapter and the refresh
 * listeners are created only on the first successful response. pushAdd, pushList and pushDelete
 * patch the loaded list from values that another screen leaves in shared preferences.
 */
package com.melsario.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.DynamicAdapter;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.DynamicList;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CollectionDynamicPager extends BasePager {
	/**
	 * Result codes returned by GetNewsTask.doInBackground and switched on in onPostExecute.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	PullToRefreshListView ptrlvFinanceNews;
	/**
	 * True when the next response replaces the list (first load or pull-down), false when it is
	 * appended (pull-up).
	 */
	private boolean isDown = true;
	/**
	 * Page number last requested; starts at 1 and grows by one with each pull-up.
	 */
	private int nums = 1;
	private List<DynamicList> dynamicLists;
	private DynamicAdapter adapter;
	private TextView mTextLoadAnim;
	TextView empty;

	public CollectionDynamicPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.layout_dynamic_pageritem,
				null);
		initNewView(view);
		return view;
	}

	private void initNewView(View view) {
		ptrlvFinanceNews = (PullToRefreshListView) view
				.findViewById(R.id.lv_dynamic);

		empty = (TextView) view.findViewById(R.id.empty);
		// Must run after ptrlvFinanceNews is found, because showLoadingAnim hides that list while
		// the loader is visible.
		showLoadingAnim(view);
		dynamicLists = new ArrayList<DynamicList>();
	}

	@Override
	public void initData() {
		// Restarts paging at page 1; isDown keeps its current value, which stays true until a
		// pull-up clears it.
		nums = 1;
		getDynamicList(nums);
	}

	/**
	 * When "isDynamicAdd" is set, replaces every loaded entry whose feed_id matches the entry
	 * stored as JSON under "dynamicAdd", then re-pushes the list to the adapter. Unlike pushList
	 * it leaves the flag set, and any exception thrown while parsing or updating is swallowed.
	 */
	public void pushAdd() {
		try {
			boolean isDynamicAdd = SharedPreferencesUtils.getBoolean(context,
					"isDynamicAdd", false);
			if (isDynamicAdd) {
				String dynamicAdd = SharedPreferencesUtils.getString(context,
						"dynamicAdd", "");
				Gson jsonUtil = new Gson();
				if (!dynamicAdd.isEmpty()) {
					Type type = new TypeToken<DynamicList>() {
					}.getType();
					DynamicList list = (DynamicList) jsonUtil.fromJson(dynamicAdd, type);
					for (int i = 0; i < dynamicLists.size(); i++) {

						if (list.getFeed_id().equals(
								dynamicLists.get(i).getFeed_id())) {
							dynamicLists.set(i, list);
						}
					}
					adapter.pushAndAddData(dynamicLists);

				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Removes loaded entries whose feed_id equals the id stored under "dynamicCollectionId" and
	 * refreshes the adapter; an empty stored id skips everything, including clearing the
	 * "isDynamicCollection" flag.
	 */
	public void pushDelete() {
		String str = SharedPreferencesUtils.getString(context,
				"dynamicCollectionId", "");
		if (!str.isEmpty()) {
			for (int i = 0; i < dynamicLists.size(); i++) {
				if (str.equals(dynamicLists.get(i).getFeed_id())) {
					dynamicLists.remove(i);
				}
			}
			adapter.pushAndAddData(dynamicLists);
			SharedPreferencesUtils.saveBoolean(context, "isDynamicCollection",
					false);
		}
	}

	/**
	 * Same replacement as pushAdd, but clears "isDynamicAdd" once it is applied, so the stored
	 * entry is applied only once; exceptions reach the caller.
	 */
	public void pushList() {
		boolean isDynamicAdd = SharedPreferencesUtils.getBoolean(context,
				"isDynamicAdd", false);
		if (isDynamicAdd) {
			String dynamicAdd = SharedPreferencesUtils.getString(context,
					"dynamicAdd", "");
			Gson jsonUtil = new Gson();
			if (!dynamicAdd.isEmpty()) {
				Type type = new TypeToken<DynamicList>() {
				}.getType();
				DynamicList list = (DynamicList) jsonUtil.fromJson(dynamicAdd, type);
				for (int i = 0; i < dynamicLists.size(); i++) {

					if (list.getFeed_id().equals(
							dynamicLists.get(i).getFeed_id())) {
						dynamicLists.set(i, list);
					}
				}
				adapter.pushAndAddData(dynamicLists);
				SharedPreferencesUtils.saveBoolean(context, "isDynamicAdd",
						false);

			}

		}
	}

	/**
	 * Routes both pull gestures to GetNewsTask for the list it was given; the flags it sets decide
	 * how the response is merged.
	 */
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptrlv) {
			this.mPtflv = ptrlv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Pull-down goes back to page 1 and marks the result as a replacement.
			isDown = true;
			nums = 1;
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// nums is left unchanged here; onPostExecute increments it only after the network
			// check succeeds.
			isDown = false;
			new GetNewsTask(mPtflv).execute();
		}

	}

	/**
	 * Gate before each fetch: doInBackground only checks connectivity and waits one second, and
	 * the actual request is issued from onPostExecute on the UI thread.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView mPtrlv) {
			this.mPtrlv = mPtrlv;
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			if (CommonUtil.isNetworkAvailable(context) != 0) {
				try {
					Thread.sleep(1000);
					return HTTP_REQUEST_SUCCESS;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return HTTP_REQUEST_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			switch (result) {
			case HTTP_REQUEST_SUCCESS:
				if (isDown) {
					getDynamicList(1);
				} else {
					// Example: after pages 1 and 2 are loaded nums is 2, so a pull-up asks for
					// page 3 and getDynamic appends its items.
					nums = nums + 1;
					getDynamicList(nums);
				}

				break;

			case HTTP_REQUEST_ERROR:
				// With no network nothing is requested and the list stays as it was.
				break;
			}
			// Runs right after the request is queued, so the pull indicator stops before the HTTP
			// response arrives.
			mPtrlv.onRefreshComplete();
		}

	}

	public void initPullToRefreshListView(PullToRefreshListView mPtrlv,
			DynamicAdapter mAdapter) {
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlv.setOnRefreshListener(new MyOnRefreshListener2(mPtrlv));
		mPtrlv.setAdapter(mAdapter);

	}

	/**
	 * Example: host "?app=api&mod=VcCollection&act=collection_list" becomes MelsarioApi.ALL
	 * followed by that query and the oauth_token and oauth_token_secret parameters; getDynamicList
	 * then appends the paging parameters.
	 */
	private static String getFullyUrl(String host, String token, String secret) {
		StringBuilder builder = new StringBuilder();
		builder.append(MelsarioApi.ALL).append(host).append("&oauth_token=")
				.append(token).append("&oauth_token_secret=").append(secret);
		return builder.toString();
	}

	/**
	 * Parses a response only when its code is "1"; any other code leaves the list and the adapter
	 * unchanged. The "data" field is read as a JSON array of DynamicList.
	 */
	final void getDynamic(String retseult) {
		BaseJSONResponse bjr = new BaseJSONResponse(retseult);
		if ("1".equals(bjr.mCode)) {
			String datastr = bjr.mObj.optString("data");

			Gson jsonUtil = new Gson();
			Type type = new TypeToken<List<DynamicList>>() {
			}.getType();
			List<DynamicList> list = (List<DynamicList>) jsonUtil.fromJson(datastr, type);

			// A page-1 result replaces what was loaded; later pages are appended.
			if (isDown) {
				dynamicLists.clear();
			}
			for (DynamicList dynamicList : list) {
				dynamicLists.add(dynamicList);
			}

			// The first successful response creates the adapter around dynamicLists and installs
			// the pull listeners, so pulling is possible only after data has arrived once.
			if (adapter == null) {
				adapter = new DynamicAdapter(dynamicLists, context,
						ptrlvFinanceNews);
				initPullToRefreshListView(ptrlvFinanceNews, adapter);
			} else {
				adapter.pushAndAddData(dynamicLists);
			}

		}
	}

	private void getDynamicList(int nums) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		HttpUtils utils = new HttpUtils();
		// Both cache expiries are zero, so each page comes from the server and not from the xUtils
		// cache.
		utils.configDefaultHttpCacheExpiry(0);
		utils.configCurrentHttpCacheExpiry(0);
		utils.send(
				HttpRequest.HttpMethod.GET,
				getFullyUrl(
						"?app=api&mod=VcCollection&act=collection_list",
						token, secret)
						+ "&page=" + nums + "&count=20&stable=feed",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The empty view is attached only after a response arrives, so its hint
						// cannot appear during the first load.
						if (info != null && info.result != null) {
							hideLoadingAnim();
							empty.setText(R.string.collec_dynamic_hint);
							ptrlvFinanceNews.setEmptyView(empty);
							getDynamic(info.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingAnim();
						empty.setText(R.string.loading_network_not_available_hint);
						ptrlvFinanceNews.setEmptyView(empty);
						LogUtil.e("error: " + msg);
					}
				});
	}

	/**
	 * The animated drawable is created once and reused; later calls only toggle visibility.
	 */
	private void showLoadingAnim(View view) {
		if (mTextLoadAnim == null) {
			mTextLoadAnim = (TextView) view.findViewById(R.id.tv_loading);
			AnimationDrawable anim = (AnimationDrawable) context.getResources()
					.getDrawable(R.drawable.animation1);
			anim.setBounds(0, 0, anim.getMinimumWidth(),
					anim.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, anim, null, null);
			anim.start();
		}

		mTextLoadAnim.setVisibility(View.VISIBLE);
		ptrlvFinanceNews.setVisibility(View.GONE);
	}

	final void hideLoadingAnim() {
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}

		ptrlvFinanceNews.setVisibility(View.VISIBLE);
	}

}
