/*
 * Builds the "my" tab: a header with a share button, a profile card and a column of menu rows,
 * each row opening another screen. onResume fills the card from the connection info cached on the
 * application object. When that info is missing or has no uid, it shows the cached name and
 * picture, requests the person details, parses the reply with Gson, stores it back on the
 * application and redraws the card. The header share button and the invite row share one
 * PopupWindow; mPopupType picks which layout is inflated, and switching type drops the cached
 * window so it is rebuilt. In the invite popup the SMS, WeChat and QQ buttons start a share and
 * post an invite record.
 */
package com.melsario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.activity.MyCollectionActivity;
import com.melsario.activity.MyFeedActivity;
import com.melsario.activity.MySendActivity;
import com.melsario.activity.PrivacyActivity;
import com.melsario.activity.SettingActivity;
import com.melsario.base.BaseFragment;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.GetPersonDetails;
import com.melsario.request.InviteFriendRecHttpHelper;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.DensityUtils;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

public class MySelfFragment extends BaseFragment {
	private static final int POPUP_SHARE_MYSELEF = 1;
	private static final int POPUP_SELECT_INVITE_TYPE = 2;
	/**
	 * Together with mPopup this forms a one-entry cache: mPopup, when not null, was built from the
	 * layout that matches the current mPopupType.
	 */
	int mPopupType = POPUP_SHARE_MYSELEF;
	PopupWindow mPopup;

	/**
	 * Passed to every OnekeyShare built in showOneKeyShare; its empty onShare makes no
	 * per-platform change to the share parameters.
	 */
	class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		private ShareContentCustomizeDemo() {
		}

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

		}
	}

	private View.OnClickListener OnShareCardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the last popup was the invite one, it is dropped so showShareCardWindow inflates
			// the share-card layout. A second tap on the same button reuses the window already
			// built.
			if (mPopupType != POPUP_SHARE_MYSELEF) {
				mPopup = null;
				mPopupType = POPUP_SHARE_MYSELEF;
			}
			showShareCardWindow(v);
		}
	};
	private View.OnClickListener onPersonInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The uid extra comes from mConnInfo as it stands at click time, which onResume or the
			// details request fills.
			Intent intent = new Intent(getActivity(), ConnectionDetailsActivity.class);
			intent.putExtra("uid", mConnInfo.getUid());
			startActivity(intent);
		}
	};
	private View.OnClickListener OnEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ConnectionUpdateActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener OnPrivacyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), PrivacyActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener OnMyDynamicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MyFeedActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener OnMyPublishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MySendActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener OnMyCollectionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener OnInviteFriendsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Mirrors the share-card listener: coming from the share-card popup, the cached window
			// is discarded and rebuilt with the invite-type layout.
			if (mPopupType != POPUP_SELECT_INVITE_TYPE) {
				mPopup = null;
				mPopupType = POPUP_SELECT_INVITE_TYPE;
			}
			showShareCardWindow(v);
		}
	};
	private View.OnClickListener OnSettingsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.myself_fragment, null);
		mBitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
		initHeader(view);
		initPersonInfo(view);
		initEdit(view);
		initPrivacy(view);
		initMyDynamic(view);
		initMyPublish(view);
		initMyCollection(view);
		initInviteFriends(view);
		initSettings(view);

		mLoadAnimStub = (ViewStub) view.findViewById(R.id.stub_load_anim);
		mLoadErrorStub = (ViewStub) view.findViewById(R.id.stub_error);
		return view;
	}

	LinearLayout ll_loading;
	ImageView image_loading;
	/**
	 * Stays null until the first details request starts; the null check in that request's onStart
	 * keeps the loading stub from being inflated twice, which a ViewStub does not allow.
	 */
	ImgLoadingUtil imgLoadingUtil = null;
	/**
	 * Each menu row reuses one item layout. The init sets the row background, label, icon and
	 * click target, then hides the value text, the inline editor and the divider, which these rows
	 * do not use.
	 */
	private void initSettings(View view) {
		View itemView = (View) view.findViewById(R.id.rl_settings);
		itemView.setBackgroundResource(R.drawable.selector_item_white);
		itemView.setOnClickListener(OnSettingsClickListener);
		((TextView) itemView.findViewById(R.id.text_item_tag)).setText(R.string.settings);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.text_item_tag_img);
		imgView.setImageResource(R.drawable.settings);
		imgView.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.text_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
	}

	private void initInviteFriends(View view) {
		View itemView = (View) view.findViewById(R.id.rl_invite_friends);
		itemView.setBackgroundResource(R.drawable.selector_item_white);
		// Unlike the other rows, this one opens the invite popup instead of starting an activity.
		itemView.setOnClickListener(OnInviteFriendsClickListener);
		((TextView) itemView.findViewById(R.id.text_item_tag)).setText(R.string.my_invite_friends);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.text_item_tag_img);
		imgView.setImageResource(R.drawable.invite_friends);
		imgView.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.text_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
	}

	private void initMyCollection(View view) {
		View itemView = (View) view.findViewById(R.id.rl_my_collection);
		itemView.setBackgroundResource(R.drawable.selector_item_white);
		itemView.setOnClickListener(OnMyCollectionClickListener);
		((TextView) itemView.findViewById(R.id.text_item_tag)).setText(R.string.my_collection);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.text_item_tag_img);
		imgView.setImageResource(R.drawable.my_collection);
		imgView.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.text_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
	}

	private void initMyPublish(View view) {
		View itemView = (View) view.findViewById(R.id.rl_my_publish);
		itemView.setBackgroundResource(R.drawable.selector_item_white);
		itemView.setOnClickListener(OnMyPublishClickListener);
		((TextView) itemView.findViewById(R.id.text_item_tag)).setText(R.string.my_publish);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.text_item_tag_img);
		imgView.setImageResource(R.drawable.my_publish);
		imgView.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.text_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
	}

	private void initMyDynamic(View view) {
		View itemView = (View) view.findViewById(R.id.rl_my_dynamic);
		itemView.setBackgroundResource(R.drawable.selector_item_white);
		itemView.setOnClickListener(OnMyDynamicClickListener);
		((TextView) itemView.findViewById(R.id.text_item_tag)).setText(R.string.my_dynamic);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.text_item_tag_img);
		imgView.setImageResource(R.drawable.my_dynamic);
		imgView.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.text_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
		itemView.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
	}

	private void initPrivacy(View view) {
		((TextView) view.findViewById(R.id.tvPrivacy)).setOnClickListener(OnPrivacyClickListener);
	}
	private void initEdit(View view) {
		((TextView) view.findViewById(R.id.tvEdit)).setOnClickListener(OnEditClickListener);
	}
	private CircleImageView mCiclePhoto;
	private TextView mTextName;
	private TextView mTextJob;
	/**
	 * Keeps the photo, name and job views in fields so setPersonInfo can refill them on each
	 * resume. A tap anywhere on the card opens the details screen.
	 */
	private void initPersonInfo(View view) {
		View itemView = (View) view.findViewById(R.id.rl_myself_personinfo);
		mCiclePhoto = (CircleImageView) itemView.findViewById(R.id.imgPhoto);
		mTextName = (TextView) itemView.findViewById(R.id.tvName);
		mTextJob = (TextView) itemView.findViewById(R.id.tvJob);

		itemView.setBackgroundResource(R.drawable.text_boarder_white);
		itemView.setOnClickListener(onPersonInfoClickListener);
	}
	ConnectionsInfo mConnInfo;
	/**
	 * Does nothing while mConnInfo is null. An empty name is replaced by the no_name string before
	 * it is shown or used for the text avatar.
	 */
	final void setPersonInfo() {
		if (mConnInfo != null) {
			String name = mConnInfo.getUname();
			if (StringUtils.isEmpty(name)) {
				name = getActivity().getString(R.string.no_name);
			}

			String uid = mConnInfo.getUid();
			PersonAvatar mAvatar = mConnInfo.getAvatar();

			int mPhotoWidth = DensityUtils.getPhotoWidth(getActivity());
			int mPhotoHeight = DensityUtils.getPhotoHeight(getActivity());
			int mPhotoTextSize = DensityUtils.getPhotoTextSize(getActivity());

			// With no middle-size avatar URL, a round drawable is built from the last character of
			// the name on a colour chosen from the uid. For the name "Wang" the drawable shows
			// "g". Otherwise the URL is loaded through mBitmapUtils.
			if (mAvatar == null || StringUtils.isEmpty(mAvatar.getAvatar_middle())) {
				ColorGenerator mColorGenerator = ColorGenerator.getMaterialColor();
				int color = mColorGenerator.getRandomColor(uid);
				// The name is not empty at this point, because empty names were replaced above.
				String lastName = name.substring(name.length()-1);
				TextDrawable mDrawable = TextDrawable.builder()
						.beginConfig()
						.width(mPhotoWidth)
						.height(mPhotoHeight)
						.fontSize(mPhotoTextSize)
						.endConfig()
						.buildRound(lastName, color);
				mCiclePhoto.setImageDrawable(mDrawable);
			}
			else {
				mBitmapUtils.display(mCiclePhoto, mAvatar.getAvatar_middle(), new CustomBitmapLoadCallBack(mCiclePhoto));
			}

			mTextName.setText(name);

			String company = mConnInfo.getCompany();
			String position = mConnInfo.getPosition();
			// Company and position are joined with no separator, so company "A" with position "B"
			// shows "AB". A null position shows the company alone, and a null or empty company
			// shows the jon_unfill text whatever the position.
			if (company != null && !company.equals("")) {
				mTextJob.setText(position == null ? company : company + position);
			} else {
				mTextJob.setText(R.string.jon_unfill);
			}
		}
	}
	/**
	 * On completion the loaded bitmap is drawn into the container view passed by the loader. Load
	 * progress is ignored.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<CircleImageView> {
		private final CircleImageView mPhoto;
		public CustomBitmapLoadCallBack(CircleImageView photo) {
			this.mPhoto = photo;
		}
		@Override
		public void onLoadCompleted(CircleImageView container, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}

        @Override
        public void onLoading(CircleImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }
    }
	public BitmapUtils mBitmapUtils;

	/**
	 * 初始化Header部分
	 */
	private void initHeader(View view) {
		// Sets up the shared header: the left area is hidden, the title is the "my" string, and
		// the right image shows the share-card selector. The share click listener is attached to
		// the whole right layout, not to the image.
		View headerView = view.findViewById(R.id.rl_myself_header);
		headerView.findViewById(R.id.layout_header_left).setVisibility(View.INVISIBLE);
		TextView tvText = (TextView) headerView.findViewById(R.id.header_middle_left_text);
		headerView.findViewById(R.id.header_middle_right_text).setVisibility(View.GONE);
		tvText.setText(R.string.my);
		ImageView rightImg = (ImageView) headerView.findViewById(R.id.header_right_img);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.selector_share_card);
		headerView.findViewById(R.id.header_right_text).setVisibility(View.GONE);

		headerView.setBackgroundResource(R.drawable.text_boarder_white);
		headerView.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
		headerView.findViewById(R.id.layout_header_right).setOnClickListener(OnShareCardClickListener);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		// Runs on every return to the foreground, so the card is refreshed each time from the info
		// cached on the application object.
		super.onResume();
		mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
		// Cached info with an empty uid counts as missing and triggers a fresh request.
		if (mConnInfo != null && !StringUtils.isEmpty(mConnInfo.getUid())) {
			setPersonInfo();
		}
		else {
			WorkHandler workHandler = new WorkHandler(new IRemoteCallback() {
				@Override
				public void onStart() {
					// The loading overlay is built on the first request only and reused on later
					// ones.
					if(imgLoadingUtil == null){
						ll_loading = (LinearLayout)mLoadAnimStub.inflate();
						image_loading = (ImageView) ll_loading.findViewById(R.id.image_loading);
						imgLoadingUtil = new ImgLoadingUtil(getActivity(), image_loading, ll_loading);
					}
					imgLoadingUtil.startAnimation();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(Bundle data) {
					String response = data.getString("extra.RESPONSE");
					BaseJSONResponse resp = new BaseJSONResponse(response);
					// Only a response code of "1" updates the card and the application cache. For
					// any other code the placeholders set below stay on screen. The loading
					// animation stops in both cases.
					if ("1".equals(resp.mCode)) {
						// PersonAvatar is registered as its own type adapter, so the avatar field
						// inside ConnectionsInfo is parsed by it instead of by default reflection.
						Gson reader = new GsonBuilder()
								.registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
								.create();
						// The person record is the JSON found under the "data" key of the response
						// object.
						String objDetail = resp.mObj.optString("data");
						mConnInfo = reader.fromJson(objDetail, ConnectionsInfo.class);
						MyApplication.getInstance().setmConnectionsInfo(mConnInfo);
						setPersonInfo();
					}

					imgLoadingUtil.stopAnimation();
				}

				@Override
				public void onFailure(String error) {
					MyApplication.getInstance().showToast(error);
					imgLoadingUtil.stopAnimation();
				}
			});
			// The request goes out before the placeholders are drawn. If the response has not
			// arrived yet, the card then shows the cached name, or loading_wait when none is
			// cached, together with the cached portrait or a text photo.
			GetPersonDetails.get(MyApplication.getInstance().getUid(), workHandler);

			//获取个人头像，名字等信息
			String uid = MyApplication.getInstance().getUid();
			String username = MyApplication.getInstance().getUserName();
			String userPic = MyApplication.getInstance().getPortrait();
			if(!StringUtils.isEmpty(username)) {
				mTextName.setText(username);
			} else {
				// When no name is cached, the label shows loading_wait while no_name is still
				// passed to the text photo, so the avatar has a name to draw from.
				username = getString(R.string.no_name);
				mTextName.setText(R.string.loading_wait);
			}
			if (!StringUtils.isEmpty(userPic)) {
				mBitmapUtils.display(mCiclePhoto, userPic);
			} else {
				BitmapHelper.showTextPhoto(getActivity(), mCiclePhoto, username, uid);
			}
			mTextJob.setText(R.string.loading_wait);
		}
	}

	ViewStub mLoadAnimStub;
	private ViewStub mLoadErrorStub;
	private TextView mTextError;
	/**
	 * Inflates the error stub on first use only; mTextError not being null marks that the stub has
	 * already been replaced.
	 */
	private void loadError() {
		if (mTextError == null) {
			mTextError = (TextView) mLoadErrorStub.inflate();
			mTextError.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	/**
	 * Builds a share on one named platform. The title, link and URL come from string resources and
	 * the text from getShareContent, so mConnInfo must be set. Both callers pass silent as false.
	 */
	private void showOneKeyShare(View v, String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl跳转链接
		oks.setTitleUrl(getString(R.string.share_link));
		// text是分享文本
		oks.setText(getShareContent());
		oks.setUrl(getString(R.string.share_link));

		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台
		oks.setPlatform(platform);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 启动分享GUI
		oks.show(v.getContext());
	}

	/**
	 * One callback instance is shared by every invite-record post below; it ignores start,
	 * progress, success and failure.
	 */
	final IRemoteCallback mInviteRecrodCB = new IRemoteCallback() {
		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(Bundle data) {

		}

		@Override
		public void onFailure(String error) {

		}
	};

	final void onQQClick(View v) {
		// Only the invite popup acts on these buttons; in the share-card popup the same buttons do
		// nothing. Reads mConnInfo, so it does nothing until onResume has filled it.
		if (mPopupType == POPUP_SELECT_INVITE_TYPE && mConnInfo != null) {
			showOneKeyShare(v, QQ.NAME, false);
			IRemoteCallback workCallback = new IRemoteCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(Bundle data) {

				}

				@Override
				public void onFailure(String error) {

				}
			};
			InviteFriendRecHttpHelper.post(mConnInfo.getUid(), mConnInfo.getUname(), "QQ", mInviteRecrodCB);
		}
	}
	final void onWeChatClick(View v) {
		// Same gate as the QQ button: only the invite popup with loaded info starts the WeChat
		// share and records a "WeChat" invite.
		if (mPopupType == POPUP_SELECT_INVITE_TYPE && mConnInfo != null) {
			showOneKeyShare(v, Wechat.NAME, false);
			InviteFriendRecHttpHelper.post(mConnInfo.getUid(), mConnInfo.getUname(), "WeChat", mInviteRecrodCB);
		}
	}
	final void onSmsClick(View v) {
		if (mPopupType == POPUP_SELECT_INVITE_TYPE && mConnInfo != null) {
			// The SMS body is the share text followed directly by the share link, and the
			// recipient string is empty. The invite is then recorded under "SMS".
			SystemTool.sendSMS(v.getContext(), getShareContent() + getString(R.string.share_link), "");
			InviteFriendRecHttpHelper.post(mConnInfo.getUid(), mConnInfo.getUname(), "SMS", mInviteRecrodCB);
		}
	}
	/**
	 * Joins company, position and name with no separators and formats the result into the invite
	 * hint string. With an empty company, position "PM" and name "Li", the inserted text is
	 * "PMLi". Callers check that mConnInfo is not null first.
	 */
	private String getShareContent() {
		StringBuilder content = new StringBuilder();
		String company = mConnInfo.getCompany();
		if (!StringUtils.isEmpty(company)) {
			content.append(company);
		}
		String position = mConnInfo.getPosition();
		if (!StringUtils.isEmpty(position)) {
			content.append(position);
		}
		content.append(mConnInfo.getUname());
		return String.format(getString(R.string.invite_friends_outer_hint), content.toString());
	}

	/**
	 * Inflates and wires the popup only when none is cached. Both popup layouts must contain the
	 * outside, tvSMS, tvWeChat, tvQQ, tvEmail and tvCancel views, because the same lookups run for
	 * either layout.
	 */
	final void showShareCardWindow(View v) {
		// show popup window
		if (mPopup == null) {
			LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = null;
			if (mPopupType == POPUP_SHARE_MYSELEF) {
				contentView = mInflater.inflate(R.layout.layout_popup_share_card, null);
			} else {
				contentView = mInflater.inflate(R.layout.layout_popup_select_invite_type, null);
			}

			// Tapping the outside view dismisses the popup; mPopup is already assigned by the time
			// any click can arrive.
			contentView.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopup.dismiss();
				}
			});

			((TextView) contentView.findViewById(R.id.tvSMS)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSmsClick(v);
				}
			});
			((TextView) contentView.findViewById(R.id.tvWeChat)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onWeChatClick(v);
				}
			});
			((TextView) contentView.findViewById(R.id.tvQQ)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQQClick(v);
				}
			});
			((TextView) contentView.findViewById(R.id.tvEmail)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			((TextView) contentView.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopup.dismiss();
				}
			});
			mPopup = new PopupWindow(contentView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopup.setFocusable(true);
			mPopup.setOutsideTouchable(true);
			// A background drawable, here fully transparent, lets the focusable, outside-touchable
			// window be dismissed by touches outside it and by the back key.
			mPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		// The animation style and position are applied on every show, including for a reused
		// window, which always opens anchored to the bottom of the screen.
		mPopup.setAnimationStyle(R.style.AnimBottom);
		mPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
