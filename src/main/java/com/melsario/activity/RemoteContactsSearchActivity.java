/*
 * Runs a paged remote contact search and shows the results in a pull-to-refresh list. A search
 * starts from the keyboard's search action or from a key passed in the launching Intent. It clears
 * the results and requests page 1 through TwoConnectionHttpHelper, which reports back through
 * WorkHandler messages. Successful responses are parsed into CombineContact objects, appended to
 * mContactList and shown by PaginationAdapter, which reads that same list. Pulling from the end
 * requests the next page with the key of the current search. Tapping a row opens a detail screen
 * for that contact's uid.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.CombineContact;
import com.melsario.bean.PersonAvatar;
import com.melsario.config.Constants;
import com.melsario.request.TwoConnectionHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.TextDrawable;
import com.melsario.view.TextValidator;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class RemoteContactsSearchActivity extends BaseActivity {

    public final static String EXTRA_SEARCH_TYPE = "extra.SEARCH_TYPE";
    public final static String EXTRA_SEARCH = "extra.SEARCH";

    /**
     * The search type picks the request in loadMoreData: 0 calls searchAll and 1 calls post. Any
     * other value, including TYPE_ONE (2), sends no request.
     */
    public final static int TYPE_ALL = 0x0;
    public final static int TYPE_TWO = 0x01;
    public final static int TYPE_ONE = 0x02;

    private int mSearchType = TYPE_ALL;

    EditText mEditSearch;
    /**
     * mSearchKey follows the search box on every edit. mCurrentSearchKey is fixed when a search
     * starts, so later pages keep using the original key even if the box has changed since.
     */
    String mSearchKey;
    String mCurrentSearchKey;

    PaginationAdapter mAdapter;
    private BitmapUtils mBitmapUtils;
    PullToRefreshListView mListView;
    /**
     * The 1-based page number sent with the next request. Each search resets it to 1, and each
     * successful response that reaches the list-building branch adds one.
     */
    int mNextPage = 1;

    /**
     * The page size is sent as a string because the request helpers take every paging argument as
     * a String.
     */
    private final String pageSize = "18";
    private TextView mEmptyView;
    private int mConnectionCount;
    private LinearLayout ll_loading;
    private ImageView image_loading;
    private ImgLoadingUtil imgLoadingUtil;
    private TextView mTextError;
    private WorkHandler mWorkHandler;
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * A key of only whitespace gets the empty-search toast and no request. A valid key clears the
     * old results before page 1 is requested, so pages from different keys never mix.
     */
    final void onSearchClick(String key) {
        closeImm(mEditSearch);
        if ("".equals(key.trim())) {
            MyApplication.getInstance().showToast(R.string.contacts_search_empty_hint);
        } else {
            // The list is cleared in place because the adapter may hold this same List object, so
            // both see the cleared data after the notify call.
            mContactList.clear();
            mAdapter.notifyDataSetChanged();
            mNextPage = 1;
            loadMoreData(key);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts_search;
    }

    @Override
    public void initView() {
        // The Intent must be read before initHeader and the other setup steps, because initData
        // later uses mSearchKey to decide whether to search at once.
        internalResolveIntent(getIntent());
        // WorkHandler is created here with no Looper argument, so it is bound to the thread
        // running initView, which is where its result messages are handled.
        mWorkHandler = new WorkHandler(this);
        mBitmapUtils = BitmapHelper.getBitmapUtils(this);
        initHeader();
        initErrorHint();
        initListView();
        ll_loading = (LinearLayout) this.findViewById(R.id.ll_loading);
        image_loading = (ImageView) this.findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
    }

    private void initListView() {
        mEmptyView = (TextView) findViewById(R.id.empty);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // A null list makes getCount return 0, so the list starts empty until showContact passes
        // it real data.
        mAdapter = new PaginationAdapter(null);
        mListView.setAdapter(mAdapter);
        ILoadingLayout headerProxy = mListView.getLoadingLayoutProxy(true, false);
        headerProxy.setPullLabel(getString(R.string.pull_to_refresh));
        headerProxy.setRefreshingLabel(getString(R.string.refreshing));
        headerProxy.setReleaseLabel(getString(R.string.release_to_refresh));
        ILoadingLayout footerProxy = mListView.getLoadingLayoutProxy(false, true);
        footerProxy.setPullLabel(getString(R.string.pull_load_more_hint));
        footerProxy.setRefreshingLabel(getString(R.string.refreshing));
        footerProxy.setReleaseLabel(getString(R.string.release_to_refresh));

        // Pulling stays disabled until a search starts, so no page is requested without a key.
        mListView.setMode(Mode.DISABLED);
        mListView.setOnRefreshListener(new CustomOnRefreshListener(mListView));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are offset by one. Position 0 is ignored and position p maps to
                // mContactList index p - 1; for example, a tap on position 3 opens the contact at
                // index 2.
                int arrIndex = position - 1;
                if (arrIndex >= 0) {
                    CombineContact x = mContactList.get(arrIndex);
                    Intent intent = new Intent();
                    String uid = x.getUid();
                    // Tapping your own entry, found by matching the application's uid, opens
                    // ConnectionDetailsActivity. Any other uid opens PeopleDetailActivity. Both
                    // receive the uid under the "uid" extra.
                    if (uid.equals(MyApplication.getInstance().getUid())) {
                        intent.setClass(parent.getContext(), ConnectionDetailsActivity.class);
                    } else {
                        intent.setClass(parent.getContext(), PeopleDetailActivity.class);
                    }
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
            }
        });
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 异常提示
     */
    private void initErrorHint() {
        mTextError = (TextView) findViewById(R.id.tvError_hint);
    }

    private void internalResolveIntent(Intent intent) {
        // With no extra, the type is 0x02 + 0x01 = 3, which matches neither branch in
        // loadMoreData. A caller must pass TYPE_ALL or TYPE_TWO for a search to be sent.
        mSearchType = intent.getIntExtra(EXTRA_SEARCH_TYPE, TYPE_ONE + TYPE_TWO);
        mSearchKey = intent.getStringExtra(EXTRA_SEARCH);
    }

    private void initHeader() {
        mEditSearch = (EditText) findViewById(R.id.search_input);
        mEditSearch.addTextChangedListener(new TextValidator(mEditSearch) {
            @Override
            public void validate(EditText editText, String text) {
                // Runs on every text change, so mSearchKey always holds the box's current text.
                mSearchKey = text;
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /*
             * (non-Javadoc)
             * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
             * android.view.KeyEvent)
             */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key; event can be null
                // for IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mAdapter != null && !mEditSearch.getText().toString().equals("")) {
                        mNextPage = 1;
                        // Pulling from the end becomes active here so the user can load later
                        // pages of this search.
                        mListView.setMode(Mode.PULL_FROM_END);
                        mCurrentSearchKey = mSearchKey;
                        onSearchClick(mCurrentSearchKey);
                        // Returning true consumes the action. A blank box instead falls through,
                        // disables pulling and shows the empty-search toast.
                        return true;
                    } else if (TextUtils.isEmpty(mEditSearch.getText().toString())) {
                        mListView.setMode(Mode.DISABLED);
                        MyApplication.getInstance().showToast(R.string.contacts_search_empty_hint);

                    }
                }
                return false;
            }
        });
        TextView mBtnCancel = (TextView) findViewById(R.id.tv_search_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quit();
            }
        });

    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        if (mSearchKey == null || mSearchKey.equals("")) {
            // The value 8 is View.GONE, which hides the error hint when the screen opens without a
            // key.
            mTextError.setVisibility(8);
        } else {
            // 带着搜索词进来时直接搜索
            mEditSearch.setText(mSearchKey);
            mListView.setMode(Mode.PULL_FROM_END);
            mCurrentSearchKey = mSearchKey;
            onSearchClick(mCurrentSearchKey);
        }
    }

    /**
     * The result list shared by this activity and PaginationAdapter. Each search clears it, and
     * each page appends to it.
     */
    List<CombineContact> mContactList = new ArrayList<CombineContact>();

    public void onSearchFailEvent() {
        // The empty view appears only when nothing has loaded yet, so a failed later page leaves
        // earlier results on screen.
        mTextError.setVisibility(View.GONE);
        if (mContactList == null || mContactList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onSearchSuccessEvent(String response) {
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.d(json.toString());
            String code = json.optString("code");
            // Only the code "1" counts as success. Any other code, or JSON that will not parse,
            // goes to onSearchFailEvent.
            if ("1".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                JSONObject page = data.optJSONObject("page");
                // The friend count is stored from page.frdscount on every successful page,
                // replacing the earlier value.
                mConnectionCount = page.optInt("frdscount");
                JSONArray list = data.optJSONArray("list");
                // A missing list on the first page shows the empty view without touching
                // mNextPage, so a retry asks for the same page.
                if (list == null && mContactList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // a missing list on a later page counts as empty
                    int length = list == null ? 0 : list.length();
                    // An empty list on a later page still takes the else branch. The page number
                    // advances and showContact runs even though nothing was added.
                    if (length == 0 && mContactList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        for (int i = 0; i < length; i++) {
                            // A new Gson is built for each item, with PersonAvatar registered as
                            // the type adapter for the avatar field.
                            CombineContact contact = new GsonBuilder()
                                    .registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
                                    .create()
                                    .fromJson(list
                                    .getJSONObject(i)
                                    .toString(), CombineContact.class);
                            mContactList.add(contact);
                        }
                        // The page counter advances after appending. For example, page 1 returning
                        // 18 items leaves mNextPage at 2 for the next pull.
                        mNextPage++;
                        showContact();
                    }
                }
            } else {
                onSearchFailEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onSearchFailEvent();
        }
    }


    private void showContact() {
        // The adapter is created in initListView, so the else branch is the usual path. changeData
        // passes the same shared list and calls notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new PaginationAdapter(mContactList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeData(mContactList);
        }
    }

    private void loadMoreData(String key) {
        // The request uses the current mNextPage and the fixed page size of 18. Its result arrives
        // later as a WorkHandler message, not as a return value.
        if (mSearchType == TYPE_TWO) {
            TwoConnectionHttpHelper.post(key, String.valueOf(mNextPage), pageSize, mWorkHandler);
        } else if (mSearchType == TYPE_ALL) {
            TwoConnectionHttpHelper.searchAll(key, String.valueOf(mNextPage), pageSize, mWorkHandler);
        }
    }

    private void closeImm(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so that view must be attached for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 更新完成
     */
    private void refreshComplete() {
        // Posting to the handler runs the reset after the current message finishes. runOnUiThread
        // then calls onRefreshComplete on the UI thread, which ends the list's refreshing state.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    // 自定义的下拉刷新事件
    class CustomOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private PullToRefreshListView mPullList;

        public CustomOnRefreshListener(PullToRefreshListView pullList) {
            mPullList = pullList;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.handmark
         * .pulltorefresh.library.PullToRefreshBase)
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The time label shows the current date and time, abbreviated, in the pull header.
            // Like a pull from the end, this pull then asks for the next page and does not reload
            // page 1.
            String label = DateUtils.formatDateTime(RemoteContactsSearchActivity.this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            loadMoreData(mCurrentSearchKey);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(com.handmark
         * .pulltorefresh.library.PullToRefreshBase)
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull from the end asks for mNextPage using the key saved when the search began.
            loadMoreData(mCurrentSearchKey);
        }
    }

    class PaginationAdapter extends BaseAdapter {
        List<CombineContact> newsItems;
        ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
        private int mTextDimen;
        private int mPhotoWidth;
        private int mPhotoHeight;

        public PaginationAdapter(List<CombineContact> list) {
            newsItems = list;
            // Pixel sizes are read once per adapter, not for each row, and give the text size and
            // square size of the placeholder avatar.
            mTextDimen = getResources().getDimensionPixelOffset(R.dimen.px_to_sp_48);
            mPhotoWidth = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
            mPhotoHeight = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        }

        /**
         * The new list replaces the reference and the list view is told to redraw. Callers here
         * pass mContactList, so the adapter and the activity share one list.
         */
        public void changeData(List<CombineContact> newsItems) {
            this.newsItems = newsItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return newsItems == null ? 0 : newsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return newsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder stored as the view's tag. Every field is set
            // again below, so a reused row never shows an older contact's data.
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.layout_adapter_contact, null);
                holder.tvContactName = (TextView) convertView.findViewById(R.id.contact_name);
                holder.tvContactPosition = (TextView) convertView.findViewById(R.id.contact_job);
                holder.tvShare = (TextView) convertView.findViewById(R.id.contact_connection);
                holder.ivContactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo_img);
                convertView.findViewById(R.id.contact_alpha).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CombineContact contact = newsItems.get(position);
            String name = contact.getUname();
            if (StringUtils.isEmpty(name)) {
                name = getString(R.string.no_name);
            }
            holder.tvContactName.setText(name);
            String company = contact.getCompany();
            String jon = contact.getPosition();
            // With no job, the unfilled text appears even if a company is set. With both set,
            // company and job are joined with no separator; for example, "Acme" and "Engineer"
            // give "AcmeEngineer".
            if (TextUtils.isEmpty(jon)) {
                holder.tvContactPosition.setText(R.string.jon_unfill);
            } else {
                if (TextUtils.isEmpty(company)) {
                    holder.tvContactPosition.setText(jon);
                } else {
                    holder.tvContactPosition.setText(company + jon);
                }
            }
            // 共同好友数
            StringBuilder sb = new StringBuilder();
            String isAssistant = contact.getIs_assistant();
            // Assistant contacts, marked by is_assistant "1", get a blank count line. For others,
            // share "3" shows "3" followed by the how_many_friends text, and a share that fails to
            // parse falls back to 0.
            if (!"1".equals(isAssistant)) {
                String share = contact.getShare();
                int friendCount = CommonUtil.parseToInt(share, 0);
                if (friendCount >= 0) {
                    sb.append(friendCount).append(getString(R.string.how_many_friends));
                }
            }
            holder.tvShare.setText(sb.toString());
            PersonAvatar avatar = contact.getAvatar();
            if (avatar == null || StringUtils.isEmpty(avatar.getAvatar_middle())) {
                // With no middle-size avatar URL, a placeholder shows the last character of the
                // name on a color that ColorGenerator picks from the uid. For example, "Ana" gives
                // "a". The name was already replaced by no_name if empty.
                int color = mColorGenerator.getRandomColor(contact.getUid());
                String photoText = name.substring(name.length() - 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(Typeface.DEFAULT)
                        .fontSize(mTextDimen)
                        .width(mPhotoWidth)
                        .height(mPhotoHeight)
                        .endConfig()
                        .buildRect(photoText, color);
                holder.ivContactPhoto.setImageDrawable(drawable);
            } else {
                // A real avatar is loaded from its URL into the row through the shared
                // BitmapUtils.
                mBitmapUtils.display(holder.ivContactPhoto, avatar.getAvatar_middle());
            }
            return convertView;
        }

        public void addNewsItem(CombineContact item) {
            // Adds to the shared list without notifying, so a caller must call
            // notifyDataSetChanged for the row to appear.
            newsItems.add(item);
        }

        class ViewHolder {
            public TextView tvContactName;
            public TextView tvContactPosition;
            public TextView tvShare;
            /**
             * 头像
             */
            public ImageView ivContactPhoto;
        }
    }

    static class WorkHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while requests are still pending.
         * Messages that arrive after that are dropped because get() returns null.
         */
        private WeakReference<RemoteContactsSearchActivity> mOuter;

        public WorkHandler(RemoteContactsSearchActivity activity) {
            mOuter = new WeakReference<RemoteContactsSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteContactsSearchActivity activity = mOuter.get();
            if (activity != null) {
                switch (msg.what) {
                    // MESSAGE_START starts the loading animation. Both success and failure then
                    // end the pull-to-refresh state and stop the animation, after the result is
                    // handled.
                    case Constants.MESSAGE_START: {
                        activity.imgLoadingUtil.startAnimation();
                    }
                    break;
                    case Constants.MESSAGE_SUCCESS: {
                        activity.onSearchSuccessEvent((String) msg.obj);
                        activity.refreshComplete();
                        activity.imgLoadingUtil.stopAnimation();
                    }
                    break;
                    case Constants.MESSAGE_FAILURE: {
                        activity.onSearchFailEvent();
                        activity.refreshComplete();
                        activity.imgLoadingUtil.stopAnimation();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
