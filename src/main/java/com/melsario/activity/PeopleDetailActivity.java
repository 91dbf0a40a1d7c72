package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melsario.bean.PrivacyInfo;
import com.melsario.bean.StrangerChatSetting;
import com.melsario.bean.UserInfo;
import com.melsario.config.Constants;
import com.melsario.helper.IRemoteCallback;
import com.melsario.request.BlackListHttpHelper;
import com.melsario.request.GetPersonDetails;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CalendarUtils;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.ActionItem;
import com.melsario.view.CircleImageView;
import com.melsario.view.QuickAction;
import com.melsario.view.TextDrawable;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.BitmapUtils;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.GsonBuilder;

/**
 * The activity show person details.
 */
public class PeopleDetailActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * REQUEST_CODE_ADD_FRIEND with RESULT_OK.
	 */
	private static final int REQUEST_CODE_ADD_FRIEND = 1;
	private static final int REQUEST_CODE_REPORT_CONTACT = 2;

	/**
	 * Action ids given to each ActionItem in initMoreItem and switched on in
	 * MoreMenuQuickActionListener.
	 */
	private static final int SUB_MENU_SHARE_CARD = 1;
	private static final int SUB_MENU_SHARE_REPORT = 2;
	private static final int SUB_MENU_SHARE_SHIELD = 3;
	private static final int SUB_MENU_SHARE_BLACKLIST = 4;

	/**
	 * Used when opening BlackListSettingActivity; onActivityResult sends this code to its default
	 * branch.
	 */
	private static final int REQUEST_CODE_BLACKLIST = 3;

	/**
	 * Compared with CalendarUtils.formatPersonBack output. For a job, an empty or ERROR_YEAR start
	 * becomes YEAR_START, and an empty or ERROR_YEAR end copies the start. An end equal to SO_FAR
	 * is replaced by the so_far string.
	 */
	private static final String ERROR_YEAR = "0000";
	private static final String YEAR_START = "1970";
	private static final String SO_FAR = "2999";

	/**
	 * The loaded profile; null until onGetPersonSuccess parses a response whose code is "1". Most
	 * click handlers read it without a null check.
	 */
	ConnectionsInfo mConnInfo;
	/**
	 * Created in initView before initData sends the request, so the request always has a live
	 * handler to report to.
	 */
	WorkHandler mWorkHandler;
	private CircleImageView mCirclePhoto;
	private TextView mTextName;
	private TextView mTextJob;
	private TextView mTextPhone;
	private TextView mTextEmail;
	private TextView mTextDynamics;
	private TextView mTextMutualFriend;
	private TextView mTextPublishValue;

	/**
	 * Replaced by a new QuickAction each time the menu opens, so the shield label always matches
	 * the current gender.
	 */
	private QuickAction quickWindow;

	private TextView mTextPublishTag;
	private TextView mTextDynamicTag;
	private LinearLayout mLayoutControl;
	private TextView mAddFriendText;
	private TextView mSendMessageText;
	private View mHeaderRightLayout;
	private LinearLayout mLayoutPersonBack;

	private BitmapUtils mBitmapUtils;
	/**
	 * Pixel sizes for the letter avatar drawn in setPersonInfo when the profile has no avatar URL.
	 */
	private int mTextSize;
	private int mPhotoWidth;
	private int mPhotoHeight;

	private TextView mTextError;
	/**
	 * The stub is inflated only once, on the first failure; mTextNoData keeps the inflated view so
	 * later failures reuse it.
	 */
	private ViewStub mStubLoadError;
	private TextView mTextNoData;

	/** 更多 **/
	private XCFlowLayout mTabsFlow;
	ImageView mImageTabsMore;
	ImageView mImageTabsPackUp;

	/**
	 * Palette for the letter avatar; setPersonInfo asks it for a colour using the contact's uid.
	 */
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	/**
	 * Taken from the "uid" intent extra; it is the id sent in the detail request.
	 */
	private String mContactUID;
	/**
	 * Set only at the end of a successful load; onMenuMoreClick ignores taps until then.
	 */
	private boolean isLoaded = false;
	private ImgLoadingUtil imgLoadingUtil;
	private LinearLayout ll_loading;
	private ImageView image_loading;

	/**
	 * Static, holding the activity only through a WeakReference, so queued messages don't keep a
	 * closed activity alive. Messages that arrive after the activity is collected are dropped.
	 */
	static class WorkHandler extends Handler {

		private WeakReference<PeopleDetailActivity> mOuter;

		public WorkHandler(PeopleDetailActivity activity) {
			mOuter = new WeakReference<PeopleDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			PeopleDetailActivity activity = mOuter.get();
			if (activity != null) {
				switch (what) {
				case Constants.MESSAGE_SUCCESS:
					// A success message carries a Bundle whose "message" entry is the raw JSON
					// response.
					Bundle data = (Bundle) msg.obj;
					activity.onGetPersonSuccess(data
							.getString("message"));
					activity.imgLoadingUtil.stopAnimation();
					break;
				case Constants.MESSAGE_FAILURE:
					// A failure message carries the error text directly as a String.
					String message = (String) msg.obj;
					activity.onGetPersonFailure(message);
					activity.imgLoadingUtil.stopAnimation();
					break;
				case Constants.MESSAGE_START:
					// After starting the animation, control falls into default, which only breaks.
					activity.imgLoadingUtil.startAnimation();
				default:
					break;
				}
			}
		}
	}

	/**
	 * Receives clicks from the three section rows, the two footer buttons and both header areas;
	 * each is registered in its init* method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dynamic:
			onDynamicClick(v);
			break;
		case R.id.rl_publish:
			onPublishClick(v);
			break;
		case R.id.rl_share:
			onShareClick(v);
			break;
		case R.id.tvContact_with_him:
			onSendMessageClick(v);
			break;
		case R.id.tvAdd_friend:
			onAddFriendClick(v);
			break;
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.layout_header_right:
			onMenuMoreClick(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Passes the contact's name and uid so the next screen can show that person's posts.
	 */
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
	 * Checks run in order. Message flag "1" refuses anyone but friend level 1. Flag "2" refuses
	 * friend level 0. Otherwise the daily stranger limit decides. Example: flag "2" with friend
	 * level 2 passes both checks and reaches isCapPrivateChat.
	 */
	private void onSendMessageClick(View v) {
		if (mConnInfo != null) {
			PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
			if (privacyInfo == null) {
				privacyInfo = new PrivacyInfo(null);
			}
			int friendLevel = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);
			// When only friends can chat
			if (privacyInfo.getMessage().equals("1") && friendLevel != 1) {
				MyApplication.getInstance().showToast(
						R.string.cannot_send_message);;
			} else if (privacyInfo.getMessage().equals("2") && friendLevel == 0) {
				MyApplication.getInstance().showToast(
						R.string.cannot_send_message);
			}
			// check Stranger limit chat
			else {
				boolean isOk = isCapPrivateChat(friendLevel);
				if (isOk) {
					startPrivateChat(v.getContext(), mConnInfo,
							mConnInfo.getUname());
				}
			}
		}
	}

	/**
	 * Friend level 1 always returns true with nothing stored. For others it loads the stored
	 * StrangerChatSetting: a person limit, a record time, and a comma-joined list of uids chatted
	 * with. An empty list admits the target whatever the limit, even 0.
	 */
	private boolean isCapPrivateChat(int friendLevel) {
		// Stranger chat limit
		if (friendLevel != 1) {
			StrangerChatSetting setting = ChatSettingDBUtils.instance
					.getChatSetting(this);
			int chatLimit = CommonUtil.parseToInt(setting.getPerson(), 0);
			long recordTime = setting.getRecordTime();
			ArrayList<String> strangerList = new ArrayList<String>();
			String dataChat = setting.getChat();
			// Is today
			if (!CalendarUtils
					.isToday(recordTime, System.currentTimeMillis())) {
				dataChat = "";
				setting.setChat("");
				setting.setRecordTime(System.currentTimeMillis());
				ChatSettingDBUtils.instance.insert(this, setting);
			}

			// Every branch below leaves the target in strangerList unless the chat is refused, and
			// a refusal returns before anything is stored.
			if (TextUtils.isEmpty(dataChat)) {
				strangerList.add(mConnInfo.getUid());
			} else {
				String[] chatMaps = dataChat.split(",");
				int length = chatMaps.length;
				if (chatMaps != null && length > 0) {
					boolean isContain = false;
					for (int i = 0; i < length; i++) {
						strangerList.add(chatMaps[i]);
						if (mConnInfo.getUid().equals(chatMaps[i])) {
							isContain = true;
						}
					}

					// The limit is compared with the number already stored. With a limit of 3 and
					// "a,b,c" stored, the chat is refused unless the target is among them. With
					// "a,b" stored, the target is appended unless already present.
					if (chatLimit <= length && !isContain) {
						String message = String.format(
								getString(R.string.priv_chat_limit_hint),
								mConnInfo.getUname());
						MyApplication.getInstance().showToast(message);
						return false;
					} else {
						if (!isContain) {
							strangerList.add(mConnInfo.getUid());
						}
					}
				} else {
					strangerList.add(mConnInfo.getUid());
				}

			}
			// The updated list goes to the application object and into the stored record, which the
			// next check counts and the logout sends to the server.
			MyApplication.getInstance().setStrangerList(strangerList);
			ChatSettingDBUtils.instance.updateRecord(this, strangerList, System.currentTimeMillis());
		}
		return true;
	}

	// Start a private chat
	public void startPrivateChat(Context context, ConnectionsInfo userInfo,
			String title) {

		if (context == null || TextUtils.isEmpty(userInfo.getUid()))
			throw new IllegalArgumentException();

		if (TextUtils.isEmpty(title))
			title = "";
		String targetAvatar = "";
		PersonAvatar avator = userInfo.getAvatar();
		if (avator != null && !TextUtils.isEmpty(avator.getAvatar_middle())) {
			targetAvatar = avator.getAvatar_middle();
		}

		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
				.buildUpon().appendPath("conversation")
				.appendPath(RongIMClient.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", userInfo.getUid())
				.appendQueryParameter("title", title)
				.appendQueryParameter("targetName", userInfo.getUname())
				.appendQueryParameter("targetAvatar", targetAvatar)
				.appendQueryParameter("friendlevel", userInfo.getFriend_level()).build();

		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * The action string is set on the intent as well as the uid and name given to
	 * MutualFriendsActivity.
	 */
	private void onShareClick(View v) {
		Intent intent = new Intent(v.getContext(), MutualFriendsActivity.class);
		intent.putExtra("uid", mConnInfo.getUid());
		intent.putExtra("name", mConnInfo.getUname());
		intent.setAction("action.SEARCH_MUTUAL_FRIENDS");
		startActivity(intent);
	}

	/**
	 * Does nothing until the profile has loaded. It rebuilds the popup on each tap and then shows
	 * it anchored to the tapped header view.
	 */
	private void onMenuMoreClick(View v) {
		if (mConnInfo != null && isLoaded) {
			initMoreItem(v.getContext());
			quickWindow.show(v);
		}
	}

	/**
	 * Gender 1 chooses the "his" shield label, 2 the "her" label, and any other value the "its"
	 * label. Report, shield and blacklist are added in that order, and the listener maps their
	 * action ids back to handlers.
	 */
	protected void initMoreItem(Context context) {
		int gender = mConnInfo.getSex();
		String shield = "";

		if (gender == 1) {
			shield = getString(R.string.share_shield_his_dynamic);
		} else if (gender == 2) {
			shield = getString(R.string.share_shield_her_dynamic);
		} else {
			shield = getString(R.string.share_shield_its_dynamic);
		}
		ActionItem card = new ActionItem(context,
				getString(R.string.share_card), SUB_MENU_SHARE_CARD);
		ActionItem report = new ActionItem(context,
				getString(R.string.share_report), SUB_MENU_SHARE_REPORT);
		ActionItem shield_ic = new ActionItem(context, shield,
				SUB_MENU_SHARE_SHIELD);
		ActionItem blacklist = new ActionItem(context,
				getString(R.string.share_blacklist_setting),
				SUB_MENU_SHARE_BLACKLIST);
		quickWindow = new QuickAction(context);
		quickWindow.addQuickActionItem(report);
		quickWindow.addQuickActionItem(shield_ic);
		quickWindow.addQuickActionItem(blacklist);
		quickWindow.setOnClickQuickActionListener(new MoreMenuQuickActionListener());
	}

	/**
	 * Refused with a toast when the friend flag is "2" and friend level is 0. Otherwise
	 * AddFriendActivity opens for a result, and RESULT_OK there marks the button as applied.
	 */
	private void onAddFriendClick(View v) {
		PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
		int friendLevel = CommonUtil.parseToInt(mConnInfo.getFriend_level(), 0);

		if (privacyInfo.getFriend().equals("2") && friendLevel == 0) {
			MyApplication.getInstance().showToast(R.string.cannot_add_friend);
			;
		} else {
			Intent intent = new Intent(v.getContext(), AddFriendActivity.class);
			intent.putExtra("uid", mConnInfo.getUid());
			intent.putExtra("name", mConnInfo.getUname());
			startActivityForResult(intent, REQUEST_CODE_ADD_FRIEND);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_contact_two;
	}

	/**
	 * The uid is read before the sections are bound, and the handler exists before initData runs.
	 * The loading views and error stub are looked up last; they are needed only when results
	 * arrive.
	 */
	@Override
	public void initView() {
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		mWorkHandler = new WorkHandler(this);
		mTextSize = getResources().getDimensionPixelOffset(
				R.dimen.photo_text_size);
		mPhotoWidth = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		mPhotoHeight = getResources().getDimensionPixelOffset(
				R.dimen.contact_item_img_size);
		internalResolveInten(getIntent());
		initHeader();
		initTail();
		initError();
		initPersonInfo();
		initDynamic();
		initPublish();
		initShare();
		initPersonalLable();
		initPersonalBack();

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
		mStubLoadError = (ViewStub) findViewById(R.id.stub_error);
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
	 * minimum size first. The animation starts here and runs under the loading text shown by
	 * initData.
	 */
	private void initError() {
		mTextError = (TextView) findViewById(R.id.tvError_hint);
		AnimationDrawable anim = (AnimationDrawable) getResources()
				.getDrawable(R.drawable.animation1);
		anim.setBounds(0, 0, anim.getMinimumWidth(), anim.getMinimumHeight());
		mTextError.setCompoundDrawables(null, anim, null, null);
		anim.start();
	}

	private void initPersonalBack() {
		mLayoutPersonBack = (LinearLayout) findViewById(R.id.ll_person_back);
	}

	/**
	 * Hidden when the space flag is "2" and friend level is 0. Otherwise job rows, then education
	 * rows, each sorted by CommonUtil's descending sort. The section is hidden when both lists are
	 * null or empty. removeAllViews stops a repeat call from duplicating rows.
	 */
	private void setPersonalBack() {
		if (mConnInfo != null) {
			PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
			if (privacyInfo == null) {
				privacyInfo = new PrivacyInfo(null);
			}
			int friendlevel = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);
			if (privacyInfo.getSpace().equals("2") && friendlevel == 0) {
				findViewById(R.id.tvPerson_back).setVisibility(View.GONE);
				mLayoutPersonBack.setVisibility(View.GONE);
			} else {
				List<JobInfo> jobList = mConnInfo.getJob_list();
				List<EducationInfo> eduInfoList = mConnInfo.getEdu_list();
				if ((jobList != null && jobList.size() > 0)
						|| (eduInfoList != null && eduInfoList.size() > 0)) {

					findViewById(R.id.tvPerson_back).setVisibility(
							View.VISIBLE);
					mLayoutPersonBack.setVisibility(View.VISIBLE);

					mLayoutPersonBack.removeAllViews();
					if (jobList != null) {
						// sort
						CommonUtil.descSortJob(jobList);
						for (final JobInfo job : jobList) {
							View view = LayoutInflater.from(this).inflate(
									R.layout.layout_view_person_back, null);
							TextView company = (TextView) view
									.findViewById(R.id.textCompany);
							TextView jobValue = (TextView) view
									.findViewById(R.id.textJob);
							TextView dept = (TextView) view
									.findViewById(R.id.textDepart);
							TextView dura = (TextView) view
									.findViewById(R.id.textDuration);
							View divider = view.findViewById(R.id.divider);

							company.setText(job.getCompany());
							jobValue.setText(job.getPosition());
							dept.setText(job.getIntro());

							// Example: a start of "0000" becomes "1970" and an empty end copies
							// it, showing "1970-1970". An end of "2999" shows the so_far string
							// after the start.
							String startTime = CalendarUtils
									.formatPersonBack(job.getStart_time());
							if (StringUtils.isEmpty(startTime)
									|| startTime.equals(ERROR_YEAR)) {
								startTime = YEAR_START;
							}
							String endTime = CalendarUtils.formatPersonBack(job
									.getEnd_time());
							if (StringUtils.isEmpty(endTime)
									|| endTime.equals(ERROR_YEAR)) {
								endTime = startTime;
							}

							if (endTime.equals(SO_FAR)) {
								endTime = getString(R.string.so_far);
							}

							dura.setText(startTime + "-" + endTime);

							// On the viewer's own profile a tap opens the job editor with the job
							// parcelable. For anyone else it opens PersonalBackActivity with type
							// 1 and the contact's name.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String uid = mConnInfo.getUid();
									Intent intent = new Intent();
									if (uid.equals(MyApplication.getInstance()
											.getUid())) {
										intent.setClass(
												PeopleDetailActivity.this,
												AddWorkExperienceActivity.class);
										intent.putExtra(
												"extra.PARCELABLE_JOB",
												job);
									} else {
										intent.setClass(
												PeopleDetailActivity.this,
												PersonalBackActivity.class);
										intent.putExtra(
												PersonalBackActivity.EXTRA_TYPE,
												1);
										intent.putExtra("name",
												mConnInfo.getUname());
										intent.putExtra(
												"extra.PARCELABLE_JOB",
												job);
									}
									startActivity(intent);
								}
							});
							mLayoutPersonBack.addView(view);
						}
					}

					// Education experience
					if (eduInfoList != null) {
						// sort
						CommonUtil.descSortEdu(eduInfoList);
						for (final EducationInfo edu : eduInfoList) {
							View view = LayoutInflater.from(this).inflate(
									R.layout.layout_view_person_back, null);
							TextView company = (TextView) view
									.findViewById(R.id.textCompany);
							TextView jobValue = (TextView) view
									.findViewById(R.id.textJob);
							TextView dept = (TextView) view
									.findViewById(R.id.textDepart);
							TextView dura = (TextView) view
									.findViewById(R.id.textDuration);
							View divider = view.findViewById(R.id.divider);

							company.setText(edu.getSchool());
							jobValue.setText(edu.getMajor());
							dept.setText(edu.getIntro());

							// Education dates get only the SO_FAR substitution; empty or
							// ERROR_YEAR values are shown as formatted.
							String startTime = CalendarUtils
									.formatPersonBack(edu.getStart_time());
							String endTime = CalendarUtils.formatPersonBack(edu
									.getEnd_time());

							if (endTime.equals(SO_FAR)) {
								endTime = getString(R.string.so_far);
							}
							dura.setText(startTime + "-" + endTime);

							// Same split as the job rows, but it opens the education editor, or
							// PersonalBackActivity with type 2.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String uid = mConnInfo.getUid();
									Intent intent = new Intent();
									if (uid.equals(MyApplication.getInstance()
											.getUid())) {
										intent.setClass(
												PeopleDetailActivity.this,
												AddEduExperienceActivity.class);
										intent.putExtra(
												"extra.PARCELABLE_EDU",
												edu);
									} else {
										intent.setClass(
												PeopleDetailActivity.this,
												PersonalBackActivity.class);
										intent.putExtra(
												PersonalBackActivity.EXTRA_TYPE,
												2);
										intent.putExtra("name",
												mConnInfo.getUname());
										intent.putExtra(
												"extra.PARCELABLE_EDU",
												edu);
									}
									startActivity(intent);

								}
							});
							mLayoutPersonBack.addView(view);
						}
					}
				} else {
					findViewById(R.id.tvPerson_back).setVisibility(View.GONE);
					mLayoutPersonBack.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The tag section and both fold icons start hidden. setPersonalLabel shows the section, and
	 * initTabViews shows the "more" icon.
	 */
	private void initPersonalLable() {
		findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
		findViewById(R.id.tvEditTag).setVisibility(View.GONE);
		findViewById(R.id.layout_flowlayout).setVisibility(View.GONE);
		mTabsFlow = (XCFlowLayout) findViewById(R.id.flowlayout);

		mTabsFlow.setVisibility(View.VISIBLE);

		mImageTabsPackUp = (ImageView) findViewById(R.id.tv_tabs_more);
		mImageTabsMore = (ImageView) findViewById(R.id.iv_tabs_more);

		mImageTabsPackUp.setVisibility(View.GONE);
		mImageTabsMore.setVisibility(View.GONE);
	}

	/**
	 * Uses the same space-privacy rule as setPersonalBack. When tags exist, the first render is
	 * collapsed with num 11. The "more" icon re-renders every tag, and the pack-up icon collapses
	 * them again.
	 */
	private void setPersonalLabel() {
		if (mConnInfo != null) {
			PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
			if (privacyInfo == null) {
				privacyInfo = new PrivacyInfo(null);
			}
			int friendlevel = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);
			if (privacyInfo.getSpace().equals("2") && friendlevel == 0) {
				findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
				findViewById(R.id.layout_flowlayout).setVisibility(View.GONE);
			} else {
				final List<PersonTagInfo> taglist = mConnInfo.getTag_list();
				if (taglist != null && taglist.size() > 0) {
					findViewById(R.id.ll_person_tag).setVisibility(
							View.VISIBLE);
					findViewById(R.id.layout_flowlayout).setVisibility(
							View.VISIBLE);
					mImageTabsPackUp
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									List<PersonTagInfo> tagsList = mConnInfo
											.getTag_list();
									initTabViews(tagsList, 11);
									mImageTabsMore.setVisibility(View.VISIBLE);
									mImageTabsPackUp
											.setVisibility(View.GONE);
								}
							});
					mImageTabsMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<PersonTagInfo> tagsList = mConnInfo.getTag_list();
							initTabViews(tagsList, 0);
							mImageTabsMore.setVisibility(View.GONE);
							mImageTabsPackUp.setVisibility(View.VISIBLE);
						}
					});
					initTabViews(taglist, 11);
				} else {
					findViewById(R.id.ll_person_tag).setVisibility(View.GONE);
					findViewById(R.id.layout_flowlayout).setVisibility(
							View.GONE);
				}
			}
		}
	}

  /**
   * With num 0, every tag is added. Otherwise the loop stops right after adding index num and
   * shows the "more" icon, so 20 tags with num 11 display indices 0 to 11, twelve tags. Each tag
   * is added with one shared set of margins: 6dp right and 7dp bottom.
   */
  final void initTabViews(List<PersonTagInfo> taglsit, int num){
    ViewGroup.MarginLayoutParams layoutparams = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutparams.rightMargin = CommonUtil.dip2px(
        getApplicationContext(), 6);
    layoutparams.bottomMargin = CommonUtil.dip2px(
        getApplicationContext(), 7);

    // Cleared first because this runs on every fold and unfold.
    mTabsFlow.removeAllViews();
	  
    for (int i = 0; i < taglsit.size(); i++) {
      TextView tv = new TextView(this);
      tv.setText(taglsit.get(i).getName());
      tv.setBackgroundResource(R.drawable.projec_textview_bg);
      tv.setTextColor(Color.parseColor("#7D7D7D"));
      mTabsFlow.addView(tv, layoutparams);
      
      if(i >= num && num != 0){
        mImageTabsMore.setVisibility(View.VISIBLE);
        mImageTabsPackUp.setVisibility(View.GONE);
        break;
      }
    }
  }
	private void initShare() {
		View view = findViewById(R.id.rl_share);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView titleIc = (ImageView) view
				.findViewById(R.id.text_item_tag_img);
		titleIc.setImageResource(R.drawable.mutual_friends);

		TextView title = (TextView) view.findViewById(R.id.text_item_tag);
		title.setText(R.string.mutual_friend);

		mTextMutualFriend = (TextView) view.findViewById(R.id.text_item_value);

		titleIc.setVisibility(View.VISIBLE);

		view.setOnClickListener(this);
	}

	/**
	 * The mutual-friend row is hidden for friend level 0. Otherwise friend_share is parsed to an
	 * int and formatted into the visitors string.
	 */
	private void setShare() {
		if (mConnInfo != null) {
			int friendLevel = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);
			if (friendLevel == 0) {
				findViewById(R.id.rl_share).setVisibility(View.GONE);
			} else {
				findViewById(R.id.rl_share).setVisibility(View.VISIBLE);
				int visitors = CommonUtil.parseToInt(
						mConnInfo.getFriend_share(), 0);
				String text = String.format(
						getString(R.string.connection_detail_visitors),
						visitors);
				mTextMutualFriend.setText(text);
			}
		}
	}

	private void initPublish() {
		View view = findViewById(R.id.rl_publish);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView titleIc = (ImageView) view
				.findViewById(R.id.text_item_tag_img);
		titleIc.setImageResource(R.drawable.my_publish);

		mTextPublishTag = (TextView) view.findViewById(R.id.text_item_tag);

		TextView text = (TextView) view.findViewById(R.id.text_item_value);
		text.setText(R.string.text_click_to_see);

		titleIc.setVisibility(View.VISIBLE);

		view.setOnClickListener(this);
	}

	/**
	 * Gender 1, 2 or any other value chooses the his, her or its publish label.
	 */
	private void setPublish() {
		if (mConnInfo != null) {
			int gender = mConnInfo.getSex();
			if (gender == 1) {
				mTextPublishTag.setText(R.string.his_publish);
			} else if (gender == 2) {
				mTextPublishTag.setText(R.string.her_publish);
			} else {
				mTextPublishTag.setText(R.string.its_publish);
			}
		}
	}

	private void initDynamic() {
		View view = findViewById(R.id.rl_dynamic);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView titleIC = (ImageView) view
				.findViewById(R.id.text_item_tag_img);
		titleIC.setImageResource(R.drawable.my_dynamic);
		mTextDynamicTag = (TextView) view.findViewById(R.id.text_item_tag);
		mTextDynamicTag.setText(R.string.his_dynamic);
		mTextDynamics = (TextView) view.findViewById(R.id.text_item_value);
		titleIC.setVisibility(View.VISIBLE);

		view.setOnClickListener(this);
	}

	/**
	 * The post count goes into the row value. Gender chooses the label the same way as setPublish,
	 * replacing the "his" label set in initDynamic.
	 */
	private void setDynamic() {
		if (mConnInfo != null) {
			String text = String.format(
					getString(R.string.connection_detail_dynamics),
					mConnInfo.getMy_feeds_count());
			int gender = mConnInfo.getSex();
			if (gender == 1) {
				mTextDynamicTag.setText(R.string.his_dynamic);
			} else if (gender == 2) {
				mTextDynamicTag.setText(R.string.her_dynamic);
			} else {
				mTextDynamicTag.setText(R.string.its_dynamic);
			}

			mTextDynamics.setText(text);
		}
	}

	/**
	 * An empty or absent uid quits the screen, since there is nothing to request.
	 */
	private void internalResolveInten(Intent intent) {
		mContactUID = intent.getStringExtra("uid");
		if (TextUtils.isEmpty(mContactUID)) {
			quit();
		}
	}

	private void initPersonInfo() {
		View view = findViewById(R.id.ll_connection_person_details);
		mCirclePhoto = (CircleImageView) view.findViewById(R.id.imgPhoto);
		mTextName = (TextView) view.findViewById(R.id.tvName);
		mTextJob = (TextView) view.findViewById(R.id.tvJob);
		mTextPhone = (TextView) view.findViewById(R.id.tvPhone_value);
		mTextEmail = (TextView) view.findViewById(R.id.tvEmail_value);
		view.setBackgroundResource(R.drawable.text_boarder_white);
	}

	/**
	 * The avatar URL is loaded through BitmapUtils when present; otherwise a round letter drawable
	 * is shown. Job text is company followed by position, or the unfilled string when position is
	 * empty. Phone and email appear only at friend level 1; other levels see the privacy hint.
	 */
	private void setPersonInfo() {
		if (mConnInfo != null) {
			String name = mConnInfo.getUname();
			if (StringUtils.isEmpty(name)) {
				name = getString(R.string.no_name);
			}

			PersonAvatar avator = mConnInfo.getAvatar();
			if (avator != null
					&& !StringUtils.isEmpty(avator.getAvatar_middle())) {
				String avatarAddress = avator.getAvatar_middle();
				mBitmapUtils.display(mCirclePhoto, avatarAddress);
			} else {
				// name is non-empty here because of the no_name fallback, so this takes its last
				// character. For example, "Anna" gives "a".
				String text = name.substring(name.length() - 1);
				int color = mColorGenerator.getRandomColor(mConnInfo.getUid());
				TextDrawable drawable = TextDrawable
						.builder()
						.beginConfig()
						.useFont(Typeface.DEFAULT)
						.fontSize(mTextSize)
						.width(mPhotoWidth)
						.height(mPhotoHeight)
						.endConfig()
						.buildRound(text,
								color);
				mCirclePhoto.setImageDrawable(drawable);
			}
			// Shows the raw name, not the no_name fallback used for the avatar letter.
			mTextName.setText(mConnInfo.getUname());

			String company = mConnInfo.getCompany();

			String position = mConnInfo.getPosition();
			if (StringUtils.isEmpty(position)) {
				mTextJob.setText(R.string.jon_unfill);
			} else {
				mTextJob.setText(company + position);
			}

			String phone = mConnInfo.getPhone();
			String email = mConnInfo.getEmail();
			int friend_level = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);

			PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
			if (friend_level == 1) {
				mTextPhone.setText(phone);

				if (StringUtils.isEmpty(email)) {
					mTextEmail.setText(R.string.unfill);
				} else {
					mTextEmail.setText(email);
				}

			} else {
				mTextPhone.setText(R.string.priv_info_hint);
				mTextEmail.setText(R.string.priv_info_hint);
			}
		}
	}

	private void initTail() {
		mLayoutControl = (LinearLayout) findViewById(R.id.llControl);
		mAddFriendText = (TextView) findViewById(R.id.tvAdd_friend);
		mSendMessageText = (TextView) findViewById(R.id.tvContact_with_him);
		mAddFriendText.setOnClickListener(this);
		mSendMessageText.setOnClickListener(this);
	}

	/**
	 * Runs after initAssistantView, so for friend level 1 hiding the add-friend button overrides
	 * that method's choice. Every other branch leaves the send-message button visible.
	 */
	private void setTail() {
		if (mConnInfo != null) {
			int friend_level = CommonUtil.parseToInt(
					mConnInfo.getFriend_level(), 0);
			PrivacyInfo privacyInfo = mConnInfo.getPrivacy_list();
			if (privacyInfo == null) {
				privacyInfo = new PrivacyInfo(null);
			}
			if (friend_level == 1) {
				mAddFriendText.setVisibility(View.GONE);
			} else {
				if (privacyInfo.getMessage() == "2" && friend_level == 0) {
					mSendMessageText.setVisibility(View.VISIBLE);
				} else if (privacyInfo.getMessage() == "1"
						&& friend_level != 1) {
					mSendMessageText.setVisibility(View.VISIBLE);
				} else {
					mSendMessageText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The menu area starts hidden; initAssistantView shows it after a load for anyone but the
	 * assistant account.
	 */
	private void initHeader() {
		View view = findViewById(R.id.rl_connection_header);

		view.findViewById(R.id.layout_header_left).setOnClickListener(this);
		mHeaderRightLayout = view.findViewById(R.id.layout_header_right);

		ImageView ivMenu = (ImageView) view
				.findViewById(R.id.header_right_img);
		ivMenu.setImageResource(R.drawable.selector_more_menu);
		view.findViewById(R.id.header_right_text).setVisibility(View.GONE);

		mHeaderRightLayout.setVisibility(View.GONE);
		mHeaderRightLayout.setOnClickListener(this);
	}

	/**
	 * An is_assistant value of "1" hides both the menu and the add-friend button; any other value
	 * shows both.
	 */
	private void initAssistantView() {
		// 小秘书是"1"
		if ("1".equals(mConnInfo.getIs_assistant())) {
			mHeaderRightLayout.setVisibility(View.GONE);
			mAddFriendText.setVisibility(View.GONE);
		} else {
			mHeaderRightLayout.setVisibility(View.VISIBLE);
			mAddFriendText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListener() {

	}

	/**
	 * Content and footer stay hidden behind the loading text until the handler reports a result
	 * through onGetPersonSuccess or onGetPersonFailure.
	 */
	@Override
	public void initData() {
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		mLayoutControl.setVisibility(View.GONE);
		mTextError.setText(R.string.loading_wait);
		mTextError.setVisibility(View.VISIBLE);
		GetPersonDetails.getFriendDetail(mContactUID, mWorkHandler);
	}

	/**
	 * The stub is inflated only the first time. When CommonUtil.isNetworkAvailable returns 0, the
	 * network-unavailable text replaces the given message.
	 */
	private void onGetPersonFailure(String message) {
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		mLayoutControl.setVisibility(View.GONE);
		mTextError.setVisibility(View.GONE);
		if (mTextNoData == null) {
			mTextNoData = ((TextView) mStubLoadError.inflate());
		}

		if (CommonUtil.isNetworkAvailable(this) == 0) {
			mTextNoData
					.setText(R.string.conntect_state_prompt_network_unavailable);
		} else {
			mTextNoData.setText(message);
		}
	}

	/**
	 * Only response code "1" fills the screen; any other code goes to the failure view with the
	 * internal error text. The "data" object is parsed with Gson, using PersonAvatar as its own
	 * type adapter.
	 */
	public void onGetPersonSuccess(String response) {
		BaseJSONResponse resp = new BaseJSONResponse(response);
		if ("1".equals(resp.getCode())) {
			JSONObject data = resp.mObj.optJSONObject("data");
			mConnInfo = new GsonBuilder()
					.registerTypeAdapter((Type) PersonAvatar.class, new PersonAvatar()).create()
					.fromJson(data.toString(), ConnectionsInfo.class);
			// On the viewer's own profile, friend level is forced to "1". The later steps then
			// show phone and email, hide add-friend, and show the mutual-friend row.
			if (mConnInfo.getUid().equals(MyApplication.getInstance().getUid())) {
				//judge whether is myself
				mConnInfo.setFriend_level(String.valueOf(1));
			}
			// Sections are filled before the content is made visible and before isLoaded is set,
			// so the menu can't open on a half-filled profile.
			setPersonInfo();
			setDynamic();
			setPublish();
			setShare();
			setPersonalLabel();
			setPersonalBack();

			// The assistant need to hidden add friend button AND more menu
			// button
			initAssistantView();

			setTail();
			setGlobalUser(mConnInfo);
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			mLayoutControl.setVisibility(View.VISIBLE);
			mTextError.setVisibility(View.GONE);

			isLoaded = true;
		} else {
			onGetPersonFailure(getString(R.string.internal_error_info));
		}
		LogUtil.d(response.toString());
	}

	/**
	 * Stores a UserInfo with uid, name and middle avatar in the application's user map under the
	 * uid. A missing avatar object becomes "".
	 */
	private void setGlobalUser(ConnectionsInfo connInfo) {

		if (connInfo != null) {
			PersonAvatar avatar = connInfo.getAvatar();
			UserInfo userInfo = new UserInfo(connInfo.getUid(),
					connInfo.getUname(), avatar == null ? "" : avatar.getAvatar_middle());
				MyApplication.getInstance().getUserInfo()
					.put(connInfo.getUid(), userInfo);
		}
	}

	/**
	 * Only a successful add-friend result changes the screen. The report and blacklist results
	 * fall through.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_FRIEND:
				initHasAppliedStatus();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The button shows the applied text and is disabled, so it can't be tapped again on this
	 * screen.
	 */
	private void initHasAppliedStatus() {
		mAddFriendText.setText(R.string.add_friend_had_applied);
		mAddFriendText.setEnabled(false);
	}

	/**
	 * Maps each popup action id to its handler. Share-card, report and blacklist each open a
	 * screen or do nothing; shield sends a request.
	 */
	class MoreMenuQuickActionListener implements
			QuickAction.OnClickQuickActionListener {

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
		 * Passes the contact's uid as both "fuid" and "aid", with type "friend", and opens the
		 * report screen for a result.
		 */
		private void onSubMenuReportClick() {
			LogUtil.d("enter");
			Intent intent = new Intent(PeopleDetailActivity.this,
					ReportContactActivity.class);
			intent.putExtra("fuid", mConnInfo.getUid());
			intent.putExtra("aid", mConnInfo.getUid());
			intent.putExtra(ReportContactActivity.EXTRA_TYPE,
					"friend");

			startActivityForResult(intent, REQUEST_CODE_REPORT_CONTACT);
		}

	}

	/**
	 * Sends the shield request for this uid with the flag true. The callback posts show and cancel
	 * dialog tasks to mWorkHandler, so they run on the thread that created it.
	 */
	private void onSubMenuShieldClick() {
		LogUtil.d("enter");
		com.melsario.helper.WorkHandler handler = new com.melsario.helper.WorkHandler(
				new IRemoteCallback() {

					@Override
					public void onStart() {
						mWorkHandler.post(showDialogTask);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(Bundle message) {
						mWorkHandler.post(cancelDialogTask);
						String response = message
								.getString("extra.RESPONSE");
						BaseJSONResponse resp = new BaseJSONResponse(response);
						// The preference flag and uid are written only when the response code is
						// "1". The server's message is shown as a toast whatever the code.
						if("1".equals(resp.mCode)){
							// 商业圈回到前台时移除他的动态
							SharedPreferencesUtils.saveBoolean(PeopleDetailActivity.this, "isDynamicDelete", true);
							SharedPreferencesUtils.saveString(PeopleDetailActivity.this, "isDynamicDeleteUid", mConnInfo.getUid());
						}
							MyApplication.getInstance().showToast(resp.mMsg);
					}

					@Override
					public void onFailure(String message) {
						MyApplication.getInstance().showToast(message);
						mWorkHandler.post(cancelDialogTask);
					}
				});
		BlackListHttpHelper.post(mConnInfo.getUid(), true, handler);
	}

	/**
	 * Passes uid and gender so the blacklist screen can word itself for this person.
	 */
	private void onSubmEnuBlackListClick() {
		LogUtil.d("enter");
		Intent intent = new Intent(this, BlackListSettingActivity.class);
		intent.putExtra("uid", mConnInfo.getUid());
		intent.putExtra("gender", mConnInfo.getSex());
		startActivityForResult(intent, REQUEST_CODE_BLACKLIST);

	}

	/**
	 * Only logs entry; choosing this id performs no other action.
	 */
	private void onSubMenuShareCardClick() {
		LogUtil.d("enter");

	}

}
