/*
 * Shows a pull-to-refresh list of projects from the project_list API, loaded one page of twenty
 * rows at a time. initData, pushList and the pull listeners all end in getProjectList, and its
 * reply goes to getProject. A pull runs GetNewsTask, which checks the network and waits a second
 * before it asks for page 1 (pull-down) or the next page (pull-up). The shared fields nums and
 * isDown pick the page and decide whether rows are replaced or appended. The adapter and both pull
 * directions are set up only by the first reply that carries rows.
 */
package com.melsario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.activity.ProjectDetailActivity;
import com.melsario.adapter.ChangYeAdapter;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ProJectList;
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

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ChangYePager extends BasePager
{

	/**
	 * Rows behind the adapter. A pull-down clears and refills them, a pull-up appends to them, and
	 * delete edits them in place.
	 */
	List<ProJectList> proJectLists;

	/**
	 * Null until the first reply with rows. getProject tests it to choose between first-time setup
	 * and pushing new rows.
	 */
	private ChangYeAdapter adapter;

	/**
	 * One-based number of the last page asked for. A pull-up raises it before sending, and
	 * pageBack lowers it again when no rows come back.
	 */
	private int nums = 1;

	/**
	 * True after a pull-down, pushList or the first load, and false after a pull-up. getProject
	 * reads it to choose between replacing and appending rows.
	 */
	private boolean isDown = true;

	/**
	 * Counts list requests; only the response to the newest one is applied. It has no
	 * initializer, as BasePager's constructor already sends the first request through initData.
	 */
	private int requestSeq;

	private TextView mTextLoadAnim;

	/**
	 * Static, so every instance of this class shares one list reference, and each initView call
	 * replaces it.
	 */
	static PullToRefreshListView ptrlvFinanceNews2;

	// http请求处理
	public static final int HTTP_REQUEST_ERROR = 0;

	public static final int HTTP_REQUEST_SUCCESS = -1;

	public ChangYePager(Context context)
	{
		super(context);
	}

	@Override
	public View initView()
	{
		View view = View.inflate(context, R.layout.layout_chuangye_pageritem, null);
		ptrlvFinanceNews2 = (PullToRefreshListView) view.findViewById(R.id.lv_chuangyes);

		empty = (TextView) view.findViewById(R.id.empty);
		showLoadingAnim(view);
		initNewView(view);

		return view;
	}
	
	
	/**
	 * Reloads from page 1 as a pull-down would, so the reply replaces the rows instead of being
	 * appended.
	 */
	public void pushList()
	{
		nums = 1;
		isDown = true;
		getProjectList(1);
	}
	
	public void delete()
	{
		// Runs only when isProjectDelete is set and DeleteId is non-empty. The flag is cleared
		// only in that case, so an empty id leaves it set.
		if (SharedPreferencesUtils.getBoolean(context, "isProjectDelete", false))
		{
			String id = SharedPreferencesUtils.getString(context, "DeleteId", "");
			if (!id.isEmpty())
			{
				for (int i = 0; i < proJectLists.size(); i++)
				{
					if(id.equals(proJectLists.get(i).getId())){
						proJectLists.remove(i);
					}
				}
				adapter.pushAndAddData(proJectLists);
				SharedPreferencesUtils.saveBoolean(context, "isProjectDelete", false);
			}
		}
	}
	
	

	private void initNewView(final View view)
	{
		proJectLists = new ArrayList<ProJectList>();
		ptrlvFinanceNews2.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(context, ProjectDetailActivity.class);

				// The pull-to-refresh list counts one header row ahead of the data, so list
				// position 1 is index 0 of proJectLists.
				intent.putExtra("id", proJectLists.get(position - 1).getId());
				context.startActivity(intent);
			}
		});

	}

	@Override
	public void initData()
	{
		nums = 1;
		getProjectList(nums);
	}

	public void initPullToRefreshListView(PullToRefreshListView ptrlv, ChangYeAdapter adapter)
	{
		// BOTH allows pull-down to reload and pull-up to load more. The listener keeps this list
		// so GetNewsTask can end its refresh.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new MyOnRefreshListener2(ptrlv));
		ptrlv.setAdapter(adapter);
	}

	private void getProjectList(int nums)
	{
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		String urlHead = "?app=api&mod=VcProject&act=project_list";
		// Each request takes the next number. onSuccess drops any reply whose number is no longer
		// the latest, so a slow older page can't overwrite a newer one.
		final int seq = ++requestSeq;
		HttpUtils h = new HttpUtils();
		// A cache lifetime of 0 keeps repeated GETs of the same URL from being answered out of the
		// library's cache.
		h.configDefaultHttpCacheExpiry(0);
		h.configCurrentHttpCacheExpiry(0);
		// Example: nums 3 appends &page=3&count=20 to the URL built from the token and secret.
		h.send(HttpRequest.HttpMethod.GET, CommonUtil.getFullyUrl(urlHead, token, secret) + "&page=" + nums + "&count=20", new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if (seq != requestSeq)
				{
					return;
				}
				if (responseInfo != null)
				{
					if (responseInfo.result != null)
					{
						// Puts the no-projects hint back in place of any network error text that
						// an earlier failure left.
						empty.setText(R.string.home_project_hint);
						ptrlvFinanceNews2.setEmptyView(empty);
						getProject(responseInfo.result);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A failed load more is retried on the next pull up.
				pageBack();
				hideLoadingAnim();
				empty.setText(R.string.loading_network_not_available_hint);
				ptrlvFinanceNews2.setEmptyView(empty);
				LogUtil.e("error: " + msg);
			}
		});
	}

	TextView empty;

	/** A pull-up that brought no rows asks for the same page next time. */
	private void pageBack()
	{
		// Example: a pull-up raised nums from 2 to 3 and page 3 brought no rows, so nums goes back
		// to 2 and the next pull-up asks for page 3 again. Pull-downs and page 1 are left as they
		// are.
		if (!isDown && nums > 1)
		{
			nums--;
		}
	}

	/**
	 * Hides the loading animation before parsing, so the list shows even if parsing throws. Only a
	 * code other than "0" carries rows in "data". Code "0" just pushes the current rows again
	 * after a pull-down, and after a pull-up steps the page back.
	 */
	final void getProject(String result)
	{
		try
		{
			hideLoadingAnim();
			BaseJSONResponse respon = new BaseJSONResponse(result);
			JSONObject obj = respon.mObj;
			if (respon.mCode.equals("0"))
			{
				pageBack();
				if (isDown && proJectLists != null && adapter != null)
				{
					adapter.pushAndAddData(proJectLists);
				}
				// isProjectPublish is cleared on this path and on the other, so any reply that
				// parses resets it.
				SharedPreferencesUtils.saveBoolean(context, "isProjectPublish", false);
			} else
			{
				
				SharedPreferencesUtils.saveBoolean(context, "isProjectPublish", false);
				
				// data holds a JSON array. The TypeToken keeps the ProJectList element type for
				// Gson, which a plain List class would lose.
				String data = obj.getString("data");
				List<ProJectList> children = new Gson().fromJson(data, new TypeToken<List<ProJectList>>()
				{
				}.getType());
				if(isDown){
					proJectLists.clear();
				}
				for (ProJectList child : children)
				{
					proJectLists.add(child);
				}

				// The refresh listener is attached only here, so pulls before the first page with
				// rows send no request.
				if (adapter == null)
				{
					adapter = new ChangYeAdapter(proJectLists, context);
					if (ptrlvFinanceNews2 == null)
					{
						ptrlvFinanceNews2 = (PullToRefreshListView) view.findViewById(R.id.lv_chuangyes);
					}
					initPullToRefreshListView(ptrlvFinanceNews2, adapter);
				} else
				{
					adapter.pushAndAddData(proJectLists);
					// After a pull-down with rows, the list scrolls to the top so that the
					// reloaded page 1 is in view.
					if (isDown && proJectLists.size() > 0)
					{
						ListView i = ptrlvFinanceNews2.getRefreshableView();
						i.setSelection(0);
					}
				}

			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on each pull. It waits in the background, then sends the real request from the UI
	 * thread.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer>
	{
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv)
		{
			this.mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			// Simulates a background job.
			if (CommonUtil.isNetworkAvailable(context) != 0)
			{
				// Reached only when the network check returns non-zero. An interrupted sleep falls
				// through to HTTP_REQUEST_ERROR, so nothing is sent.
				try
				{
					Thread.sleep(1000);
					return HTTP_REQUEST_SUCCESS;
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return HTTP_REQUEST_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// The refresh indicator stops after this switch, once the request has been sent, not
			// when its reply arrives.
			switch (result)
			{
			case HTTP_REQUEST_SUCCESS:
				if (isDown)
				{
					getProjectList(1);
				} else
				{
					// Example: nums goes from 1 to 2 here, and pageBack undoes this if page 2
					// brings no rows.
					nums += 1;
					getProjectList(nums);
				}
				break;
			case HTTP_REQUEST_ERROR:
				break;
			default:
				break;
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPtrlv.onRefreshComplete();
		}
	}

	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView>
	{
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptrlv)
		{
			this.mPtflv = ptrlv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Paging is reset before the task runs, so it asks for page 1 and getProject replaces
			// the rows.
			isDown = true;
			nums = 1;
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Do work to refresh the list here.
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// nums stays as it is here. GetNewsTask raises it once the network check passes.
			isDown = false;
			// Do work to refresh the list here.
			new GetNewsTask(mPtflv).execute();
		}
	}

	/**
	 * 
	 * <p>
	 * Title: showLoadingAnim
	 * </p>
	 * <p>
	 * Description: 页面加载显示动画
	 * </p>
	 */
	private void showLoadingAnim(View view)
	{
		// The drawable is built and started only on the first call, and later calls just toggle
		// visibility.
		if (mTextLoadAnim == null)
		{
			mTextLoadAnim = (TextView) view.findViewById(R.id.tv_loading);
			AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation1);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. Without this, the bounds stay empty.
			ad.setBounds(0, 0, ad.getMinimumWidth(), ad.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, ad, null, null);
			ad.start();
		}

		mTextLoadAnim.setVisibility(View.VISIBLE);
		// The animation and the list are shown one at a time, and hideLoadingAnim reverses this.
		ptrlvFinanceNews2.setVisibility(View.GONE);
	}

	/**
	 * 
	 * <p>
	 * Title: hideLoadingAnim
	 * </p>
	 * <p>
	 * Description: 隐藏动画
	 * </p>
	 */
	final void hideLoadingAnim()
	{
		if (mTextLoadAnim != null)
		{
			mTextLoadAnim.setVisibility(View.GONE);
		}
		ptrlvFinanceNews2.setVisibility(View.VISIBLE);
	}

}
