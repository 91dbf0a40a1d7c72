/*
 * Shows invitable contacts from a cursor given at construction, each with a name, a photo or
 * letter avatar, and dividers. Columns are found by name ("name", "uid", "photo", "phone"), so the
 * cursor must contain them. Rows are inflated and bound in getView, so newView and bindView are
 * unused. Content changes only trigger notifyDataSetChanged, which rebinds from the same cursor
 * without requerying.
 */
package com.melsario.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.DensityUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;

public class InviteContactsCursorAdaper extends CursorAdapter {
	private Context mContext;
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	public InviteContactsCursorAdaper(Context context, Cursor c,
	        boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
	}

	/**
	 * Unlike a requery, this just asks the list to rebind from the cursor already held.
	 */
	@Override
	protected void onContentChanged() {
		update();
	}

	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * Unused because getView below builds and binds each row directly.
	 */
	@Override
	public View newView(Context ctx, Cursor c, ViewGroup vg) {
		return null;
	}

	@Override
	public void bindView(View v, Context ctx, Cursor c) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_adapter_invite, null);
			holder = new ViewHolder();
			holder.firDivider = (View) convertView
			        .findViewById(R.id.fir_divider);
			holder.mDivider = (View) convertView
			        .findViewById(R.id.contact_divider_line);
			holder.mPhoto = (CircleImageView) convertView
			        .findViewById(R.id.imgPhoto);
			holder.mName = (TextView) convertView.findViewById(R.id.tvName);
			holder.mInvite = (TextView) convertView.findViewById(R.id.tvInvite);
			holder.lastDivider = (View)convertView.findViewById(R.id.last_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any cursor error is logged and the row is returned unchanged, so it may still show
		// recycled content.
		try {
			Cursor c = getCursor();
			if (c.moveToPosition(position)) {

				// Columns are resolved by name on every bind; a missing column makes
				// getColumnIndex return -1 and the read fails into the catch.
				String name = c.getString(c.getColumnIndex("name"));
				String singleName = null;
				// An empty name clears the label, and the avatar shows the whole no_name string
				// rather than one letter.
				if (StringUtils.isEmpty(name)) {
					holder.mName.setText("");
					singleName = mContext.getString(R.string.no_name);
				} else {
					holder.mName.setText(name);
					// Otherwise the avatar letter is the name's last character, e.g. "Maria" gives
					// "a".
					singleName = name.substring(name.length() - 1);

				}

				String uid = c.getString(c.getColumnIndex("uid"));
				String photo = c.getString(c.getColumnIndex("photo"));

				// Sizes are read from DensityUtils on each bind, not cached as in the other
				// adapters.
				if (StringUtils.isEmpty(photo)) {
					int color = mColorGenerator.getRandomColor(uid);
					// generate Text Drawable
					TextDrawable drawable = TextDrawable
					        .builder()
					        .beginConfig()
					        .useFont(Typeface.DEFAULT)
					        .fontSize(DensityUtils.getPhotoTextSize(mContext))
					        .width(DensityUtils.getPhotoWidth(mContext))
					        .height(DensityUtils.getPhotoHeight(mContext))
					        .endConfig()
					        .buildRound(singleName, color);
					holder.mPhoto.setImageDrawable(drawable);
				} else {
					BitmapHelper.getBitmapUtils(mContext).display(holder.mPhoto, photo);

				}
				c.getString(c.getColumnIndex("phone"));

				// Only the first row shows the top divider, and the else branch clears it from
				// recycled rows.
				if (position == 0) {
					holder.firDivider.setVisibility(View.VISIBLE);
				} else {
					holder.firDivider.setVisibility(View.GONE);
				}

				// The last row swaps the inner divider for the closing one; other rows need the
				// reverse because views are recycled.
				if (position == c.getCount() - 1) {
					holder.mDivider.setVisibility(View.GONE);
					holder.lastDivider.setVisibility(View.VISIBLE);
				} else {
					holder.mDivider.setVisibility(View.VISIBLE);
					holder.lastDivider.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so later binds reuse these view lookups.
	 */
	class ViewHolder {
		CircleImageView mPhoto;
		TextView mName;
		TextView mInvite;
		TextView mHint;
		View mDivider;
		View firDivider;
		View lastDivider;
	}
}
