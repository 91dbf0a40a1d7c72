/*
 * Shows contacts from a database cursor as a selectable list. Each row has a name, an avatar (a
 * loaded photo URL or a round letter placeholder), a company/position title and a checkbox.
 * getView inflates and fills every row itself instead of going through the base class's
 * newView/bindView. Checking a row, or tapping it, updates the uid list mSelectedIDs, records the
 * row in mLocalMovePostions and tells the registered listener. New cursors come from
 * ContactsDBUtils through update or setSearchString, and every changeCursor resets the letter-jump
 * index used by searchFirstNamePositionByChar.
 */
package com.melsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.DensityUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectContactsCursorAdapter extends CursorAdapter{
    
	/**
	 * Value 1 hides the row checkboxes and any other value shows them. It is set by the
	 * constructor and by changeCursor(Cursor, int).
	 */
	private int mType = 1;
	
	/**
	 * uids of the checked contacts. The contains checks before each add keep it free of
	 * duplicates.
	 */
	ArrayList<String> mSelectedIDs = new ArrayList<String>();
	/**
	 * uids that stay locked when mIsLocalDeletable is false. setSourceIDs stores the caller's list
	 * by reference, and it may be null.
	 */
	private ArrayList<String> mSourceIDs = new ArrayList<String>();

    protected Context mContext;	

    /**
     * Set by the first searchFirstNamePositionByChar call on a cursor and cleared by changeCursor
     * together with mFastLocalIndex.
     */
    private boolean isFastLocalIndexDone = false;
    private HashMap<String, Integer> mFastLocalIndex = new HashMap<String, Integer>();
    
    private boolean isFastEnterIndexDone = false;
    private HashMap<String, Integer> mFastEnterIndex = new HashMap<String, Integer>();
    
    /**
     * getView also rewrites this on every bind, so it always reflects the current cursor's "name"
     * column.
     */
    private int mLocalNameColumns = -1;
    private int mLocalSortKeyColumns = -1;
    private int mEnterNameColumns = -1;
    private int mEnterSortKeyColumns = -1;


    // move position map
    HashMap<String, Integer> mLocalMovePostions = new HashMap<String, Integer>();
    private HashMap<String, Integer> mEnterMovePostions = new HashMap<String, Integer>();

    private boolean mIsSelectedUnknown = false;
    private boolean mIsEnterDeletable = true;
	private boolean mIsLocalDeletable = true;
	private boolean mIsDisplayUnknown = false;

	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	private boolean isFastIndexDone = false;
	private HashMap<String, Integer> mFastIndex = new HashMap<String, Integer>();
	
	private String mSearchString, mSearch;
	
	/**
	 * Static, so every new adapter overwrites the value shared by all instances.
	 */
	private static String mDefaultNoName;
	OnContactCheckedChangeListener mListener;
	
	private String mAction;
	
	public SelectContactsCursorAdapter(Context context, Cursor c, int type,
			boolean autoRequery) {
	    super(context, c, autoRequery);
	    mContext = context;
	    mType = type;
	    mDefaultNoName = mContext.getResources().getString(R.string.no_name);
    }

    /**
     * The first call passes true so the index is built and the column indexes are stored. Later
     * calls reuse that index with the column indexes from the cursor that built it.
     */
    public int searchFirstNamePositionByChar(final String text) {
        // The first call on a cursor builds mFastLocalIndex. The column indexes saved here are
        // reused by later calls until changeCursor clears the flag.
        if (!isFastLocalIndexDone) {
            isFastLocalIndexDone = true;
            Cursor cursor  = getCursor();
            mLocalNameColumns = cursor.getColumnIndex("name");
            mLocalSortKeyColumns = cursor.getColumnIndex("sortkey");
            return CommonUtil.searchFirstNamePositionByChar(text,
                    true, mFastLocalIndex, cursor, mLocalNameColumns, mLocalSortKeyColumns);
        } 
		return CommonUtil.searchFirstNamePositionByChar(text, false, mFastLocalIndex,
						getCursor(), mLocalNameColumns, mLocalSortKeyColumns);
    }

	public void setDeletable(final boolean isDeletable) {
		mIsLocalDeletable = isDeletable;
	}
	
	public void setDisplayUnknown(final boolean isDisplayUnknwon) {
		mIsDisplayUnknown = isDisplayUnknwon;
	}
	
    public void setAction(String action){ mAction = action;}
    
	/**
	 * Adds or removes the uid without creating duplicates, then redraws the rows so the checkboxes
	 * follow. The listener is not notified here.
	 */
	public void setContactSelect(String contactId, int position, boolean selected) {

		if (mSelectedIDs == null) return;

	    if (selected) {
	        if (!mSelectedIDs.contains(contactId))
		        mSelectedIDs.add(contactId);
		} else {
	        if (mSelectedIDs.contains(contactId))
		        mSelectedIDs.remove(contactId);
	    }
	    notifyDataSetChanged();
	}
	
	public void setOnContactCheckedChangeListener(OnContactCheckedChangeListener listener){
		mListener = listener;
	}
    
	public void changeCursor(Cursor cursor, final int type) {
		// Stored before the cursor swap so the redraw that follows already uses the new checkbox
		// visibility.
		mType = type;
		changeCursor(cursor);
	}

	/**
	 * The letter index is built from one cursor, so each new cursor starts a new index.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		isFastLocalIndexDone = false;
		mFastLocalIndex.clear();
		super.changeCursor(cursor);
	}	
	/**
	 * 设置选择过的id
	 * @param selecedIDs
	 */
	public void setSelectedIDs(ArrayList<String> selecedIDs){
		// Both the selection and the position maps are cleared even when null is passed, which
		// leaves nothing selected.
		mSelectedIDs.clear();
		
    	mLocalMovePostions.clear();
    	mEnterMovePostions.clear();
		
		if (selecedIDs != null){
			mSelectedIDs.addAll(selecedIDs);
	        
			final int count = getCount();
	        if (mSelectedIDs != null && mSelectedIDs.size()>0 && count>0){
	            Cursor tmpCursor = getCursor();
	        	final int uidIndex = tmpCursor.getColumnIndex("uid");
	            // Each selected uid is matched by a linear scan with a case-insensitive
	            // comparison, and only its first matching row is kept. For example, 2 selected
	            // uids and 100 rows take at most 200 cursor moves.
	            for (String uid: mSelectedIDs) {
	            	for (int i =0; i<count; ++i) {
		                if (tmpCursor.moveToPosition(i) && tmpCursor.getString(uidIndex).equalsIgnoreCase(uid)) {
		                	mLocalMovePostions.put(uid, i);
		                	break;
		                }
	            	}
	            }	        
	        }
		}

	}
	
	@Override
	protected void onContentChanged() {
		// A content change reloads the joined friends list instead of requerying the current
		// cursor, which replaces any active search result.
		update();
	}
	
	public void update(){
		Cursor cursor = null;
		cursor = ContactsDBUtils.instance.getJoinedFriends(mContext, null);
		changeCursor(cursor);
		notifyDataSetChanged();
	}

	class ViewHolder{
         private CircleImageView mPhoto;
         private TextView mName;
         private TextView mTitle;
         private TextView mAlpha;
         private CheckBox mCheckBox;
         
         public View mAdapterDivider; 
         public RelativeLayout mSelectContact;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	/**
	 * Views are recycled through a ViewHolder kept in the tag. Every field below is therefore
	 * reset on each bind, so no recycled row keeps another contact's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.layout_adapter_select_contact, null);
			holder = new ViewHolder();
			holder.mPhoto = (CircleImageView)convertView.findViewById(R.id.select_contact_photo);
			holder.mName= (TextView)convertView.findViewById(R.id.select_contact_name);
			holder.mTitle = (TextView)convertView.findViewById(R.id.select_contact_title);
			holder.mAlpha = (TextView)convertView.findViewById(R.id.select_contact_alpha);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_contact_checkbox);
			holder.mAdapterDivider = convertView.findViewById(R.id.adapter_divider);
			holder.mSelectContact = (RelativeLayout)convertView.findViewById(R.id.select_contact_relative);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Checkbox visibility is set on every bind, so recycled rows follow the current type.
		holder.mCheckBox.setVisibility(mType == 1 ? View.GONE : View.VISIBLE);

        Cursor cursor = getCursor();
        // If the position cannot be reached, the view is returned as it was, possibly still
        // showing a recycled row's content.
        if (!cursor.moveToPosition(position)) {
            return convertView;
        }

        // get data
        mLocalNameColumns = cursor.getColumnIndex("name");
        String name = cursor.getString(mLocalNameColumns);
        // Blank or whitespace-only names fall back to the shared no-name string.
        if(name == null || name.trim().length() == 0)
            name = mDefaultNoName;
        final String contactName = name;
        
        holder.mName.setText(name);
        
        final String uid = cursor.getString(cursor.getColumnIndex("uid"));
        final String photoUrl = cursor.getString(cursor.getColumnIndex("photo"));
        if(StringUtils.isEmpty(photoUrl)){
            // round placeholder with the last character of the name
            int color = mColorGenerator.getRandomColor(uid);
            // The placeholder shows the last character of the name, so "abc" gives "c".
            String firstString = name.substring(name.length() - 1);
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                .width(DensityUtils.getPhotoWidth(mContext))
                .height(DensityUtils.getPhotoHeight(mContext))
                .fontSize(DensityUtils.getPhotoTextSize(mContext))
                .endConfig()
                .buildRound(firstString, color);
            holder.mPhoto.setImageDrawable(drawable);
        }else{
            BitmapHelper.getBitmapUtils(mContext).display(holder.mPhoto, photoUrl); 
        }

		String company = cursor.getString(cursor.getColumnIndex("company"));
        String position1 = cursor.getString(cursor.getColumnIndex("position"));
        // If there is no position, a fixed string is shown. A position without a company is shown
        // alone. When both are present they are joined with no separator, so company "X" and
        // position "Y" show "XY".
        if (TextUtils.isEmpty(position1)) {
            holder.mTitle.setText(R.string.jon_unfill);
        } else {
            if (TextUtils.isEmpty(company)) {
                holder.mTitle.setText(position1);
            } else {
                holder.mTitle.setText(company + position1);
            }
        }
		
		// Tapping the avatar opens the detail screen for this uid.
		holder.mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocalContactDetails(uid);
			}
		});
		
		
        if(isContactDeletable(uid)){

			holder.mCheckBox.setButtonDrawable(R.drawable.selector_select_contact_checkbox);
			holder.mCheckBox.setClickable(true);
			holder.mCheckBox.setActivated(true);

			// This listener is attached before the setChecked call below, so that call also fires
			// it. The contains guards turn the call into a no-op for the list and the listener,
			// but a checked state still stores the position on every bind.
			holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if (isChecked) {
				        if (!mSelectedIDs.contains(uid)) {
					    	mSelectedIDs.add(uid);
					    	if (mListener != null) {
					    		mListener.onCheckedChanged(contactName, uid, photoUrl, isChecked);
					    	}
				    	}
						mLocalMovePostions.put(uid, position);
					} else {
				        if (mSelectedIDs.contains(uid)) {
					        mSelectedIDs.remove(uid);
					    	if (mListener != null) {
					    		mListener.onCheckedChanged(contactName, uid, photoUrl, isChecked);
					    	}
				        }
					}
					
			}

		});
		// The checkbox state comes from mSelectedIDs, not from the recycled view, so scrolling
		// cannot carry a check mark over to another contact.
		holder.mCheckBox.setChecked(mSelectedIDs.contains(uid));

			// A row tap toggles the selection directly and reports the new state. The redraw then
			// re-checks the box, and the guards above keep the listener from being notified twice.
			holder.mSelectContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelected = mSelectedIDs.contains(uid);
					if (isSelected) {
						mSelectedIDs.remove(uid);
					} else {
						mSelectedIDs.add(uid);
					}
					
			    	if (mListener != null) {
			    		mListener.onCheckedChanged(contactName, uid, photoUrl, !isSelected);
			    	}
					
					mLocalMovePostions.put(uid, position);
					notifyDataSetChanged();
				}
			});
		}else{
			
			// Locked rows lose the row tap and show a non-clickable checkbox with a different
			// drawable.
			holder.mSelectContact.setOnClickListener(null);
			holder.mCheckBox.setActivated(false);
			holder.mCheckBox.setClickable(false);
			holder.mCheckBox.setButtonDrawable(R.drawable.select_contacts_none);
		}
        
		// show the divider
        holder.mAdapterDivider.setVisibility(View.VISIBLE);
        holder.mAlpha.setVisibility(View.GONE);
        return convertView;
	}
	
    /**
     * A row can be toggled if the global flag allows it, if there is no source list, or if the uid
     * is not in that list. For example, with the flag false and sources ["7"], uid "7" is locked
     * while "8" can be toggled.
     */
    public boolean isContactDeletable(String uid) {
        return mIsLocalDeletable || 
               mSourceIDs == null ||
               !mSourceIDs.contains(uid);
    }
	
	/**
	 * Opens PeopleDetailActivity with the uid passed as the "uid" extra.
	 */
	final void showLocalContactDetails(final String uid) {
		Intent intent = new Intent(mContext, PeopleDetailActivity.class);
		intent.putExtra("uid", uid);
		mContext.startActivity(intent);
	}
	
	/**
	 * Callback for selection changes. This adapter only calls the four-argument variant.
	 */
	public interface OnContactCheckedChangeListener{
		public void onCheckedChanged(String user_name, String uid, String photo, boolean isChecked);

		public void onCheckedChanged(String meLoEntity, boolean isChecked);
	}
	
	public void setSourceIDs(ArrayList<String> ids) {
		mSourceIDs = ids;
	}
	
	/**
	 * Loads a new search cursor from the three strings. changeCursor then resets the letter index
	 * for the new result.
	 */
	public void setSearchString(String searchString, String search, String simSearch) {
		mSearch = search;
		Cursor cursor = ContactsDBUtils.instance.getMessageSearchList(mContext, searchString, mSearch, simSearch);
		changeCursor(cursor);				
        notifyDataSetChanged();
	}
	
	/**
	 * Returns the recorded row for the uid, or 0 when none is known. Because 0 is also a real
	 * first-row position, callers cannot tell the two cases apart.
	 */
	public int getPositionById(final String uid) {
		if (mLocalMovePostions != null && mLocalMovePostions.containsKey(uid)) {
	    	return mLocalMovePostions.get(uid);
		}
		return 0;
	}
}
