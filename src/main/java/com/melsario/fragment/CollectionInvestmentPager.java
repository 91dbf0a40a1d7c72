/*
 * Shows the user's collected investment items in a pull-to-refresh list, loaded four per page.
 * initData and each pull gesture run GetNewsTask, which checks connectivity and asks
 * InvestmentManager for the current page. The answer comes back through mWorkHandler's
 * IRemoteCallback, whose onSuccess parses it into mInvestmentList and calls onBindData to refresh
 * the adapter and stop the pull indicator. The page field holds the next page to request, and
 * isDown decides whether a response replaces or extends the list. loadOneData, deleteOneData and
 * collecDelete update the list from changes that other screens store in shared preferences.
 */
package com.melsario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.activity.InvestmentDetailActivity;
import com.melsario.adapter.BankListAdapter;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineInvestment;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.PersonAvatar;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.InvestmentManager;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class CollectionInvestmentPager extends BasePager {
	/**
	 * Result codes of GetNewsTask.doInBackground, read in onPostExecute.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	TextView mEmptyView;

	/**
	 * Page size sent with each request, kept as a string because the request takes string
	 * arguments; loadOneData also divides by it.
	 */
	private static final String RN = "4";

	/**
	 * Backing list shared with the adapter and the item click handler; onSuccess replaces it or
	 * appends to it.
	 */
	List<CombineInvestment> mInvestmentList = new ArrayList<CombineInvestment>();
	private WorkHandler mWorkHandler;

	private String mContactUID;

	/**
	 * Next page to request; incremented after each request is sent and reset to 1 on pull-down.
	 */
	private int page;
	PullToRefreshListView ptrlvFinanceNews = null;
	/**
	 * True when the next response replaces mInvestmentList, false when it is appended.
	 */
	boolean isDown = true;

	public CollectionInvestmentPager(Context context) {
		super(context);
	}

	private BankListAdapter adapter;

	@Override
	public View initView() {
		View view = View.inflate(context,
				R.layout.layout_investment_pageritem, null);

		initNewView(view);
		return view;
	}

	private void initNewView(View view) {
		ptrlvFinanceNews = (PullToRefreshListView) view
				.findViewById(R.id.lv_investment);

		showLoadingAnim(view);

		// The first proxy covers the header layout (pull from start), the second the footer layout
		// (pull from end).
		ILoadingLayout proxy2 = ptrlvFinanceNews.getLoadingLayoutProxy(true, false);
		proxy2.setPullLabel("下拉刷新...");
		proxy2.setRefreshingLabel("正在载入...");
		proxy2.setReleaseLabel("放开刷新...");
		proxy2 = ptrlvFinanceNews.getLoadingLayoutProxy(false, true);
		proxy2.setPullLabel("上拉加载更多...");
		proxy2.setRefreshingLabel("正在载入...");
		proxy2.setReleaseLabel("放开刷新...");

		// The adapter is still null here, but initPullToRefreshListView ignores its adapter
		// argument; the adapter is attached a few lines below.
		initPullToRefreshListView(ptrlvFinanceNews, adapter);

		adapter = new BankListAdapter(view.getContext(), mInvestmentList);

		mEmptyView = (TextView) view.findViewById(R.id.empty);
		ptrlvFinanceNews.setAdapter(adapter);

		ptrlvFinanceNews.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				int index = position - 1;
				if (index >= 0 && index < mInvestmentList.size()) {
					CombineInvestment invest = mInvestmentList.get(index);

					Intent detailIntent = new Intent(context,
							InvestmentDetailActivity.class);
					detailIntent.putExtra("id", invest.getId());

					context.startActivity(detailIntent);
				}
			}
		});
		this.mWorkHandler = new WorkHandler(new IRemoteCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long arg0, long arg1, boolean arg2) {
			}

			@Override
			public void onSuccess(Bundle data) {
				// The empty-list hint is set before data binding, so an empty response shows it
				// rather than the network message.
				mEmptyView.setText(R.string.collection_invest_empty_hint);
				if (ptrlvFinanceNews == null) {
					ptrlvFinanceNewsCreat();
					ptrlvFinanceNews.setEmptyView(mEmptyView);
				}
				hideLoadingAnim(ptrlvFinanceNews);
				String resultcon = data.getString("extra.RESPONSE");
				try {
					// Clears the "isInvestmentPublish" flag once any response has arrived.
					SharedPreferencesUtils.saveBoolean(context,
							"isInvestmentPublish", false);
					BaseJSONResponse bjr = new BaseJSONResponse(resultcon);
					if ("1".equals(bjr.mCode)) {
						// Registers PersonAvatar and InvestmentProjects as their own type adapters
						// for the nested fields of each CombineInvestment.
						Gson gson = new GsonBuilder()
								.registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
								.registerTypeAdapter(InvestmentProjects.class,
										new InvestmentProjects()).create();

						JSONArray datastr = bjr.mObj.optJSONArray("data");
						if (isDown) {

							mInvestmentList.clear();
						}
						// Each array element is turned back into a JSON string and parsed on its
						// own; a missing "data" array adds nothing, though on a pull-down the list
						// was already cleared.
						if (datastr != null) {
							for (int i = 0; i < datastr.length(); i++) {
								String json = datastr.getJSONObject(i)
										.toString();
								CombineInvestment model = gson.fromJson(json,
										CombineInvestment.class);
								mInvestmentList.add(model);
							}

						}

					} else {

						if (ptrlvFinanceNews != null) {
							ptrlvFinanceNews.onRefreshComplete();
						}
					}
					// Runs for any response code, so the adapter is refreshed and the pull
					// indicator stopped even when the server reports failure; a JSONException
					// skips it.
					onBindData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String ex) {
				// The list view is looked up again if needed before it gets the network hint as
				// its empty view.
				ptrlvFinanceNewsCreat();
				hideLoadingAnim(ptrlvFinanceNews);
				mEmptyView.setText(R.string.loading_network_not_available_hint);
				ptrlvFinanceNews.setEmptyView(mEmptyView);
			}

		});

	}

	/**
	 * 创建ptrlvFinanceNews
	 **/
	final void ptrlvFinanceNewsCreat() {
		// Re-finds the list in the pager's inflated view when the field is null, so the callbacks
		// can use it.
		if (ptrlvFinanceNews == null) {
			ptrlvFinanceNews = (PullToRefreshListView) view
					.findViewById(R.id.lv_investment);
		}
	}

	@Override
	public void initData() {
		this.mContactUID = MyApplication.getInstance().getUid();
		// 这里在BasePager的构造函数里运行，字段的初始值还没赋上，起始页在请求前设好
		page = 1;
		new GetNewsTask(ptrlvFinanceNews).execute();
	}

	/**
	 * Routes pull gestures to GetNewsTask; the pull-down branch resets paging for a full reload.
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
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			page = 1;

			isDown = true;
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up keeps page as the last request left it, so the following page is fetched.
			isDown = false;
			new GetNewsTask(mPtflv).execute();
		}

	}

	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView mPtrlv) {
			this.mPtrlv = mPtrlv;
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// The request is started here on the background thread and answered later through
			// mWorkHandler, so the result code only reflects connectivity.
			if (CommonUtil.isNetworkAvailable(context) != 0) {

				InvestmentManager.getCollectionBankInfoList(
						String.valueOf(page), RN, mWorkHandler);
				// Example: initData sets page to 1, this request asks for page "1" with four
				// items, and page becomes 2, so the next pull-up fetches items five to eight.
				page++;
				return HTTP_REQUEST_SUCCESS;

			}
			return HTTP_REQUEST_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			switch (result) {
			case HTTP_REQUEST_SUCCESS:

				// Nothing to do here; mWorkHandler's onSuccess or onFailure handles the response.
				break;

			case HTTP_REQUEST_ERROR:
				// With no connection the loader is replaced by the list and its network hint, and
				// no request is sent.
				ptrlvFinanceNewsCreat();
				hideLoadingAnim(ptrlvFinanceNews);
				mEmptyView.setText(R.string.loading_network_not_available_hint);
				ptrlvFinanceNews.setEmptyView(mEmptyView);
				break;
			}
		}
	}

	public void initPullToRefreshListView(PullToRefreshListView mPtrlv,
			BankListAdapter mAdapter) {
		// Only pull from the end is enabled, so the list pages on pull-up.
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPtrlv.setOnRefreshListener(new MyOnRefreshListener2(mPtrlv));
	}

	/**
	 * Pushes the current list to the adapter and ends any running refresh animation.
	 */
	final void onBindData() {
		adapter.changeData(mInvestmentList);
		if (ptrlvFinanceNews == null) {
			ptrlvFinanceNews = (PullToRefreshListView) view
					.findViewById(R.id.lv_investment);
		}
		ptrlvFinanceNews.onRefreshComplete();
	}

	/**
	 * Reloads the first 20 items in one request and marks them to replace the list. page is then
	 * set so that pull-up continues after them: 20 / 4 + 1 = 6, so the next pull-up asks for page
	 * 6, items 21 to 24. Nothing happens without a network connection.
	 */
	public void loadOneData() {
		if (CommonUtil.isNetworkAvailable(context) != 0) {

			isDown = true;
			page = 20 / Integer.parseInt(RN) + 1;
			InvestmentManager.getCollectionBankInfoList("1",
					"20", mWorkHandler);

		}
	}

	/**
	 * Removes the first item whose id equals the one stored under "investmentID"; the
	 * "isInvestmentDelete" flag is cleared only when an adapter exists to show the change.
	 */
	public void deleteOneData() {
		String id = SharedPreferencesUtils.getString(context, "investmentID",
				"");
		Iterator<CombineInvestment> it;
		CombineInvestment model;
		if (this.mInvestmentList != null) {
			for (it = this.mInvestmentList.iterator(); it.hasNext();) {
				model = it.next();
				if (model.getId().equals(id)) {
					it.remove();
					break;
				}
			}
			if (this.adapter != null) {
				this.adapter.changeData(this.mInvestmentList);
				SharedPreferencesUtils.saveBoolean(context, "isInvestmentDelete",
						false);
			}
		}
	}

	/**
	 * Removes items whose id equals the one stored under "investmentCollectionId"; an empty stored
	 * id returns before anything changes, including the "isInvestmentCollection" flag.
	 */
	public void collecDelete() {
		String str = SharedPreferencesUtils.getString(context,
				"investmentCollectionId", "");
		if (str.isEmpty()) {
			return;
		}
		if (mInvestmentList != null) {

			for (int i = 0; i < mInvestmentList.size(); i++) {
				if (str.equals(mInvestmentList.get(i).getId())) {
					mInvestmentList.remove(i);
				}
			}
			if (this.adapter != null) {
				this.adapter.changeData(this.mInvestmentList);
				SharedPreferencesUtils.saveBoolean(context,
						"isInvestmentCollection", false);
			}

		}

	}

	private TextView mTextLoadAnim;

	/**
	 * The animated drawable is built and started once; later calls only show the loader and hide
	 * the list.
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

	/**
	 * Reverses showLoadingAnim for the list passed in; every caller first ensures ptrlvFinanceNews
	 * has been found.
	 */
	final void hideLoadingAnim(PullToRefreshListView plv) {
		if (mTextLoadAnim != null) {
			mTextLoadAnim.setVisibility(View.GONE);
		}

		plv.setVisibility(View.VISIBLE);
	}

}
