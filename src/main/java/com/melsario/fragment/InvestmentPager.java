/*
 * Shows a paged, pull-to-refresh list of investment entries and opens a detail screen for the
 * tapped entry. Requests go through InvestmentManager.getBankInfoList and come back through a
 * shared WorkHandler to whichever IRemoteCallback was set on it last. The default callback parses
 * the "data" array of each response into CombineInvestment items, merges them into mInvestmentList
 * by id, and pushes the list to the adapter. Short result lists are written to a database cache,
 * and that cache is shown when a request fails while the list is empty. The page counter is shared
 * by the initial load, both pull directions and the failure handler.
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
import com.melsario.sqlite.InvestListDBUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class InvestmentPager extends BasePager {
    private String mContactUID;
    /**
     * Passed with the page number on every list request, and parsed as the integer 18 to decide
     * whether a result list is small enough to cache.
     */
    private static final String RN = "18";
    /**
     * Backing list handed to the adapter; every response handler and deleteOneData edit it, and
     * onBindData pushes it to the adapter afterwards.
     */
    List<CombineInvestment> mInvestmentList = new ArrayList<CombineInvestment>();
    private BankListAdapter adapter;
    TextView mEmptyView;
    CombineInvestment mCurrentInvestItem;
    /**
     * Next page to request: reset to 1 by initData and pull-down, incremented after each request
     * is issued, and stepped back by onFailure.
     */
    int page;
    PullToRefreshListView ptrlvFinanceNews = null;
    private TextView mTextLoadAnim;// 显示动画
    private IRemoteCallback resetCB;// 实现回调接口
    private WorkHandler mWorkHandler;
    /**
     * Result codes that onPostExecute switches on.
     */
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;
    /**
     * True while the list holds cached rows from onFailure, so the next successful response clears
     * them instead of merging into them.
     */
    boolean isUseCache = false;


    public InvestmentPager(Context context) {
        super(context);
    }

    // 实例化自己布局文件
    @Override
    public View initView() {

        View view = View.inflate(context, R.layout.layout_investment_pageritem,
                null);
        initNewView(view);
        return view;

    }

    /**
     * Wires the list view: loading animation, header and footer labels, both-way refresh, adapter,
     * item clicks, and the default response callback that the work handler is built around.
     */
    private void initNewView(View v) {
        ptrlvFinanceNews = (PullToRefreshListView) v.findViewById(R.id.lv_investment);
        showLoadingAnim(v);// 第一次加载

        ILoadingLayout headerLayout = ptrlvFinanceNews.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel("下拉刷新...");
        headerLayout.setRefreshingLabel("正在载入...");
        headerLayout.setReleaseLabel("放开刷新...");

        ILoadingLayout footerLayout = ptrlvFinanceNews.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel("上拉加载更多...");
        footerLayout.setRefreshingLabel("正在载入...");
        footerLayout.setReleaseLabel("放开刷新...");

        // 实现下拉刷新功能
        initPullToRefreshListView(ptrlvFinanceNews, adapter);
        mEmptyView = (TextView) v.findViewById(R.id.empty);
        adapter = new BankListAdapter(v.getContext(), mInvestmentList);
        ptrlvFinanceNews.setAdapter(adapter);

        // 列表项的点击事件
        ptrlvFinanceNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Positions are shifted by one, so position 1 maps to item 0; position 0 and any
                // position past the data are ignored.
                int index = position - 1;
                // 保证不越界
                if (index >= 0 && index < mInvestmentList.size()) {
                    mCurrentInvestItem = mInvestmentList.get(index);
                    Intent intent = new Intent(context, InvestmentDetailActivity.class);
                    intent.putExtra("id", mCurrentInvestItem.getId());
                    context.startActivity(intent);
                }
                return;
            }
        });

        // Default handler for list responses; initData and both refresh gestures reinstall it on
        // the work handler before each request.
        resetCB = new IRemoteCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long current, long total, boolean uploadEvent) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                mEmptyView.setText(R.string.investment_main_empty_hint);
                // Looks the list view up again from the root view if the field is null, before
                // attaching the empty view and hiding the loading animation.
                if (ptrlvFinanceNews == null) {
                    ptrlvFinanceNewsCreat();
                    ptrlvFinanceNews.setEmptyView(mEmptyView);
                }
                hideLoadingAnim(ptrlvFinanceNews);
                String jsonStr = bundle.getString("extra.RESPONSE");
                try {
                    BaseJSONResponse resp = new BaseJSONResponse(jsonStr);
                    // Only a code of "1" is parsed; any other code, or a JSON error, just ends the
                    // refresh indicator.
                    if ("1".equals(resp.mCode)) {
                        Gson jsonUtil = new GsonBuilder()
                                .registerTypeAdapter(PersonAvatar.class,
                                        new PersonAvatar())
                                .registerTypeAdapter(InvestmentProjects.class, new InvestmentProjects())
                                .create();

                        JSONObject jsonObj = resp.mObj;

                        JSONArray arr = jsonObj.optJSONArray("data");
                        if (arr != null) {
                            // 正在显示离线缓存时，先清掉缓存的数据
                            if (isUseCache) {
                                mInvestmentList.clear();
                                isUseCache = false;
                            }

                            // 数据不为空则继续解析并加载
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                CombineInvestment item = jsonUtil
                                        .fromJson(o.toString(), CombineInvestment.class);
                                // 移除重复的Item项
                                int size = mInvestmentList.size();
                                // Drops an existing entry with the same id before appending, so
                                // the entry moves to the end. Example: ids [A, B, C] plus incoming
                                // B gives [A, C, B]. Only the first match is removed.
                                for (int k = 0; k < size; k++) {
                                    if (mInvestmentList //
                                            .get(k).getId()//
                                            .equals(item.getId())) {
                                        mInvestmentList.remove(k);
                                        break;
                                    }
                                }
                                mInvestmentList.add(item);
                            }
                            onBindData();

                            // 新闻列表不为空的情况下,缓存新闻列表
                            if (mInvestmentList != null) {
                                // The thread gets its own copy, so later changes to
                                // mInvestmentList on the UI thread do not reach the list being
                                // written.
                                final List<CombineInvestment> snapshot = new ArrayList<CombineInvestment>(mInvestmentList);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Writes the cache only when the merged list has at most
                                        // 18 entries. After page 1 with 18 items it is written;
                                        // once page 2 adds more, it is skipped.
                                        if (Integer.parseInt(RN) >= snapshot.size()) {
                                            InvestListDBUtils.INSTANCE.bulkInsert(context, snapshot, "0");

                                        }
                                    }
                                }).start();
                            }

                        } else if (ptrlvFinanceNews != null) {
                            ptrlvFinanceNews.onRefreshComplete();
                        }
                    } else {
                        if (ptrlvFinanceNews != null) {
                            ptrlvFinanceNews.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (ptrlvFinanceNews != null) {
                        ptrlvFinanceNews.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                // A failed request gives back its page. After page 2 fails, page has already
                // become 3 and drops to 2, so the next pull-up asks for page 2 again. It never
                // goes below 1.
                if (page > 1) {
                    page--;
                }
                ptrlvFinanceNewsCreat();
                hideLoadingAnim(ptrlvFinanceNews);
                mEmptyView.setText(R.string.message);
                ptrlvFinanceNews.setEmptyView(mEmptyView);
                // Falls back to the database cache only when nothing is shown yet. The list field
                // is replaced by the cached list, and the flag makes the next success clear it.
                if (mInvestmentList == null || mInvestmentList.size() == 0) {
                    // 接口数据为空则缓存读取新闻列表缓存
                    mInvestmentList = InvestListDBUtils.INSTANCE.getCacheInvestList(context);
                    if (mInvestmentList.size() > 0) {
                        isUseCache = true;
                        onBindData();
                    }
                }

                //提示
                MyApplication.getInstance().showToast(strMsg);
                if (ptrlvFinanceNews != null) {
                    ptrlvFinanceNews.onRefreshComplete();
                }

            }
        };
        // Built once per view; which callback gets its responses depends on the last
        // setRemoteCallback call.
        mWorkHandler = new WorkHandler(resetCB);
    }

    @Override
    public void initData() {
        mContactUID = MyApplication.getInstance().getUid();
        // 这里在BasePager的构造函数里运行，字段的初始值还没赋上，起始页在请求前设好
        page = 1;
        // loadOneData may have left its own callback on the handler, so the default one is
        // restored before the first page request.
        mWorkHandler.setRemoteCallback(resetCB);
        new GetNewsTask(ptrlvFinanceNews).execute();
    }

    public void initPullToRefreshListView(
            PullToRefreshListView pcrtlv, BankListAdapter adapter) {

        pcrtlv.setMode(PullToRefreshBase.Mode.BOTH);
        pcrtlv.setOnRefreshListener(new MyOnRefreshListener2(pcrtlv));

    }

    class GetNewsTask extends AsyncTask<String, Void, Integer> {
        private PullToRefreshListView mPtrlv;

        public GetNewsTask(PullToRefreshListView ptflv) {
            this.mPtrlv = ptflv;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The request is issued from the background thread with the current page; the response
            // reaches resetCB through mWorkHandler. The counter moves on as soon as the request is
            // issued, not when it succeeds.
            InvestmentManager.getBankInfoList(mContactUID, String.valueOf(page), RN, mWorkHandler);
            page++;
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // doInBackground always returns 0, so this takes the HTTP_REQUEST_ERROR branch, which
            // does nothing.
            switch (result) {
                case HTTP_REQUEST_SUCCESS:

                    break;
                case HTTP_REQUEST_ERROR:
                    break;
                default:
                    break;
            }
        }
    }

    // 第一次进入加载动画
    private void showLoadingAnim(View v) {

        // The view lookup, frame bounds and animation start happen only on the first call; later
        // calls just toggle visibility.
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) v.findViewById(R.id.tv_loading);

            AnimationDrawable myAnimationDrawable = (AnimationDrawable) context.getResources()
                    .getDrawable(R.drawable.animation1);

            /** 下边这行代码非常重要，要不然，动画不会显示出来 */
            myAnimationDrawable.setBounds(0, 0,
                    myAnimationDrawable.getMinimumWidth(),
                    myAnimationDrawable.getMinimumHeight());

            mTextLoadAnim.setCompoundDrawables(null, myAnimationDrawable, null,
                    null);

            /** 当所以组件都显示后，开始启动动画方法 */
            myAnimationDrawable.start();
        }
        // Loading text and list are shown exclusively; hideLoadingAnim reverses this.
        mTextLoadAnim.setVisibility(View.VISIBLE);
        ptrlvFinanceNews.setVisibility(View.GONE);
    }


    // 按id移除一条数据并刷新列表
    public void deleteOneData(String id) {
        if(mInvestmentList!=null){
        // Removes the first entry whose id equals the given id and stops. Each stored id must be
        // non-null for equals to be called on it. The adapter is refreshed even when nothing
        // matched.
        for (Iterator<CombineInvestment> it = mInvestmentList.iterator(); it.hasNext(); ) {
            CombineInvestment item = it.next();
            if (item.getId().equals(id)) {
                it.remove();
                break;
            }
        }
        if (adapter != null) {
            adapter.changeData(mInvestmentList);
        }
        }
    }

    /**
     * Pushes the current list to the adapter and ends the refresh indicator. It assumes the
     * adapter already exists, which initNewView ensures.
     */
    final void onBindData() {
        adapter.changeData(mInvestmentList);
        if (ptrlvFinanceNews == null) {
            // Same fallback lookup as ptrlvFinanceNewsCreat, so onRefreshComplete has a view to
            // act on.
            ptrlvFinanceNews = (PullToRefreshListView) view.findViewById(R.id.lv_investment);
        }
        ptrlvFinanceNews.onRefreshComplete();
    }

    // 隐藏加载动画并显示列表
    final void hideLoadingAnim(PullToRefreshListView ptrlv) {
        if (mTextLoadAnim != null) {
            mTextLoadAnim.setVisibility(View.GONE);
        }
        ptrlv.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the list view field from the root view only when it is null; otherwise it leaves the
     * field as is.
     */
    final void ptrlvFinanceNewsCreat() {
        if (ptrlvFinanceNews == null) {
            ptrlvFinanceNews = (PullToRefreshListView) view.findViewById(R.id.lv_investment);
        }
    }


    // PullToRefresh的刷新事件
    class MyOnRefreshListener2 implements
            PullToRefreshBase.OnRefreshListener2<ListView> {

        private PullToRefreshListView mPtflv;

        public MyOnRefreshListener2(PullToRefreshListView ptflv) {
            this.mPtflv = ptflv;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Last-updated label shows the current abbreviated date and time.
            String label = DateUtils.formatDateTime(context,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            page = 1;//假如刷新，就让page变成1
            // 移除重复的数据项
            if (mInvestmentList != null) {
                // The list is emptied before the request, so the fresh page 1 replaces old rows
                // instead of being merged by id. Image cache is cleared alongside.
                mInvestmentList.clear();
                // 清理图片缓存
                BitmapHelper.getBitmapUtils(context).clearCache();
            }

            mWorkHandler.setRemoteCallback(resetCB);
            new GetNewsTask(mPtflv).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(context,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // Pull-up keeps the page counter, which already points past the last page requested.
            mWorkHandler.setRemoteCallback(resetCB);
            new GetNewsTask(mPtflv).execute();
        }
    }


    public void loadOneData() {
        // Does nothing when the network check returns 0.
        if (CommonUtil.isNetworkAvailable(context) == 0) {
            return;
        }
        // Replaces the shared callback. It stays in place until initData or a refresh gesture
        // reinstalls resetCB, so list responses arriving meanwhile go here.
        mWorkHandler.setRemoteCallback(new IRemoteCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long current, long total, boolean uploadEvent) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                String jsonStr = bundle.getString("extra.RESPONSE");
                try {
                    BaseJSONResponse resp = new BaseJSONResponse(jsonStr);
                    // 数据不为空则继续解析并加载
                    if ("1".equals(resp.mCode)) {
                        Gson jsonUtil = new GsonBuilder()
                                .registerTypeAdapter(PersonAvatar.class,
                                        new PersonAvatar())
                                .registerTypeAdapter(InvestmentProjects.class, new InvestmentProjects())
                                .create();
                        JSONArray arr = resp.mObj.optJSONArray("data");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                CombineInvestment item = jsonUtil
                                        .fromJson(o.toString(), CombineInvestment.class);

                                // 移除重复的Item项
                                int size = mInvestmentList.size();
                                for (int k = 0; k < size; k++) {
                                    if (mInvestmentList //
                                            .get(k).getId() //
                                            .equals(item.getId())) {
                                        mInvestmentList.remove(k);
                                        break;
                                    }
                                }
                                // Unlike resetCB, matches move to the front. Example: ids [A, B]
                                // plus incoming B gives [B, A].
                                mInvestmentList.add(0, item);// 新数据插到列表最前面
                            }
                            onBindData();
                        } else if (ptrlvFinanceNews != null) {
                            ptrlvFinanceNews.onRefreshComplete();
                        }
                    } else {
                        //提示得到的错误
                        MyApplication.getInstance().showToast(resp.mMsg);
                        if (ptrlvFinanceNews != null) {
                            ptrlvFinanceNews.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (ptrlvFinanceNews != null) {
                        ptrlvFinanceNews.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(String strMsg) {
                //提示得到的错误
                MyApplication.getInstance().showToast(strMsg);
                if (ptrlvFinanceNews != null) {
                    ptrlvFinanceNews.onRefreshComplete();
                }
            }
        });
        // Asks for page "1" with "1" in place of the usual count, and feeds the response to the
        // callback set above.
        InvestmentManager.getBankInfoList(mContactUID, "1", "1", mWorkHandler);
    }
}
