package com.melsario.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.NotifyResultActivity;
import com.melsario.activity.SelectContactActivity;
import com.melsario.base.BaseFragment;
import com.melsario.base.BasePager;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineContact;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.BaseRequestParams;
import com.melsario.request.MessageGroupHttpHelper;
import com.melsario.sqlite.MessageNotifyDBUtil;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.ActionItem;
import com.melsario.view.DaMoViewPager;
import com.melsario.view.DaMoViewPager.OnPageChangeListener;
import com.melsario.view.DepthPageTransformer;
import com.melsario.view.QuickAction;
import com.melsario.view.QuickAction.OnClickQuickActionListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imkit.common.RongConst;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.Group;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
	private static final int REQUEST_CODE_PRIV_CHAT = 1;
	private static final int REQUEST_CODE_GROUP_CHAT = 2;
	private static final int SUB_MENU_PRIVATE = 1;
	private static final int SUB_MENU_GROUP = 2;
	private ImageView mImageProcesed, mImagePopup;
	ImageView mNewMessageHint, mNewNotifyHint;
	private TextView mTextChatTag, mTextNotificationTag;
	private TextView mTextChatUndlerline, mTextNotificationUnderline;
	private RelativeLayout mLayoutChat, mLayoutNotification;
	private DaMoViewPager mTabPager;
	private MyPagerAdapter mPagerAdapter;
	private ChatListPager chatListPager;
	private WorkHandler mWorkHandler;

	ChatNotifyPager chatNotifyPager;
	List<BasePager> viewPagers;
	QuickAction quickWindow;
	private ConnectionsInfo self;
    public static boolean isNoify = false;
    private ImageView image_loading;
	private LinearLayout ll_loading;
	ImgLoadingUtil imgLoadingUtil;
    private BroadcastReceiver mBroadcast =  new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            final String action = intent.getAction();
            if(action.equals("send_noread_message")){
                int count = intent.getIntExtra("send_noread_message", 0);
                if (mNewMessageHint != null) {
                    setNewMessgeView();
                }
            }else if(action.equals("send_noread_notify")){
                if (mNewNotifyHint != null) {
                    setNewNotifyHint();
                }
                if(chatNotifyPager!=null){
                    chatNotifyPager.resetData();
                }

            }

        }
    };

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_message, null);
		initHeader(view);
		tabpagerInit();
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTabPager.setPageTransformer(true, new DepthPageTransformer());
		mTabPager.setOffscreenPageLimit(2);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		image_loading = (ImageView) view.findViewById(R.id.image_loading);
		//创建一个动画工具类，注入动画所需view和父类布局
		imgLoadingUtil = new ImgLoadingUtil(getActivity(),image_loading,ll_loading);
		self = MyApplication.getInstance().getmConnectionsInfo();
		return view;
	}

	private void initHeader(View view) {
		mTabPager = (DaMoViewPager) view.findViewById(R.id.tabpager);
		mLayoutChat = (RelativeLayout) view.findViewById(R.id.ll_chat);
		mLayoutNotification = (RelativeLayout) view.findViewById(R.id.ll_noti);
		mTextChatTag = (TextView) view.findViewById(R.id.tv_chat_tag);
		mTextNotificationTag = (TextView) view.findViewById(R.id.tv_noti_tag);
		mTextChatUndlerline = (TextView) view
				.findViewById(R.id.tv_chat_underline);
		mTextNotificationUnderline = (TextView) view
				.findViewById(R.id.tv_noti_underline);
		mImageProcesed = (ImageView) view
				.findViewById(R.id.iv_message_processed);
		mImageProcesed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						NotifyResultActivity.class);
				startActivity(intent);
			}
		});
		mImagePopup = (ImageView) view.findViewById(R.id.iv_message_create);
		mImagePopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initMoreItem(v.getContext());
				quickWindow.show(v);
			}
		});
		mImageProcesed.setVisibility(View.GONE);
		mLayoutChat.setOnClickListener(new MyOnClickListener(0));
		mLayoutNotification.setOnClickListener(new MyOnClickListener(1));
		mNewMessageHint = (ImageView) view.findViewById(R.id.new_message_hint);
		mNewNotifyHint =(ImageView) view.findViewById(R.id.new_noti_hint);
	}

	final void setNewMessgeView() {
		int visiable = View.GONE;
		if (RongIM.getInstance() != null && RongIM.getInstance().getTotalUnreadCount() > 0) {
			visiable = View.VISIBLE;
		}

		mNewMessageHint.setVisibility(visiable);
	}

	final void setNewNotifyHint() {
		int visiable = View.GONE;
		if (MessageNotifyDBUtil.instance.getUnReadCount(getActivity()) > 0) {
			visiable = View.VISIBLE;
		}
		mNewNotifyHint.setVisibility(visiable);
	}

	private void tabpagerInit() {
		viewPagers = new ArrayList<BasePager>();
		viewPagers.clear();
		chatListPager = new ChatListPager(getActivity());
		chatNotifyPager = new ChatNotifyPager(getActivity(),this);
		viewPagers.add(chatListPager);
		viewPagers.add(chatNotifyPager);
		if (mPagerAdapter == null) {
			mPagerAdapter = new MyPagerAdapter(viewPagers);
			mTabPager.setAdapter(mPagerAdapter);
		} else {
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
        IntentFilter filter = new IntentFilter("send_noread_message");
        filter.addAction("send_noread_notify");
        getActivity().registerReceiver(mBroadcast, filter);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		if(mBroadcast != null){
			getActivity().unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
    }

    /**
	 * TabPager点击事件处理
	 * 
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	/**
	 * Tabpager选择事件处理
	 * 
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				mTextChatTag.setTextColor(Color.parseColor("#000000"));
				mTextNotificationTag.setTextColor(Color.parseColor("#555555"));

				mTextChatUndlerline.setVisibility(View.VISIBLE);
				mTextNotificationUnderline.setVisibility(View.GONE);
				mImageProcesed.setVisibility(View.GONE);
				mImagePopup.setVisibility(View.VISIBLE);
				break;

			case 1:
				mImageProcesed.setVisibility(View.VISIBLE);
				mImagePopup.setVisibility(View.GONE);
				mTextChatTag.setTextColor(Color.parseColor("#555555"));
				mTextNotificationTag.setTextColor(Color.parseColor("#000000"));

				mTextChatUndlerline.setVisibility(View.GONE);
				mTextNotificationUnderline.setVisibility(View.VISIBLE);
				MessageNotifyDBUtil.instance.setRead(getActivity());
				setNewNotifyHint();
				// 消息数变化时发出广播
				CommonUtil.sendBroastCast("send_noread_notify", getActivity());
				break;
			}
		}
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<BasePager> viewPagers;

		public MyPagerAdapter(List<BasePager> views) {
			viewPagers = views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return viewPagers.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container)
					.removeView(viewPagers.get(position).getRootView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(viewPagers.get(position)
					.getRootView(), 0);
			return viewPagers.get(position).getRootView();
		}
	}
	
	protected void initMoreItem(Context context) {

		ActionItem privateItem = new ActionItem(context,
				getString(R.string.create_private_chat),
				SUB_MENU_PRIVATE);
		ActionItem groupItem = new ActionItem(context,
				getString(R.string.create_group_chat),
				SUB_MENU_GROUP);

		quickWindow = new QuickAction(context);


		quickWindow.addQuickActionItem(privateItem);
		quickWindow.addQuickActionItem(groupItem);

		quickWindow.setOnClickQuickActionListener(new MoreMenuQuickActionListener());
	}

	/**
	 * 弹出菜单项点击事件的处理
	 */
	class MoreMenuQuickActionListener implements OnClickQuickActionListener {

		public MoreMenuQuickActionListener() {
		}

		@Override
		public void OnClickQuickAction(int actionId) {
			switch (actionId) {
				case SUB_MENU_PRIVATE:
					startSelectContactActivity("action.CREATE_PRIVATE_CHAT",
							REQUEST_CODE_PRIV_CHAT);
					break;
				case SUB_MENU_GROUP:
					startSelectContactActivity("action.CREATE_GROUP_CHAT",
							REQUEST_CODE_GROUP_CHAT);
					break;
				default:
					break;
			}
		}
	}

	private void startSelectContactActivity(String action, int requestCode) {
		Intent intent = new Intent(getActivity(),
				SelectContactActivity.class);
		intent.putExtra("title",
				getString(R.string.chat_add_friends));
		intent.setAction(action);
		startActivityForResult(intent, requestCode);
	}

    @Override
    public void onResume() {
		super.onResume();
		setNewMessgeView();
		setNewNotifyHint();
		initGroupInfo();
	}


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch(requestCode) {
			case REQUEST_CODE_PRIV_CHAT:
				String title = intent.getStringExtra("title");
				CombineContact contact = (CombineContact) intent.getParcelableExtra("extra.PARCELABLE_CONTACT");
				startPrivateChat(getActivity(), contact, title);
				break;

			case REQUEST_CODE_GROUP_CHAT:
				List<String> uidList = intent.getStringArrayListExtra("extra.CONTACT_UID_LIST");
				String groupTitle = intent.getStringExtra("title");
				createGroup(uidList, groupTitle);
				break;

			default:
				break;
		}
	}

	public void startPrivateChat(Context context, CombineContact contact, String title) {
		if ((context == null) || TextUtils.isEmpty(contact.getUid())) {
			throw new IllegalArgumentException();
		}
		title = TextUtils.isEmpty(title) ? "" : title;
		PersonAvatar avatar = contact.getAvatar();
		String avatarUrl = "";
		if ((avatar != null) && (!TextUtils.isEmpty(avatar.getAvatar_middle()))) {
			avatarUrl = avatar.getAvatar_middle();
		}

		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(RongIMClient.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", contact.getUid())
				.appendQueryParameter("title", title)
				.appendQueryParameter("targetName", contact.getUname())
				.appendQueryParameter("targetAvatar", avatarUrl)
				.appendQueryParameter("friendlevel", "1").build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void createGroup(List<String> groupUidLlist, String groupName) {

		mWorkHandler = new WorkHandler();

		IRemoteCallback callback = new IRemoteCallback(){

			@Override
			public void onStart() {
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(Bundle result) {
				imgLoadingUtil.stopAnimation();
				String name = result.getString("name");
				onCreateSuccess(result.getString("extra.RESPONSE"), name);
			}

			@Override
			public void onFailure(String error) {
				imgLoadingUtil.stopAnimation();
				MyApplication.getInstance().showToast(error);
			}

		};
		mWorkHandler.setRemoteCallback(callback);

		MessageGroupHttpHelper.createGroup(groupUidLlist, groupName, mWorkHandler);
	}

	final void onCreateSuccess(String response, String name) {
		BaseJSONResponse baseJSONResponse = new BaseJSONResponse(response);
		if ("1".equals(baseJSONResponse.mCode)) {
			JSONObject data = baseJSONResponse.mObj.optJSONObject("data");
			if (data != null) {
				String groupId = data.optString("group_id");
				HashMap<String, Group> groupMap = MyApplication.getInstance().getGroupMap();
				Group group = new Group(groupId, name, "");
				if (groupMap == null) {
					groupMap = new HashMap<>();
				}
				groupMap.put(groupId, group);
				MyApplication.getInstance().setGroupMap(groupMap);
				RongIM.getInstance().startGroupChat(getActivity(), groupId, name);
			} else {
				LogUtil.e("创建群组，服务端数据为空");
				MyApplication.getInstance().showToast(R.string.internal_error_info);
			}
		} else {
			MyApplication.getInstance().showToast(baseJSONResponse.mMsg);
		}
	}

	private void initGroupInfo() {
		final String URL = MelsarioApi.ALL + MelsarioApi.GET_GROUP_LIST;
		HttpUtils http = new HttpUtils();
		final BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("is_mine", "0");
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (info != null) {
					String result = info.result;
					if (!StringUtils.isEmpty(result)) {
						final BaseJSONResponse response = new BaseJSONResponse(result);
						new Thread(new Runnable() {
							@Override
							public void run() {
								updateGroupInfo(response);
							}
						}).start();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				String message = error.getCause() instanceof UnknownHostException
						? MyApplication.getInstance().getString(R.string.loading_network_not_available_hint)
						: (error.getCause() instanceof SocketTimeoutException
						? MyApplication.getInstance().getString(R.string.network_timeout_hint)
						: MyApplication.getInstance().getString(R.string.internal_error_info));
				LogUtil.e(message);
			}
		});
	}

	final void updateGroupInfo(BaseJSONResponse response) {
		if ("1".equals(response.mCode)) {
			try {
				// A new map is filled here and then handed over whole, so readers on the main thread
				// never see it half built.
				HashMap<String, Group> groupMap = new HashMap<>();
				JSONObject data = response.mObj.optJSONObject("data");
				if (data != null) {
					JSONArray listArr = data.optJSONArray("list");
					List<Group> groupList = new ArrayList<>();
					for (int i = 0; i < listArr.length(); i++) {
						JSONObject jsonObject = listArr.getJSONObject(i);
						String id = jsonObject.optString("id");
						String uid = jsonObject.optString("uid");
						String note = jsonObject.optString("note");
						String allowAdd = jsonObject.optString("allow_add");
						String name = jsonObject.optString("name");
						JSONObject picObj = jsonObject.optJSONObject("avatar");
						String pic = "";
						if (picObj != null) {
							pic = picObj.optString("avatar_middle");
						}
						Group group = new Group(id, name, pic);
						groupMap.put(id, group);
						groupList.add(group);
					}
					MyApplication.getInstance().setGroupMap(groupMap);
					if (groupList != null && groupList.size() > 0) {
					}

		            if (RongIM.getInstance() != null) {
			            int count = RongIM.getInstance().getTotalUnreadCount();
			            Intent intent = new Intent();
			            intent.setAction("send_noread_message");
			            intent.putExtra("send_noread_message", count);
			            MyApplication.getInstance().sendBroadcast(intent);
		            }
		            
					Intent localIntent = new Intent(RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION_LIST);
					MyApplication.getInstance().sendBroadcast(localIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
