/*
 * Shows a paged list of remote contacts and loads further pages when the user pulls up at the end
 * of the list. initData requests the first page through TwoConnectionHttpHelper, which reports
 * back through WorkHandler messages for start, success, failure and error. A successful response
 * is parsed into CombineContact objects, each is cached in the application-wide user map and
 * appended to mContactList, the page counter advances, and the adapter is created or refreshed.
 * mNextPage and mHasNextPage are shared between the request side (initData, loadMoreData) and the
 * response side (onLoadSuccessEvent). Tapping a row opens that person's detail screen, and the
 * header buttons close the screen or open search.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineContact;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.UserInfo;
import com.melsario.config.Constants;
import com.melsario.request.TwoConnectionHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;

public class ContactsTwoConnection extends BaseActivity {
    List<CombineContact> mContactList = new ArrayList<CombineContact>();
    PullToRefreshListView mListView;

    private EditText mEditSearch;
    /**
     * Kept as a string because it goes straight into the request, so the String.valueOf wrapper in
     * initData returns the same text.
     */
    private static final String PAGE_SIZE = "18";

    /**
     * Matched against the integer page.has_next in the response; any other value, or a missing
     * key, counts as no further page.
     */
    private static final int HAS_NEXT_PAGE = 1;
    /**
     * Starts at 1 and is incremented only by onLoadSuccessEvent, so after a failed request the
     * next pull asks for the same page again.
     */
    private int mNextPage = 1;
    /**
     * When false, loadMoreData sends no request and only ends the pull animation.
     */
    private boolean mHasNextPage = true;

    // 数据加载时的文字提示
    private TextView mEmptyView;
    private PaginationAdapter mAdapter;
    private BitmapUtils mBitmapUtils;
    private int mPhotoWidth;
    private int mPhotoHeight;
    private TextView mTextLeft;
    private TextView mTextRight;
    private ImageView mImageRight;

    private WorkHandler mWorkHandler;

    /**
     * Set from the launching intent by internalResolverIntent together with mContactUID.
     */
    private Action mCurrentAction = Action.Normal;
    private String mContactUID;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_contacts_two;
    }

    @Override
    public void initView() {
        // Created before any request is made, because the request helper delivers its results
        // through this handler.
        mWorkHandler = new WorkHandler(this);
        mBitmapUtils = BitmapHelper.getBitmapUtils(this);
        // Width and height come from the same dimension, so letter avatars are square and match
        // the image slot.
        mPhotoWidth = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        mPhotoHeight = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        internalResolverIntent(getIntent());

        initHeader();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mEmptyView = (TextView) findViewById(R.id.empty);
        mListView.setEmptyView(mEmptyView);

        // 下拉加载文本设置
        ILoadingLayout headerLoadingLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLoadingLayout.setPullLabel(getString(R.string.pull_to_refresh));
        headerLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
        headerLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));

        ILoadingLayout footerLoadingLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLoadingLayout.setPullLabel(getString(R.string.pull_load_more_hint));
        footerLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
        footerLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));

        // 设置下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new CustomOnRefreshListener(mListView));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The pull-to-refresh list adds its own header row to the inner ListView, so
                // adapter positions are offset by one; the first contact arrives as position 1 and
                // maps to index 0.
                CombineContact combineContact = mContactList.get(position - 1);
                LogUtil.d("contact:" + combineContact.toString());
                // to person activity
                Intent intent = new Intent(adapterView.getContext(), PeopleDetailActivity.class);
                intent.putExtra("uid", combineContact.getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * An empty or unknown action gives Normal; only "action.SEARCH_MUTUAL_FRIENDS" selects
     * Mutual_Friends and also reads the "uid" extra.
     */
    private void internalResolverIntent(Intent intent) {
        String intentAction = intent.getAction();
        if (StringUtils.isEmpty(intentAction)) {
            mCurrentAction = Action.Normal;
        } else {
            if (intentAction.equals("action.SEARCH_MUTUAL_FRIENDS")) {
                mCurrentAction = Action.Mutual_Friends;
                mContactUID = intent.getStringExtra("uid");
            } else {
                mCurrentAction = Action.Normal;
            }
        }
    }

    private TextView mTextLoadAnim;

    /**
     * The animated drawable is built and started only on the first call; later calls just show the
     * loading text again and hide the list.
     */
    private void showLoadingAnim() {
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.animation1);
            mAnimationDrawable.setBounds(0, 0, mAnimationDrawable.getMinimumWidth(),
                    mAnimationDrawable.getMinimumHeight());
            mTextLoadAnim.setCompoundDrawables(null, mAnimationDrawable, null, null);
            mAnimationDrawable.start();
        }
        mTextLoadAnim.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Chooses the empty-view text: when CommonUtil reports no network (0), that hint wins over
     * msg; otherwise msg is used, or the no-data string when msg is empty. The text is visible
     * only while the adapter has no rows.
     */
    private void hideLoadingAnim(String msg) {
        if (mTextLoadAnim != null) {
            mTextLoadAnim.setVisibility(View.GONE);
        }
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            mEmptyView.setText(R.string.loading_network_not_available_hint);
        } else {
            String hintText = TextUtils.isEmpty(msg) ? getString(R.string.no_data) : msg;
            mEmptyView.setText(hintText);
        }
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Both header buttons route to this activity's onClick, which dispatches on the view id.
     */
    private void initHeader() {
        View header = findViewById(R.id.rl_connection_header);
        // 左边按钮
        header.findViewById(R.id.layout_header_left).setOnClickListener(this);

        // 返回按钮图片默认显示
        ImageView leftImage = (ImageView) header.findViewById(R.id.header_left_img);
        leftImage.setImageResource(R.drawable.selector_back_menu);

        // 标题文字
        TextView middleText = (TextView) header.findViewById(R.id.header_middle_text);
        middleText.setText(R.string.second_connection_my);

        ImageView btnSearch;
        btnSearch = (ImageView) header.findViewById(R.id.header_right_img);
        btnSearch.setImageResource(R.drawable.selector_search_input);
        btnSearch.setVisibility(View.VISIBLE);
        TextView tv_header_right_text = (TextView) header.findViewById(R.id.header_right_text);
        tv_header_right_text.setVisibility(View.GONE);

        header.findViewById(R.id.layout_header_left).setOnClickListener(this);
        header.findViewById(R.id.layout_header_right).setOnClickListener(this);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        // Asks for the page held in mNextPage, which is 1 on the first load.
        TwoConnectionHttpHelper.get(String.valueOf(mNextPage), String.valueOf(PAGE_SIZE), mWorkHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                quit();
                break;
            case R.id.layout_header_right:
                startSearchActivity();
                break;
            default:
                break;
        }
    }

    private void startSearchActivity() {
        Intent intent = new Intent(this, RemoteContactsSearchActivity.class);
        intent.putExtra("extra.SEARCH_TYPE", 1);
        startActivity(intent);
    }

    /**
     * Called from both pull callbacks. With no further page it still has to end the refresh, or
     * the footer spinner would keep running.
     */
    private void loadMoreData() {
        if (mHasNextPage)
            TwoConnectionHttpHelper.get(String.valueOf(mNextPage), PAGE_SIZE, mWorkHandler);
        else
            refreshComplete();
    }

    /**
     * The first successful load creates and binds the adapter; later loads hand it the same list
     * object and notify it, so rows appended to mContactList appear without rebinding.
     */
    private void showContacts() {
        if (mAdapter == null) {
            mAdapter = new PaginationAdapter(mContactList);
            mListView.setAdapter(mAdapter);

        } else {
            mAdapter.changeData(mContactList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onLoadFailureEvent(String msg) {
        hideLoadingAnim(msg);
    }

    /**
     * Only a response code of "1" counts as success. Without a "data" object the method returns
     * early, leaving the page state, the list and the loading view untouched.
     */
    private void onLoadSuccessEvent(String response) {
        try {
            BaseJSONResponse responseObj = new BaseJSONResponse(response);
            if ("1".equals(responseObj.getCode())) {
                JSONObject jsonObj = responseObj.mObj.optJSONObject("data");
                if (jsonObj == null) {
                    return;
                }

                // A missing "page" object is treated the same as has_next not being 1, so loading
                // stops.
                JSONObject pageObj = jsonObj.optJSONObject("page");
                if (null != pageObj) {
                    if (pageObj.optInt("has_next") == HAS_NEXT_PAGE) {
                        mHasNextPage = true;
                    } else {
                        mHasNextPage = false;
                    }
                } else {
                    mHasNextPage = false;
                }

                JSONArray list = jsonObj.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        // 添加到最新collection
                        GsonBuilder jsonMapper = new GsonBuilder();
                        CombineContact contact = jsonMapper
                                .registerTypeAdapter(PersonAvatar.class, new PersonAvatar()).create()
                                .fromJson(list.getJSONObject(i).toString(), CombineContact.class);
                        // 缓存用户信息并加入列表
                        if (!TextUtils.isEmpty(contact.getUid())) {
                            setGlobalUser(contact);
                            mContactList.add(contact);
                        }

                    }
                }
                // Advances even when "list" is missing or empty, so a response like that still
                // moves on to the next page number.
                mNextPage++;
                showContacts();
            } else {
                onLoadFailureEvent(getString(R.string.internal_error_info));
            }
            // Runs for both the success and the non-"1" branch, so the empty-view text finally
            // comes from the server message, or no_data when that is empty. This replaces the text
            // set by onLoadFailureEvent just above.
            hideLoadingAnim(responseObj.mMsg);
            LogUtil.d(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            onLoadFailureEvent(getString(R.string.internal_error_info));
        }
    }

    /**
     * Builds a UserInfo from the uid, the name and the middle-size avatar URL and stores it in the
     * application-wide user map under the uid.
     */
    private void setGlobalUser(CombineContact contact) {
        if (contact != null) {
            PersonAvatar avatar = contact.getAvatar();
            UserInfo userInfo = new UserInfo(contact.getUid(), contact.getUname(), avatar.getAvatar_middle());
            MyApplication.getInstance().getUserInfo().put(contact.getUid(), userInfo);
        }
    }

    // view adapter
    class PaginationAdapter extends BaseAdapter {
        List<CombineContact> newsItems;
        private int mTextDimen;
        ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

        /**
         * Keeps a reference to the caller's list rather than a copy, so getCount and getView
         * always see the activity's current contacts.
         */
        public PaginationAdapter(List<CombineContact> newsItems) {
            this.newsItems = newsItems;
            mTextDimen = getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
        }

        public void changeData(List<CombineContact> newsItems) {
            this.newsItems = newsItems;
        }

        @Override
        public int getCount() {
            return newsItems.size();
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.layout_adapter_contact, null);

                holder.tvContactName = (TextView) convertView.findViewById(R.id.contact_name);
                holder.tvContactPosition = (TextView) convertView.findViewById(R.id.contact_job);
                holder.tvShare = (TextView) convertView.findViewById(R.id.contact_connection);
                holder.ivContactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo_img);

                View alpha = convertView.findViewById(R.id.contact_alpha);
                // The alphabet divider is hidden once when the row is inflated; recycled rows keep
                // that state.
                alpha.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CombineContact item = newsItems.get(position);
            String uname = item.getUname();
            if (StringUtils.isEmpty(uname)) {
                uname = getString(R.string.no_name);
            }
            holder.tvContactName.setText(uname);

            // 第二行
            String company = item.getCompany(); // 公司
            String position2 = item.getPosition(); // 职位
            StringBuilder strBuf = new StringBuilder();

            // The second line shows "job not filled" whenever the position is empty, even if a
            // company is set; a position alone is shown as is; with both, company and position are
            // joined with no separator, e.g. "Acme" + "Engineer" gives "AcmeEngineer".
            if (TextUtils.isEmpty(position2)) {
                strBuf.append(getString(R.string.jon_unfill));
            } else if (TextUtils.isEmpty(company)) {
                strBuf.append(position2);
            } else {
                strBuf.append(company);
                strBuf.append(position2);
            }
            holder.tvContactPosition.setText(strBuf.toString());
            holder.tvShare.setText(item.getShare() + getString(R.string.how_many_friends));

            String avatarUrl = item.getAvatar().getAvatar_middle();

            // Without an avatar URL, a square tile is drawn with the last character of the name,
            // e.g. "Anna" gives "a". uname is never empty here because of the no_name fallback
            // above, so the substring call has at least one character to take.
            if (null != avatarUrl && avatarUrl.equals("") == false) {
                mBitmapUtils.display(holder.ivContactPhoto, avatarUrl);
            } else {
                // The tile colour is picked from the material palette using the contact's uid as
                // the key.
                int color = mColorGenerator.getRandomColor(item.getUid()); // 取随机色
                String avatarText = uname.substring(uname.length() - 1);
                TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(Typeface.DEFAULT)
                        .fontSize(mTextDimen).width(mPhotoWidth).height(mPhotoHeight).endConfig().buildRect(avatarText, color);

                holder.ivContactPhoto.setImageDrawable(drawable);
            }

            return convertView;
        }

        @SuppressWarnings("unused")
        public void addNewsItem(CombineContact item) {
            newsItems.add(item);
        }

        class ViewHolder {
            TextView tvContactName;
            TextView tvContactPosition;
            TextView tvShare;
            ImageView ivContactPhoto;
        }
    }

    /** 实现下拉刷新接口 **/
    class CustomOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private PullToRefreshListView mPullList;

        public CustomOnRefreshListener(PullToRefreshListView pullList) {
            this.mPullList = pullList;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils
                    .formatDateTime(ContactsTwoConnection.this, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // 更新数据
            loadMoreData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreData();
        }
    }

    // 下拉刷新完成时调用
    private void refreshComplete() {
        // Defers the call so that onRefreshComplete runs on the main thread after the current
        // callback or message has finished, not inside it.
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

    /**
     * Holds the activity only weakly, so a pending request does not keep a closed screen alive;
     * when the activity is gone, incoming messages are ignored.
     */
    static class WorkHandler extends Handler {
        private WeakReference<ContactsTwoConnection> mOuter;

        public WorkHandler(ContactsTwoConnection outer) {
            mOuter = new WeakReference<ContactsTwoConnection>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactsTwoConnection thisObj = mOuter.get();
            if (thisObj != null) {
                switch (msg.what) {
                    case Constants.MESSAGE_START:
                        thisObj.showLoadingAnim();
                        break;
                    // On success and on failure the list is updated first and the pull animation
                    // is ended afterwards; on error it is ended first and the internal-error hint
                    // is shown.
                    case Constants.MESSAGE_SUCCESS:
                        thisObj.onLoadSuccessEvent((String) msg.obj);
                        thisObj.refreshComplete();
                        break;
                    case Constants.MESSAGE_FAILURE:
                        thisObj.onLoadFailureEvent((String) msg.obj);
                        thisObj.refreshComplete();
                        break;
                    case Constants.MESSAGE_ERROR:
                        thisObj.refreshComplete();
                        thisObj.hideLoadingAnim(thisObj.getString(R.string.internal_error_info));
                        break;
                }
            }
        }

    }

    /**
     * Mutual_Friends is chosen only for the mutual-friends search action; every other launch uses
     * Normal.
     */
    enum Action {
        Normal, Mutual_Friends,
    }
}
