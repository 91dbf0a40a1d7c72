/*
 * Hosts either a chat conversation or its settings page in one activity, chosen by the data URI of
 * the launching intent. onCreate first turns the URI's path and query parameters into a
 * UIConversation (parserIntent). It then either puts the matching fragment into rc_content
 * (enterFragment) or, when the IM instance is gone and a chat token exists, reconnects first and
 * enters the fragment once the connection succeeds. initHeader and onResume build the action bar
 * title and the optional settings button from that parsed state, so parserIntent must run before
 * both. The chat token is kept in the saved instance state so a restored activity can reconnect.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.CombineContact;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.UserInfo;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imkit.view.ActionBar;
import io.rong.imkit.view.LoadingDialog;
import io.rong.imlib.RongIMClient;

import java.util.Locale;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener  {
	
	/**
	 * Page ids for currentFragment, which only onClick changes, to settings.
	 */
	private static final int FRAGMENT_SETTINGS = 1;
	
    private int currentFragment = FRAGMENT_CONVERSATION;
	
    private static final int FRAGMENT_CONVERSATION = 2;

    private FrameLayout layoutContent;

    private ImageView imageButton;

    private ActionBar mActionBar;

    /**
     * Rebuilt by every parserIntent call and read by the header, onResume and both settings
     * launchers.
     */
    UIConversation mConversation;

    /**
     * Created only by reconnect, so a non-null value means a reconnect has already started.
     */
    LoadingDialog mDialog;

    /**
     * Created on the activity's thread in onCreate, so connect callbacks post through it before
     * they touch the dialog or fragments.
     */
    Handler mHandler;
    private ImageView image_loading;
    private ImgLoadingUtil imgLoadingUtil;
    private LinearLayout ll_loading;
    /**
     * Taken from the "friendlevel" query parameter with 0 as the default; a value of 1 shows the
     * settings button even in private chats.
     */
    private int friendLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before reconnect can be called later in this method.
        mHandler = new Handler();
        // Makes the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_conversation);


        Intent intent = getIntent();


        // Runs before any fragment is entered and before initHeader, both of which read
        // mConversation and friendLevel.
        parserIntent(intent);

        // Without a "rong" URI the fragment is entered at once, but only on first creation; after
        // recreation the fragment manager restores the old fragment, and replacing it again would
        // not be needed.
        if (intent == null || intent.getData() == null || !intent.getData().getScheme().equals("rong")) {
            if (intent != null && savedInstanceState == null) {
                enterFragment(intent);
            }
        } else {
            if (intent.getExtras() != null
                    && intent.getExtras().get("appId") != null) {

                // When the IM instance is missing but a token is known, fragment entry is deferred
                // to the reconnect success callback.
                if (RongIM.getInstance() == null && MyApplication.getInstance().getChatToken() != null) {

                    reconnect(MyApplication.getInstance().getChatToken());

                } else if (savedInstanceState == null) {
                    enterFragment(intent);
                }
            } else {
                if (intent != null && savedInstanceState == null) {
                    enterFragment(intent);
                }
            }
        }
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
        image_loading = (ImageView)findViewById(R.id.image_loading);
        // Loading animation helper over ll_loading, handed out through getImageAnimUtil.
        imgLoadingUtil = new ImgLoadingUtil(ConversationActivity.this,image_loading,ll_loading);

        // Must follow parserIntent, since the header reads the parsed title, type and friendLevel.
        initHeader();
    }
    
    public ImgLoadingUtil getImageAnimUtil() {
		return(imgLoadingUtil);
	}

    final void enterFragment(Intent intent) {
        Fragment fragment;
        if (intent.getData() != null) {

            fragment = null;
            if (intent.getData().getPathSegments().get(0).equals("conversation")) {

                fragment = Fragment.instantiate(ConversationActivity.this, ConversationFragment.class.getCanonicalName());

            } else if (intent.getData().getPathSegments().get(0).equals("conversationsetting")) {

                fragment = Fragment.instantiate(ConversationActivity.this, ConversationSettingFragment.class.getCanonicalName());

            }
        } else {
            fragment = null;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Uses replace without a back stack entry, so a new intent swaps the content instead
            // of stacking it.
            transaction.replace(R.id.rc_content, fragment);
            transaction.commit();
        }
    }

    public ActionBar getBar() {
        return mActionBar;
    }

    public ImageView getMoreView() {
        return imageButton;
    }

    /**
     * 当用户点击 Notification 消息时 通过解析 Intent 获取会话或会话设置参数
     *
     * @param intent 打开会话的 Intent
     */

    private final void parserIntent(Intent intent) {

        // A fresh object each time, so no values survive from an earlier intent.
        mConversation = new UIConversation();

        // Without data the conversation is private and has no target or title.
        if (intent == null || intent.getData() == null) {
            mConversation.setConversationType(RongIMClient.ConversationType.PRIVATE);
            return;
        }

        String targetId = intent.getData().getQueryParameter("targetId");
        String targetIds = intent.getData().getQueryParameter("targetIds");
        String delimiter = intent.getData().getQueryParameter("delimiter");
        String targetAvatar = intent.getData().getQueryParameter("targetAvatar");
        String targetName = intent.getData().getQueryParameter("targetName");
        friendLevel = CommonUtil.parseToInt(intent.getData().getQueryParameter("friendlevel"),0);

        UIUserInfo info = new UIUserInfo(targetId,targetName,targetAvatar);
        mConversation.setUserInfo(info);
        mConversation.setConversationTitle(intent.getData().getQueryParameter("title"));
        RongIMClient.ConversationType conversationType = null;
        try {
            // The last path segment names the type: ".../conversation/group" becomes "GROUP".
            // Locale.US keeps the uppercasing free of locale-specific letters. An unknown name
            // throws IllegalArgumentException, which is mapped to null and then to PRIVATE below.
            conversationType = RongIMClient.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            conversationType = null;
        }

        // For customer service, a localized title replaces the one from the URI.
        if (conversationType != null && conversationType == RongIMClient.ConversationType.CUSTOMER_SERVICE)
            mConversation
                    .setConversationTitle(getResources().getString(R.string.notification_custom_service));

        if (conversationType == null)
            conversationType = RongIMClient.ConversationType.PRIVATE;

        mConversation.setConversationType(conversationType);


        // A single targetId takes priority. The targetIds and delimiter pair is accepted only for
        // discussions, and on that path no target id is set, so the registration below is skipped.
        // With neither, the method stops after setting the type.
        if (!TextUtils.isEmpty(targetId)) {

            mConversation.setTargetId(targetId);

        } else if (!TextUtils.isEmpty(targetIds) && !TextUtils.isEmpty(delimiter)) {
	
            if (conversationType != RongIMClient.ConversationType.DISCUSSION) {
                return;
            }
        } else { return; }

        
        
        // Tells the IM context which target is currently open.
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getTargetId()))
            setCurrentConversationTargetId(mConversation.getTargetId());
    }

    private void initHeader() {
        // The action bar comes from the android.R.id.custom view in the activity layout.
        mActionBar = (ActionBar) findViewById(android.R.id.custom);
        mActionBar.getTitleTextView().setText(mConversation.getConversationTitle());
        mActionBar.getTitleTextView().setTextColor(Color.BLACK);
        mActionBar.setOnBackClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Hides the soft keyboard before finishing so it does not stay on the screen that
            	// is shown next.
            	SystemTool.hideKeyBoard(ConversationActivity.this);
                finish();
            }
        });

        mActionBar.getLogoView().setVisibility(View.GONE);

        imageButton = (ImageView) LayoutInflater.from(this).
                inflate(R.layout.rc_imagebutton_more, mActionBar, false);
        // Settings are offered in every non-private conversation, and in a private one only when
        // friendLevel is 1.
        if (friendLevel == 1 || mConversation.getConversationType() != RongIMClient.ConversationType.PRIVATE){
            mActionBar.addView(imageButton);
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 进入会话设置页面
                    if (!TextUtils.isEmpty(mConversation.getTargetId()))
                        startConversationSetting(v.getContext(), mConversation.getConversationType(), mConversation.getTargetId());
                }
            });
        }

        // Looks up the group by target id in the application's group map; the result is not used
        // in this method.
        if (mConversation.getConversationType() == RongIMClient.ConversationType.GROUP) {
            RongIMClient.Group group = MyApplication.getInstance().getGroupMap().get(mConversation.getTargetId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is refreshed on every resume so that renamed groups or contacts show. For
        // groups, the name from the application's group map wins over the URI title. For private
        // chats, the name from getUserInfo is used only when it is non-empty; otherwise the
        // current title stays. Other types keep their title.
        if (mConversation.getConversationType() == RongIMClient.ConversationType.GROUP) {
            RongIMClient.Group group = MyApplication.getInstance().getGroupMap().get(mConversation.getTargetId());

            if (group != null) {
                mActionBar.getTitleTextView().setText(group.getName());
            } else {
                mActionBar.getTitleTextView().setText(mConversation.getConversationTitle());
            }
        } else if (mConversation.getConversationType() == RongIMClient.ConversationType.PRIVATE) {
            RongIMClient.UserInfo userInfo = getUserInfo(mConversation.getTargetId());
            if (userInfo != null) {
                if (!StringUtils.isEmpty(userInfo.getName())) {
                    mActionBar.getTitleTextView().setText(userInfo.getName());
                }
            }
        }
    }

    /**
     * Tries three sources in order and returns the first hit: the signed-in user's connection info
     * when its uid equals rongId, then the local contacts database, then the application's
     * in-memory user map, which counts only when the entry has a non-empty uid. Returns null when
     * none match.
     */
    public RongIMClient.UserInfo getUserInfo (String rongId) {
    	RongIMClient.UserInfo userInfoResult = null;
    	
    	ConnectionsInfo info = MyApplication.getInstance().getmConnectionsInfo();
    	if(info != null) {
    		String uid = info.getUid();
        	
        	if (uid.equals(rongId)) {
        		String uname = info.getUname();
        		String avatar = info.getAvatar().getAvatar_middle();
        		userInfoResult = new RongIMClient.UserInfo(uid, uname, avatar);
        		return(userInfoResult);
        	}
    	}
    	
    	
    	CombineContact contact = ContactsDBUtils.instance.getContactInfo(MyApplication.getContext(), rongId);
    	if (contact != null) {
        	String uid = contact.getUid();
        	String uname = contact.getUname();
        	String avatar = contact.getAvatar().getAvatar_middle();
        	userInfoResult = new RongIMClient.UserInfo(uid, uname, avatar);
        	return(userInfoResult);
    	}
    	
    	
    	UserInfo userInfo = MyApplication.getInstance().getUserInfo().get(rongId);
    	if(userInfo != null && !StringUtils.isEmpty(userInfo.getUid())){
    		String uid = userInfo.getUid();
    		String uname = userInfo.getUname();
    		String avatar = userInfo.getAvatar();
    		userInfoResult = new RongIMClient.UserInfo(uid, uname, avatar);
    		return(userInfoResult);
    	}
    	
    	return(userInfoResult);
    }
    
    

    /**
     * 该应用中启动会话设置页面
     *
     * @param context           应用上下文
     * @param conversationType  会话类型
     * @param targetId          会话ID
     */
    public void startConversationSetting(Context context, RongIMClient.ConversationType conversationType, String targetId) {

        // Rejects a null context or an empty target id with IllegalArgumentException, which is why
        // the header button checks the id first.
        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException();
        }

        Uri uri =
                Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationsetting").appendPath(
                        conversationType.getName().toLowerCase()).appendQueryParameter("targetId", targetId).appendQueryParameter("targetName", mConversation.getConversationTitle()).build();

        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.layout_header_right:
                // Records that the settings page was opened, then hands off to RongIM's own
                // settings launcher.
                currentFragment = FRAGMENT_SETTINGS;

                RongIM.getInstance().startConversationSetting(ConversationActivity.this, mConversation.getConversationType(), mConversation.getTargetId());

                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reconnects only when the IM instance is gone, e.g. after the process was restarted, and
        // onCreate has not already reconnected (its dialog is then set).
        if (mDialog == null && RongIM.getInstance() == null && savedInstanceState.containsKey("RONG_TOKEN")) {
            reconnect(savedInstanceState.getString("RONG_TOKEN"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current chat token so that a recreated activity can reconnect.
        outState.putString("RONG_TOKEN", MyApplication.getInstance().getChatToken());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, such as the one in the
        // reconnect success callback, see the new URI.
        setIntent(intent);

        enterFragment(intent);

    }

    private void reconnect(String token) {

        // The dialog cannot be cancelled, so it blocks the screen until one of the connect
        // outcomes dismisses it.
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);
        mDialog.setText(Res.getInstance(this).string("connect_auto_reconnect"));
        mDialog.show();

        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // On success the dialog is dismissed and the fragment for the current intent
                    // is entered, finishing the start that onCreate deferred.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            MyApplication.getInstance().showToast(R.string.connect_auto_success);

                            Intent intent = getIntent();
                            if (intent != null) {
                                enterFragment(intent);
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorCode e) {
                    // On failure only the dialog and a toast are shown, and no fragment is
                    // entered.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            MyApplication.getInstance().showToast(R.string.connect_auto_fail);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A synchronous exception from connect is reported the same way as a failure callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                    MyApplication.getInstance().showToast(R.string.connect_auto_fail);
                }
            });
            e.printStackTrace();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // With exactly one back stack entry, the activity finishes instead of popping back to
        // empty content; otherwise the action bar is recycled before the default back handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getBar().recycle();
            super.onBackPressed();
        }
    }


    public void setCurrentConversationTargetId(String targetId) {
        // Skipped when the IM context has not been created.
        if (RCloudContext.getInstance() != null)
            RCloudContext.getInstance().setCurrentTargetId(targetId);
    }

}
