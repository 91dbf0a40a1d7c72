/*
 * Shows a user's published startup projects in a pull-to-refresh list, fetched over HTTP GET with
 * xUtils in pages of 20. initView inflates the layout and shows a loading animation. initData or
 * pushList resets to page 1 and calls getProjectList, whose callback hands the JSON to getProject.
 * getProject replaces or appends to proJectLists and creates or refreshes the ChangYeAdapter. Pull
 * gestures go through MyOnRefreshListener2, which sets isDown and nums, and then through
 * GetNewsTask, which issues the request after a one-second wait.
 */
package com.melsario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.melsario.utils.ColorGenerator;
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

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MySendChangYePager extends BasePager {
    /**
     * Held in a static field, so every instance of this pager shares one list view reference: the
     * one found by the most recent initView.
     */
    static   PullToRefreshListView ptrlvFinanceNews2;
    private TextView mTextLoadAnim;
    private ChangYeAdapter adapter;
    /**
     * Page number for paging. It starts at 1, initData, pushList and pull-down reset it to 1, and
     * GetNewsTask advances it on each pull-up.
     */
    private int nums = 1;
    /**
     * True for a reload from page 1, which replaces the list; false for pull-up paging, which
     * appends to it.
     */
    private boolean isDown = true;
    /**
     * Backing list for the adapter. It is created in initNewView, so initView must run before any
     * response is parsed.
     */
    List<ProJectList> proJectLists;
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    TextView empty;
    String id;
    /**
     * Result codes passed from GetNewsTask.doInBackground to onPostExecute.
     */
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;
    public MySendChangYePager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.layout_chuangye_pageritem, null);
        ptrlvFinanceNews2 = (PullToRefreshListView) view.findViewById(R.id.lv_chuangyes);
        empty = (TextView) view.findViewById(R.id.empty);

        showLoadingAnim(view);

        initNewView(view);

        return view;
    }

    private void initNewView(View view) {
        proJectLists = new ArrayList<>();
        ptrlvFinanceNews2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                // Position counts a header row ahead of the data, so subtracting one gives the
                // list index: position 1 opens proJectLists.get(0).
                intent.putExtra("id", proJectLists.get(position-1).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        //请求我发布的创业
        nums=1;
        // The user whose projects are listed is read from shared preferences at load time.
        // getProjectList appends it to the URL, and onSuccess compares it with the logged-in uid.
        id = SharedPreferencesUtils.getString(context, "user_id", "");
        getProjectList(nums);
    }
    /**
     * Reloads page 1 and forces replace mode, whereas initData leaves isDown as it is.
     */
    public void pushList(){
        nums=1;
        id = SharedPreferencesUtils.getString(context, "user_id", "");
        isDown = true;
        getProjectList(nums);
    }
    public void delete(){
        // Runs only after the isProjectDelete flag has been set; the id to drop is read from
        // DeleteId.
        boolean boolean1 = SharedPreferencesUtils.getBoolean(context, "isProjectDelete", false);
        if (boolean1){
            String id=SharedPreferencesUtils.getString(context,"DeleteId","");
            if (!id.isEmpty()){
                for (int i = 0; i < proJectLists.size(); i++) {
                    if (id.equals(proJectLists.get(i).getId())){
                        proJectLists.remove(i);
                    }
                }
                adapter.pushAndAddData(proJectLists);
            }
        }
    }
    public void initPullToRefreshListView(PullToRefreshListView listView, ChangYeAdapter adapter) {
        // Mode BOTH enables both pull-down refresh and pull-up loading, and both are routed to
        // MyOnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new MyOnRefreshListener2(listView));
        listView.setAdapter(adapter);
    }

    /**
     * 获取创业列表数据    *
     */
    private void getProjectList(int nums) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of zero makes each GET go to the server instead of reusing a cached reply
        // for the same URL.
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configCurrentHttpCacheExpiry(0);
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcProject&act=project_list", token, secret);
        // Example: page 2 for user 7 appends &page=2&count=20&user_id=7 to the signed base URL
        // from getFullyUrl.
        String url_add = url + "&page=" + nums + "&count=20&user_id=" + id;

        httpUtils.send(HttpRequest.HttpMethod.GET,url_add, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0 != null && arg0.result != null) {
                    // The empty-view text depends on whether the listed user is the logged-in one.
                    if (id.equals(MyApplication.getInstance().getUid())){
                        empty.setText(R.string.mysend_chuangye_hint);
                    }else {
                        empty.setText(R.string.hesend_chuangye_hint);
                    }
                    ptrlvFinanceNews2.setEmptyView(empty);
                    getProject(arg0.result);
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed pull-up rolls the page counter back, so the next pull-up asks for the
                // same page. For example, nums 3 drops to 2, and the retry advances it to 3 again.
                // Page 1 is never decremented.
                if (!isDown && MySendChangYePager.this.nums > 1) {
                    MySendChangYePager.this.nums = MySendChangYePager.this.nums - 1;
                }
                hideLoadingAnim();
                empty.setText(R.string.loading_network_not_available_hint);
                ptrlvFinanceNews2.setEmptyView(empty);
                LogUtil.e("error: " + arg1);
            }
        });
    }

    /**
     * 解析创业列表返回的数据    *    * @param json    */

    final void getProject(String json) {

        try {

            hideLoadingAnim();
            BaseJSONResponse baseResponse = new BaseJSONResponse(json);
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            // Code "0" carries no list to parse; on a reload, the current list is pushed to the
            // adapter again.
            if (code.equals("0")) {
                if (isDown && proJectLists != null && adapter != null) {
                    adapter.pushAndAddData(proJectLists);
                }
                SharedPreferencesUtils.saveBoolean(context,"isProjectPublish",false);

            } else {
                // Both branches clear the isProjectPublish flag once a response has been handled.
                SharedPreferencesUtils.saveBoolean(context,"isProjectPublish",false);


                // Any other code is parsed: Gson maps the data field, a JSON array, into
                // ProJectList objects.
                String mCurrentData = jsonObject.getString("data");
                Gson jsonMapper = new Gson();
                List<ProJectList> docFormList = jsonMapper.fromJson(mCurrentData, new TypeToken<List<ProJectList>>() {
                }.getType());
                // A reload replaces the list; a pull-up appends the new page after the existing
                // items.
                if (isDown) {
                    proJectLists.clear();
                }
                for (ProJectList projectList : docFormList) {
                    proJectLists.add(projectList);
                }
                // The first parsed response creates the adapter and wires up the list view; later
                // responses only push data to it.
                if (adapter == null) {
                    adapter = new ChangYeAdapter(proJectLists, context);
                    initPullToRefreshListView(ptrlvFinanceNews2, adapter);
                } else {
                    adapter.pushAndAddData(proJectLists);
                    // After a reload that returned results, the list scrolls back to the first
                    // row.
                    if (isDown && proJectLists.size() > 0) {
                        ((ListView) ptrlvFinanceNews2.getRefreshableView()).setSelection(0);
                    }
                }
            }

        } catch (JSONException e) {

            // A malformed body or a missing code or data field ends here with the list unchanged;
            // the loading animation was already hidden at the top of the try.
            e.printStackTrace();

        }
    }



    /**
     * 1.开启Activity时显示加载动画
     * 2. 隐藏ListView
     * @param view
     */
    private void showLoadingAnim(View view) {
        // The animation drawable is set up only once per pager; later calls just toggle
        // visibility.
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) view.findViewById(R.id.tv_loading);
            AnimationDrawable am = (AnimationDrawable)
                    context.getResources().getDrawable(R.drawable.animation1);
            // Bounds must be set explicitly, because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, does not size the drawable.
            am.setBounds(0, 0, am.getMinimumWidth(), am.getMinimumHeight());
            mTextLoadAnim.setCompoundDrawables(null, am, null, null);
            am.start();
        }
        mTextLoadAnim.setVisibility(View.VISIBLE);
        ptrlvFinanceNews2.setVisibility(View.GONE);
    }
    /**
     * 隐藏加载动画
     * 并设置ListView可见
     *
     */
    final void hideLoadingAnim() {
        if(null != mTextLoadAnim) {
            mTextLoadAnim.setVisibility(View.GONE);
        }
        ptrlvFinanceNews2.setVisibility(View.VISIBLE);
    }

    /** * 下拉/上拉刷新时的异步任务 */
    class GetNewsTask extends AsyncTask<String, Void, Integer> {
        private PullToRefreshListView mPtrlv;

        public GetNewsTask(PullToRefreshListView ptrlv) {
            mPtrlv = ptrlv;

        }

        @Override
        protected Integer doInBackground(String... params) {
            int result;
            // A nonzero result from isNetworkAvailable means a connection is present. The task
            // then waits one second and reports success, and the request itself is made on the UI
            // thread in onPostExecute.
            if (CommonUtil.isNetworkAvailable(context) != 0) {
                try {

                    Thread.sleep(1000);
                    result = HTTP_REQUEST_SUCCESS;
                    return result;
                } catch (InterruptedException e) {
                    // An interrupt falls through to HTTP_REQUEST_ERROR.
                    e.printStackTrace();
                }
            }

            result = HTTP_REQUEST_ERROR;
            return result;

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case HTTP_REQUEST_SUCCESS:
                    // Pull-down always requests page 1. Pull-up first advances nums, so from page
                    // 1 it asks for page 2.
                    if (isDown) {
                        //下拉刷新发布的创业
                        getProjectList(1);
                    } else {
                        nums = nums + 1;
                        //上拉刷新
                        getProjectList(nums);
                    }
                    break;
                // With no network, nothing is requested; only the refresh indicator is stopped
                // below.
                case HTTP_REQUEST_ERROR:

                    break;
            }
            // 告诉PullToRefreshListView数据已经刷新完毕了, mPtrlv是每个ListView对应的pullToRefreshListView对象
            mPtrlv.onRefreshComplete();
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
            // Do work to refresh the list here.
            // 下拉刷新发布的创业
            String label = DateUtils.formatDateTime(context,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // Pull-down switches to replace mode and page 1 before the task runs, and stamps the
            // header with the current date and time.
            isDown = true;
            nums = 1;
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            new GetNewsTask(mPtflv).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up switches to append mode; nums is advanced later, in
            // GetNewsTask.onPostExecute.
            isDown = false;
            new GetNewsTask(mPtflv).execute();
        }
    }



}
