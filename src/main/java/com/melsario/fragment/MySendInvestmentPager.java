/*
 * Lists the investment entries a user has published in a pull-to-refresh list. Requests go through
 * InvestmentManager, and results come back to a WorkHandler callback. initView builds the list,
 * its header and footer labels, the adapter and the callback; initData then starts GetNewsTask,
 * which requests the current page in the background and advances page. The callback parses the
 * response into mInvestmentList, replacing it on pull-down and merging by id on pull-up.
 * onBindData then refreshes the adapter and ends the refresh. The listener, task and callback all
 * share page, isDown and mInvestmentList.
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
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class MySendInvestmentPager extends BasePager {
    private BankListAdapter adapter;
    /**
     * Page size sent by GetNewsTask; loadOneData asks for 20 instead.
     */
    private static final String PAGE_SIZE = "18";//pageSize
    /**
     * Backing list shared with BankListAdapter. It is cleared on pull-down, and entries are
     * deduplicated by id when pages are merged.
     */
    List<CombineInvestment> mInvestmentList = new ArrayList<CombineInvestment>();
    /**
     * Next page to request. It is set to 1 before a first or refreshed load, incremented right
     * after each request is issued, and decremented on failure.
     */
    int page;
    PullToRefreshListView ptrlvFinanceNews = null;
    boolean isDown = true;
    TextView mEmptyView;
    /**
     * The last clicked item, kept after the click opens its detail screen.
     */
    CombineInvestment mCurrentInvestItem;
    private WorkHandler mWorkHandler;
    String mContactUID;
    private TextView mTextLoadAnim;
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;
    String id;
    public MySendInvestmentPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.layout_investment_pageritem, null);
        initNewView(view);
        return view;
    }

    /**
     * 初始化业务
     *
     * @param view
     */
    private void initNewView(View view) {
        ptrlvFinanceNews = (PullToRefreshListView) view.findViewById(R.id.lv_investment);

        showLoadingAnim(view);

        // getLoadingLayoutProxy(true, false) returns only the pull-down header's labels, and
        // (false, true) only the pull-up footer's.
        ILoadingLayout header = ptrlvFinanceNews.getLoadingLayoutProxy(true, false);
        header.setPullLabel("下拉刷新...");// 刚下拉时显示的提示
        header.setRefreshingLabel("正在载入...");// 刷新时
        header.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout footer = ptrlvFinanceNews.getLoadingLayoutProxy(false, true);
        footer.setPullLabel("上拉加载更多...");// 刚上拉时显示的提示
        footer.setRefreshingLabel("正在载入...");// 刷新时
        footer.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        // Sets mode BOTH and the refresh listener; the adapter is attached separately a few lines
        // below.
        initPullToRefreshListView(ptrlvFinanceNews, adapter);

        // adapter
        adapter = new BankListAdapter(view.getContext(), mInvestmentList);
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        ptrlvFinanceNews.setAdapter(adapter);

        ptrlvFinanceNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts a header row ahead of the data. The bounds check ignores taps on
                // that row and on any row past the list.
                int currentPosition = position - 1;
                if (currentPosition < 0 || currentPosition >= mInvestmentList.size()) {
                    return;
                }

                mCurrentInvestItem = mInvestmentList.get(currentPosition);
                Intent intent = new Intent(context,InvestmentDetailActivity.class);
                intent.putExtra("id",mCurrentInvestItem.getId());
                context.startActivity(intent);
            }
        });

        // 处理投资列表请求结果的回调
        mWorkHandler = new WorkHandler(new IRemoteCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(Bundle msg) {
                // The empty-view text depends on whether the listed user is the logged-in one.
                if (mContactUID.equals(MyApplication.getInstance().getUid())){
                    mEmptyView.setText(R.string.mysend_investment_hint);
                }else {
                    mEmptyView.setText(R.string.hesend_investment_hint);
                }
                // If the list view is null, it is recovered from the root view, and only then is
                // the empty view attached.
                if (ptrlvFinanceNews == null) {
                    ptrlvFinanceNewsCreat();
                    ptrlvFinanceNews.setEmptyView(mEmptyView);
                }
                hideLoadingAnim(ptrlvFinanceNews);
                String jsonString = msg.getString("extra.RESPONSE");
                try {
                    // The isInvestmentPublish flag is cleared on every response before parsing, so
                    // a later parse error still leaves it cleared.
                    SharedPreferencesUtils.saveBoolean(context,"isInvestmentPublish",false);

                    BaseJSONResponse baseRes = new BaseJSONResponse(jsonString);
                    // Only code "1" counts as success. Other codes and a missing data array keep
                    // the current list and just stop the refresh indicator.
                    if ("1".equals(baseRes.mCode)) {
                        // Gson is built with custom type adapters for PersonAvatar and
                        // InvestmentProjects values.
                        Gson jsonUtil = new GsonBuilder().registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
                                .registerTypeAdapter(InvestmentProjects.class, new InvestmentProjects()).create();
                        JSONArray dataArray = baseRes.mObj.optJSONArray("data");
                        if (dataArray != null) {
                            if (isDown) {
                                mInvestmentList.clear();
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dtt = dataArray.getJSONObject(i);
                                CombineInvestment item = jsonUtil.fromJson(dtt.toString(), CombineInvestment.class);
                                // An item already in the list with the same id is removed before
                                // the new one is appended, so a repeated entry moves to the end.
                                // For example, ids a, b, c plus a fresh b give a, c, b.
                                int num = mInvestmentList.size();
                                for (int j = 0; j < num; j++) {
                                    if (mInvestmentList.get(j).getId().equals(item.getId())) {
                                        mInvestmentList.remove(j);
                                        break;
                                    }
                                }
                                mInvestmentList.add(item);
                            }
                        } else {
                            if (ptrlvFinanceNews != null)
                                ptrlvFinanceNews.onRefreshComplete();
                        }
                    } else {
                        if (ptrlvFinanceNews != null)
                            ptrlvFinanceNews.onRefreshComplete();
                    }
                    // Binding runs on every success path and after a JSON error, so the refresh
                    // indicator is stopped in each of these cases.
                    onBindData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onBindData();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Undoes the increment made when the request was issued, so the next pull-up
                // retries the same page. For example, page 3, set after requesting page 2, goes
                // back to 2.
                page--;
                mEmptyView.setText(R.string.loading_network_not_available_hint);
                ptrlvFinanceNews.setEmptyView(mEmptyView);
                hideLoadingAnim(ptrlvFinanceNews);
                ptrlvFinanceNews.onRefreshComplete();
            }
        });

    }

    /**
     * 如果ptrlvFinanceNews为null。创建它
     */
    final void ptrlvFinanceNewsCreat() {
        if (ptrlvFinanceNews == null) {
            // Finds the list again in the pager's inherited root view; the calls that follow rely
            // on it being non-null afterwards.
            ptrlvFinanceNews = (PullToRefreshListView) view.findViewById(R.id.lv_investment);
        }
    }

    /**
     * 删除一项
     */
    public void deleteOneData() {
        // Removes only the first entry whose id matches the investmentID saved in preferences; an
        // unknown or empty id removes nothing.
        String investmentID=SharedPreferencesUtils.getString(context,"investmentID","");
        if (mInvestmentList!=null){
            Iterator iterator = mInvestmentList.iterator();
            while (iterator.hasNext()) {
                CombineInvestment investment = (CombineInvestment) iterator.next();
                if (investment.getId().equals(investmentID)){
                    iterator.remove();
                    break;
                }
            }
            if (adapter != null){
                adapter.changeData(mInvestmentList);
                // The isInvestmentDelete flag is cleared only when an adapter exists to show the
                // change.
                SharedPreferencesUtils.saveBoolean(context, "isInvestmentDelete", false);
            }
        }
    }

    @Override
    public void initData() {
        mContactUID = SharedPreferencesUtils.getString(context, "user_id", "");
        // First load goes through GetNewsTask with page 1; the response arrives in mWorkHandler.
        // 这里在BasePager的构造函数里运行，字段的初始值还没赋上，起始页在请求前设好
        page = 1;
        new GetNewsTask(ptrlvFinanceNews).execute();

    }


    /**
     * 初始PullToRefreshListView
     *
     * @param listView
     * @param adapter
     */
    public void initPullToRefreshListView(PullToRefreshListView listView, BankListAdapter adapter) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new MyOnRefreshListener2(listView));
    }

    /**
     * 绑定数据
     */
    final void onBindData() {
        // Pushes the whole list to the adapter, then ends any refresh in progress.
        adapter.changeData(mInvestmentList);
        if (ptrlvFinanceNews == null) {
            ptrlvFinanceNews = (PullToRefreshListView) view.findViewById(R.id.lv_investment);
        }
        ptrlvFinanceNews.onRefreshComplete();
    }

    public void loadOneData() {
        // Reloads page 1 with 20 entries directly through InvestmentManager, bypassing
        // GetNewsTask, and then sets page to 2 so a pull-up continues from there. With no network,
        // it does nothing.
        if (CommonUtil.isNetworkAvailable(context) != 0) {
            isDown = true;
            page = 1;
            InvestmentManager.getMyBankInfoList(mContactUID, "1", "20", mWorkHandler);
            page++;
        }
    }

    /** * 下拉/上拉刷新时的异步任务 */
    class GetNewsTask extends AsyncTask<String, Void, Integer> {

        private PullToRefreshListView mPtrlv;

        /**
         * 初始化
         *
         * @param ptrlv
         */
        public GetNewsTask(PullToRefreshListView ptrlv) {
            mPtrlv = ptrlv;

        }

        @Override
        protected Integer doInBackground(String... str) {
// 联网查询加载数据
// 当网络不可用时，直接页面提示网络不可用，不调用请求
            int result = 0;

            if (CommonUtil.isNetworkAvailable(context) != 0) {
                // The request runs on the task's background thread, and page is advanced right
                // after. For example, page 1 is requested and page becomes 2.
                InvestmentManager.getMyBankInfoList(mContactUID, String.valueOf(page), PAGE_SIZE, mWorkHandler);
                page++;
                result = HTTP_REQUEST_SUCCESS;
            }
            // Returns HTTP_REQUEST_ERROR only when the network is unavailable. The real outcome
            // of the request is reported through mWorkHandler, not onPostExecute.
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case HTTP_REQUEST_SUCCESS:
                    break;
                case HTTP_REQUEST_ERROR:
                    // The list view is recovered if needed, then the loading animation is hidden
                    // before the network hint is shown.
                    ptrlvFinanceNewsCreat();
                    hideLoadingAnim(ptrlvFinanceNews);
                    mEmptyView.setText(R.string.loading_network_not_available_hint);
                    ptrlvFinanceNews.setEmptyView(mEmptyView);//如果网络不可用直接提示网络不可用
                    break;
            }

        }

    }

    /**
     * PullToRefreshListView下拉刷新上拉加载监听事件
     */
    class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

        private PullToRefreshListView mPtflv;

        public MyOnRefreshListener2(PullToRefreshListView ptflv) {
            mPtflv = ptflv;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Pull-down restarts at page 1, switches to replace mode and clears the BitmapHelper
            // cache before starting the task.
            page = 1;
            isDown = true;
            BitmapHelper.getBitmapUtils(context).clearCache();
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            new GetNewsTask(mPtflv).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up keeps page as it is, since it already points past the last loaded page.
            isDown = false;
            new GetNewsTask(mPtflv).execute();
        }
    }

    /**
     * 1.开启Activity时显示加载动画
     * 2. 隐藏ListView
     */
    private void showLoadingAnim(View v) {
        // The animation drawable is built only once; later calls only switch visibility between it
        // and the list.
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) v.findViewById(R.id.tv_loading);
            AnimationDrawable am = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation1);
            // Bounds must be set explicitly, because setCompoundDrawables does not size the
            // drawable itself.
            am.setBounds(0, 0, am.getMinimumWidth(), am.getMinimumHeight());
            mTextLoadAnim.setCompoundDrawables(null, am, null, null);
            am.start();
        }
        mTextLoadAnim.setVisibility(View.VISIBLE);
        ptrlvFinanceNews.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载动画
     * 并设置ListView可见
     */
    final void hideLoadingAnim(PullToRefreshListView lv) {
        if (null != mTextLoadAnim) {
            mTextLoadAnim.setVisibility(View.GONE);
        }
        // The list view comes in as a parameter, so callers pass the field only after making sure
        // it is non-null.
        lv.setVisibility(View.VISIBLE);
    }

}
