/*
 * Shows chat notifications from a cursor that ChatNotifyCursorLoader produces, run through the
 * owning MessageFragment's LoaderManager as loader 0. The constructor starts the loader, and each
 * finished load swaps its cursor into the adapter. update, resetData and the adapter's item
 * callback restart the loader so that it queries again. Pulling is turned off, so the start and
 * end labels set in initView are not used.
 */
package com.melsario.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.adapter.MesageNotifyCursorAdaper;
import com.melsario.base.BasePager;
import com.melsario.helper.ChatNotifyCursorLoader;

import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * 消息通知界面
 */
public class ChatNotifyPager extends BasePager implements LoaderManager.LoaderCallbacks<Cursor>
{
	private PullToRefreshListView mListView;

	private MesageNotifyCursorAdaper mAdapter;

	private TextView			mEmptyView;
	
	MessageFragment mOwner;

	public ChatNotifyPager(Context context,MessageFragment owner)
	{
		super(context);
		this.mOwner = owner;
		// Registers this pager as the callbacks for loader 0. Results reach onLoadFinished, which
		// needs the mAdapter built in initView.
		mOwner.getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View initView()
	{
		View rootView = View.inflate(context, R.layout.layout_pager_message_notify, null);
		
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(context.getString(R.string.pull_to_refresh));
		startLabels.setRefreshingLabel(context.getString(R.string.refreshing));
		startLabels.setReleaseLabel(context.getString(R.string.release_to_refresh));

		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(context.getString(R.string.pull_load_more_hint));
		endLabels.setRefreshingLabel(context.getString(R.string.refreshing));
		endLabels.setReleaseLabel(context.getString(R.string.release_to_refresh));
		
		// DISABLED turns off pulling in both directions, so the list changes only through the
		// loader.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Starts with no cursor, and rows appear once onLoadFinished swaps one in.
		mAdapter = new MesageNotifyCursorAdaper(context, null, true);
		mAdapter.setCustomItemListener(new MesageNotifyCursorAdaper.OnCustomeItemListener()
		{
			
			
			@Override
			public void update()
			{
			    // Restarting drops loader 0's current data and runs the query again whenever the
			    // adapter calls back.
			    mOwner.getLoaderManager().restartLoader(0, null, ChatNotifyPager.this);
			}
		});
		
        
        mEmptyView = (TextView) rootView.findViewById(R.id.empty);
        mListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mAdapter);
		
		return rootView;
	}

	@Override
	public void initData()
	{
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new ChatNotifyCursorLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// swapCursor does not close the old cursor, because the loader owns and closes it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Drops the adapter's reference before the loader makes the old cursor unusable.
		mAdapter.swapCursor(null);
		
	}

	public void update()
	{
		mOwner.getLoaderManager().restartLoader(0, null, this);
	}

	public void resetData()
	{
		update();
	}
}
