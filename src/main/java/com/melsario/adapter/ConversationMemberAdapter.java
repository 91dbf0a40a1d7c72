/*
 * Lists the members of a group conversation from a list of CombineContact. For each member it
 * shows the middle avatar image if one exists, and otherwise a round letter drawable colored by
 * uid. It labels the member whose uid matches the GroupInfo owner uid. addItems replaces the list
 * and refreshes the view; setGroupInfo only stores the group.
 */
package com.melsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.bean.CombineContact;
import com.melsario.bean.GroupInfo;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.DensityUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;

import java.util.List;

public class ConversationMemberAdapter extends BaseAdapter {
	private List<CombineContact> contacts;
	private final Context ctx;
	private GroupInfo mGroupInfo;
	private static final String IS_OWNER = "1";

	private int mTextSize;
	private int mPhotoWidth;
	private int mPhotoHeight;

	/**
	 * Avatar sizes come from DensityUtils once, so every letter drawable in this adapter uses the
	 * same dimensions.
	 */
	public ConversationMemberAdapter(Context ctx) {
		this.ctx = ctx;
		mTextSize = DensityUtils.getPhotoTextSize(this.ctx);
		mPhotoWidth = DensityUtils.getPhotoWidth(this.ctx);
		mPhotoHeight = DensityUtils.getPhotoHeight(this.ctx);
	}

	/**
	 * Keeps a reference to the given list itself; changes the caller makes to it later show up on
	 * the next refresh.
	 */
	public void addItems(List<CombineContact> list) {
		this.contacts = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (contacts == null) ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int pos) {
		return contacts.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item ids are simply positions, so they are not stable across list replacement.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
			        R.layout.adapter_conversation_members, null);
			// tag the holder
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty display name falls back to no_name before the last character is taken, so
		// substring never runs on an empty string.
		CombineContact contact = contacts.get(pos);
		String displayName = contact.getUname();
		String uid = contact.getUid();
		if (TextUtils.isEmpty(displayName)) {
			displayName = ctx.getString(R.string.no_name);
		}
        // The middle-size avatar URL is used only when the avatar object exists and the URL is
        // non-empty; otherwise a letter drawable colored by uid takes its place.
        if(null != contact.getAvatar() && !TextUtils.isEmpty(contact.getAvatar().getAvatar_middle())) {
            BitmapHelper.getBitmapUtils(ctx).display(holder.circlePhoto, contact.getAvatar().getAvatar_middle());
        }else {
        	ColorGenerator mColorGenerator = ColorGenerator.getMaterialColor();
			int color = mColorGenerator.getRandomColor(uid);
			String initials = displayName.substring(displayName.length() - 1);
			TextDrawable textDrawable = TextDrawable.builder().beginConfig().width(mPhotoWidth)
					.height(mPhotoHeight).endConfig().buildRound(initials, color);
			holder.circlePhoto.setImageDrawable(textDrawable);
        }
		holder.textName.setText(displayName);

		// The owner label needs the group info to be set; until setGroupInfo is called, no row
		// shows it.
		if (mGroupInfo != null && mGroupInfo.getUid().equals(contact.getUid())) {// It is the owner
			holder.textOwner.setText(R.string.group_moderator);
			holder.textOwner.setVisibility(View.VISIBLE);
		} else {
			holder.textOwner.setVisibility(View.GONE);
		}
		// Only the final row hides its divider; the else branch restores it on recycled rows.
		if(pos == getCount() - 1){
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the owner label changes only when rows are next
	 * rebound.
	 */
	public void setGroupInfo(GroupInfo groupInfo) {
		this.mGroupInfo = groupInfo;
	}

	class ViewHolder {
		TextView textName;
		TextView textOwner;
		TextView textCompany;
		TextView textPosition;
		ImageView circlePhoto;
		View divider;

		ViewHolder(View v) {
			textName = (TextView) v.findViewById(R.id.tv_member_name);
			textOwner = (TextView) v.findViewById(R.id.tv_member_relate);
			textCompany = (TextView) v.findViewById(R.id.tv_member_company);
			textPosition = (TextView) v.findViewById(R.id.tv_member_posiiton);
			circlePhoto = (CircleImageView) v.findViewById(R.id.circle_photo);
			divider = v.findViewById(R.id.divider);
			// Company and position fields are hidden once, when the holder is created, and getView
			// never shows them.
			textCompany.setVisibility(View.GONE);
			textPosition.setVisibility(View.GONE);
		}
	}

}
