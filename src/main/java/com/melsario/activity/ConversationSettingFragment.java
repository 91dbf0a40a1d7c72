package com.melsario.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsario.R;
import com.melsario.adapter.ConversationMemberAdapter;
import com.melsario.base.BaseFragment;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineContact;
import com.melsario.bean.GroupInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.MessageGroupHttpHelper;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.view.CustomDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.common.RongConst;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话设置：成员、添加和删除成员、群组名称、退出群组。单聊时添加成员即发起群聊
 */
public class ConversationSettingFragment extends BaseFragment implements View.OnClickListener {
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_DEL = 2;
	private static final int REQUEST_CODE_PRIVATE_GROUP = 3;

	private TextView mTextGroupName;
	private ConversationMemberAdapter mAdapter;
	private ArrayList<CombineContact> mMembers = new ArrayList<CombineContact>();
	private GroupInfo mGroupInfo;
	private RongIMClient.ConversationType mType;
	private String mTargetId;
	private ImgLoadingUtil mImgLoadingUtil;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_conversation_setting, null);
		ConversationActivity activity = (ConversationActivity) getActivity();
		mType = activity.mConversation.getConversationType();
		mTargetId = activity.mConversation.getTargetId();
		mImgLoadingUtil = activity.getImageAnimUtil();

		mTextGroupName = (TextView) view.findViewById(R.id.tv_group_name);
		mAdapter = new ConversationMemberAdapter(activity);
		((ListView) view.findViewById(R.id.listview)).setAdapter(mAdapter);
		view.findViewById(R.id.btn_add_member).setOnClickListener(this);
		if (mType == RongIMClient.ConversationType.GROUP) {
			view.findViewById(R.id.ll_group_name).setOnClickListener(this);
			view.findViewById(R.id.btn_del_member).setOnClickListener(this);
			view.findViewById(R.id.btn_quit_group).setOnClickListener(this);
		} else {
			view.findViewById(R.id.ll_group_name).setVisibility(View.GONE);
			view.findViewById(R.id.btn_del_member).setVisibility(View.GONE);
			view.findViewById(R.id.btn_quit_group).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void initData() {
		// 设置页不再显示进入设置的按钮
		((ConversationActivity) getActivity()).getMoreView().setVisibility(View.GONE);
		if (mType == RongIMClient.ConversationType.GROUP) {
			loadGroupDetail();
		} else {
			CombineContact contact = ContactsDBUtils.instance.getContactInfo(getActivity(), mTargetId);
			if (contact == null) {
				contact = new CombineContact();
				contact.setUid(mTargetId);
				contact.setUname(getActivity().getIntent().getData().getQueryParameter("targetName"));
			}
			mMembers.add(contact);
			mAdapter.addItems(mMembers);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), SelectContactActivity.class);
		switch (v.getId()) {
		case R.id.btn_add_member:
			intent.putExtra("title", getString(R.string.add_member));
			// 已有的成员不能取消选中
			intent.putExtra("extra.boolean.contact.deleteable", false);
			if (mType == RongIMClient.ConversationType.GROUP) {
				intent.setAction("action.group.add");
				intent.putParcelableArrayListExtra("extra.PARCELABLE_CONTACT", mMembers);
				startActivityForResult(intent, REQUEST_CODE_ADD);
			} else {
				intent.setAction("action.private.group");
				intent.putExtra("extra.PARCELABLE_CONTACT", mMembers.get(0));
				startActivityForResult(intent, REQUEST_CODE_PRIVATE_GROUP);
			}
			break;
		case R.id.btn_del_member:
			intent.setAction("action.group.del");
			intent.putExtra("title", getString(R.string.delete_member));
			intent.putParcelableArrayListExtra("extra.PARCELABLE_CONTACT", mMembers);
			startActivityForResult(intent, REQUEST_CODE_DEL);
			break;
		case R.id.ll_group_name:
			showEditNameDialog();
			break;
		case R.id.btn_quit_group:
			showQuitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ArrayList<String> uids = data.getStringArrayListExtra("extra.CONTACT_UID_LIST");
		switch (requestCode) {
		case REQUEST_CODE_ADD:
			// 选中列表里也有已在群里的成员，只邀请新选的
			for (CombineContact member : mMembers) {
				uids.remove(member.getUid());
			}
			if (uids.size() > 0) {
				MessageGroupHttpHelper.addMember(uids, mTargetId, new ReloadCallback());
			}
			break;
		case REQUEST_CODE_DEL:
			MessageGroupHttpHelper.delMember(uids, mTargetId, new ReloadCallback());
			break;
		case REQUEST_CODE_PRIVATE_GROUP:
			// 群名是选中的联系人名，同发起群聊
			createGroup(uids, data.getStringExtra("title"));
			break;
		default:
			break;
		}
	}

	final void loadGroupDetail() {
		MessageGroupHttpHelper.getGroupDetail(mTargetId, new RequestCallback() {

			@Override
			void onResult(BaseJSONResponse response, Bundle result) {
				JSONObject data = response.mObj.optJSONObject("data");
				if (data == null) {
					MyApplication.getInstance().showToast(R.string.internal_error_info);
					return;
				}
				Gson gson = new GsonBuilder().registerTypeAdapter(PersonAvatar.class, new PersonAvatar()).create();
				mGroupInfo = gson.fromJson(data.toString(), GroupInfo.class);
				mTextGroupName.setText(mGroupInfo.getName());
				// 会话标题从群组表里读，群名可能已修改
				JSONObject avatar = data.optJSONObject("avatar");
				MyApplication.getInstance().getGroupMap().put(mTargetId, new Group(mTargetId,
						mGroupInfo.getName(), avatar == null ? "" : avatar.optString("avatar_middle")));

				mMembers.clear();
				JSONArray list = data.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					mMembers.add(gson.fromJson(list.optJSONObject(i).toString(), CombineContact.class));
				}
				mAdapter.setGroupInfo(mGroupInfo);
				mAdapter.addItems(mMembers);
			}
		});
	}

	private void createGroup(List<String> uids, String name) {
		MessageGroupHttpHelper.createGroup(uids, name, new WorkHandler(new RequestCallback() {

			@Override
			void onResult(BaseJSONResponse response, Bundle result) {
				JSONObject data = response.mObj.optJSONObject("data");
				if (data == null) {
					MyApplication.getInstance().showToast(R.string.internal_error_info);
					return;
				}
				String groupId = data.optString("group_id");
				String name = result.getString("name");
				MyApplication.getInstance().getGroupMap().put(groupId, new Group(groupId, name, ""));
				RongIM.getInstance().startGroupChat(getActivity(), groupId, name);
				getActivity().finish();
			}
		}));
	}

	private void showEditNameDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.group_name).setShowEdit(true).setEditHint(mTextGroupName.getText().toString())
				.setPositiveButton(R.string.forget_passwd_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String name = builder.getContent().trim();
						// 名称为空时不修改
						if (name.length() > 0) {
							MessageGroupHttpHelper.editGroup(mTargetId, name,
									mGroupInfo == null ? "" : mGroupInfo.getNote(), new ReloadCallback());
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showQuitDialog() {
		new CustomDialog.Builder(getActivity()).setTitle(R.string.conversation_setting_discussion_exit)
				.setMessage(R.string.conversation_setting_exit_prompt)
				.setPositiveButton(R.string.forget_passwd_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MessageGroupHttpHelper.quitGroup(mTargetId, new RequestCallback() {

							@Override
							void onResult(BaseJSONResponse response, Bundle result) {
								MyApplication.getInstance().showToast(response.mMsg);
								MyApplication.getInstance().getGroupMap().remove(mTargetId);
								CommonUtil.sendBroastCast(RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION_LIST,
										getActivity());
								getActivity().finish();
							}
						});
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 请求时显示加载动画；服务端返回"1"时交给onResult，否则提示返回的信息
	 */
	abstract class RequestCallback implements IRemoteCallback {

		abstract void onResult(BaseJSONResponse response, Bundle result);

		@Override
		public void onStart() {
			mImgLoadingUtil.startAnimation();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(Bundle result) {
			mImgLoadingUtil.stopAnimation();
			BaseJSONResponse response = new BaseJSONResponse(result.getString("extra.RESPONSE"));
			if ("1".equals(response.mCode)) {
				onResult(response, result);
			} else {
				MyApplication.getInstance().showToast(response.mMsg);
			}
		}

		@Override
		public void onFailure(String error) {
			mImgLoadingUtil.stopAnimation();
			MyApplication.getInstance().showToast(error);
		}
	}

	/**
	 * 成员或群名修改成功后提示并重新读取群组
	 */
	class ReloadCallback extends RequestCallback {

		@Override
		void onResult(BaseJSONResponse response, Bundle result) {
			MyApplication.getInstance().showToast(response.mMsg);
			loadGroupDetail();
		}
	}
}
