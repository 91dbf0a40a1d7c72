/*
 * Shows a pull-to-refresh feed list, loaded twenty items per page over HTTP, for the user's own
 * feed or for followed people, chosen by the "type" intent extra. initView builds the header and
 * shows the loading animation, and initData requests page 1. getDynamicList sends the request and
 * passes a successful body to getDynamic, which replaces or appends to the shared dynamicLists
 * according to isDown. The first successful response creates the adapter and wires the
 * pull-to-refresh listener. After that, pull gestures set isDown and nums and start GetNewsTask,
 * which waits a second and then calls getDynamicList again. onResume swaps in an edited item
 * stored in shared preferences.
 */
package com.melsario.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.DynamicAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.DynamicList;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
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

public class MyFeedDetailActivity extends BaseActivity {
    
    /**
     * Result codes passed from GetNewsTask.doInBackground to onPostExecute; only their being
     * different matters.
     */
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;
    PullToRefreshListView feedList;
    /**
     * Backing list handed to DynamicAdapter; getDynamic clears it on pull-down or initial load and
     * appends to it on pull-up.
     */
    private List<DynamicList> dynamicLists;
    /**
     * True makes the next parsed page replace the list, false makes it append; the refresh
     * listener sets it before each GetNewsTask runs.
     */
    private boolean isDown = true;
    /**
     * Page number of the latest requested page: reset to 1 on load and pull-down, raised in
     * GetNewsTask on pull-up, lowered again when that page fails.
     */
    private int nums = 1;
    ImgLoadingUtil imgLoadingUtil;//加载动画
    TextView emptyTextView;
    private DynamicAdapter adapter;
    /**
     * Value of the "type" extra; 0 selects the my_dynamic title and type=1 in the request, any
     * other value the other title and type=2.
     */
    int myself = 0;//自己还是好友


    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_my_feed_detail;
    }

    @Override
    public void initView() {
        emptyTextView = (TextView) findViewById(R.id.empty);
        // Read before initHeader, which picks the title from it.
        myself = getIntent().getIntExtra("type", 0);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
        initHeader();
        initListView();


    }

    private void initListView() {
        dynamicLists = new ArrayList<DynamicList>();
        feedList = (PullToRefreshListView) findViewById(R.id.listview_myfeed_detail);
        // The list stays hidden until hideLoadingAnim runs in a request callback.
        showLoadingAnim();
    }

    private void initHeader() {
        View view = findViewById(R.id.rl_myfeed_detail_header);
        ImageView leftimg = (ImageView) view.findViewById(R.id.header_left_img);
        leftimg.setImageResource(R.drawable.selector_back_menu);
        TextView MiddleText = (TextView) view.findViewById(R.id.header_middle_text);
        MiddleText.setText(R.string.my_dynamic);
        if (myself == 0) {
            MiddleText.setText(R.string.my_dynamic);
        } else {
            MiddleText.setText(R.string.my_attend_realname_feed);
        }
        view.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.layout_header_left).setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layout_header_left:
                quit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey;
        // Only the first back key event is handled here; repeat events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            quit();
            return isKey = true;
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;

    }

    @Override
    public void initData() {
        nums = 1;
        // The bitmap cache is cleared before page 1 is fetched.
        BitmapHelper.getBitmapUtils(this).clearCache();
        getDynamicList(nums);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the flag is set, the item stored as JSON under "dynamicAdd" replaces every list
            // entry with the same feed_id, and the adapter is given the updated list.
            if (SharedPreferencesUtils.getBoolean(this, "isDynamicAdd", false)) {

                String json = SharedPreferencesUtils.getString(this, "dynamicAdd", "");
                Gson jsonUtil = new Gson();
                if (!json.isEmpty()) {
                    DynamicList dylist = jsonUtil.fromJson(json,
                            new TypeToken<DynamicList>() {
                            }.getType());
                    for (int i = 0; i < dynamicLists.size(); i++) {
                        if (dylist.getFeed_id().equals(dynamicLists.get(i).getFeed_id())) {
                            dynamicLists.set(i, dylist);
                        }
                    }
                    adapter.pushAndAddData(dynamicLists);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called once, from getDynamic when the adapter is first created; Mode.BOTH enables both
     * pull-down and pull-up.
     */
    public void initPullToRefreshListView(PullToRefreshListView ptrlv,
                                          DynamicAdapter mAdapter) {
        // Set mode
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);

        // Set OnRefreshListener
        ptrlv.setOnRefreshListener(new MyOnRefreshListener2(ptrlv));

        // Set Adapter
        ptrlv.setAdapter(mAdapter);
    }

    /**
     * add oauth
     */
    private static String getFullyUrl(String fullUrl, String oauth_token,
                                      String oauth_token_secret) {
        // The tokens are joined with "&", so fullUrl must already carry the "?" query start, as
        // the path built in getDynamicList does.
        String mUrl = MelsarioApi.ALL + fullUrl + "&oauth_token="
                + oauth_token + "&oauth_token_secret=" + oauth_token_secret;
        return mUrl;
    }

    final void getDynamic(String data) {
        BaseJSONResponse base = new BaseJSONResponse(data);
        String code = base.mCode;
        // Only response code "1" is parsed; any other code leaves the list and adapter unchanged.
        if ("1".equals(code)) {
            String jsonData = base.mObj.optString("data");
            Gson jsonUtil = new Gson();
            List<DynamicList> newDynamicLists = jsonUtil.fromJson(jsonData,
                    new TypeToken<List<DynamicList>>() {
                    }.getType());
            // Example: with 20 items shown, a pull-up page of 20 makes 40, while a pull-down first
            // empties the list and leaves 20.
            if (isDown) {
                dynamicLists.clear();
            }
            for (DynamicList mDynamicList : newDynamicLists) {
                dynamicLists.add(mDynamicList);
            }
            //刷新
            if (adapter == null) {
                // The adapter, refresh listener and list mode exist only after the first
                // successful response.
                adapter = new DynamicAdapter(dynamicLists, this, feedList);
                initPullToRefreshListView(feedList, adapter);
            } else {
                adapter.pushAndAddData(dynamicLists);
            }
        }
    }

    private void getDynamicList(final int page) {
        String url;
        String oauth_token = MyApplication.getInstance().getToken();
        String oauth_token_secret = MyApplication.getInstance().getSecret();
        HttpUtils httpob = new HttpUtils();
        // Cache expiry is set to 0, so each page request is sent again rather than served from the
        // HttpUtils cache.
        httpob.configDefaultHttpCacheExpiry(0);
        httpob.configCurrentHttpCacheExpiry(0);
        String user_id = "";
        if (myself == 0) {
            user_id = "&type=1";
        } else {
            user_id = "&type=2";
        }
        url = "?app=api&mod=VcFeed&act=feed_list";
        // Example for page 2 with type 0: base +
        // "?app=api&mod=VcFeed&act=feed_list&oauth_token=…&oauth_token_secret=…&page=2&count=20&type=1".
        httpob.send(HttpRequest.HttpMethod.GET, getFullyUrl(url, oauth_token,
                        oauth_token_secret) + "&page=" + page + "&count=20" + user_id,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // If the failed request was the newest pull-up page, nums goes back one so
                        // the next pull-up asks for the same page again; page 1 failures leave it
                        // at 1.
                        if (page > 1 && page == nums) {
                            nums--;
                        }
                        imgLoadingUtil.stopAnimation();
                        hideLoadingAnim();
                        emptyTextView.setText(R.string.loading_network_not_available_hint);
                        feedList.setEmptyView(emptyTextView);
                        LogUtil.e("error: " + msg);

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        imgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        if (response != null && response.result != null) {
                            imgLoadingUtil.stopAnimation();
                            // The empty-view hint is set before the data is parsed, so an empty
                            // result shows that text instead of the network hint.
                            if (myself == 0) {
                                emptyTextView.setText(R.string.mysend_dynamic_hint);
                            } else {
                                emptyTextView.setText(R.string.mysend_candynamic_hint);
                            }
                            feedList.setEmptyView(emptyTextView);
                            hideLoadingAnim();
                            getDynamic(response.result);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    class MyOnRefreshListener2 implements
            PullToRefreshBase.OnRefreshListener2<ListView> {

        private PullToRefreshListView mPtflv;

        public MyOnRefreshListener2(PullToRefreshListView plv) {

            this.mPtflv = plv;

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Current date and time, abbreviated, shown as the header's last-updated label.
            String label = DateUtils.formatDateTime(MyFeedDetailActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            isDown = true;
            nums = 1;
            //设置最后更新的文本

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // 执行一个异步任务
            new GetNewsTask(mPtflv).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // nums is left alone here; GetNewsTask raises it after its delay.
            isDown = false;
            new GetNewsTask(mPtflv).execute();
        }
    }

    /**
     * 继承AscyncTask后台
     */
    class GetNewsTask extends AsyncTask<String, Void, Integer> {
        private PullToRefreshListView mPtrlv;

        public GetNewsTask(PullToRefreshListView ptrlv) {
            this.mPtrlv = ptrlv;
        }


        @Override
        protected Integer doInBackground(String... params) {

            // A non-zero result from isNetworkAvailable counts as connected; then a one-second
            // pause precedes the real request, and no network or an interrupt yields
            // HTTP_REQUEST_ERROR, which only ends the refresh.
            if (CommonUtil.isNetworkAvailable(MyFeedDetailActivity.this) != 0) {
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
                case HTTP_REQUEST_SUCCESS: {
                    // Pull-down asks for page 1 (nums was already reset), pull-up raises nums and
                    // asks for that page.
                    if (isDown) {
                        getDynamicList(1);
                    } else {
                        nums++;
                        getDynamicList(nums);
                    }
                    break;
                }
                case HTTP_REQUEST_ERROR: {
                    break;
                }
            }

            //要将其复位状态
            mPtrlv.onRefreshComplete();

        }
    }

    private TextView mTextLoadAnim;
    private LinearLayout ll_loading;
    private ImageView image_loading;

    /**
     * Builds the animated drawable for tv_loading only on the first call, then shows that text and
     * hides the list.
     */
    private void showLoadingAnim() {
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
            AnimationDrawable loadingAnim = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.animation1);
            loadingAnim.setBounds(0, 0, loadingAnim.getMinimumWidth(),
                    loadingAnim.getMinimumHeight());
            mTextLoadAnim.setCompoundDrawables(null, loadingAnim, null, null);
            loadingAnim.start();
        }
        mTextLoadAnim.setVisibility(View.VISIBLE);
        feedList.setVisibility(View.GONE);
    }

    /**
     * Hides the loading text if it was ever built and shows the list in either case.
     */
    final void hideLoadingAnim() {
        if (mTextLoadAnim != null) {
            mTextLoadAnim.setVisibility(View.GONE);
        }
        feedList.setVisibility(View.VISIBLE);
    }
}
