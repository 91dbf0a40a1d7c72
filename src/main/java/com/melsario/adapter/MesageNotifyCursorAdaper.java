/*
 * Shows pending notifications from a database cursor and lets the user answer them: friend
 * requests, group-join invitations and complete-profile prompts. getView reads each row's columns
 * by name, chooses the avatar and buttons from the action column, and attaches click listeners
 * that post requests through WorkHandler. Friend-request results pass through friendCallback into
 * the adapter's own IRemoteCallback methods, while group invitations use separate callbacks built
 * in onJoinClick and onRejectClick. Successful answers remove the notification from the local
 * table, and the host is told through OnCustomeItemListener.update so it can reload. One
 * LoadingDialog is shared by every request: it is shown in onStart and dismissed on success or
 * failure.
 */
package com.melsario.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.FriendsRequest;
import com.melsario.request.MessageGroupHttpHelper;
import com.melsario.service.SyncEnterDataService;
import com.melsario.sqlite.MessageNotifyDBUtil;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.LoadingDialog;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** @Description: (通知适配器)<br> */
public class MesageNotifyCursorAdaper extends CursorAdapter implements IRemoteCallback {
    /**
     * Used to inflate rows, start activities and services, and reach the notification table.
     */
    Context mContext;
    /**
     * Set through setCustomItemListener and possibly never set, so every call on it is
     * null-checked.
     */
    OnCustomeItemListener mItemClickListener;
    /**
     * A single dialog for all rows, so two requests sent close together show and dismiss the same
     * dialog.
     */
    LoadingDialog mLoadingDialog;
    private List<String> mUidList = new ArrayList<>();

    /**
     * Each row's request is posted through its own WorkHandler, so its result reaches the callback
     * of the action that sent it.
     */
    public MesageNotifyCursorAdaper(Context context, Cursor c, boolean autoRequery) {
        // autoRequery is passed to CursorAdapter, but onContentChanged below replaces the step
        // that would use it.
        super(context, c, autoRequery);
        this.mContext = context;
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setText(R.string.rc_public_data_process);
    }

    @Override
    protected void onContentChanged() {
        // CursorAdapter's default handling requeries the cursor on a content change when
        // autoRequery is set. Here the rows are only redrawn from the cursor as it stands, and new
        // data arrives only when the host swaps or reloads the cursor.
        update();
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView is overridden and inflates and binds rows itself, so CursorAdapter's own getView
        // path, which calls newView and bindView, is not used.
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {}

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row reuses its ViewHolder, so every field set below must be set again for
        // each position, including visibility.
        if (convertView == null) {
            holder = new ViewHolder();
            view =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_message_notify, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
            holder.ivContactPhoto = (CircleImageView) view.findViewById(R.id.photo);
            holder.tvAgree = (TextView) view.findViewById(R.id.tvAgree);
            holder.tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Cursor cursor = this.getCursor();
        // If the cursor cannot move to this position, the view is returned without being rebound.
        if (cursor.moveToPosition(position)) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            holder.tvTitle.setText(title);
            // Columns are looked up by name on every bind, so the cursor must contain all of them.
            final String id = cursor.getString(cursor.getColumnIndex("_id"));
            final String uid = cursor.getString(cursor.getColumnIndex("uid"));
            final String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
            final long recordId = cursor.getLong(cursor.getColumnIndex("recordid"));
            final String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String backImg = cursor.getString(cursor.getColumnIndex("backimg"));
            String action = cursor.getString(cursor.getColumnIndex("action"));
            if (TextUtils.isEmpty(name)) {
                name = mContext.getString(R.string.no_name);
            }
            // A row with no action behaves as a friend request, for example showing Agree and
            // Ignore and posting through FriendsRequest.
            if (TextUtils.isEmpty(action)) {
                action = "add_friend";
            }

            // With no image URL, a text avatar is drawn from the name and uid for complete_info
            // and add_friend, and add_member shows the default group picture. Any other action
            // leaves the image as it is.
            if (StringUtils.isEmpty(backImg)) {
                if (action.equals("complete_info")) {
                    BitmapHelper.showTextPhoto(mContext, holder.ivContactPhoto, name, uid);
                } else if (action.equals("add_friend")) {
                    BitmapHelper.showTextPhoto(mContext, holder.ivContactPhoto, name, uid);
                } else if (action.equals("add_member")) {
                    holder.ivContactPhoto.setImageResource(R.drawable.default_groupchat);
                }
            } else {
                // A non-empty backImg is treated as an image address and loaded into the avatar by
                // BitmapHelper's loader.
                BitmapHelper.getBitmapUtils(mContext).display(holder.ivContactPhoto, backImg);
            }

            // The listener is replaced on each bind so that it captures this row's uid and not the
            // uid of a row the view showed before.
            holder.ivContactPhoto.setOnClickListener(
                    new View.OnClickListener() {
                        // 点击头像查看人物信息
                        @Override
                        public void onClick(View v) {
                            enterPersonInfo(v, uid);
                        }
                    });

            String content = cursor.getString(cursor.getColumnIndex("content"));
            holder.tvContent.setText(content);

            String comment = cursor.getString(cursor.getColumnIndex("comment"));
            // Blank comments are hidden with GONE, so the row takes no space for them.
            if (!TextUtils.isEmpty(comment)) {
                holder.tvComment.setText(comment);
                holder.tvComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvComment.setVisibility(View.GONE);
            }

            // Only complete_info hides Ignore. The other three branches set the same text and
            // visibility, and Ignore is made visible again because a recycled view may have hidden
            // it.
            if (action.equals("complete_info")) {
                holder.tvAgree.setText(R.string.go_to_complete_info);
                holder.tvAgree.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.GONE);
            } else if (action.equals("add_friend")) {
                holder.tvAgree.setText(R.string.agree);
                holder.tvCancel.setText(R.string.ignore);
                holder.tvAgree.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.VISIBLE);
            } else if (action.equals("add_member")) {
                holder.tvAgree.setText(R.string.agree);
                holder.tvCancel.setText(R.string.ignore);
                holder.tvAgree.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.VISIBLE);
            } else {
                holder.tvAgree.setText(R.string.agree);
                holder.tvCancel.setText(R.string.ignore);
                holder.tvAgree.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.VISIBLE);
            }

            // action is reassigned above, so this final copy is what the click listeners capture.
            final String type = action;
            holder.tvAgree.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // complete_info only opens ConnectionUpdateActivity and sends no
                            // request.
                            if (type.equals("complete_info")) {
                                Intent intent = new Intent(mContext, ConnectionUpdateActivity.class);
                                mContext.startActivity(intent);
                            } else if (type.equals("add_friend")) {
                                // The adapter's onSuccess handles the result, with isAccept taken
                                // from this request to decide which toast to show and whether to
                                // start the sync.
                                FriendsRequest.post(id, uid, "", recordId, ACCEPT_REQUEST, new WorkHandler(friendCallback(true)));
                            } else if (type.equals("add_member")) {
                                onJoinClick(id, groupId, recordId, groupName);
                            }
                            // The flag is set after the request is posted, on every tap, whatever
                            // the type. The add_member path does not read it.
                            isAccept = true;
                        }
                    });
            holder.tvCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only add_friend and add_member send a decline. For other types this
                            // listener only clears the flag.
                            if (type.equals("add_friend")) {
                                FriendsRequest.post(id, uid, "", recordId, REJECT_REQUEST, new WorkHandler(friendCallback(false)));
                            } else if (type.equals("add_member")) {
                                onRejectClick(id, groupId, recordId);
                            }
                            isAccept = false;
                        }
                    });
        }
        return view;
    }

    /**
     * describe:进入人物详情界面
     *
     * @param v
     * @param uid
     */
    final void enterPersonInfo(View v, String uid) {
        Intent intent = new Intent();
        // Tapping your own avatar opens ConnectionDetailsActivity, and any other uid opens
        // PeopleDetailActivity. Both receive the uid as the "uid" extra.
        if (uid.equals(MyApplication.getInstance().getUid())) {
            intent.setClass(v.getContext(), ConnectionDetailsActivity.class);
        } else {
            intent.setClass(v.getContext(), PeopleDetailActivity.class);
        }
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    /**
     * Declines a group invitation by calling the same isJoinGroup request as onJoinClick, with "0"
     * in place of "1" as the decision argument.
     */
    final void onRejectClick(final String id, String groupId, long recordId) {
        final WorkHandler rejectHandler = new WorkHandler(
                new IRemoteCallback() {
                    @Override
                    public void onStart() {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {}

                    @Override
                    public void onSuccess(Bundle data) {
                        // The raw reply is read from the "extra.RESPONSE" key. The server's
                        // message is shown and the row is deleted by its _id whatever the response
                        // code is.
                        String response = data.getString("extra.RESPONSE");
                        BaseJSONResponse result = new BaseJSONResponse(response);
                        MyApplication.getInstance().showToast(result.mMsg);
                        MessageNotifyDBUtil.instance.deleteByID(mContext, id);
                        if (mItemClickListener != null) {
                            mItemClickListener.update();
                        }
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // 消息数变化时发出广播
                        CommonUtil.sendBroastCast("send_noread_notify", mContext);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // On a network failure the row is kept, so the user can tap again.
                        MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
        MessageGroupHttpHelper.isJoinGroup(id, groupId, String.valueOf(recordId), "0", rejectHandler);
    }

    /**
     * Decision values sent to FriendsRequest.post: "1" accepts the friend request and "0" declines
     * it.
     */
    private static final String ACCEPT_REQUEST = "1"; // 接受
    private static final String REJECT_REQUEST = "0"; // 不接受
    /**
     * One flag for the whole adapter, read by onSuccess to choose the toast and to decide whether
     * to start the data sync.
     */
    boolean isAccept = false;

    /**
     * Joins the group and, when the server answers with code "1", registers the group and opens
     * its chat.
     */
    final void onJoinClick(final String id, final String groupId, final long recordId, final String groupName) {
        final WorkHandler joinHandler = new WorkHandler(
                new IRemoteCallback() {
                    @Override
                    public void onStart() {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {}

                    @Override
                    public void onSuccess(Bundle data) {
                        String response = data.getString("extra.RESPONSE");
                        data.getString("id");
                        BaseJSONResponse result = new BaseJSONResponse(response);
                        // The invitation is removed by recordid as soon as any reply arrives,
                        // before the code is checked, so a refused join also clears it.
                        MessageNotifyDBUtil.instance.deleteByRecordID(mContext, recordId);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if ("1".equals(result.mCode)) {
                            String g_img = "";
                            // The group avatar comes from data.avatar.avatar_middle, and an empty
                            // string is used when either object is missing.
                            JSONObject dataObj = result.mObj.optJSONObject("data");
                            if (dataObj != null) {
                                JSONObject avatarObj = dataObj.optJSONObject("avatar");
                                g_img = avatarObj != null ? avatarObj.optString("avatar_middle") : "";
                            }
                            HashMap<String, RongIMClient.Group> mGroup = MyApplication.getInstance().getGroupMap();
                            // Without both a group id and a name, no group is registered and no
                            // chat is opened. Only an error toast is shown, and the host is not
                            // asked to update.
                            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
                                MyApplication.getInstance().showToast(R.string.internal_error_info);
                            } else {
                                RongIMClient.Group group = new RongIMClient.Group(groupId, groupName, g_img);
                                // The application may not hold a group map yet, so one is created
                                // and then stored back with setGroupMap.
                                if (mGroup == null) {
                                    mGroup = new HashMap<String, RongIMClient.Group>();
                                }
                                mGroup.put(groupId, group);
                                MyApplication.getInstance().setGroupMap(mGroup);
                                // Opens the group chat through RongIM right after joining.
                                RongIM.getInstance().startGroupChat(mContext, groupId, groupName);
                                CommonUtil.sendBroastCast("send_noread_notify", mContext);
                                if (mItemClickListener != null) {
                                    mItemClickListener.update();
                                }
                                MyApplication.getInstance().showToast(result.mMsg);
                            }
                        } else {
                            MyApplication.getInstance().showToast(result.mMsg);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Unlike onRejectClick, the failure text passed in is shown as it is.
                        MyApplication.getInstance().showToast(errMsg);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
        MessageGroupHttpHelper.isJoinGroup(id, groupId, String.valueOf(recordId), "1", joinHandler);
    }

    @Override
    public void onStart() {
        // Also called through friendCallback, so friend requests share the same dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {}

    /**
     * Handles friend-request replies. For example, with isAccept true and code "1", the accept
     * toast is shown and SyncEnterDataService is started. With any other code, the server message
     * is shown and the sync still starts.
     */
    @Override
    public void onSuccess(Bundle data) {
        String response = data.getString("extra.RESPONSE");
        data.getString("uid");
        // The row to delete is named by the "id" value in the result bundle, not by the row that
        // was tapped.
        String id = data.getString("id");
        BaseJSONResponse result = new BaseJSONResponse(response);
        if (isAccept) {
            if ("1".equals(result.mCode)) {
                MyApplication.getInstance().showToast(R.string.accpet_request);
            } else {
                MyApplication.getInstance().showToast(result.mMsg);
            }

            // 接受好友请求需要更新本地数据
            Intent startIntent = new Intent(mContext, SyncEnterDataService.class);
            // Asks SyncEnterDataService to refresh local data after an accepted friend request.
            startIntent.setAction("action.syn.one");
            mContext.startService(startIntent);
        } else {
            if ("1".equals(result.mCode)) {
                MyApplication.getInstance().showToast(R.string.decline_request);
            } else {
                MyApplication.getInstance().showToast(result.mMsg);
            }
        }
        // The notification is deleted for any reply, success code or not.
        MessageNotifyDBUtil.instance.deleteByID(mContext, id);
        if (mItemClickListener != null) {
            mItemClickListener.update();
        }
        // 消息数变化时发出广播
        CommonUtil.sendBroastCast("send_noread_notify", mContext);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // A failed friend request only closes the dialog: no message is shown and the row stays.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Routes one friend request's callbacks to the adapter's own methods. accept is captured when
     * the request is sent.
     */
    private IRemoteCallback friendCallback(final boolean accept) {
        return new IRemoteCallback() {
            @Override
            public void onStart() {
                MesageNotifyCursorAdaper.this.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {}

            @Override
            public void onSuccess(Bundle data) {
                // Restores this request's decision before delegating, because the shared flag may
                // have been changed by a tap on another row in the meantime.
                isAccept = accept;
                MesageNotifyCursorAdaper.this.onSuccess(data);
            }

            @Override
            public void onFailure(String errMsg) {
                MesageNotifyCursorAdaper.this.onFailure(errMsg);
            }
        };
    }

    /**
     * Holds the row's child views, stored as the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvComment;
        CircleImageView ivContactPhoto;
        TextView tvAgree;
        TextView tvCancel;
    }

    public void setCustomItemListener(OnCustomeItemListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Implemented by the host to reload the list after a notification is handled, since
     * onContentChanged here does not requery.
     */
    public interface OnCustomeItemListener {
        /** 更新列表 */
        void update();
    }
}
