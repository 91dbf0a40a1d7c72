/*
 * Displays one contact's profile screen, fetched from the server by uid and rendered as header,
 * personal info, activity rows, tags and work/education history. The init* methods look up views
 * and fill placeholders; initData hides the content, shows a waiting hint and asks
 * GetPersonDetails to load the contact through WorkHandler. The handler routes start, success and
 * failure back here, and a success parses the JSON into mConnInfo and runs the set* methods that
 * fill those same views, so each set* method depends on its init* counterpart having run first. A
 * uid with the "x-" prefix switches the screen into invite mode (SMS invite, fewer sections),
 * otherwise the bottom button opens a private chat and a more-menu offers report, shield and
 * blacklist actions.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melsario.helper.IRemoteCallback;
import com.melsario.request.BlackListHttpHelper;
import com.melsario.request.GetPersonDetails;
import com.melsario.request.InviteFriendRecHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.ActionItem;
import com.melsario.view.CircleImageView;
import com.melsario.view.QuickAction;
import com.melsario.view.TextDrawable;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.BitmapUtils;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.GsonBuilder;

/**
 * Registers itself as the click listener of many views through setOnClickListener(this) and routes
 * every tap through onClick by view id.
 */
public class ContactOneDetailActivity extends BaseActivity {
	/**
	 * A contact uid starting with this prefix sets mFriendLevel to 0, which turns the screen into
	 * invite mode.
	 */
	private final static String UNORGANIZED = "x-";
	/**
	 * Request codes passed to startActivityForResult by the more-menu actions.
	 */
	private static final int REQUEST_CODE_ADD_FRIEND = 1;
	private static final int REQUEST_CODE_REPORT_CONTACT = 2;
	private static final int REQUEST_CODE_BLACKLIST = 3;

	/**
	 * Action ids given to ActionItem and matched again in MoreMenuQuickActionListener.
	 */
	private static final int SUB_MENU_SHARE_CARD = 1;
	private static final int SUB_MENU_SHARE_REPORT = 2;
	private static final int SUB_MENU_SHARE_SHIELD = 3;
	private static final int SUB_MENU_SHARE_BLACKLIST = 4;

	/**
	 * An end year equal to this, or to "0000", is shown as the so_far string instead of a year.
	 */
	private static final String SO_FAR = "2999";
	/**
	 * 0 means invite mode (set only by the uid prefix), 1 means chat mode; onClick and the set*
	 * methods branch on exactly these two values.
	 */
	private int mFriendLevel = 1;

	private CircleImageView mCirclePhoto;
	private TextView mTextName;
	private TextView mTextJob;
	private TextView mTextPhone;
	private TextView mTextEmail;

	private TextView mTextPublishTag;
	private TextView mTextMutualFriend;
	private TextView mTextDynamicTag;
	private TextView mTextDynamicsValue;
	private TextView mTextPublishValue;

	private TextView mTextSendMsg;
	ConnectionsInfo mConnInfo;
	private TextView mTextError;
	private TextView mTextNoData;
	private ViewStub mStubLoadError;
	private XCFlowLayout mTabsFlow;
	ImageView mImageTabsMore;
	ImageView mImageTabsPackUp;

	private LinearLayout mLayoutPersonBack;
	private View mHeaderRight;
	private LinearLayout ll_loading;
	private ImageView image_loading;
	private ImgLoadingUtil imgLoadingUtil;
	private String mContactUID;
	private QuickAction quickWindow;

	private BitmapUtils mBitmapUtils;

	// 手机头像圆圈图形
	private int mTextSize;
	private int mPhotoWidth;
	private int mPhotoHeight;
	/**
	 * True from initData until WorkHandler receives success or failure; the retry tap on the error
	 * hint only issues a new request while this is false.
	 */
	private boolean mIsRequesting = false;
	/**
	 * Receives the GetPersonDetails result messages and calls back into this activity.
	 */
	private WorkHandler mWorkHandler;

	/**
	 * Supplies the badge colour, chosen from the contact uid, when the contact has no avatar
	 * image.
	 */
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	/**
	 * Becomes true only after a response with a non-empty uid was rendered; the more-menu does
	 * nothing until then.
	 */
	private boolean isLoaded = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_right:
			onMenuMoreClick(v);
			break;

		case R.id.layout_header_left:
			quit();
			break;

		case R.id.tvContact_with_him:
			// The bottom button is GONE until setTail runs on a successful load, so mConnInfo is
			// filled whenever either branch can be reached.
			if (mFriendLevel == 0) {
				onInviteFriendClick(v);
			} else if (mFriendLevel == 1) {
				onSendMessageClick(v);
			}
			break;

		case R.id.rl_share:
			// Opens the mutual-friends list for this contact, passing its uid and name plus a
			// search action string.
			Intent intent = new Intent(v.getContext(), MutualFriendsActivity.class);
			intent.putExtra("uid", mConnInfo.getUid());
			intent.putExtra("name", mConnInfo.getUname());
			intent.setAction("action.SEARCH_MUTUAL_FRIENDS");
			startActivity(intent);
			break;

		case R.id.rl_dynamic:
			this.onDynamicClick(v);
			break;

		case R.id.rl_publish:
			this.onPublishClick(v);
			break;

		case R.id.tvError_hint:
			// Retry after a failed or pending load; skipped while a request is still marked as
			// running.
			if (mIsRequesting == false) {
				GetPersonDetails.getFriendDetail(mContactUID, mWorkHandler);
			}
			break;

		default:
			break;
		}
	}

	private void onPublishClick(View v) {
		Intent intent = new Intent(v.getContext(), MySendActivity.class);
		intent.putExtra("name", mConnInfo.getUname());
		intent.putExtra("uid", mConnInfo.getUid());
		startActivity(intent);
	}

	private void onDynamicClick(View v) {
		Intent intent = new Intent(v.getContext(), HeFeedDetailActivity.class);
		intent.putExtra("name", mConnInfo.getUname());
		intent.putExtra("uid", mConnInfo.getUid());
		startActivity(intent);
	}

	/**
	 * Sends an SMS invitation to the contact's phone and then records the invite on the server.
	 * The sender text is built from the signed-in user: company, position and name are
	 * concatenated without separators, e.g. company "A", position "B", name "C" gives "ABC", and
	 * empty company or position is skipped while the name is always appended. That text fills
	 * invite_friends_outer_hint, and share_link is appended after it. The record post sends the
	 * user's uid, the contact's name and the channel "SMS".
	 */
	final void onInviteFriendClick(View v) {
		if (mConnInfo != null) {
			ConnectionsInfo info = MyApplication.getInstance().getmConnectionsInfo();
			String company = info.getCompany();
			String title = info.getPosition();
			String uname = info.getUname();
			StringBuilder builder = new StringBuilder();
			if (!StringUtils.isEmpty(company)) {
				builder.append(company);
			}
			if (!StringUtils.isEmpty(title)) {
				builder.append(title);
			}
			builder.append(uname);

			// Prepare the text content as String
			String textContent = String.format(this.getString(R.string.invite_friends_outer_hint), builder.toString());
			textContent += getString(R.string.share_link);
			SystemTool.sendSMS(v.getContext(), textContent, mConnInfo.getPhone());

			// post invite friend message
			InviteFriendRecHttpHelper.post(info.getUid(), mConnInfo.getUname(),
					"SMS",
					new IRemoteCallback() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long count, long current, boolean loading) {

						}

						@Override
						public void onSuccess(Bundle data) {

						}

						@Override
						public void onFailure(String error) {
						}
					});
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_contact_two;
	}

	@Override
	public void initView() {
		// internalResolveInten must run before initTail, because initTail reads mFriendLevel to
		// pick the button label.
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		mWorkHandler = new WorkHandler(this);
		// 获取需要显示的联系人id
		internalResolveInten(getIntent());

		initHeader();
		initTail();
		initError();
		// 初始化基本信息
		initPersonInfo();
		initDynamic();
		initPublish();
		initShare();
		initPersonalLable();
		initPersonalBack();

		// Sizes for the round letter badge that setPersonInfo draws when there is no avatar URL.
		mTextSize = this.getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
		mPhotoWidth = this.getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
		mPhotoHeight = this.getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		// Drives the loading animation that WorkHandler starts on MESSAGE_START and stops on
		// success or failure.
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);

		// Kept uninflated; onGetPersonFailure inflates it the first time an error has to be shown.
		mStubLoadError = (ViewStub) findViewById(R.id.stub_error);
	}

	/**
	 * Makes the history title and container visible; setPersonalBack later fills them or hides
	 * them again when there is no history.
	 */
	private void initPersonalBack() {
		findViewById(R.id.tvPerson_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_person_back).setVisibility(View.VISIBLE);
		mLayoutPersonBack = (LinearLayout) findViewById(R.id.ll_person_back);
		mLayoutPersonBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row per job and then one per education entry into mLayoutPersonBack. Each list is
	 * sorted by the CommonUtil helper, which returns nothing and so reorders the list held by
	 * mConnInfo. Dates keep only the text before the first "-": start "2015-06" and end "2999-01"
	 * become "2015" and "2999", and the second matches SO_FAR, so the row reads "2015-" followed
	 * by the so_far string. A value without "-" is used whole.
	 */
	private void setPersonalBack() {
		List<JobInfo> jobList = mConnInfo.getJob_list();
		List<EducationInfo> eduList = mConnInfo.getEdu_list();
		if ((jobList != null && jobList.size() > 0)
		    || (eduList != null && eduList.size() > 0)) {

			// Clearing first means a second successful load replaces the rows instead of adding
			// copies.
			mLayoutPersonBack.removeAllViews();

			if (jobList != null) {
				// 对JobInfo进行排序
				CommonUtil.descSortJob(jobList);
				for (final JobInfo info : jobList) {
					View view = LayoutInflater.from(this).inflate(R.layout.layout_view_person_back, null);
					TextView textCompany = (TextView) view.findViewById(R.id.textCompany);
					TextView textJob = (TextView) view.findViewById(R.id.textJob);
					TextView textDepart = (TextView) view.findViewById(R.id.textDepart);
					TextView textDuration = (TextView) view.findViewById(R.id.textDuration);
					View divider = view.findViewById(R.id.divider);

					textCompany.setText(info.getCompany());
					textJob.setText(info.getPosition());
					textDepart.setText(info.getIntro());
					String start, end;
					start = info.getStart_time();
					end = info.getEnd_time();
					// 去掉值中的"-"
					String startTime = info.getStart_time();
					int indexStart = startTime.indexOf("-");
					if (indexStart != -1) {
						start = startTime.substring(0, indexStart);
					}
					startTime = info.getEnd_time();
					indexStart = startTime.indexOf("-");
					if (indexStart != -1) {
						end = startTime.substring(0, indexStart);
					}

					if (end.equals(SO_FAR) || end.equals("0000")) {
						end = getString(R.string.so_far);
					}
					textDuration.setText(start + "-" + end);
					// Tapping a job row opens PersonalBackActivity with type 1 and the job as a
					// parcelable extra; education rows below use type 2 and the education extra.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ContactOneDetailActivity.this, PersonalBackActivity.class);
							intent.putExtra(PersonalBackActivity.EXTRA_TYPE, 1);
							intent.putExtra("name", mConnInfo.getUname());
							intent.putExtra("extra.PARCELABLE_JOB", info);
							startActivity(intent);
						}
					});
					mLayoutPersonBack.addView(view);
				}
			}

			if (eduList != null) {
				CommonUtil.descSortEdu(eduList);
				for (final EducationInfo info : eduList) {
					View view = LayoutInflater.from(this).inflate(R.layout.layout_view_person_back, null);
					TextView textCompany = (TextView) view.findViewById(R.id.textCompany);
					TextView textJob = (TextView) view.findViewById(R.id.textJob);
					TextView textDepart = (TextView) view.findViewById(R.id.textDepart);
					TextView textDuration = (TextView) view.findViewById(R.id.textDuration);
					View divider = view.findViewById(R.id.divider);

					textCompany.setText(info.getSchool());
					textJob.setText(info.getMajor());
					textDepart.setText(info.getIntro());
					String start, end;
					start = info.getStart_time();
					end = info.getEnd_time();
					// 去掉值中的"-"
					String startTime = info.getStart_time();
					int indexStart = startTime.indexOf("-");
					if (indexStart != -1) {
						start = startTime.substring(0, indexStart);
					}
					startTime = info.getEnd_time();
					indexStart = startTime.indexOf("-");
					if (indexStart != -1) {
						end = startTime.substring(0, indexStart);
					}

					if (end.equals(SO_FAR) || end.equals("0000")) {
						end = getString(R.string.so_far);
					}
					textDuration.setText(start + "-" + end);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ContactOneDetailActivity.this, PersonalBackActivity.class);
							intent.putExtra(PersonalBackActivity.EXTRA_TYPE, 2);
							intent.putExtra("name", mConnInfo.getUname());
							intent.putExtra("extra.PARCELABLE_EDU", info);
							startActivity(intent);
						}
					});
					mLayoutPersonBack.addView(view);
				}
			}
		}
		else {
			// Both lists null or empty: the history title and container are hidden entirely.
			mLayoutPersonBack.setVisibility(View.GONE);
			findViewById(R.id.tvPerson_back).setVisibility(View.GONE);
		}
	}

	private void initPersonalLable() {
		// The tag section starts hidden and setPersonalLabel reveals it only when tags exist.
		findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
		findViewById(R.id.tvEditTag).setVisibility(View.GONE);

		findViewById(R.id.layout_flowlayout).setVisibility(View.GONE);
		mTabsFlow = (XCFlowLayout) findViewById(R.id.flowlayout);
		mTabsFlow.setVisibility(View.VISIBLE);
		// The field names cross over: mImageTabsPackUp is bound to tv_tabs_more and mImageTabsMore
		// to iv_tabs_more, and the listeners below rely on that binding.
		mImageTabsPackUp = (ImageView) findViewById(R.id.tv_tabs_more);
		mImageTabsMore = (ImageView) findViewById(R.id.iv_tabs_more);
		mImageTabsPackUp.setVisibility(View.GONE);
		mImageTabsMore.setVisibility(View.GONE);
	}

	/**
	 * Shows the tag section only for a non-empty tag list and wires the two arrows as a toggle.
	 * The pack-up arrow re-renders with a limit of 11 and shows the more arrow; the more arrow
	 * re-renders with 0, meaning no limit, and shows the pack-up arrow. The first render uses the
	 * limit of 11.
	 */
	private void setPersonalLabel() {
		if (mConnInfo != null) {
			List<PersonTagInfo> tabList = mConnInfo.getTag_list();
			if (tabList == null || tabList.size() <= 0) {
				findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
				findViewById(R.id.layout_flowlayout).setVisibility(View.GONE);
			}
			else {
				findViewById(R.id.ll_person_tag).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_flowlayout).setVisibility(View.VISIBLE);

				mImageTabsPackUp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<PersonTagInfo> tabList = mConnInfo.getTag_list();
						initTabViews(tabList, 11);
						mImageTabsMore.setVisibility(View.VISIBLE);
						mImageTabsPackUp.setVisibility(View.GONE);
					}
				});
				mImageTabsMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<PersonTagInfo> tabList = mConnInfo.getTag_list();
						initTabViews(tabList, 0);
						mImageTabsMore.setVisibility(View.GONE);
						mImageTabsPackUp.setVisibility(View.VISIBLE);
					}
				});
				initTabViews(tabList, 11);
			}
		}
	}

	/**
	 * Renders tags into the flow layout, where max 0 means no limit. The tag is added before the
	 * limit check, so with max 11 the indices 0 through 11 are added: 15 tags show 12 and reveal
	 * the more arrow, and exactly 12 tags also reveal it after adding the last one. With 11 or
	 * fewer tags the loop never touches the arrows, so they keep their previous visibility.
	 */
	final void initTabViews(List<PersonTagInfo> tabList, int max) {
		final int MARGIN_DIP = 7;
		// -2 is WRAP_CONTENT for width and height; the one params object with 6dp right and 7dp
		// bottom margins is shared by every tag view.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
		params.rightMargin = CommonUtil.dip2px(getApplicationContext(), 6);
		params.bottomMargin = CommonUtil.dip2px(getApplicationContext(), MARGIN_DIP);
		mTabsFlow.removeAllViews();

		for (int i = 0; i < tabList.size(); i++) {
			TextView textView = new TextView(this);
			textView.setText(tabList.get(i).getName());
			textView.setBackgroundResource(R.drawable.projec_textview_bg);
			textView.setTextColor(Color.parseColor("#7D7D7D"));
			mTabsFlow.addView(textView, params);
			if (i >= max && max != 0) {
				mImageTabsMore.setVisibility(View.VISIBLE);
				mImageTabsPackUp.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void initPublish() {
		View rlPublish = findViewById(R.id.rl_publish);
		rlPublish.setVisibility(View.VISIBLE);
		rlPublish.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView imgTag = (ImageView) rlPublish.findViewById(R.id.text_item_tag_img);
		imgTag.setImageResource(R.drawable.my_publish);
		mTextPublishTag = (TextView) rlPublish.findViewById(R.id.text_item_tag);
		// Placeholder label only; setPublish replaces it with the gender-specific text once data
		// arrives.
		mTextPublishTag.setText(R.string.mutual_friend);
		mTextPublishValue = (TextView) rlPublish.findViewById(R.id.text_item_value);
		mTextPublishValue.setText(R.string.text_click_to_see);
		imgTag.setVisibility(View.VISIBLE);
		rlPublish.setOnClickListener(this);
	}

	private void setPublish() {
		// Sex 1 selects the male wording, 2 the female wording, and any other value the neutral
		// wording; setDynamic and initMoreItem use the same mapping.
		int gender = 0;
		if (mConnInfo != null) {
			gender = mConnInfo.getSex();
			if (gender == 1) {
				mTextPublishTag.setText(R.string.his_publish);
			}
			else if (gender == 2) {
				mTextPublishTag.setText(R.string.her_publish);
			}
			else {
				mTextPublishTag.setText(R.string.its_publish);
			}
		}
	}

	/**
	 * The same text view serves as the animated waiting hint and as the retry target that onClick
	 * handles.
	 */
	private void initError() {
		mTextError = (TextView) findViewById(R.id.tvError_hint);
		AnimationDrawable ad = (AnimationDrawable) this.getResources().getDrawable(R.drawable.animation1);
		ad.setBounds(0, 0, ad.getMinimumWidth(), ad.getMinimumHeight());
		mTextError.setCompoundDrawables(null, ad, null, null);
		ad.start();
		mTextError.setOnClickListener(this);
	}

	private void initShare() {
		View rlShare = findViewById(R.id.rl_share);
		rlShare.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView imgTag = (ImageView) rlShare.findViewById(R.id.text_item_tag_img);
		imgTag.setImageResource(R.drawable.mutual_friends);
		TextView textTag = (TextView) rlShare.findViewById(R.id.text_item_tag);
		textTag.setText(R.string.mutual_friend);
		mTextMutualFriend = (TextView) rlShare.findViewById(R.id.text_item_value);
		imgTag.setVisibility(View.VISIBLE);
		rlShare.setOnClickListener(this);
	}

	/**
	 * friend_share arrives as a string and is parsed with a fallback of 0, so a missing or
	 * non-numeric value such as "abc" shows a count of 0 in connection_detail_visitors.
	 */
	private void setShare() {
		if (mConnInfo != null) {
			int friendShareCount = 0;
			String str = mConnInfo.getFriend_share();
			friendShareCount = CommonUtil.parseToInt(str, 0);
			String shareTips = String.format(getString(R.string.connection_detail_visitors), friendShareCount);
			mTextMutualFriend.setText(shareTips);
		}
	}

	private void initDynamic() {
		View rlDynamic = findViewById(R.id.rl_dynamic);
		rlDynamic.setVisibility(View.VISIBLE);
		rlDynamic.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView imgTag = (ImageView) rlDynamic.findViewById(R.id.text_item_tag_img);
		imgTag.setImageResource(R.drawable.my_dynamic);
		mTextDynamicTag = (TextView) rlDynamic.findViewById(R.id.text_item_tag);
		mTextDynamicTag.setText(R.string.his_dynamic);
		mTextDynamicsValue = (TextView) rlDynamic.findViewById(R.id.text_item_value);
		imgTag.setVisibility(View.VISIBLE);
		rlDynamic.setOnClickListener(this);
	}

	/**
	 * Formats the contact's feed count into connection_detail_dynamics and picks the
	 * gender-specific row label.
	 */
	private void setDynamic() {
		int dynamicsCount = 0;
		String form = null;
		if (mConnInfo != null) {
			dynamicsCount = mConnInfo.getMy_feeds_count();
			form = getString(R.string.connection_detail_dynamics);
			String name = String.format(form, dynamicsCount);
			int gender = mConnInfo.getSex();
			if (gender == 1) {
				mTextDynamicTag.setText(R.string.his_dynamic);
			}
			else if (gender == 2) {
				mTextDynamicTag.setText(R.string.her_dynamic);
			}
			else {
				mTextDynamicTag.setText(R.string.its_dynamic);
			}
			mTextDynamicsValue.setText(name);
		}
	}

	/**
	 * Reads the contact uid from the "uid" extra; a missing or whitespace-only uid calls quit(),
	 * and a uid with the UNORGANIZED prefix selects invite mode.
	 */
	private void internalResolveInten(Intent intent) {
		mContactUID = intent.getStringExtra("uid");
		if (mContactUID == null || mContactUID.trim().equals("")) {
			quit();
			return;
		}

		if (mContactUID.startsWith(UNORGANIZED)) {
			mFriendLevel = 0;
		}
	}

	private void initPersonInfo() {
		View ll = findViewById(R.id.ll_connection_person_details);
		mCirclePhoto = (CircleImageView) ll.findViewById(R.id.imgPhoto);
		mTextName = (TextView) ll.findViewById(R.id.tvName);
		mTextJob = (TextView) ll.findViewById(R.id.tvJob);
		mTextPhone = (TextView) ll.findViewById(R.id.tvPhone_value);
		mTextEmail = (TextView) ll.findViewById(R.id.tvEmail_value);
		ll.setBackgroundResource(R.drawable.text_boarder_white);
	}

	/**
	 * Fills name, avatar, job line, phone and email. An empty name becomes no_name before it is
	 * used for the badge.
	 */
	private void setPersonInfo() {
		if (mConnInfo != null) {
			String name = mConnInfo.getUname();
			if (StringUtils.isEmpty(name)) {
				name = getString(R.string.no_name);
			}
			mTextName.setText(name);
			PersonAvatar avatar = mConnInfo.getAvatar();
			if (avatar == null ||
			    StringUtils.isEmpty(avatar.getAvatar_middle())) {
				// No avatar: draw the last character of the name in a round badge
				int color = mColorGenerator.getRandomColor(mContactUID);
				String chartStr = name.substring(name.length() - 1);
				TextDrawable drawable = TextDrawable.builder().beginConfig()
						.width(mPhotoWidth).height(mPhotoHeight)
						.fontSize(mTextSize).endConfig()
						.buildRound(chartStr, color);
				mCirclePhoto.setImageDrawable(drawable);
			}
			else {
				String url = mConnInfo.getAvatar().getAvatar_middle();
				mBitmapUtils.display(mCirclePhoto, url);
			}

			// In invite mode the job line becomes an underlined invite link that sends the SMS
			// invite; otherwise it shows company plus position, with jon_unfill for a missing
			// position and "" for a null company, and any earlier click listener is cleared.
			if (mFriendLevel == 0) {
				Spanned sp = Html.fromHtml("<u>" + getString(R.string.invite_hint) + "</u>");
				mTextJob.setText(sp);
				mTextJob.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInviteFriendClick(v);
					}
				});
			}
			else {
				String company = mConnInfo.getCompany();
				String title = mConnInfo.getPosition();
				String t = StringUtils.isEmpty(title) ?
						getString(R.string.jon_unfill) : title;
				mTextJob.setText((company == null ? "" : company) + t);
				mTextJob.setOnClickListener(null);
			}

			mTextPhone.setText(mConnInfo.getPhone());
			String email = mConnInfo.getEmail();
			// An empty email is shown as the unfill string rather than left blank.
			String e = StringUtils.isEmpty(email) ?
					getString(R.string.unfill) : email;
			mTextEmail.setText(e);
		}
	}

	/**
	 * The bottom button gets the invite label in level 0 and stays GONE until setTail;
	 * tvAdd_friend is always hidden here.
	 */
	private void initTail() {
		mTextSendMsg = (TextView) findViewById(R.id.tvContact_with_him);
		if (mFriendLevel == 0) {
			mTextSendMsg.setText(R.string.invite_friends_join_us);
		}

		mTextSendMsg.setVisibility(View.GONE);
		findViewById(R.id.tvAdd_friend).setVisibility(View.GONE);
		mTextSendMsg.setOnClickListener(this);
	}

	private void setTail() {
		mTextSendMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * The header's right side shows the more-menu icon only, with its text hidden; setHeader
	 * decides whether it is visible at all.
	 */
	private void initHeader() {
		// Header
		View rl = findViewById(R.id.rl_connection_header);
		View leftLayout = rl.findViewById(R.id.layout_header_left);
		leftLayout.setOnClickListener(this);

		mHeaderRight = rl.findViewById(R.id.layout_header_right);
		ImageView imgRight = (ImageView) rl.findViewById(R.id.header_right_img);
		imgRight.setImageResource(R.drawable.selector_more_menu);
		View textView = rl.findViewById(R.id.header_right_text);
		textView.setVisibility(View.GONE);
		mHeaderRight.setOnClickListener(this);
	}

	private void setHeader() {
		// The more-menu appears only in chat mode and only for contacts whose is_assistant value
		// is not "1".
		if (mFriendLevel == 1 && !mConnInfo.getIs_assistant().equals("1")) {
			mHeaderRight.setVisibility(View.VISIBLE);
		}
		else {
			mHeaderRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		// Content stays hidden until a successful response makes the scroll view visible in
		// onGetPersonSuccess.
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		mTextError.setText(R.string.loading_wait);
		mTextError.setVisibility(View.VISIBLE); // 显示loading_wait

		mIsRequesting = true;
		GetPersonDetails.getFriendDetail(mContactUID, mWorkHandler);
	}

	/**
	 * Hides both the content and the waiting hint, and shows the message in the stub's text view.
	 * A ViewStub can inflate only once, so the inflated view is cached in mTextNoData and reused
	 * on later failures.
	 */
	private void onGetPersonFailure(String error) {
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		mTextError.setVisibility(View.GONE);
		if (mTextNoData == null) {
			mTextNoData = (TextView) mStubLoadError.inflate();
		}
		mTextNoData.setText(error);
	}

	/**
	 * Treats code "1" with a "data" object that Gson can map, using the PersonAvatar type adapter,
	 * into a ConnectionsInfo with a non-empty uid as success; every other case shows
	 * internal_error_info. On success all set* methods run before the scroll view is shown.
	 */
	public void onGetPersonSuccess(String msg) {

		BaseJSONResponse result = new BaseJSONResponse(msg);
		if ("1".equals(result.getCode())) {
			JSONObject data = result.mObj.optJSONObject("data");
			mConnInfo = data == null ? null : new GsonBuilder()
					.registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
					.create()
					.fromJson(data.toString(), ConnectionsInfo.class);

			if (mConnInfo != null &&
			    !StringUtils.isEmpty(mConnInfo.getUid())) {
				setPersonInfo();
				setPublish();
				setDynamic();
				setShare();
				setPersonalLabel();
				setPersonalBack();
				setTail();
				setHeader();

				findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
				mTextError.setVisibility(View.GONE);
				// Must come after the set* calls, because setPersonalLabel and setPersonalBack can
				// make these sections visible again.
				if (mFriendLevel == 0) {
					hideBaseInfo();
				}
				isLoaded = true;
			}
			else {
				onGetPersonFailure(getString(R.string.internal_error_info));
			}
		}
		else {
			onGetPersonFailure(getString(R.string.internal_error_info));
		}
		LogUtil.d(msg.toString());
	}

	private void hideBaseInfo() {
		findViewById(R.id.rl_dynamic).setVisibility(View.GONE);
		findViewById(R.id.rl_publish).setVisibility(View.GONE);
		findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
		findViewById(R.id.layout_flowlayout).setVisibility(View.GONE);
		findViewById(R.id.tvPerson_back).setVisibility(View.GONE);
		findViewById(R.id.ll_person_back).setVisibility(View.GONE);
	}

	/**
	 * The popup is rebuilt on each tap so the shield label matches the loaded contact's gender.
	 */
	private void onMenuMoreClick(View v) {
		if (mConnInfo != null && isLoaded) {
			initMoreItem(v.getContext());
			quickWindow.show(v);
		}
	}

	/**
	 * Builds the more-menu popup with report, shield and blacklist entries added in that order;
	 * the shield label follows the sex field as in setPublish.
	 */
	protected void initMoreItem(Context context) {
		int gender = mConnInfo.getSex();
		String addShieldTip = null;
		if (gender == 1) {
			addShieldTip = getString(R.string.share_shield_his_dynamic);
		}
		else if (gender == 2) {
			addShieldTip = getString(R.string.share_shield_her_dynamic);
		}
		else {
			addShieldTip = getString(R.string.share_shield_its_dynamic);
		}
		ActionItem shareCardItem = new ActionItem(context,
				getString(R.string.share_card),
				SUB_MENU_SHARE_CARD);
		ActionItem shareReportItem = new ActionItem(context,
				getString(R.string.share_report),
				SUB_MENU_SHARE_REPORT);
		ActionItem shareShieldItem = new ActionItem(context,
				addShieldTip,
				SUB_MENU_SHARE_SHIELD);
		ActionItem shareBlackListSettingItem = new ActionItem(
				context,
				getString(R.string.share_blacklist_setting),
				SUB_MENU_SHARE_BLACKLIST);

		quickWindow = new QuickAction(context);

		quickWindow.addQuickActionItem(shareReportItem);
		quickWindow.addQuickActionItem(shareShieldItem);
		quickWindow.addQuickActionItem(shareBlackListSettingItem);

		quickWindow.setOnClickQuickActionListener(new MoreMenuQuickActionListener());
	}

	/**
	 * Maps the ActionItem id of a tapped popup entry to its handler method.
	 */
	class MoreMenuQuickActionListener implements QuickAction.OnClickQuickActionListener {
		public MoreMenuQuickActionListener() {
		}

		@Override
		public void OnClickQuickAction(int actionId) {
			switch (actionId) {
			case SUB_MENU_SHARE_CARD:
				onSubMenuShareCardClick();
				break;
			case SUB_MENU_SHARE_REPORT:
				onSubMenuReportClick();
				break;
			case SUB_MENU_SHARE_SHIELD:
				onSubMenuShieldClick();
				break;
			case SUB_MENU_SHARE_BLACKLIST:
				onSubmEnuBlackListClick();
				break;
			default:
				break;
			}
		}

		/**
		 * Opens the report screen with the contact uid as both "fuid" and "aid" and the type
		 * "friend", waiting for a result under REQUEST_CODE_REPORT_CONTACT.
		 */
		private void onSubMenuReportClick() {
			LogUtil.d("enter");
			Intent intent = new Intent(ContactOneDetailActivity.this, ReportContactActivity.class);
			intent.putExtra("fuid", mConnInfo.getUid());
			intent.putExtra("aid", mConnInfo.getUid());
			intent.putExtra(ReportContactActivity.EXTRA_TYPE, "friend");
			startActivityForResult(intent, REQUEST_CODE_REPORT_CONTACT);
		}
	}

	/**
	 * Posts a shield request for the contact's uid with the flag true. Code "1" in the reply
	 * stores a flag and the uid in SharedPreferences for the feed to act on; the server message is
	 * shown as a toast either way, and a failure toasts the error text.
	 */
	private void onSubMenuShieldClick() {
		LogUtil.d("enter");
		com.melsario.helper.WorkHandler workHandler =
				new com.melsario.helper.WorkHandler(
						new IRemoteCallback() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long count, long current, boolean loading) {
							}

							@Override
							public void onSuccess(Bundle data) {
								String responseText = data.getString("extra.RESPONSE");
								BaseJSONResponse result = new BaseJSONResponse(responseText);
								if ("1".equals(result.mCode)) {
									// 商业圈回到前台时移除他的动态
									SharedPreferencesUtils.saveBoolean(ContactOneDetailActivity.this, "isDynamicDelete", true);
									SharedPreferencesUtils.saveString(ContactOneDetailActivity.this, "isDynamicDeleteUid", mConnInfo.getUid());
								}
								MyApplication.getInstance().showToast(result.mMsg);
							}

							@Override
							public void onFailure(String error) {
								MyApplication.getInstance().showToast(error);
							}
						});
		BlackListHttpHelper.post(mConnInfo.getUid(),
				true, workHandler);
	}

	/**
	 * Opens the blacklist settings screen with the contact's uid and sex, waiting for a result
	 * under REQUEST_CODE_BLACKLIST.
	 */
	private void onSubmEnuBlackListClick() {
		LogUtil.d("enter");
		Intent intent = new Intent(this, BlackListSettingActivity.class);
		intent.putExtra("uid", mConnInfo.getUid());
		intent.putExtra("gender", mConnInfo.getSex());
		startActivityForResult(intent, REQUEST_CODE_BLACKLIST);
	}

	private void onSubMenuShareCardClick() {
		LogUtil.d("enter");
	}

	private void onSendMessageClick(View v) {
		startPrivateChat(v.getContext(), mConnInfo, mConnInfo.getUname());
	}

	public void startPrivateChat(Context context, ConnectionsInfo info, String title) {
		if (context == null ||
		    TextUtils.isEmpty(info.getUid())) {
			throw new IllegalArgumentException();
		}
		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		String avatarUrl = "";
		PersonAvatar avatar = info.getAvatar();
		if (avatar != null &&
		    !TextUtils.isEmpty(avatar.getAvatar_middle())) {
			avatarUrl = avatar.getAvatar_middle();
		}

		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(RongIMClient.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", info.getUid())
				.appendQueryParameter("title", title)
				.appendQueryParameter("targetName", info.getUname())
				.appendQueryParameter("targetAvatar", avatarUrl)
				.appendQueryParameter("friendlevel", mConnInfo.getFriend_level())
				.build();

		// The chat screen is reached only by whichever activity handles this VIEW URI; no
		// component is named directly.
		context.startActivity(new Intent("android.intent.action.VIEW", uri));
	}

	/**
	 * Holds the activity through a WeakReference so a late message cannot keep a finished activity
	 * alive; once it has been collected, messages are ignored.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<ContactOneDetailActivity> mOuter;

		public WorkHandler(ContactOneDetailActivity parent) {
			mOuter = new WeakReference<ContactOneDetailActivity>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactOneDetailActivity self = mOuter.get();
			if (self != null) {
				switch (msg.what) {
				// request started
				case Constants.MESSAGE_START: {
					self.imgLoadingUtil.startAnimation();
					break;
				}

				// response received
				case Constants.MESSAGE_SUCCESS: {
					// A success message carries a Bundle with the raw response under "message",
					// while a failure message carries the error String itself.
					Bundle b = (Bundle) msg.obj;
					self.onGetPersonSuccess(b.getString("message"));
					// Cleared only after the result has been handled, so a retry tap during
					// onGetPersonSuccess is still blocked.
					self.mIsRequesting = false;
					self.imgLoadingUtil.stopAnimation();
					break;
				}

				// request failed
				case Constants.MESSAGE_FAILURE: {
					self.onGetPersonFailure((String) msg.obj);
					self.mIsRequesting = false;
					self.imgLoadingUtil.stopAnimation();
					break;
				}

				default:
					break;
				}
			}
		}
	}
}
