/*
 * Lists contacts whose level column is 0 and, when one is tapped, sends that contact an SMS
 * invitation built from the connection info held by MyApplication, then posts a record of the
 * invite through InviteFriendRecHttpHelper. The list's cursor comes from a CursorLoader that
 * onResume restarts, and onLoadFinished swaps it into the adapter. The click handler reads that
 * same adapter cursor to get the tapped contact's name and phone. The header's left button closes
 * the screen through onClick.
 */
package com.melsario.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.adapter.InviteContactsCursorAdaper;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.helper.IRemoteCallback;
import com.melsario.request.InviteFriendRecHttpHelper;
import com.melsario.sqlite.MelsarioProvider;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;

/**
 * 通过短信的形式发送链接
 * 
 */
public class InviteActivity extends BaseActivity {

    ListView mContactsList;

    TextView mEmptyView;

    /**
     * Starts with no cursor; the loader callbacks below supply and release it.
     */
    InviteContactsCursorAdaper mContactsCursorAdapter;
    private TextView mTextHint;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_invite;
    }

    @Override
    public void initView() {
        initHeader();
        initHint();
        initContactsList();
    }

    private void initHint() {
        mTextHint = (TextView) findViewById(R.id.tv_invite_hint);
    }

    private void initContactsList() {
        mEmptyView = (TextView) findViewById(R.id.empty);
        mContactsList = (ListView) findViewById(R.id.listview);
        // Created with a null cursor, so the list stays empty until the first load finishes.
        mContactsCursorAdapter = new InviteContactsCursorAdaper(this, null, true);
        mContactsList.setAdapter(mContactsCursorAdapter);
        mContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = mContactsCursorAdapter.getCursor();
                // point the shared cursor at the clicked row
                cursor.moveToPosition(position);
                // Phone uses getColumnIndex while name uses getColumnIndexOrThrow, so only a
                // missing name column raises IllegalArgumentException here.
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                onInviteFriendClick(name, phone);
            }
        });

    }

    /**
     * The signature is company, position and uname joined with no separator; empty or null company
     * and position are skipped, so position "Lead", no company and uname "u1" give "Leadu1".
     */
    final void onInviteFriendClick(String name, String phone) {
        ConnectionsInfo connectionInfo = MyApplication.getInstance().getmConnectionsInfo();
        StringBuilder sb = new StringBuilder();
        // uname is used both in the message text and as the second argument of the post below.
        String uiguid = connectionInfo.getUname();
        if (!StringUtils.isEmpty(connectionInfo.getCompany())) {
            sb.append(connectionInfo.getCompany());
        }
        if (!StringUtils.isEmpty(connectionInfo.getPosition())) {
            sb.append(connectionInfo.getPosition());
        }
        sb.append(uiguid);
        // The invite_friends_outer_hint string must hold one format specifier for the signature;
        // the share_link text is then appended after it.
        String body = String.format(getString(R.string.invite_friends_outer_hint), sb.toString());
        body += getString(R.string.share_link);

        // The post below runs right after this call, whatever sendSMS does, since its outcome is
        // not checked.
        SystemTool.sendSMS(this, body, phone);

        // All four callbacks are empty, so neither success nor failure of the post changes the
        // screen.
        InviteFriendRecHttpHelper.post(connectionInfo.getUid(), uiguid, "SMS",
                new IRemoteCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(Bundle data) {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    private void initHeader() {
        View headerView = findViewById(R.id.rl_connection_header);
        headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
        ImageView headerLeftImg = (ImageView) headerView.findViewById(R.id.header_left_img);
        headerLeftImg.setImageResource(R.drawable.selector_back_menu);
        TextView headerMiddleText = (TextView)headerView.findViewById(R.id.header_middle_text);
        headerMiddleText.setText(R.string.invite_friends);
        headerView.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting on each resume drops the previous query and re-reads the provider, so
        // contacts changed while the screen was hidden show up.
        getLoaderManager().restartLoader(0, null,
                cursorLoader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_header_left:
                quit();
                break;
            default:
                break;
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Binds "0" to level=? so only level-0 contacts load, ordered by score descending and
            // then by sortkey ascending.
            StringBuilder selection = new StringBuilder();
            selection.append("level").append("=?");
            String[] selectionArgs = new String[] {
                    String.valueOf(0)
            };

            return new CursorLoader(InviteActivity.this, MelsarioProvider.CONTACTS_URI, null,
                    selection.toString(), selectionArgs, "score DESC  , sortkey  ASC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int cou = cursor.getCount();
            // The empty view is attached only after an empty load; the ListView then keeps showing
            // it whenever the adapter has no rows.
            if (cou <= 0) {
                mContactsList.setEmptyView(mEmptyView);
            }
            // swapCursor leaves the old cursor open, because the loader owns and closes it.
            mContactsCursorAdapter.swapCursor(cursor);

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Detaches the cursor before the loader closes it, so the list never reads a closed
            // cursor.
            mContactsCursorAdapter.swapCursor(null);
        }
    };

}
