/*
 * Shows the user's group chats as a list and opens a group chat when a row is tapped. The rows
 * come from MyApplication's group map: resetData copies it into mGroups, which both the adapter
 * and the click handler read. resetData runs when the page is built, each time its view is
 * attached to a window, and whenever the reset broadcast arrives. The receiver is registered on
 * attach and unregistered on detach, so these two events must pair up.
 */
package com.melsario.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.utils.BitmapHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.common.RongConst;
import io.rong.imlib.RongIMClient.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表界面：我的群聊
 */
public class ChatListPager extends BasePager {

	// initView and initData run inside the BasePager constructor, so these fields get no
	// initializers: they would run afterwards and overwrite what initView set.
	private ListView mListView;

	private TextView mEmptyView;

	private List<Group> mGroups;

	private ChatListAdapter mAdapter;

	private BroadcastReceiver mReceiver;

	public ChatListPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View rootView = View.inflate(context, R.layout.layout_fragment_chatlist, null);
		mListView = (ListView) rootView.findViewById(R.id.listview);
		mEmptyView = (TextView) rootView.findViewById(R.id.empty);
		mListView.setEmptyView(mEmptyView);
		// This one list is refilled in place by resetData and never replaced, so the adapter and
		// the click handler always see the current rows.
		mGroups = new ArrayList<Group>();
		mAdapter = new ChatListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mGroups directly; this works because no header rows are added
				// here, so list positions and adapter positions agree.
				Group group = mGroups.get(position);
				RongIM.getInstance().startGroupChat(context, group.getId(), group.getName());
			}
		});
		// MessageFragment sends this after it has reloaded the group map.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				resetData();
			}
		};
		return rootView;
	}

	/**
	 * The receiver lives while the list is on screen.
	 */
	@Override
	public void initData() {
		// Fills the list once when the page is built; each later attach refills it, in case the
		// map changed while the view was detached.
		resetData();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				context.registerReceiver(mReceiver,
						new IntentFilter(RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION_LIST));
				resetData();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Pairs with the registration in attach. A second attach without this would
				// register the receiver twice, and unregistering a receiver that is not registered
				// throws IllegalArgumentException.
				context.unregisterReceiver(mReceiver);
			}
		});
	}

	/**
	 * Replaces the rows with the group map's current values in the map's own iteration order, with
	 * no sorting; an empty map leaves the list empty, and the empty view then shows.
	 */
	public void resetData() {
		mGroups.clear();
		mGroups.addAll(MyApplication.getInstance().getGroupMap().values());
		mAdapter.notifyDataSetChanged();
	}

	class ChatListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids change whenever resetData reorders the rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row is safe because every view in it is set below, including the photo in
			// both branches, so no row keeps the previous group's image.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.rc_item_conversationlist, null);
			}
			Group group = mGroups.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.circle_photo);
			TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
			name.setText(group.getName());
			// A group with no portrait address gets the default group image and no image load.
			if (!TextUtils.isEmpty(group.getPortraitUri())) {
				BitmapHelper.getBitmapUtils(context).display(photo, group.getPortraitUri());
			} else {
				photo.setImageResource(R.drawable.default_groupchat);
			}
			return convertView;
		}
	}
}
