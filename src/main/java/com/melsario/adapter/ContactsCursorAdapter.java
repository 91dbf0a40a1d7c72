/*
 * Fills a contacts list from a cursor that ContactsDBUtils.getEnterList returns for PROJECTION,
 * building each row in getView instead of the usual newView/bindView pair. Column indexes are
 * fixed integers that follow the PROJECTION order. When the content changes, onContentChanged
 * clears the fast-index flag and update swaps in a freshly queried cursor.
 * searchFirstNamePositionByChar hands letter lookups to CommonUtil, which builds its letter index
 * on the first call after a reset and reuses it afterwards.
 */
package com.melsario.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;

import java.util.HashMap;

public class ContactsCursorAdapter extends CursorAdapter {
	/**
	 * The order here fixes the column indexes below, so _id is 0, uid 1, name 2 and sortkey 9;
	 * reordering or inserting a column means updating that chain of fields too.
	 */
	public static final String[] PROJECTION = new String[] {"_id",
	        "uid", "name",
	        "company", "position",
	        "related", "share",
	        "photo", "level",
	        "sortkey" };
	/**
	 * Each index is the previous one plus 1, starting from uid at 1, so this chain gives
	 * mSortKeyColumns = 9.
	 */
	private int mUIDColumns = 1;
	private int mNameColumns = mUIDColumns + 1;
	private int mCompanyColumns = mNameColumns + 1;
	private int mJobColumns = mCompanyColumns + 1;
	private int mRelatedColumns = mJobColumns + 1;
	private int mShareColumns = mRelatedColumns + 1;
	private int mPhotoColumns = mShareColumns + 1;
	private int mLevelColumns = mPhotoColumns + 1;
	private int mSortKeyColumns = mLevelColumns + 1;
	/**
	 * Static, so it is shared by all instances and reassigned by every constructor call.
	 */
	private static String mDefaultNoName;
	/**
	 * While false, the next letter search asks CommonUtil to rebuild mFastIndex from the current
	 * cursor; it is set back to false whenever the content changes.
	 */
	private boolean isFastIndexDone = false;
	private HashMap<String, Integer> mFastIndex = new HashMap<String, Integer>();
	private Context mContext;
	private ContactsDBUtils mHelper;
	private int mTextSize;
	private int mPhotoWidth;
	private int mPhotoHeight;
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	/**
	 * Text size and photo size are read once here; width and height come from the same dimension,
	 * so letter avatars are square.
	 */
	public ContactsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
		mHelper = ContactsDBUtils.instance;
		mDefaultNoName = mContext.getResources().getString(R.string.no_name);
		mTextSize = mContext.getResources().getDimensionPixelOffset(
		        R.dimen.photo_text_size);
		mPhotoWidth = mContext.getResources().getDimensionPixelOffset(
		        R.dimen.contact_item_img_size);
		mPhotoHeight = mContext.getResources().getDimensionPixelOffset(
		        R.dimen.contact_item_img_size);
	}

	/**
	 * Returns 0 instead of throwing while no cursor is attached.
	 */
	@Override
	public int getCount() {
		if (getCursor() == null)
			return 0;
		return getCursor().getCount();
	}

	/**
	 * The index flag is reset before reloading so the next letter search rebuilds against the new
	 * rows, not stale positions.
	 */
	@Override
	protected void onContentChanged() {
		isFastIndexDone = false;
		update();
	}

	/**
	 * changeCursor swaps in the new query result and closes the previous cursor, so callers must
	 * not keep using the old one.
	 */
	public void update() {
		changeCursor(mHelper.getEnterList(mContext, PROJECTION));
		notifyDataSetChanged();
	}

	/**
	 * Both stubs are bypassed because getView below inflates and binds rows itself.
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
		ContactViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_adapter_contact,
			        null);
			holder = new ContactViewHolder();
			holder.mDivider = (View) convertView
			        .findViewById(R.id.contact_divider_line);
			holder.lastDivider = (View) convertView.findViewById(R.id.last_divider);
			holder.lastSpace = (View)convertView.findViewById(R.id.last_space);
			holder.mImgPhoto = (CircleImageView) convertView
			        .findViewById(R.id.contact_photo_img);
			holder.mTextName = (TextView) convertView
			        .findViewById(R.id.contact_name);
			holder.mTextJob = (TextView) convertView
			        .findViewById(R.id.contact_job);
			holder.mAlpha = (TextView) convertView
			        .findViewById(R.id.contact_alpha);
			holder.mTextRelated = (TextView) convertView
			        .findViewById(R.id.contact_connection);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		// Any failure while reading the cursor is logged and the view is returned as is, so a
		// recycled row may still show the previous contact's data.
		try {
			Cursor c = getCursor();
			if (c.moveToPosition(position)) {
				String name = c.getString(mNameColumns);
				// A null or blank name falls back to the no_name string, so the name is not empty
				// when its last character is taken below.
				if (name == null || TextUtils.isEmpty(name.trim())) {
					name = mContext.getString(R.string.no_name);
				}
				name = name.trim();

				// set photo
				String photo = c.getString(mPhotoColumns);
				if (photo != null && photo.trim().length() > 0) {
					BitmapHelper.getBitmapUtils(mContext).display(holder.mImgPhoto, photo);
				} else {
					// The avatar letter is the last character of the trimmed name, e.g. "Alice"
					// gives "e".
					String singleName = name.substring(name.length() - 1);
					String uid = c.getString(mUIDColumns);
					int color = mColorGenerator.getRandomColor(uid);
					// generate Text Drawable
					TextDrawable drawable = TextDrawable
					        .builder()
					        .beginConfig()
					        .useFont(Typeface.DEFAULT)
					        .fontSize(mTextSize)
					        .width(mPhotoWidth)
					        .height(mPhotoHeight)
					        .endConfig()
					        .buildRound(singleName, color);
					holder.mImgPhoto.setImageDrawable(drawable);
				}

				holder.mTextName.setText(name);
				c.getString(mSortKeyColumns);

				String company = c.getString(mCompanyColumns);
				String job = c.getString(mJobColumns);
				// A missing job shows the placeholder even when a company is present; otherwise
				// company and job are joined with no separator, e.g. "Acme" + "Engineer" gives
				// "AcmeEngineer".
				if (TextUtils.isEmpty(job)) {
					holder.mTextJob.setText(R.string.jon_unfill);
				} else {
					if (TextUtils.isEmpty(company))
						holder.mTextJob.setText(job);
					else
						holder.mTextJob.setText(company + job);
				}
				holder.mAlpha.setVisibility(View.GONE);
				c.getInt(mLevelColumns);
				// Starts empty and is always written, so a recycled row never keeps old related
				// text when this contact has none.
				StringBuilder builder = new StringBuilder();
				String strRelated = c.getString(mRelatedColumns);
				if (!TextUtils.isEmpty(strRelated)) {
					c.getInt(mShareColumns);
					builder.append(strRelated);
				}
				holder.mTextRelated.setText(builder.toString());
			}
			// This runs even when moveToPosition fails; the last row swaps the normal divider for
			// the closing divider and spacer, and every other row needs the reverse because views
			// are recycled.
			if (position == c.getCount() - 1) {
				holder.mDivider.setVisibility(View.GONE);
				holder.lastDivider.setVisibility(View.VISIBLE);
				holder.lastSpace.setVisibility(View.VISIBLE);
			} else {
				holder.mDivider.setVisibility(View.VISIBLE);
				holder.lastDivider.setVisibility(View.GONE);
				holder.lastSpace.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// 按首字母定位，返回该字母A-Z在列表中的位置
	public int searchFirstNamePositionByChar(String ch) {
		// The flag is set before the call, so only the first search after a reset passes true and
		// has CommonUtil build mFastIndex from the name and sort-key columns; later searches pass
		// false and reuse that map.
		if (!isFastIndexDone) {
			isFastIndexDone = true;
			return CommonUtil.searchFirstNamePositionByChar(ch, true,
			        mFastIndex, getCursor(), mNameColumns, mSortKeyColumns);
		} else
			return CommonUtil.searchFirstNamePositionByChar(ch, false,
			        mFastIndex, getCursor(), mNameColumns, mSortKeyColumns);
	}

	/**
	 * Built once per inflated row and kept in the view tag so later binds skip findViewById.
	 */
	class ContactViewHolder {
		View mDivider;
		CircleImageView mImgPhoto;
		TextView mTextName;
		TextView mTextRelated;
		TextView mTextJob;
		TextView mAlpha;
		View lastDivider;
		View lastSpace;
	}
}
