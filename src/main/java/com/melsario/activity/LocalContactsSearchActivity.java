/*
 * Searches the contacts provider for rows whose searchkey contains the typed text and lists them,
 * opening a detail screen for the contact that is tapped. A text watcher keeps mSearchKey in step
 * with the input. The header's right button, the keyboard's search or Enter action, and initData
 * each restart loader 0, and onCreateLoader reads mSearchKey at that moment to build its filter.
 * onLoadFinished switches the empty view and hands the cursor to the adapter. Item clicks turn the
 * list position into an adapter row and choose the detail activity by uid prefix.
 */
package com.melsario.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.ContactsCursorAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.sqlite.MelsarioProvider;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.view.TextValidator;

import com.handmark.pulltorefresh.library.ILoadingLayout;

public class LocalContactsSearchActivity extends BaseActivity {

    ContactsCursorAdapter mAdapter;

    EditText mEditSearch;

    /**
     * Null until the first text change; onCreateLoader reads it each time the loader restarts.
     */
    String mSearchKey;

    private PullToRefreshListView mContactList;

    private LinearLayout ll_loading;

    private ImageView image_loading;

    TextView mEmptyView;

    TextView mTextError;

    private ImgLoadingUtil imgLoadingUtil;

    /**
     * Contacts whose uid starts with this prefix open ContactOneDetailActivity instead of
     * PeopleDetailActivity.
     */
    private final String UNORGANIZATION = "x-";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                quit();
                break;
            case R.id.layout_header_right:
                CommonUtil.closeImm(mEditSearch);
                // A blank or whitespace-only key returns without querying, so the previous results
                // stay on screen.
                if (mSearchKey == null || mSearchKey.trim().equals("")) {
                    return;
                } else {
                    getLoaderManager().restartLoader(0, null,
                            cursorLoader);
                }

                break;
            case R.id.img_delete_input:
                mEditSearch.setText("");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts_search;
    }

    @Override
    public void initView() {
        internalResolveIntent(getIntent());
        initHeader();
        initSearchNone();
        initListView();
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
        image_loading = (ImageView)findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
    }

    private void initSearchNone() {
        mTextError = (TextView)findViewById(R.id.tvError_hint);
    }

    private void initListView() {
        mEmptyView = (TextView) findViewById(R.id.empty);
        mContactList=(PullToRefreshListView)findViewById(R.id.listview);
        mAdapter = new ContactsCursorAdapter(this, null, true);

        // The first proxy holds the pull-from-start labels and the second the pull-from-end
        // labels; the mode set below is DISABLED, so neither appears.
        ILoadingLayout headerLayout=mContactList.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_to_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.refreshing));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refresh));
        ILoadingLayout footerLayout = mContactList.getLoadingLayoutProxy(false,true);
        footerLayout.setPullLabel(getString(R.string.pull_load_more_hint));
        footerLayout.setRefreshingLabel(getString(R.string.refreshing));
        footerLayout.setReleaseLabel(getString(R.string.release_to_refresh));
        mContactList.setMode(PullToRefreshBase.Mode.DISABLED);
        mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list counts its header view as position 0, so position 3
                // maps to adapter row 2, and a tap on the header (0 → -1) is ignored.
                int realPosition = position - 1;
                if (realPosition >= 0) {
                    // A CursorAdapter's getItem moves the shared cursor to that row and returns
                    // it, so the reads below come from the tapped contact.
                    Cursor cursor = (Cursor)mAdapter.getItem(realPosition);
                    Intent intent = new Intent();
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    if(uid.startsWith(UNORGANIZATION)){
                        intent.setClass(view.getContext(), ContactOneDetailActivity.class);
                    }else {
                        intent.setClass(view.getContext(), PeopleDetailActivity.class);
                    }
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
            }
        });
        mContactList.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Queries only when a key is already set; otherwise no loader starts and the list stays
        // empty.
        if (mSearchKey == null || mSearchKey.equals("")) {

        } else {
            getLoaderManager().restartLoader(0, null,
                    cursorLoader);
        }
    }

    private void internalResolveIntent(Intent intent) {
    }

    private void initHeader() {
        mEditSearch = (EditText) findViewById(R.id.search_input);
        mEditSearch.addTextChangedListener(new TextValidator(mEditSearch) {

            @Override
            public void validate(EditText v, String text) {
                mSearchKey = text;

            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // This checks the raw text untrimmed, unlike the header button, so whitespace-only
                // input gets through. onCreateLoader then sees a blank key and loads every
                // contact.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mAdapter != null && !mEditSearch.getText().toString().equals("")) {
                        CommonUtil.closeImm(mEditSearch);
                        getLoaderManager().restartLoader(0, null,
                                cursorLoader);
                        handled = true;
                    }
                }

                // Returning false lets the default editor action run when no search was started.
                return handled;
            }
        });

        TextView  temp= (TextView)findViewById(R.id.tv_search_cancel);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalContactsSearchActivity.this.quit();
            }
        });
    }

    LoaderManager.LoaderCallbacks<Cursor> cursorLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            mAdapter.swapCursor(null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The error hint is hidden on every load, whatever the result.
            mTextError.setVisibility(View.GONE);
            if (data == null || data.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            // changeCursor closes the previous cursor, unlike swapCursor, which hands it back
            // still open.
            mAdapter.changeCursor(data);

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            StringBuilder selection = null;
            String[] selectionArgs = null;
            // A blank key leaves the selection null, so every contact is returned. A key "an"
            // binds "%an%" and matches any searchkey containing "an"; % or _ typed by the user act
            // as LIKE wildcards.
            if (mSearchKey != null && !mSearchKey.trim().equals("")) {
                selection = new StringBuilder();
                // the search key is bound as an argument, not spliced into the SQL
                selection.append("searchkey").append(" LIKE ?");
                selectionArgs = new String[] {
                        "%" + mSearchKey + "%"
                };

            }

            // Uses the adapter's PROJECTION for the columns and the same score-then-sortkey order
            // as the invite list.
            return new CursorLoader(LocalContactsSearchActivity.this, MelsarioProvider.CONTACTS_URI,
                    ContactsCursorAdapter.PROJECTION, selection == null ? null : selection
                    .toString(), selectionArgs, "score DESC  , sortkey  ASC");
        }
    };

}
