/*
 * Shows one user's feed in a pull-to-refresh list, with the user's id and name taken from the
 * launching intent. `initView` builds the header and shows a loading animation in place of the
 * list, and `initData` requests page 1. A pull down or pull up starts `GetNewsTask`, which checks
 * the network and waits one second before requesting page 1 or the next page. The shared flags
 * `isDown` and `nums` tell the task, the parser `getDynamic` and the failure callback whether to
 * replace or append and which page was asked for. `onResume` merges a single edited entry, stored
 * as JSON in shared preferences, back into the list.
 */
package com.melsario.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.DynamicAdapter;
import com.melsario.base.BaseActivity;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 * 
 * 
 */
public class HeFeedDetailActivity extends BaseActivity {
	TextView emptyTextView;

	@Override
	public void onClick(View v) {
		// Only the header's back area is handled.
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_my_feed_detail;
	}

	@Override
	public void initView() {
		emptyTextView = (TextView) findViewById(R.id.empty);
		// `uname` must be read before `initHeader`, which puts it in the title; `id` becomes the
		// `user_id` request parameter.
		uname = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("uid");
		initHeader();
		initListView();
	}

	PullToRefreshListView feedList;
	private List<DynamicList> dynamicLists;
	private DynamicAdapter adapter;
	/**
	 * HTTP 请求成功
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	/**
	 * HTTP 请求失败
	 */
	public static final int HTTP_REQUEST_ERROR = 0;

	private void initListView() {
		dynamicLists = new ArrayList<DynamicList>();
		feedList = (PullToRefreshListView) findViewById(R.id.listview_myfeed_detail);
		// The list stays hidden behind the animation until the first response comes back.
		showLoadingAnim();
	}

	private void initHeader() {
		View headerView = findViewById(R.id.rl_myfeed_detail_header);
		final ImageView back = (ImageView) headerView
				.findViewById(R.id.header_left_img);
		back.setImageResource(R.drawable.selector_back_menu);
		TextView title = (TextView) headerView
				.findViewById(R.id.header_middle_text);
		title.setText(uname + "的动态");
		View ensure = headerView.findViewById(R.id.layout_header_right);
		ensure.setVisibility(View.INVISIBLE);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(
				this);
	}

	@Override
	public void setListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) quits and reports the key as handled;
		// held-key repeats and all other keys go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			quit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void initData() {
		// Page numbering starts at 1.
		nums = 1;

		getDynamicList(nums);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any exception in this block is caught and ignored, so a malformed stored entry
			// leaves the list as it was.
			boolean isadd = SharedPreferencesUtils.getBoolean(this,
					"isDynamicAdd", false);
			if (isadd) {
				String result = SharedPreferencesUtils.getString(this,
						"dynamicAdd", "");
				Gson json = new Gson();
				// An empty string means no edited entry is stored.
				if (!result.isEmpty()) {// 表示有回复评论的数据
					DynamicList dynamicList = json.fromJson(result,
							new TypeToken<DynamicList>() {
							}.getType());
					// Each list entry whose `feed_id` matches the stored entry's id is replaced by
					// the stored entry.
					for (int i = 0; i < dynamicLists.size(); i++) // 更新修改过后的数据
					{
						if (dynamicList.getFeed_id().equals(
								dynamicLists.get(i).getFeed_id())) {
							dynamicLists.set(i, dynamicList);

						}
					}
					adapter.pushAndAddData(dynamicLists);

				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * True for a pull-down refresh, false for load-more. It is read by `GetNewsTask`, `getDynamic`
	 * and the failure callback.
	 */
	private boolean isDown = true;
	/**
	 * Last page number requested; it starts at 1.
	 */
	private int nums = 1;

	/**
	 * 异步刷新PullToRefreshListView
	 * 
	 * @ClassName GetNewsTask
	 * 
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView grGridView) {
			mPtrlv = grGridView;
		}

		@Override
		protected Integer doInBackground(String... params) {

			// A result of 0 is treated as no network and leads to the error result.
			int i = CommonUtil.isNetworkAvailable(HeFeedDetailActivity.this);
			if (i != 0) {

				try {
					// After a one-second pause the task reports success; an interrupted sleep
					// falls through to the error result.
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

				// A refresh always requests page 1. Load-more advances `nums` first, so after page
				// 2 the next request is page 3.
				if (isDown) {// 刷新的请求

					getDynamicList(1);
				} else {// 加载更多的时候

					nums += 1;
					getDynamicList(nums);

				}
				break;

			case HTTP_REQUEST_ERROR:// 网络断开
				// With no network nothing is requested, but the pull indicator below is still
				// stopped.
				break;
			}
			// Runs for every result so that the pull indicator never stays spinning.
			mPtrlv.onRefreshComplete();
		}
	}

	/**
	 * 创建PullToRefresh监听器
	 */
	public void initPullToRefreshListView(
			final PullToRefreshListView galleryGridView, DynamicAdapter adapter) {

		// 设置可上拉加载更多，和下拉刷新
		galleryGridView.setMode(Mode.BOTH);
		galleryGridView.setOnRefreshListener(new MyOnRefreshListener2(
				galleryGridView));

		// Called only from `getDynamic` when the adapter is first created, so this wiring happens
		// once.
		galleryGridView.setAdapter(adapter);

	}

	/**
	 * 设置pullToRefresh监听器
	 * 
	 * @ClassName MyOnRefreshListener2
	 * 
	 */
	class MyOnRefreshListener2 implements OnRefreshListener2<ListView> {

		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView grGridView) {
			mPtflv = grGridView;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {// 刷新的时候
			String label = DateUtils.formatDateTime(
					HeFeedDetailActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			isDown = true;
			// Resetting to 1 means the next load-more requests page 2.
			nums = 1;
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {// 加载更多
			isDown = false;
			// `nums` is advanced in `onPostExecute`, not here.
			new GetNewsTask(mPtflv).execute();
		}

	}

	final void getDynamic(String result) {
		// The hint is set as the empty view before parsing, so a successful response with no items
		// shows it.
		emptyTextView.setText(R.string.hesend_dynamic_hint);
		feedList.setEmptyView(emptyTextView);
		BaseJSONResponse r = new BaseJSONResponse(result);
		// Only code "1" is processed; any other code leaves the list unchanged.
		if (("1".equals(r.mCode))) {
			String data = r.mObj.optString("data");
			Gson json = new Gson();
			List<DynamicList> dynamic = (List<DynamicList>) json.fromJson(data,
					new TypeToken<List<DynamicList>>() {
					}.getType());
			// A refresh replaces the list, while load-more appends to it; for example, 20 items
			// plus a second page of 20 gives 40.
			if (isDown)
				dynamicLists.clear();
			for (DynamicList dynamicList : dynamic) {
				dynamicLists.add(dynamicList);
			}
			// The first successful response creates the adapter and only then enables the pull
			// gestures, so pulling does nothing until a load succeeds.
			if (null == adapter) {
				adapter = new DynamicAdapter(dynamicLists,
						HeFeedDetailActivity.this, feedList);
				initPullToRefreshListView(feedList, adapter);
			} else {
				adapter.pushAndAddData(dynamicLists);

			}

		}

	}

	/**
	 * 拼接链接
	 */
	private static String getFullyUrl(String params, String accessToken,
			String accessKey) {
		String url;
		// Appends the query string and both credentials as `oauth_token` and `oauth_token_secret`
		// parameters to the base API address.
		url = MelsarioApi.ALL + params + "&oauth_token="
				+ accessToken + "&oauth_token_secret="
				+ accessKey;
		return url;
	}

	private String uname, id;

	private TextView mTextLoadAnim;

	/**
	 * 动态列表
	 */
	private void getDynamicList(int number) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();

		HttpUtils httpUtils = new HttpUtils();
		// 配置请求缓存时间
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configCurrentHttpCacheExpiry(0);
		// Page `number` is added along with a fixed page size of 20, `type` 1 and the user's id;
		// for example, page 3 adds "&page=3&count=20&type=1&user_id=" followed by the id.
		String params = "?app=api&mod=VcFeed&act=feed_list";
		httpUtils.send(HttpRequest.HttpMethod.GET,
				getFullyUrl(params, token, secret) + "&page=" + number
						+ "&count=20&type=1&user_id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A null response or result leaves the loading animation showing.
						if (null != arg0 && null != arg0.result) {
							hideLoadingAnim();
							getDynamic(arg0.result);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoadingAnim();
						// A failed load more is retried on the next pull up.
						if (!isDown) {
							// For example, a load-more that raised `nums` to 3 and then failed
							// sets it back to 2, so the next pull up asks for page 3 again.
							nums -= 1;
						}
						// On failure, the network hint replaces the empty-list hint as the empty
						// view.
						emptyTextView
								.setText(R.string.loading_network_not_available_hint);
						feedList.setEmptyView(emptyTextView);
						LogUtil.e("error: " + arg1);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showLoadingAnim() {
		// The animated drawable is built and started once, then reused on later calls.
		if (mTextLoadAnim == null) {
			mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
			AnimationDrawable ad = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.animation1);
			// `setCompoundDrawables` draws with the drawable's existing bounds, so they are set
			// here to its minimum size.
			ad.setBounds(0, 0, ad.getMinimumWidth(), ad.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, ad, null, null);
			ad.start();
		}
		mTextLoadAnim.setVisibility(View.VISIBLE);

		feedList.setVisibility(View.GONE);
	}

	final void hideLoadingAnim() {
		// Does nothing to the animation view if the loading animation was never shown.
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}
		// The list is made visible whether or not the animation view exists.
		feedList.setVisibility(View.VISIBLE);
	}

}
