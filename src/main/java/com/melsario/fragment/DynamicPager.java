/*
 * Shows a paged feed in a pull-to-refresh list, fetching 20 items per page by GET with the session
 * tokens in the query string. Two fields hold the paging state: isDown marks a reload from page 1,
 * which replaces the list, and nums is the page number, advanced for pull-up loads and stepped
 * back on failure. Each reply goes through getDynamic, which fills dynamicLists and, on the first
 * handled reply, creates the adapter and wires up pull-to-refresh. pushAdd and pushDelete apply
 * edits flagged in shared preferences to the in-memory list.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.DynamicAdapter;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.DynamicList;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 动态
 *
 */
public class DynamicPager extends BasePager {
	/**
	 * True while the next reply should replace the list rather than be appended to it.
	 */
	private boolean isDown = true;
	/**
	 * Page number of the last requested page, starting at 1.
	 */
	private int nums = 1;
	/**
	 * Results of GetNewsTask; only HTTP_REQUEST_SUCCESS leads to a fetch.
	 */
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	private DynamicAdapter adapter;
	TextView empty;
	PullToRefreshListView ptrlvFinanceNews;
	/**
	 * Single list shared with the adapter; after each change it is handed over again through
	 * pushAndAddData.
	 */
	private List<DynamicList> dynamicLists;
	private TextView mTextLoadAnim;

	public DynamicPager(Context context) {
		super(context);

	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.layout_dynamic_pageritem,
				null);
		initNewView(view);
		return view;
	}

	/**
	 * 初始化
	 * 
	 * 
	 */
	private void initNewView(View view) {
		empty = (TextView) view.findViewById(R.id.empty);
		ptrlvFinanceNews = (PullToRefreshListView) view
				.findViewById(R.id.lv_dynamic);
		// The list stays hidden behind the loading text until the first reply or failure calls
		// hideLoadingAnim.
		showLoadingAnim(view);
		dynamicLists = new ArrayList<DynamicList>();
	}

	@Override
	public void initData() {
		// Requests page 1 but leaves isDown as it was, unlike pushList.
		nums = 1;
		getDynamicList(nums);
	}

	public void pushList() {
		// Resets both paging fields, so the page-1 reply replaces the current list.
		isDown = true;
		nums = 1;
		getDynamicList(nums);
	}

	/**
	 * 
	 * 更新新增的动态
	 */
	public void pushAdd() {
		try {
			//用来判断应用是否有动态新增
			boolean isAdd = SharedPreferencesUtils.getBoolean(context, "isDynamicAdd",
					false);
			// When the flag is set, the stored JSON entry replaces every item with the same
			// feed_id; if items 0 and 3 share it, both are replaced, and an id not in the list
			// changes nothing. The flag is cleared only when the stored string is non-empty, and
			// any exception is logged and leaves the flag set.
			if (isAdd) {
				//取出新增的动态信息	一个动态详细信息
				String adds = SharedPreferencesUtils.getString(context, "dynamicAdd", "");
				//json转换工具类
				Gson jsonUtil = new Gson();
				if (!adds.isEmpty()) {
					//解析为实体	一个动态详细信息
					DynamicList list = jsonUtil.fromJson(adds,
							new TypeToken<DynamicList>() {
							}.getType());
					if (list != null) {
						//遍历判断是否同一feed_id，若是，则用新增的动态替换原有feed_id的list里的对象
						for (int i = 0; i < dynamicLists.size(); i++) {
							if (list.getFeed_id().equals(dynamicLists.get(i).getFeed_id())) {
								dynamicLists.set(i, list);
							}
						}
					}
					adapter.pushAndAddData(dynamicLists);
					SharedPreferencesUtils.saveBoolean(context, "isDynamicAdd", false);
				}
			}
		} catch (Exception e) {
			LogUtil.e("error: " + e.getMessage());
		}

	}

	/**
	 * 移除已删除的动态
	 */
	public void pushDelete() {
		boolean isDelete = SharedPreferencesUtils.getBoolean(context, "isDynamicDelete",
				false);
		// 验证动态是否删除了
		if (isDelete) {
			String toId = SharedPreferencesUtils.getString(context, "isDynamicDeleteUid","");
			if (!toId.isEmpty()) {
				// After a removal i is stepped back so the item that shifted into slot i is
				// checked too; with matching uids at 1 and 2, removing 1 moves the other to slot
				// 1, which is checked again and removed.
				for (int i = 0; i < dynamicLists.size(); i++) {
					//遍历list删除动态uid的所有项
					if (toId.equals(dynamicLists.get(i).getUid())) {
						dynamicLists.remove(i);
						i--;
					}
				}
				// The flag is cleared only after a non-empty uid has been processed.
				adapter.pushAndAddData(dynamicLists);
				SharedPreferencesUtils.saveBoolean(context, "isDynamicDelete", false);
			}
		}
	}

	// 下拉刷新上拉加载
	public void initPullToRefreshListView(PullToRefreshListView ptrlvFinanceNews,
			final DynamicAdapter adapter) {

		// Mode.BOTH enables both the pull-down reload and the pull-up paging handled by
		// MyOnRefreshListener2.
		ptrlvFinanceNews.setMode(Mode.BOTH);
		ptrlvFinanceNews.setOnRefreshListener(new MyOnRefreshListener2(
				ptrlvFinanceNews));
		ptrlvFinanceNews.setAdapter(adapter);
	}

	private static String getFullyUrl(String baseUrl, String oauth_token,
			String oauth_token_secret) {
		// baseUrl already opens the query string, so the tokens are appended with "&".
		String url = MelsarioApi.ALL + baseUrl + "&oauth_token="
				+ oauth_token + "&oauth_token_secret=" + oauth_token_secret;
		return url;
	}

	// 動態列表數據
	final void getDynamic(String result) {
		BaseJSONResponse json = new BaseJSONResponse(result);
		if ("1".equals(json.mCode)) {
			// The publish flag is reset whether or not the code is "1".
			SharedPreferencesUtils.saveBoolean(context, "isDynamicPublish", false);
			String Com = json.mObj.optString("data");
			Gson j = new Gson();
			List<DynamicList> dynamicNews = j.fromJson(Com,
					new TypeToken<List<DynamicList>>() {
					}.getType());

			// Page-1 loads replace the list and paged loads append to it; 20 items plus a second
			// page of 20 gives 40.
			if (isDown) {
				dynamicLists.clear();
			}
			for (DynamicList news : dynamicNews) {
				dynamicLists.add(news);
			}
			// The first handled reply builds the adapter, and only then is the refresh listener
			// attached.
			if (adapter == null) {
				adapter = new DynamicAdapter(dynamicLists, context,
						ptrlvFinanceNews);
				initPullToRefreshListView(ptrlvFinanceNews, adapter);

			} else {
				// Later replies hand the whole list to the adapter, and a non-empty reload also
				// scrolls back to the top.
				adapter.pushAndAddData(dynamicLists);
				// 刷新到顶部
				if (isDown && dynamicLists.size() > 0) {
					((ListView) ptrlvFinanceNews.getRefreshableView())
							.setSelection(0);
				}
			}

		} else {
			SharedPreferencesUtils.saveBoolean(context, "isDynamicPublish", false);
		}
	}

	/**
	 * 動態列表
	 * 
	 */
	private void getDynamicList(int n) {
		String oauth_token = MyApplication.getInstance().getToken();
		String oauth_token_secret = MyApplication.getInstance().getSecret();
		HttpUtils utils = new HttpUtils();
		// Both cache expiries are 0, so each GET is sent to the server instead of being answered
		// from the library's cache.
		utils.configDefaultHttpCacheExpiry(0);
		utils.configCurrentHttpCacheExpiry(0);
		utils.send(
				HttpRequest.HttpMethod.GET,
				getFullyUrl("?app=api&mod=VcFeed&act=feed_list", oauth_token,
						oauth_token_secret) + "&page=" + n + "&count=20",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The empty view and its hint are set before parsing, so an empty page-1
						// result shows the hint.
						if (responseInfo != null
								&& responseInfo.result != null) {
							// 取消动画加载
							hideLoadingAnim();
							empty.setText(R.string.home_dynamic_hint);
							ptrlvFinanceNews.setEmptyView(empty);
							getDynamic(responseInfo.result);

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the page advance of a failed pull-up: nums went from 2 to 3 in
						// GetNewsTask, a failure sets it back to 2, and the next pull-up asks for
						// page 3 again.
						if (!isDown && nums > 1) {
							nums--;
						}
						hideLoadingAnim();					//加载提示
						empty.setText(R.string.loading_network_not_available_hint);
						ptrlvFinanceNews.setEmptyView(empty);

						LogUtil.e("error: " + msg);
					}
				});

	}

	/**
	 * 显示加载进度框
	 */
	private void showLoadingAnim(View view) {
		// The animation drawable is built once; setBounds is needed because setCompoundDrawables
		// draws with the drawable's own bounds.
		if (mTextLoadAnim == null) {
			mTextLoadAnim = (TextView) view.findViewById(R.id.tv_loading);
			AnimationDrawable dra = (AnimationDrawable) context.getResources()
					.getDrawable(R.drawable.animation1);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, dra, null, null);
			dra.start();
		}
		mTextLoadAnim.setVisibility(View.VISIBLE);
		ptrlvFinanceNews.setVisibility(View.GONE);
	}

	/**
	 * 隐藏加载进度框
	 */
	final void hideLoadingAnim() {
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}
		// Reveals the list that showLoadingAnim hid.
		ptrlvFinanceNews.setVisibility(View.VISIBLE);

		
	}

	/**
	 * Checks connectivity and waits one second off the UI thread, then starts the real fetch on
	 * the UI thread; the refresh indicator is completed whatever the result.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView mPtflv) {
			mPtrlv = mPtflv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// With no network the task returns an error and no request is made; an interrupted
			// sleep is treated the same way.
			if (CommonUtil.isNetworkAvailable(context) == 0) {
				return HTTP_REQUEST_ERROR;
			}
			try {
				Thread.sleep(1000);
				return HTTP_REQUEST_SUCCESS;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return HTTP_REQUEST_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case HTTP_REQUEST_SUCCESS: {
				// A pull-down fetches page 1; a pull-up first advances nums, for example from 1 to
				// 2, and then fetches that page.
				if (isDown) {
					getDynamicList(1);
				} else {
					nums++;
					getDynamicList(nums);
				}

				break;
			}
			}
			mPtrlv.onRefreshComplete();
		}
	}

	class MyOnRefreshListener2 implements OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView mPtflv) {
			this.mPtflv = mPtflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The label shows the current date and time, abbreviated, as the last update time.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// A pull-down resets paging and clears the bitmap cache before the task runs.
			isDown = true;
			nums = 1;
			// 清除缓存图片
			BitmapHelper.getBitmapUtils(context).clearCache();
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 数据加载, 停止刷新
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// nums is not advanced here; GetNewsTask advances it once the network check passes.
			isDown = false;
			new GetNewsTask(mPtflv).execute();
		}
	}

}
