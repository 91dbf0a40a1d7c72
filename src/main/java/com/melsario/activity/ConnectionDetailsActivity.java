/*
 * Shows one contact's profile card for the uid passed in the launching intent. initView binds
 * every section's views through the init methods, then initData creates a WorkHandler and calls
 * getPersonDetail, which hands the uid and handler to GetPersonDetails. The handler routes the
 * start, success and failure messages back into the activity. On success, bindData parses the JSON
 * into mConnectionsInfo, stores it in MyApplication and fills each section through the set
 * methods. On failure, the error text goes into a tappable view that sends the request again.
 * Every set method reads mConnectionsInfo, so they run only after a successful bind, from bindData
 * or onResume.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.EducationInfo;
import com.melsario.bean.JobInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.PersonTagInfo;
import com.melsario.config.Constants;
import com.melsario.request.GetPersonDetails;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.GsonBuilder;

public class ConnectionDetailsActivity extends BaseActivity {
	/**
	 * Created in initData before the first request, so every result message has a target; the
	 * retry tap on the empty view reuses this same handler.
	 */
	private WorkHandler mWorkHandler;
	/**
	 * An end year equal to this string, after trimming at the first "-", is shown as the so_far
	 * resource text instead of the number.
	 */
	private static final String SO_FAR = "2999";
	/**
	 * Joins start and end years in a row's duration text, for example "2010" + "-" + "2015" gives
	 * "2010-2015".
	 */
	private static final String DELIMIER = "-";
	/**
	 * The collapsed tag limit index is TAGS_LENGTH * 3 - 1 = 11, so at most 12 tags show before
	 * the "more" button appears.
	 */
	private static final int TAGS_LENGTH = 4;

	/**
	 * Read from the intent extra "uid". It is sent to the request, as "" when null or empty, and
	 * it keys the placeholder colour for a contact with no photo.
	 */
	private String mContactUID; // contact's UID

	private CircleImageView mCirclePhoto;
	private TextView mTextName;
	private TextView mTextJob;
	private TextView mTextPhone;
	private TextView mTextEmail;

	private TextView mTextDynamics;
	private TextView mTextVisitors;
	private TextView mTextLoadingAnim;
	private TextView mEmptyView;
	private LinearLayout mLayoutPersonBack;

	private ScrollView mScrollView;
	private BitmapUtils mBitmapUtils;
	/**
	 * Null until bindData parses a successful response. onResume uses the null check to choose
	 * between the loading state and a redraw, and the tag, visitor and tag-edit click handlers
	 * read from it.
	 */
	ConnectionsInfo mConnectionsInfo;

	// 标签流式布局
	private XCFlowLayout mTabsFlow;
	/**
	 * mImageTabsPackUp collapses the tag list and mImageTabsMore expands it; at most one of them
	 * is visible, and both are hidden when every tag fits.
	 */
	ImageView mImageTabsPackUp;
	ImageView mImageTabsMore;
	PopupWindow mPopup;
	/**
	 * Company names of this length or longer are cut to their first 8 characters plus "...".
	 */
	private final int MAX_COMPANY_SHOW = 8;
	private boolean mIsTabsExpand = false;

	/**
	 * Request code passed to startActivityForResult when the tag editor is opened.
	 */
	private static final int REQUEST_CODE_EDIT_TAG = 1;

	// save the photo's size and text size
	private int mPhotoWidth;
	/**
	 * Width and height both come from contact_item_img_size and size the letter placeholder drawn
	 * when there is no avatar.
	 */
	private int mPhotoHeight;
	private int mTextSize;

	/**
	 * Picks the placeholder colour, keyed by the contact uid.
	 */
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	private ImageView image_loading;
	/**
	 * Started on MESSAGE_START and stopped on both success and failure.
	 */
	private ImgLoadingUtil imgLoadingUtil;
	private LinearLayout ll_loading;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_connection_details;
	}

	@Override
	public void initView() {
		// The image loader and the dimensions must be ready before any set method runs, because
		// setPersonInfo uses them for the photo.
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		mTextSize = getResources().getDimensionPixelOffset(
				R.dimen.px_to_sp_48);
		mPhotoWidth = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		mPhotoHeight = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		// The uid is resolved before the views are bound; initData's request later depends on it.
		internalResolveIntent(getIntent());

		// These calls assign the view fields that onResume and the set methods use, so they must
		// finish before data arrives.
		initHeader();
		initErrorHint();
		initPersonInfo();
		initMyDynamic();
		initMyVisitors();
		initMyTags();
		initBack();
		initTailView();

		//加载动画
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
	}

	private void internalResolveIntent(Intent intent) {
		// The uid is null when the extra is missing; getPersonDetail turns that into an empty
		// string.
		mContactUID = intent.getStringExtra("uid");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null mConnectionsInfo means no response has been bound yet, so only the loading state
		// is shown, unless an error is already shown with its retry view. Once data exists, every
		// section is redrawn from the object already parsed. No new request is made here.
		if (mConnectionsInfo == null) {
			if (mEmptyView.getVisibility() != View.VISIBLE) {
				mTextLoadingAnim.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				mTextLoadingAnim.setText(R.string.loading_wait);
				findViewById(R.id.llControl).setVisibility(View.GONE);
			}
		} else {
			setPersonInfo();
			setMyDynamic();
			setMyVisitors();
			setMyTags();
			setBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 个人经历
	 */
	private void initBack() {
		mLayoutPersonBack = (LinearLayout) findViewById(R.id.ll_person_back);
	}

	/**
	 * Builds one row per job and then one per education entry, each list sorted by CommonUtil
	 * first. Each row shows a year range made from the text before the first "-" of each date. For
	 * example, start "2010-05" and end "2999-01" become "2010-" followed by the so_far text.
	 */
	private void setBack() {
		final List<JobInfo> job_list = mConnectionsInfo.getJob_list();
		final List<EducationInfo> edu_list = mConnectionsInfo.getEdu_list();
		if ((job_list != null && job_list.size() > 0)
				|| (edu_list != null && edu_list.size() > 0)) {

			// setBack runs on every resume and on every successful response. Clearing first keeps
			// the rows from being appended twice; the section hidden while it had no entries shows
			// again.
			mLayoutPersonBack.removeAllViews();
			mLayoutPersonBack.setVisibility(View.VISIBLE);
			findViewById(R.id.tvPerson_back).setVisibility(View.VISIBLE);
			findViewById(R.id.divider_back).setVisibility(View.VISIBLE);
			if (job_list != null) {
				// The sort works in place on the list held by mConnectionsInfo, so later redraws
				// see the list already sorted.
				CommonUtil.descSortJob(job_list);
				for (final JobInfo info : job_list) {
					View v = LayoutInflater.from(this).inflate(
							R.layout.layout_view_person_back, null);
					TextView textCompany = (TextView) v
							.findViewById(R.id.textCompany);
					TextView textJob = (TextView) v.findViewById(R.id.textJob);
					TextView textDepart = (TextView) v
							.findViewById(R.id.textDepart);
					TextView textDuration = (TextView) v
							.findViewById(R.id.textDuration);
					v.findViewById(R.id.divider);

					textCompany.setText(info.getCompany());
					textJob.setText(info.getPosition());
					textDepart.setText(info.getIntro());
					String start_time=info.getStart_time();
					String end_time=info.getEnd_time();
					// Only the part before the first "-" is kept, so "2015-09" gives "2015"; a
					// date with no "-" is used whole.
					if(start_time.indexOf("-")!=-1)
					{
						start_time=start_time.substring(0,start_time.indexOf("-"));
					}
					if(end_time.indexOf("-")!=-1)
					{
						end_time=end_time.substring(0,end_time.indexOf("-"));
					}
					// The check runs after trimming, so "2999-12" becomes "2999" and matches
					// SO_FAR.
					if (end_time.equals(SO_FAR)) // so far说明还在继续
					{
						end_time=getString(R.string.so_far);
					}
					textDuration.setText(start_time + DELIMIER
							+ end_time);

					v.setBackgroundResource(R.drawable.selector_item_white);
					// A tap on the row opens the work editor with this row's JobInfo.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onJobInfoClick(v, info);
						}
					});
					mLayoutPersonBack.addView(v);
				}
			}

			// Education rows are appended after all job rows, in the same container.
			if (edu_list != null) {
				CommonUtil.descSortEdu(edu_list);
				for (final EducationInfo info : edu_list) {
					View v = LayoutInflater.from(this).inflate(
							R.layout.layout_view_person_back, null);
					TextView textCompany = (TextView) v
							.findViewById(R.id.textCompany);
					TextView textJob = (TextView) v.findViewById(R.id.textJob);
					TextView textDepart = (TextView) v
							.findViewById(R.id.textDepart);
					TextView textDuration = (TextView) v
							.findViewById(R.id.textDuration);
					v.findViewById(R.id.divider);

					textCompany.setText(info.getSchool());
					textJob.setText(info.getMajor());
					textDepart.setText(info.getIntro());
					String start_time=info.getStart_time();
					String end_time=info.getEnd_time();
					if(start_time.indexOf("-")!=-1)
					{
						start_time=start_time.substring(0,start_time.indexOf("-"));
					}
					if(end_time.indexOf("-")!=-1)
					{
						end_time=end_time.substring(0,end_time.indexOf("-"));
					}
					if (end_time.equals(SO_FAR)) // so far说明还在继续
					{
						end_time=getString(R.string.so_far);
					}
					textDuration.setText(start_time + DELIMIER
							+ end_time);

					v.setBackgroundResource(R.drawable.selector_item_white);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onEduInfoClick(v, info);
						}
					});
					mLayoutPersonBack.addView(v);
				}
			}
		} else {
			// With no job or education entries, the section's title and divider are hidden along
			// with the container.
			mLayoutPersonBack.setVisibility(View.GONE);
			findViewById(R.id.tvPerson_back).setVisibility(View.GONE);
			findViewById(R.id.divider_back).setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the JobInfo as a parcelable extra under "extra.PARCELABLE_JOB" to
	 * AddWorkExperienceActivity.
	 */
	final void onJobInfoClick(View v, JobInfo jobInfo) {
		Intent intent = new Intent(v.getContext(),
				AddWorkExperienceActivity.class);
		intent.putExtra("extra.PARCELABLE_JOB", jobInfo);
		startActivity(intent);
	}

	/**
	 * Passes the EducationInfo as a parcelable extra under "extra.PARCELABLE_EDU" to
	 * AddEduExperienceActivity.
	 */
	final void onEduInfoClick(View v, EducationInfo eduInfo) {
		Intent intent = new Intent(v.getContext(),
				AddEduExperienceActivity.class);
		intent.putExtra("extra.PARCELABLE_EDU", eduInfo);
		startActivity(intent);
	}

	/**
	 * 尾部视图界面：1)更新信息;2)分享名片
	 */
	private void initTailView() {
		TextView textUpdateInfo = (TextView) findViewById(R.id.tvUpdateInfo);
		TextView textShare = (TextView) findViewById(R.id.tvShareCard);

		textUpdateInfo.setOnClickListener(this);
		textShare.setOnClickListener(this);
		// The share button starts hidden, although its click is still routed through onClick to
		// the share popup.
		textShare.setVisibility(View.GONE);
	}

	/**
	 * 显示标签Flow布局
	 */
	private void initMyTags() {
		((TextView) findViewById(R.id.tvEditTag)).setOnClickListener(this);

		mTabsFlow = (XCFlowLayout) findViewById(R.id.flowlayout_connection_detail);
		mImageTabsPackUp = (ImageView) findViewById(R.id.tv_tabs_more);
		mImageTabsMore = (ImageView) findViewById(R.id.iv_tabs_more);
		// Both buttons stay hidden until initTabViews sees the tag count.
		mImageTabsPackUp.setVisibility(View.GONE);
		mImageTabsMore.setVisibility(View.GONE);

		// Collapsing redraws the tags with the limit index 11 and then swaps which button is
		// visible.
		mImageTabsPackUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag list is read from mConnectionsInfo; initTabViews shows these buttons
				// only after data has been bound.
				List<PersonTagInfo> mList = mConnectionsInfo.getTag_list();
				initTabViews(mList, TAGS_LENGTH * 3 - 1);
				mImageTabsMore.setVisibility(View.VISIBLE);
				mImageTabsPackUp.setVisibility(View.GONE);
			}
		});

		// Expanding passes loop 0, which initTabViews treats as "show every tag".
		mImageTabsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<PersonTagInfo> mList = mConnectionsInfo.getTag_list();
				initTabViews(mList, 0);
				mImageTabsMore.setVisibility(View.GONE);
				mImageTabsPackUp.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Always uses the collapsed limit, so each resume or new response collapses an expanded tag
	 * list again.
	 */
	private void setMyTags() {
		List<PersonTagInfo> mList = mConnectionsInfo.getTag_list();
		initTabViews(mList, TAGS_LENGTH * 3 - 1);
	}

	/**
	 * 初始化标签列表，标签个数超过上限时显示更多按钮
	 *
	 * @param list
	 *            标签列表
	 * @param loop
	 *            显示的标签上限下标，为0时全部显示
	 */
	final void initTabViews(List<PersonTagInfo> list, int loop) {
		// One LayoutParams instance is shared by all the tag views, with the right and bottom
		// margins converted from dp to pixels.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = CommonUtil.dip2px(this.getApplicationContext(),6);
		lp.bottomMargin = CommonUtil.dip2px(this.getApplicationContext(),7);
		// Clearing first lets collapse, expand and redraw call this repeatedly without duplicating
		// tags.
		mTabsFlow.removeAllViews();
		// The list must be non-null, because its size is read directly.
		int size = list.size();

		for (int i = 0; i < size; i++) {
			TextView tv = new TextView(this);
			tv.setText(list.get(i).getName());
			tv.setBackgroundResource(R.drawable.projec_textview_bg);
			tv.setTextColor(Color.parseColor("#7D7D7D"));
			// In collapsed mode the loop stops before a tag past the limit index is added. With
			// loop 11 and 20 tags, indexes 0 to 11 (12 tags) are added, then the "more" button is
			// shown. When loop is 0, this branch never breaks, so every tag is added.
			if (i > loop) {
				if (loop != 0) {
					mImageTabsMore.setVisibility(View.VISIBLE);
					mImageTabsPackUp.setVisibility(View.GONE);
					break;
				}
			}
			mTabsFlow.addView(tv, lp);
		}
		// Both buttons are hidden only when the list fits within the limit index. With loop 11 and
		// exactly 12 tags, every tag is shown and both buttons are hidden. With loop 0, both
		// buttons are hidden only for an empty list or a single tag.
		if (size <= loop + 1) {
			mImageTabsMore.setVisibility(View.GONE);
			mImageTabsPackUp.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化个人名片其他信息栏目:
	 *
	 * 1)我的访客;
	 */
	private void initMyVisitors() {
		// Sets up the visitors row's icon and label; the count text is filled in later by
		// setMyVisitors.
		View v = findViewById(R.id.rl_my_visitors);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView image = (ImageView) v
				.findViewById(R.id.text_item_tag_img);
		image.setImageResource(R.drawable.my_visitors);
		((TextView) v.findViewById(R.id.text_item_tag))
				.setText(R.string.my_visitors);
		mTextVisitors = (TextView) v.findViewById(R.id.text_item_value);
		image.setVisibility(View.VISIBLE);
		v.findViewById(R.id.text_item_divider).setVisibility(View.GONE);

	}

	private void setMyVisitors() {
		// The visitor count from the bound data is put into the connection_detail_visitors format
		// string.
		String photoString = String.format(
				getString(R.string.connection_detail_visitors),
				mConnectionsInfo.getVisitors_count());
		mTextVisitors.setText(photoString);
		// The click listener is attached only once data exists, because onMyVisitorsClick reads
		// the uid from mConnectionsInfo.
		findViewById(R.id.rl_my_visitors).setOnClickListener(this);
	}

	/**
	 * 初始化个人名片其他信息栏目:
	 *
	 * 1)我的动态
	 */
	private void initMyDynamic() {
		// Sets up the feed row. Unlike the visitors row, its click listener is set here, because
		// onMyDynamicClick does not read mConnectionsInfo.
		View v = findViewById(R.id.rl_my_dynamic);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView image = (ImageView) v
				.findViewById(R.id.text_item_tag_img);
		image.setImageResource(R.drawable.my_dynamic);
		((TextView) v.findViewById(R.id.text_item_tag))
				.setText(R.string.my_dynamic);
		mTextDynamics = (TextView) v.findViewById(R.id.text_item_value);
		image.setVisibility(View.VISIBLE);
		v.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
		v.setOnClickListener(this);
	}

	private void setMyDynamic() {
		// The feed count from the bound data is put into the connection_detail_dynamics format
		// string.
		String dynamicstring = String.format(
				getString(R.string.connection_detail_dynamics),
				mConnectionsInfo.getMy_feeds_count());
		mTextDynamics.setText(dynamicstring);
	}

	/**
	 * 初始化详细联系人栏目:
	 *
	 * 1)照片;2)姓名;3)头衔职位;4)手机;5)邮箱
	 */
	private void initPersonInfo() {
		// All fields are looked up inside the person-details container and filled later by
		// setPersonInfo.
		View v = findViewById(R.id.ll_connection_person_details);
		mCirclePhoto = (CircleImageView) v
				.findViewById(R.id.imgPhoto);
		mTextName = (TextView) v.findViewById(R.id.tvName);
		mTextJob = (TextView) v.findViewById(R.id.tvJob);
		mTextPhone = (TextView) v.findViewById(R.id.tvPhone_value);
		mTextEmail = (TextView) v.findViewById(R.id.tvEmail_value);
		v.setBackgroundResource(R.drawable.text_boarder_white);
	}

	/**
	 * Fills the photo, name, phone, email and company line from mConnectionsInfo. When there is no
	 * avatar URL, the photo is a round drawable showing a letter.
	 */
	private void setPersonInfo() {
		String name = mConnectionsInfo.getUname();
		// The name is trimmed only for this check; a blank name is replaced by the no_name text,
		// and the untrimmed name is shown otherwise.
		if (StringUtils.isEmpty(name.trim())) {
			name = getString(R.string.no_name);
		}

		// 如果个人联系人信息没有照片，则以首字母和随机色来代替照片
		if (mConnectionsInfo.getAvatar() == null
				|| StringUtils.isEmpty(mConnectionsInfo.getAvatar()
						.getAvatar_middle())) {
			int color = mColorGenerator.getRandomColor(mContactUID);
			// The placeholder shows the last character of the name, so "abc" gives "c".
			String displayName = name.substring(name.length() - 1);
			TextDrawable drawable = TextDrawable
					.builder()
					.beginConfig()
					.width(mPhotoWidth)
					.height(mPhotoHeight)
					.endConfig()
					.buildRound(displayName, color);

			mCirclePhoto.setImageDrawable(drawable);
		} else {
			String photoUrl = mConnectionsInfo.getAvatar()
					.getAvatar_middle();
			// The avatar is loaded asynchronously by BitmapUtils, and the callback puts the bitmap
			// on the photo view.
			mBitmapUtils.display(mCirclePhoto, photoUrl,
					new CustomBitmapLoadCallBack(mCirclePhoto));
		}

		mTextName.setText(name);
		mTextPhone.setText(mConnectionsInfo.getPhone());
		// A null or empty email shows the unfill text instead.
		if (mConnectionsInfo.getEmail() == null
				|| mConnectionsInfo.getEmail().equals("")) {
			mTextEmail.setText(R.string.unfill);
		} else {
			mTextEmail.setText(mConnectionsInfo.getEmail());
		}

		String company = mConnectionsInfo.getCompany();
		String position = mConnectionsInfo.getPosition();
		if (company == null || company.equals("")) {
			mTextJob.setText(R.string.jon_unfill);
		} else {
			StringBuilder companyStringBuilder = new StringBuilder();
			// A 10-character company "ABCDEFGHIJ" becomes "ABCDEFGH..."; a name of exactly 8
			// characters also gains "...". The position is appended straight after it, with no
			// separator.
			if (company.length() >= MAX_COMPANY_SHOW) {
				companyStringBuilder.append(company.substring(0, MAX_COMPANY_SHOW));
				companyStringBuilder.append("...");
			} else
				companyStringBuilder.append(company);
			companyStringBuilder.append(position);
			mTextJob.setText(companyStringBuilder.toString());
		}
	}

	/**
	 * 创建一个统一的错误提示Textview，一共有三层含义：
	 *
	 * 1)展示正在加载中；2)数据加载出错退出提示；3)数据为空提示
	 */
	private void initErrorHint() {
		// The loading text shows an animated drawable above it. Bounds are set explicitly because
		// setCompoundDrawables uses the drawable's own bounds.
		mTextLoadingAnim = (TextView) findViewById(R.id.tv_loading);
		AnimationDrawable drawable1 = (AnimationDrawable) getResources()
				.getDrawable(R.drawable.animation1);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		mTextLoadingAnim.setCompoundDrawables(null, drawable1, null, null);
		drawable1.start();

		mEmptyView = (TextView) findViewById(R.id.empty);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);

		// Tapping the error view sends the request again; onResume leaves this view visible while
		// no data is bound.
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPersonDetail();
			}
		});
	}

	/**
	 * 初始化名片界面的标题栏：
	 *
	 * 1)标题；2)左返回按钮
	 */
	private void initHeader() {
		View v = findViewById(R.id.rl_connection_header);

		ImageView menu = (ImageView) v.findViewById(R.id.header_left_img);
		menu.setImageResource(R.drawable.selector_back_menu);

		TextView title = (TextView) findViewById(R.id.header_middle_text);
		title.setText(R.string.connection_detail_title);

		v.findViewById(R.id.layout_header_right)
				.setVisibility(View.INVISIBLE);
		// The back area is routed through onClick to quit().
		v.findViewById(R.id.layout_header_left).setOnClickListener(this);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		// The handler must exist before the request, since GetPersonDetails posts its messages to
		// it.
		mWorkHandler = new WorkHandler(this);
		getPersonDetail();
	}

	final void getPersonDetail() {
		// A null or empty uid is sent as an empty string.
		GetPersonDetails.get(TextUtils.isEmpty(mContactUID) ? "" : mContactUID,
				mWorkHandler);
	}

	@Override
	public void onClick(View v) {
		// Handles the views registered with this activity as their listener in the init methods
		// and setMyVisitors; any other id is ignored.
		switch (v.getId()) {
		case R.id.tvUpdateInfo:
			onUpdateInfoClick();
			break;
		case R.id.tvShareCard:
			onShareCardClick(v);
			break;
		case R.id.rl_my_dynamic:
			onMyDynamicClick(v);
			break;
		case R.id.rl_my_visitors:
			onMyVisitorsClick(v);
			break;
		case R.id.tvEditTag:
			onEditTagClick(v);
			break;
		case R.id.layout_header_left:
			quit();
			break;
		default:
			break;
		}
	}

	private void onMyVisitorsClick(View v) {
		// An empty uid in the bound data replaces the screen with the error view instead of
		// opening the visitors list.
		if (StringUtils.isEmpty(mConnectionsInfo.getUid())) {
			showExceptionHint(R.string.internal_error_info);
		} else {
			Intent intent = new Intent(v.getContext(),
					MyVisitorsActivity.class);
			intent.putExtra("uid", mConnectionsInfo.getUid());
			startActivity(intent);
		}
	}

	private void onMyDynamicClick(View v) {
		Intent intent = new Intent(v.getContext(),
				MyFeedDetailActivity.class);
		// Only "type" 0 is passed; no uid is included for the feed screen.
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	private void onShareCardClick(View v) {
		showShareCardWindow(v);
	}

	/**
	 * 更新个人信息点击事件
	 */
	private void onUpdateInfoClick() {
		startActivity(new Intent(this, ConnectionUpdateActivity.class));
	}

	private void onEditTagClick(View v) {
		Intent intent = new Intent(v.getContext(),
				PersonalLabelEditActivity.class);
		// The tags are copied into a new ArrayList because putParcelableArrayListExtra takes an
		// ArrayList; the cast holds because pList is built as one. The tag list must be non-null.
		List<PersonTagInfo> pList = new ArrayList<PersonTagInfo>();
		pList.addAll(mConnectionsInfo.getTag_list());
		intent.putParcelableArrayListExtra("extra.PARCELABLE_TAG", (ArrayList<PersonTagInfo>) pList);
		startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
	}

	/**
	 * 解析自己返回的联系人详情信息；并且保持在外部的MyApplication中
	 *
	 * @param responseJson
	 *            返回的信息
	 */
	private void bindData(String responseJson) {
		// Only the code "1" counts as success. Its "data" object is parsed by Gson, with
		// PersonAvatar registered as the type adapter for avatar fields.
		BaseJSONResponse baseJSONResponse = new BaseJSONResponse(responseJson);
		String code = baseJSONResponse.getCode();
		if ("1".equals(code)) {
			JSONObject json = baseJSONResponse.mObj.optJSONObject(
					"data");
			// A missing "data" object leaves mConnectionsInfo null, which falls through to the
			// error hint below.
			mConnectionsInfo = json == null ? null : new GsonBuilder().registerTypeAdapter(
					PersonAvatar.class, new PersonAvatar()).create()
					.fromJson(json.toString(), ConnectionsInfo.class);
			if (mConnectionsInfo != null) {
				MyApplication.getInstance()
						.setmConnectionsInfo(mConnectionsInfo);
				// The content is made visible first, and then every section is filled from the new
				// object.
				showConnectionsInfo();
				setPersonInfo();
				setMyDynamic();
				setMyVisitors();
				setMyTags();
				setBack();
			} else {
				LogUtil.d("info: " + mConnectionsInfo);
				showExceptionHint(R.string.internal_error_info);
			}
		} else {
			// Any code other than "1" shows the internal error text.
			showExceptionHint(R.string.internal_error_info);
		}
	}

	/**
	 * 设置名片信息UI为可见
	 */
	private void showConnectionsInfo() {
		// The reverse of showExceptionHint: the loading text and error view are hidden, while the
		// scroll view and bottom controls are shown.
		mTextLoadingAnim.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		findViewById(R.id.llControl).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示错误信息提示
	 *
	 * @param msgResId
	 *            字符串id
	 */
	private void showExceptionHint(int msgResId) {
		showExceptionHint(getString(msgResId));
	}

	/**
	 * 显示错误信息提示
	 *
	 * @param msg
	 *            错误提示内容
	 */
	private void showExceptionHint(String msg) {
		// The error state hides the loading text, the content and the bottom controls, leaving
		// only the tappable error view.
		mTextLoadingAnim.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
		mEmptyView.setText(msg);
		findViewById(R.id.llControl).setVisibility(View.GONE);
	}

	/**
	 * 弹出pop下半部分名片分享窗口
	 */
	private void showShareCardWindow(View v) {
		// The popup is built on first use and reused on later clicks.
		if (mPopup == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.layout_popup_share_card,
					null);

			TextView cancel = (TextView) layout
					.findViewById(R.id.tvCancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopup.dismiss();
				}
			});
			mPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopup.setFocusable(true);
			mPopup.setOutsideTouchable(true);
			// A transparent background drawable is set so that, together with setOutsideTouchable,
			// touches outside the popup can dismiss it.
			mPopup.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#00000000")));
			mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopup.dismiss();
				}
			});
		}
		// The slide animation is applied before each display, at the bottom of the window.
		mPopup.setAnimationStyle(R.style.AnimBottom);
		mPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Puts the loaded bitmap on the view that the loader passes in; the stored mPhoto is not used
	 * for the display.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<CircleImageView> {
		private final CircleImageView mPhoto;

		public CustomBitmapLoadCallBack(CircleImageView photo) {
			this.mPhoto = photo;
		}

		@Override
		public void onLoadCompleted(CircleImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}

		/**
		 * Download progress is ignored, so the view keeps its previous image until loading
		 * completes.
		 */
		@Override
		public void onLoading(CircleImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep it
	 * alive; messages that arrive after it is collected are dropped.
	 */
	static class WorkHandler extends Handler {

		private WeakReference<ConnectionDetailsActivity> mOuter;

		public WorkHandler(ConnectionDetailsActivity activity) {
			mOuter = new WeakReference<ConnectionDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConnectionDetailsActivity activity = mOuter.get();
			if (activity != null) {
				switch (msg.what) {
				case Constants.MESSAGE_SUCCESS:
					// On success, msg.obj is a Bundle with the raw response JSON under
					// "extra.RESPONSE".
					Bundle data = (Bundle) msg.obj;
					String json = data.getString("extra.RESPONSE");
					activity.bindData(json);
					activity.imgLoadingUtil.stopAnimation();
					break;
				case Constants.MESSAGE_FAILURE:
					// On failure, msg.obj is the error text itself, shown as-is in the error view.
					String errMsg = (String) msg.obj;
					activity.showExceptionHint(errMsg);
					activity.imgLoadingUtil.stopAnimation();
					break;
				case Constants.MESSAGE_START:
					// The start message only begins the loading animation; the views keep whatever
					// state they already have.
					activity.imgLoadingUtil.startAnimation();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
