/*
 * Lets the user pick contacts from a cursor-backed list to start a private or group chat, or to
 * add people to or remove them from a group, and hands the picks back as an activity result. The
 * launching intent's action sets the chat type and select mode, and it may preload selections;
 * initView then builds the header, list, result bar, side index and search box in that order.
 * Three parallel lists (ids, display names, avatar strings) hold the selection and must stay
 * index-aligned, because unchecking removes the same index from all three and the result is built
 * by walking them together. Typed search text and a mode-specific SQL selection reach the adapter
 * through setSearchString or the text watcher. In private mode, checking a contact returns it and
 * closes the screen at once.
 */
package com.melsario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.adapter.SelectContactsCursorAdapter;
import com.melsario.adapter.SelectContactsCursorAdapter.OnContactCheckedChangeListener;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.CombineContact;
import com.melsario.bean.PersonAvatar;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.RightIndexListView;
import com.melsario.view.RightIndexListView.OnRightIndexChangeListener;

import java.util.ArrayList;

/**
 * Each listener role feeds one piece of state: scroll-state changes control when the letter
 * overlay hides, check changes edit the selection lists, and right-index touches jump the list to
 * a letter.
 */
public class SelectContactActivity extends BaseActivity implements OnScrollListener, OnContactCheckedChangeListener,
		OnRightIndexChangeListener {

	private static final int mRefrashDelay = 2000;

	/**
	 * 1 means private chat and 2 means group chat; internalResolveIntent sets it. It decides
	 * whether a check returns immediately and whether the result bar is shown.
	 */
	private int mChatType = 1;
	private TextView mResultOK;

	/**
	 * Joins escaped uids inside the IN clause and joins display names into the returned title.
	 */
	private static final String DELIMIER = ",";
	private EditText	mSearchInput;
	ImageView	mDeleteInput;
	
	// 选中列表的联系人id
	private ArrayList<String> mLocalSelectedIDs = new ArrayList<String>();
	// 选中列表的联系人显示名
	private ArrayList<String> mSelectLocalDisplayName = new ArrayList<String>();
	// 选中列表的联系人头像
	private ArrayList<String> mSelectedLocalAvatarList = new ArrayList<String>();
	
	// 源id， 如果添加时有参数，改list里包含不能删除
	private ArrayList<String> mSourceLocalIDs = new ArrayList<String>();
	// 选中列表的联系人
	private ArrayList<CombineContact> mSelectedContacts = new ArrayList<CombineContact>();
	/**
	 * Members passed in by the "action.group.del" action; getDelContraint builds its IN clause
	 * from them, and it stays null for every other action.
	 */
	private ArrayList<CombineContact> mDelContactList;
    private RelativeLayout	mResultTotal;
    private TextView mTotalFriendsText;
	private String mSearchContactTitle;

	private RightIndexListView mFastIndexView;
	private TextView mTextOverlay;

	SelectContactsCursorAdapter mCursorAdapter;
	
	private ListView mListView;
	/**
	 * Last reported scroll state; the delayed hide only takes effect while this is idle, so the
	 * letter stays visible during a drag or fling.
	 */
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Create starts a new chat, Add preloads current group members as locked selections, and Del
	 * limits the list to the members passed in.
	 */
	enum SelectType{Add,Del,Create};
	String SORT_ORDER = "sortkey ASC";
	private boolean mIsDeletable = false;
	SelectType mSelectType = SelectType.Create;
	private DisapearThread mDisapearThread;

	/**
	 * Posted 500 ms after an index touch or a scroll stop, and it hides the overlay only if the
	 * list is idle when it runs.
	 */
	public class DisapearThread implements Runnable {
		protected DisapearThread() {
		}

		@Override
		public void run() {
			if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mTextOverlay != null) {
					mTextOverlay.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onRightIndexChanged(String c) {
		// A negative position means the adapter has no row for that letter, so the list is not
		// moved.
		int pos = mCursorAdapter.searchFirstNamePositionByChar(c);
		if (mTextOverlay != null) {
			mTextOverlay.setVisibility(View.VISIBLE);
			mTextOverlay.setText(c);
			// Removing before posting restarts the 500 ms timer instead of stacking hides; for
			// example, touches at 0 ms and 300 ms hide the overlay at about 800 ms.
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 500);
			if(pos >= 0){
				mListView.setSelectionFromTop(pos, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mTextOverlay != null) {
			if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mHandler.removeCallbacks(mDisapearThread);
				mHandler.postDelayed(mDisapearThread, 500);
			} else {
				// Re-shows the overlay only if it already holds a letter, so scrolling before any
				// index touch shows no empty popup.
				if(!TextUtils.isEmpty(mTextOverlay.getText())){
					mTextOverlay.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	protected final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_contacts_list;
	}

	@Override
	public void initView() {
		// Order matters: the intent fields set the title, cursor and chat type used by later
		// steps, and updateResult reads mCursorAdapter.getCount(). Because the search box does not
		// exist yet, its setSearchString call updates only the adapter.
		internalResolveIntent(getIntent());
		initHeader();
		initContactList();
		updateResult();
		updateViews();
		initFastIndexView();
		initSearchList();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added straight to the WindowManager instead of the layout, so it has to
		// be removed explicitly when the activity goes away.
		if (mTextOverlay != null) {
			mTextOverlay.setVisibility(View.INVISIBLE);
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mTextOverlay);
		}
	}

	// 更新集合中用户状态
	private void updateViews() {
		if (mCursorAdapter != null) {
			// Hands the current selection, the locked source ids and the deletable flag to the
			// adapter before it redraws.
			mCursorAdapter.setSelectedIDs(mLocalSelectedIDs);			
			mCursorAdapter.setSourceIDs(mSourceLocalIDs);
			mCursorAdapter.setDeletable(mIsDeletable);
			// The search is re-applied only for non-blank text; in Del mode it is skipped when the
			// constraint is empty.
			if(mCursorAdapter != null && mSearchString != null && mSearchString.trim().length() > 0){
				if( mSelectType == SelectType.Del){
					// 删除联系人
					if(!TextUtils.isEmpty(getDelContraint()))
					mCursorAdapter.setSearchString(getDelContraint(), mSearchString, null);
				}	else {
					mCursorAdapter.setSearchString(getAddContraint(), mSearchString, SORT_ORDER);
				}
			}else {
				mCursorAdapter.notifyDataSetChanged();
			}
			
		}
		
	}

	private void initFastIndexView() {
		mFastIndexView = (RightIndexListView) findViewById(R.id.contact_fastindex);

		mFastIndexView.setOnRightIndexChangeListener(this);
		// The letter popup is a separate window; the not-touchable and not-focusable flags let
		// touches pass through to the list underneath.
		mTextOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_view_popchar, null);
		mTextOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.CENTER;
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(mTextOverlay, layoutParams);
		mDisapearThread = new DisapearThread();
	}

	private void initContactList() {
		// Guarded so the adapter and list wiring are built only once.
		if (mCursorAdapter == null) {
			// Del mode lists only the members passed in, while the other modes list joined
			// friends.
			if( mSelectType == SelectType.Del){
				mCursorAdapter = new SelectContactsCursorAdapter(this, getContactsCursor(), mChatType, true );
			} else {
				mCursorAdapter = new SelectContactsCursorAdapter(this, ContactsDBUtils.instance.getJoinedFriends(this, null), mChatType , true);
			}
			mCursorAdapter.setOnContactCheckedChangeListener(this);
			mListView = (ListView) findViewById(R.id.search_contact_listview);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mCursorAdapter);
		}
	}

	private Cursor getContactsCursor() {
		// 删除联系人
		return ContactsDBUtils.instance.getContacts(this , getDelContraint(), null );
	}

	/**
	 * Produces the selection "level=1", which Add and Create modes use for both the initial query
	 * and every search.
	 */
	final String getAddContraint(){

		StringBuilder selection0 = new StringBuilder();
		selection0.append("level");
		// 添加好友
		selection0.append("=");
		selection0.append(1);
		
		return selection0.toString();
	}
	
	/**
	 * Builds a selection such as uid IN('u1','u2') from mDelContactList and skips the current
	 * user's uid, so the user never appears as removable. Each uid is quoted with sqlEscapeString.
	 * The result is an empty string when the list is null or empty, and callers then skip the
	 * query.
	 */
	final String getDelContraint(){
		String mUid = MyApplication.getInstance().getUid();
		StringBuilder selection0 = new StringBuilder();	
		if(mDelContactList != null && mDelContactList.size() > 0){
			selection0.append("uid");		
			selection0.append(" IN");
			selection0.append("(");
			
			for (CombineContact contact : mDelContactList) {
				String uid = contact.getUid();
				if (uid.equals(mUid)) {
					continue;
				}
				selection0.append(DatabaseUtils.sqlEscapeString(uid));
				selection0.append(DELIMIER);
			}
			// Drops the trailing comma left by the loop, turning 'u1','u2', into 'u1','u2'.
			if(selection0.toString().endsWith(DELIMIER)){
				selection0.deleteCharAt(selection0.length() - 1);
			}
			selection0.append(")");
		}
		return selection0.toString();
	}
	
	/**
	 * Any other action keeps the defaults: chat type 1 and Create mode.
	 */
	private void internalResolveIntent(Intent intent) {
	
		String action = intent.getAction();
		if (action.equals("action.CREATE_GROUP_CHAT")) {
			mChatType = 2;
			mSelectType = SelectType.Create;
		} else if (action.equals("action.CREATE_PRIVATE_CHAT")) {
			mChatType = 1;
			mSelectType = SelectType.Create;
		} else if (action.equals("action.private.group")) {
			mChatType = 2;
			mSelectType = SelectType.Create;
			// The one passed contact is both selected and a source id, so it starts checked and
			// can be kept from being removed.
			CombineContact c = intent.getParcelableExtra("extra.PARCELABLE_CONTACT");
			if (c != null) {
				PersonAvatar personAvatar = c.getAvatar();
				mLocalSelectedIDs.add(c.getUid());
				mSourceLocalIDs.add(c.getUid());
				mSelectLocalDisplayName.add(c.getUname());
				// A missing avatar is stored as an empty string so the avatar list stays the same
				// length as the id list.
				mSelectedLocalAvatarList.add(personAvatar == null ? "": personAvatar.getAvatar_middle());
			}
		} else if (action.equals("action.group.add")) {
			mChatType = 2;
			// Existing group members are preloaded as selected and as source ids, except the
			// current user. mSelectedContacts is cleared and rebuilt in onSureClick.
			ArrayList<CombineContact> cl = intent.getParcelableArrayListExtra("extra.PARCELABLE_CONTACT");
			if(cl != null && cl.size() > 0){
				mSelectedContacts.addAll(cl);
				String mUid = MyApplication.getInstance().getUid();
				for (CombineContact combineContact : mSelectedContacts) {
					if (combineContact.getUid().equals(mUid)) {
						continue;
					}
					PersonAvatar personAvatar = combineContact.getAvatar();
					mLocalSelectedIDs.add(combineContact.getUid());
					mSourceLocalIDs.add(combineContact.getUid());
					mSelectLocalDisplayName.add(combineContact.getUname());
					mSelectedLocalAvatarList.add(personAvatar == null ? "": personAvatar.getAvatar_middle());
				}
			}
			mSelectType = SelectType.Add;
		}else if (action.equals("action.group.del")) {
			mChatType = 2;
			// Delete mode preloads nothing; the list itself is restricted to these contacts by
			// getDelContraint.
			mDelContactList = intent.getParcelableArrayListExtra("extra.PARCELABLE_CONTACT");
			mSelectType = SelectType.Del;
			
		}
		mSearchContactTitle = intent.getStringExtra("title");
		// 默认是可以删除联系人
		mIsDeletable = intent.getBooleanExtra("extra.boolean.contact.deleteable", true);
	}

	private void initHeader() {
		findViewById(R.id.search_contact_header);
		ImageView ivLeft = (ImageView) findViewById(R.id.header_left_img);
		ivLeft.setImageResource(R.drawable.selector_back_menu);
		TextView textView = (TextView) findViewById(R.id.header_middle_text);
		textView.setText(mSearchContactTitle);
		findViewById(R.id.layout_header_right).setVisibility(View.GONE);
		// The back area is handled in onClick, which routes it to onQuitClick.
		findViewById(R.id.layout_header_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_ok_btn:
			onSureClick(v);
			break;
		case R.id.layout_header_left:
			onQuitClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while no contact is selected. Otherwise it joins the names into a title, for
	 * example "Ann,Bob", and rebuilds each contact from index i of the three parallel lists.
	 */
	private void onSureClick(View v) {
		if (mLocalSelectedIDs != null && mLocalSelectedIDs.size() > 0) {
			StringBuilder selectDisplayName = new StringBuilder();
			for (String dn : mSelectLocalDisplayName) {
				selectDisplayName.append(dn);
				selectDisplayName.append(DELIMIER);
			}
			if(selectDisplayName.toString().endsWith(DELIMIER)){
				selectDisplayName.deleteCharAt(selectDisplayName.length() - 1);
			}
			int size = mLocalSelectedIDs.size();
			mSelectedContacts.clear();
			for (int i = 0; i < size; i++) {
				CombineContact combine = new CombineContact();
				combine.setUid(mLocalSelectedIDs.get(i));
				combine.setUname(mSelectLocalDisplayName.get(i));
				PersonAvatar PersonAvatar = new PersonAvatar();
				PersonAvatar.setAvatar_middle(mSelectedLocalAvatarList.get(i));
				combine.setAvatar(PersonAvatar);
				mSelectedContacts.add(combine);
			}

			Intent d = new Intent();
			// Returns both the plain uid list and the rebuilt contacts, with the joined names
			// under "title".
			d.putStringArrayListExtra("extra.CONTACT_UID_LIST", mLocalSelectedIDs);
			d.putParcelableArrayListExtra("extra.PARCELABLE_CONTACT", mSelectedContacts);
			d.putExtra("title", selectDisplayName.toString());
			setResult(Activity.RESULT_OK, d);
			quit();
		}
	}

	private void onQuitClick() {
		quit();
	}
	
	@Override
	public void onCheckedChanged(String did, boolean isChecked) {
		
	}
	@Override
	public void onCheckedChanged(String displayName, String uId, String psnUID,
			boolean isChecked) {
		
		// Null or empty names become the no_name string, so the names list and the returned title
		// never hold a blank entry.
		if(displayName == null || displayName.equals("")  ){
				displayName = getString(R.string.no_name);
		}
		if (isChecked) {
			
			// Checking an id that is already selected adds nothing, which keeps the three lists
			// free of duplicates.
			if (!mLocalSelectedIDs.contains(uId)) {
				mSelectLocalDisplayName.add(displayName);
				mLocalSelectedIDs.add(uId);
				// The value stored in the avatar list is psnUID, with an empty string standing in
				// when it is blank.
				if ( StringUtils.isEmpty(psnUID)) {
					psnUID = "";
				}
				mSelectedLocalAvatarList.add(psnUID);
			}
		} else {
			// Removes the same index from all three lists so they stay aligned.
			int index = mLocalSelectedIDs.indexOf(uId);
			if (index >= 0) {
				mSelectLocalDisplayName.remove(index);
				mLocalSelectedIDs.remove(index);
				mSelectedLocalAvatarList.remove(index);
			}
		}
		// 私聊用选中的第一个
		if (mChatType == 1) {
			// In private mode the first selected contact is returned as "uid", a parcel and a
			// title, and the screen closes. If unchecking leaves nothing selected, it returns
			// early and the screen stays open.
			Intent d = new Intent();
			if(mLocalSelectedIDs == null || mLocalSelectedIDs.size() <= 0)
				return;
			CombineContact combine = new CombineContact();
			combine.setUid(mLocalSelectedIDs.get(0));
			combine.setUname(mSelectLocalDisplayName.get(0));
			PersonAvatar PersonAvatar = new PersonAvatar();
			PersonAvatar.setAvatar_middle(mSelectedLocalAvatarList.get(0));
			combine.setAvatar(PersonAvatar);
				
			d.putExtra("uid", mLocalSelectedIDs.get(0));
			d.putExtra("extra.PARCELABLE_CONTACT", combine);
			if (mSelectLocalDisplayName != null && mSelectLocalDisplayName.size() > 0) {
				d.putExtra("title", mSelectLocalDisplayName.get(0));
			}
			setResult(Activity.RESULT_OK, d);
			quit();
		} else {
			// Group modes only refresh the counter and reset the search.
			updateResult();
		}
	}
	
	private void updateResult() {
		// Views are looked up only on the first call. The result bar is hidden for private chats,
		// although a later call with a selection shows it again.
		if (mResultOK == null) {
			mResultOK = (TextView) findViewById(R.id.result_ok_btn);
			mResultOK.setOnClickListener(this);
			
			mResultTotal = (RelativeLayout) findViewById(R.id.selected_results_horizontal);
			mTotalFriendsText = (TextView) findViewById(R.id.statistics);
			if (mChatType == 1) {
				mResultTotal.setVisibility(View.GONE);
			} else {
				mResultTotal.setVisibility(View.VISIBLE);
			}
		}
                
        ArrayList<String> distinctIDs = new ArrayList<String>();
                
        ArrayList<String> distinctNames = new ArrayList<String>();
                
        boolean bl_isNumsExist=mSelectLocalDisplayName!=null&&mSelectLocalDisplayName.size()>0?true:false;
                
        if(bl_isNumsExist){
                        
            int displaynum = mSelectLocalDisplayName.size();
                                
            mResultTotal.setVisibility(View.VISIBLE);
            
            if (displaynum == 0) {
            	
			   mResultOK.setText(R.string.start);
			   
			} else {
			   
			   mResultOK.setText(getResources().getString(R.string.start_variable, displaynum));
			}
            
			// Shows selected over listed rows; for example, 3 picks among 20 adapter rows reads
			// "3/20", and the button text is formatted with 3.
			mTotalFriendsText.setText(displaynum + "/" + mCursorAdapter.getCount());
                                
            }else{

            	mTotalFriendsText.setText("0" + "/" + mCursorAdapter.getCount());
            	
            }
		// Each refresh clears the query and re-queries with the mode constraint. After initView,
		// this also empties the search box.
		if (mSelectType == SelectType.Del) {
			String del = getDelContraint();
			if (!TextUtils.isEmpty(del))
				setSearchString(del, "", null);

		} else {
			setSearchString(getAddContraint(), "", SORT_ORDER);
		}
	}
    
    
	private void initSearchList() {
		View v = findViewById(R.id.search_contact_search);
		mSearchInput = (EditText) v.findViewById(R.id.search_input); 
		// 更换图标
		Drawable drawableLeft = getResources().getDrawable(R.drawable.search_icon);
		// Places the search icon 16 px in from the left edge at its natural size.
		drawableLeft.setBounds(16, 0, 16+drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		mSearchInput.setCompoundDrawables(drawableLeft, null, null, null);
		mDeleteInput = (ImageView) v.findViewById(R.id.img_delete_input);
		// The clear icon appears only when the box already has text.
		if (mSearchInput.getText().toString().equals("")) {
    		mDeleteInput.setVisibility(View.GONE);
		}else {
    		mDeleteInput.setVisibility(View.VISIBLE);
		}
		
		// Clearing goes through setSearchString, which empties the box, hides this icon and
		// re-queries with the mode constraint.
		mDeleteInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSelectType == SelectType.Del) {
					String del = getDelContraint();
					if (!TextUtils.isEmpty(del))
						setSearchString(del, "", null);
				} else {
					setSearchString(getAddContraint(), "", SORT_ORDER);
				}
			}
		});
		
		mSearchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit stores the text, shows the clear icon only for non-blank text, and
				// re-queries the adapter; in Del mode no query runs when the constraint is empty.
				mSearchString = s.toString();
                if (mSearchString.trim().length() == 0) {
                	mDeleteInput.setVisibility(View.GONE);
				}else {
					mDeleteInput.setVisibility(View.VISIBLE);
				}
                if (mSelectType == SelectType.Del) {
                	// 删除时候不再包括自己
                	String del = getDelContraint();
                	if(!TextUtils.isEmpty(del))
                		mCursorAdapter.setSearchString(del, mSearchString, null);
				} else {
					mCursorAdapter.setSearchString(getAddContraint(), mSearchString, SORT_ORDER);
				}
				
			}
		});
		v.setBackgroundColor(Color.WHITE);
	}
	
    /**
     * The last query text; it stays null until the first search is set, which updateViews checks
     * before re-applying it.
     */
    String mSearchString;
    /**
     * The common path for changing the query. It updates the clear icon, the search box and the
     * adapter, and each step is skipped while its view or adapter is still null.
     */
    final  void setSearchString(String contraint, String searchString, String sortOrder){
        mSearchString = searchString;
        if (mDeleteInput != null) {
            if (mSearchString.trim().length() <= 0) {
                mDeleteInput.setVisibility(View.GONE);
			}else {
				mDeleteInput.setVisibility(View.VISIBLE);
			}
		}
        
        if(mSearchInput != null){
        	mSearchInput.setText(mSearchString);
        }
        if (mCursorAdapter != null) {
        	mCursorAdapter.setSearchString(contraint, mSearchString, sortOrder);
		}
    }

}
