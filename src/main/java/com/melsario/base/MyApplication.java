/*
 * Process-wide application object that starts the share and IM SDKs at launch and acts as a shared
 * store for the logged-in user. Most user values are read lazily from the default
 * SharedPreferences and cached in fields, and the caching setters update the field only when the
 * synchronous commit succeeds. It also keeps two static lists of activities that are finished in
 * bulk. It holds a connections record persisted as JSON in a file, plus in-memory group, user and
 * stranger maps. getInstance and getContext return values set in onCreate, so they are null before
 * it runs.
 */
package com.melsario.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.melsario.R;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.UserInfo;
import com.melsario.config.GlobalConfig;
import com.melsario.utils.FileUtil;
import com.melsario.utils.GroupInvitationNotification;
import com.melsario.utils.MessageNotification;
import com.melsario.utils.RongCloudEvent;
import com.melsario.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.GsonBuilder;

public class MyApplication extends Application {

	/**
	 * Filled by addActivity and emptied by exit, which finishes every entry before clearing the
	 * list.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * A separate list filled by addZiActivity and emptied by clearZi, so clearZi finishes only
	 * these activities and leaves activityList untouched.
	 */
	private static List<Activity> ziActivityList = new LinkedList<Activity>();

	public final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";
	/**
	 * These are in-memory copies of preference values, where null means not read yet, so the
	 * matching getter reads storage on its next call.
	 */
	private String userName = null;
	private String oauthtoken = null, token_secret = null;
	private String UID = null;
	private String mMyPhoto = "";
	private String password = null;
	private String DESNAME = null;
	private String DESANDMD5 = null;
	private String AVATAR = null;
	public static String currentUserUid = "";
	public static String currentUserNick = "";
	public static String currentUserIMG = "";
	public static boolean userRequestLogout = false;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// 用户信息缓存
	private LruCache<String, UserInfo> userMap = new LruCache<String, UserInfo>(4096);

	private ConnectionsInfo mConnectionsInfo = null;
	private static MyApplication instance;
	/**
	 * Every preference accessor below passes this context, so none of them may be called before
	 * onCreate has set it.
	 */
	private static Context sContext;
	
	/**
	 * Only the most recent callback is kept, and each call to setLastLocationCallback replaces the
	 * previous one.
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
		this.mLastLocationCallback = locationCallback;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These are set first, so getContext and getInstance already return this object while the
		// SDKs below initialize.
		sContext = this;
		instance = this;
		ShareSDK.initSDK(sContext); 
		RongIM.init(sContext);

		RongCloudEvent.init(sContext);
        try {
            // A class lacking the required annotation throws AnnotationNotFoundException, which is
            // only printed, so start-up continues. If the first call throws, the second class is
            // not registered.
            RongIM.registerMessageType(GroupInvitationNotification.class);
            RongIM.registerMessageType(MessageNotification.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
	}

	/**
	 * On first use this loads PREF_USERNAME from preferences. If nothing is stored, the field
	 * stays null and every later call reads storage again until a name is saved.
	 */
	public String getUserName() {
		if (userName == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			userName = sp.getString(PREF_USERNAME, null);
		}
		return userName;
	}

	public String getUid() {
		if (UID == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			UID = sp.getString("prefs_UID", null);
		}
		return UID;
	}

	/**
	 * The cached UID changes only if the commit succeeded, so cache and storage stay in step.
	 * Unlike setId, null is passed through, and putString with null removes the key.
	 */
	public void setUid(String uid) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(sContext);
		if (sp.edit().putString("prefs_UID", uid).commit()) {
			UID = uid;
		}
	}
	
	/**
	 * Disconnects from IM when an instance exists, then drops the stored password. User name, uid
	 * and tokens are kept.
	 */
	public void logout(){
		if(RongIM.getInstance()!=null){
			RongIM.getInstance().disconnect(false);
		}
		setPassword(null);//置Null，而不置""
	}

	/**
	 * Unlike setUserName, null is accepted here; it removes the key, so getPassword later reads
	 * null.
	 */
	public void setPassword(String pwd) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(sContext);
		if (sp.edit().putString(PREF_PWD, pwd).commit()) {
			password = pwd;
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return sContext;
	}

	
	/**
	 * Returns the cached or stored password String, but typed as Object, so callers must cast it.
	 */
	public Object getPassword() {
		if (password == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
			password = sp.getString(PREF_PWD, null);
		}
		return password;
	}
	
	/**
	 * 存储登录成功的用户账号
	 * @param loginAccount
	 */
	public void setLoginAccount(String loginAccount){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		sp.edit().putString("prefs_login_account", loginAccount).commit();
	}
	
	/**
	 * Reads storage on every call with no field cache; a missing key gives "" rather than null.
	 */
	public String getLoginAccount(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getString("prefs_login_account", "");
	}

	/**
	 * 保存用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		// Null names are ignored, so this setter can't erase the stored name; clear() does that.
		if (username != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}
	}

	private String userPortrait;

	public void setPortrait(String portrait) {
		if (portrait != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("portrait", portrait).commit()) {
				userPortrait = portrait;
			}
		}
	}

	public String getPortrait() {

		if (StringUtils.isEmpty(userPortrait)) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			userPortrait = sp.getString("portrait", null);
		}

		return userPortrait;
	}

	/**
	 * 保存token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		// Null tokens are ignored, and the cache is updated only after a successful commit.
		if (token != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("OAUTH_TOKEN", token).commit()) {
				oauthtoken = token;
			}
		}
	}

	public String getToken() {
		if (oauthtoken == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			oauthtoken = sp.getString("OAUTH_TOKEN", null);
		}
		return oauthtoken;

	}

	public String getSecret() {
		if (token_secret == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			token_secret = sp.getString("TOKEN_SECRET", null);
		}
		return token_secret;

	}

	public void setSecret(String secret) {
		if (secret != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("TOKEN_SECRET", secret).commit()) {
				token_secret = secret;
			}
		}

	}

	/**
	 * This writes key "prefs_UID", the same key that getUid reads.
	 */
	public void setId(String token) {
		// Same effect as setUid, except that a null value is ignored here.
		if (token != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("prefs_UID", token).commit()) {
				UID = token;
			}
		}
	}

	public void setdDesname(String token) {
		if (token != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("DESNAME", token).commit()) {
				DESNAME = token;
			}
		}

	}

	public void setdDesandmd5(String token) {

		if (token != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			if (sp.edit().putString("DESANDMD5", token).commit()) {
				DESANDMD5 = token;
			}
		}
	}

	public String getDesname() {

		if (DESNAME == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			DESNAME = sp.getString("DESNAME", null);
		}
		return DESNAME;
	}

	public String getDesandmd5() {

		if (DESANDMD5 == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(sContext);
			DESANDMD5 = sp.getString("DESANDMD5", null);
		}
		return DESANDMD5;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 添加子类Activity到容器中
	public void addZiActivity(Activity activity) {

		ziActivityList.add(activity);

	}

	public void clearZi() {

		// Each activity is asked to finish, and then the list is emptied.
		for (Activity activity : ziActivityList) {

			activity.finish();

		}
		ziActivityList.clear();
		
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Every default preference is wiped, and then four keys are written back as empty strings.
	 * Getters that have not cached a value then return "" for those keys, not null. The cached user
	 * name, uid, token and secret are reset, so their getters read storage again.
	 */
	public void clear() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		// A single editor is used, so the wipe and the four blank keys are applied in one commit.
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.putString("DESANDMD5", "");
		editor.putString("DESNAME", "");
		editor.putString("OAUTH_TOKEN", "");
		editor.putString("TOKEN_SECRET", "");
		editor.commit();
		userName = null;
		UID = null;
		oauthtoken = null;
		token_secret = null;
	}

	/**
	 * Brings up the home screen instead of finishing anything, so this app's activities stay alive
	 * in the background.
	 */
	public void moveToBack(Context context) {

		Intent intent = new Intent(Intent.ACTION_MAIN);

		intent.addCategory(Intent.CATEGORY_HOME);

		context.startActivity(intent);

	}

	/**
	 * 显示Toast
	 */
	public void showToast(String text) {
		// A custom toast view is built so the R.drawable.toast background can be applied. Unlike
		// the int overload, this one sets no padding or text colour.
		TextView tv = new TextView(getApplicationContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.toast);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(tv);
		toast.show();
	}

	public void showToast(int text) {
		// The resource id is resolved first, and an unknown id throws Resources.NotFoundException
		// before any view is built.
		String ts=getString(text);
		TextView tv = new TextView(getApplicationContext());
		// The padding is 20 raw pixels on all sides, not dp, so its visual size varies with screen
		// density.
		tv.setPadding(20, 20, 20, 20);
		tv.setText(ts);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.toast);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(tv);
		toast.show();
	}

	/**
	 * The record is cached and, when not null, written as JSON to mFileDataPath plus
	 * mPersonalInfoPath. Passing null clears only the cache and leaves the file, so the next
	 * getmConnectionsInfo call reloads it.
	 */
	public void setmConnectionsInfo(ConnectionsInfo connectionsInfo) {
		mConnectionsInfo = connectionsInfo;
		if (mConnectionsInfo != null) {
			FileUtil.saveToFile(new GsonBuilder().create().toJson(mConnectionsInfo)
					.getBytes(), GlobalConfig.mFileDataPath
					+ GlobalConfig.mPersonalInfoPath);
		}
	}

	/**
	 * On first use this loads the record from the JSON file. If the data directory is not
	 * executable, which includes when it doesn't exist, createPrivateDir is called with the
	 * current uid before reading. If Gson yields null, the cache stays null and the file is read
	 * again on the next call.
	 */
	public ConnectionsInfo getmConnectionsInfo() {
		if (mConnectionsInfo == null) {
			String serFilePath = GlobalConfig.mFileDataPath
					+ GlobalConfig.mPersonalInfoPath;
			File file = new File(GlobalConfig.mFileDataPath);
			if (!file.canExecute()) {
				GlobalConfig.createPrivateDir(getContext(), getUid());
			}
			String jsonStr = FileUtil.readFile(serFilePath, getContext());
			mConnectionsInfo = new GsonBuilder().create().fromJson(jsonStr,
					ConnectionsInfo.class);
		}
		return mConnectionsInfo;
	}
	
	/**
	 * A weak reference, so storing the main activity here doesn't keep it from being collected.
	 * Callers must check both getMainActivity() and its get() for null.
	 */
	private WeakReference<Activity> mMainActivity;
    public void setMainActivity(Activity activity)
    {
    	mMainActivity = new WeakReference<>(activity);
    }
    public WeakReference<Activity> getMainActivity() { return mMainActivity; }

    public void setChatToken(String token){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		sp.edit().putString("prefs_CHAT_TOKEN", token).commit();
	}
    
    /**
     * Read straight from storage on each call; a missing key gives "".
     */
    public String getChatToken(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getString("prefs_CHAT_TOKEN", "");
    }
    
    public void setDBVer(int ver){
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		sp.edit().putInt("prefs.db.version", ver).commit();
    }
    
    /**
     * Returns 0 when no version was ever stored, so 0 means no database version recorded.
     */
    public int getDBVer(){
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getInt("prefs.db.version", 0);
    }
    
	/**
	 * Created on demand by getGroupMap, so that getter never returns null. setGroupMap may pass
	 * null, which the next get replaces with an empty map.
	 */
	private HashMap<String, RongIMClient.Group> groupMap;

	public void setGroupMap(HashMap<String, RongIMClient.Group> map) {
		this.groupMap = map;
	}

	public HashMap<String, RongIMClient.Group> getGroupMap() {
		if (groupMap == null) {
			groupMap = new HashMap<String, RongIMClient.Group>();
		}
		return groupMap;
	}
	
	/**
	 * Replaces the whole cache, dropping the 4096-entry one built at field init. A null argument
	 * is stored as-is and returned by getUserInfo.
	 */
	public void setUserInfo(LruCache<String, UserInfo> userMap) {
		this.userMap = userMap;
	}

	public LruCache<String, UserInfo> getUserInfo() {
		return userMap;
	}

	/**
	 * Unlike groupMap, this is not created on demand, so getStrangerList returns null until it is
	 * set.
	 */
	private ArrayList<String> mStrangerList;
	public void setStrangerList(ArrayList<String> strangerList) {
		this.mStrangerList = strangerList;
	}

	public ArrayList<String> getStrangerList() {
		return mStrangerList;
	}
}
