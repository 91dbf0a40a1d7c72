/*
 * Static helpers used across the app's screens: dialogs, MD5 and hex text, network and time
 * formatting, dp/px conversion, pressed-state drawables, tolerant number parsing, broadcasts, and
 * starting the sync service. No instance state is kept here; shared state lives in the
 * MyApplication singleton, the MelsarioProvider.isInited flag and SharedPreferences. md5 relies on
 * byteToHexString, and startSynEnterData runs startSyncConntions after preparing the user's
 * directory. setVersion and getVersion key their entries by the uid current at call time. The two
 * logout paths clear session state and the provider flag before opening an entry screen, and a
 * window from dimBackground is later closed by cancelDim.
 */
package com.melsario.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.LoginActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.EducationInfo;
import com.melsario.bean.JobInfo;
import com.melsario.bean.StrangerChatSetting;
import com.melsario.config.GlobalConfig;
import com.melsario.connection.MelsarioApi;
import com.melsario.request.Logout;
import com.melsario.service.SyncEnterDataService;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.sqlite.MelsarioProvider;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommonUtil {

	public final static String UNKNOWN_NAME = "#";

	public static void showInfoDialog(Context paramContext, String paramString) {
		// Default title "提示" and button text "确定" with no listener, so the button only closes the
		// dialog.
		showInfoDialog(paramContext, paramString, "提示", "确定", null);
	}

	/**
	 * Parameter order is message, then title, then button text, then listener.
	 */
	public static void showInfoDialog(Context paramContext, String paramString1,
			String paramString2, String paramString3,
			DialogInterface.OnClickListener paramOnClickListener) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				paramContext);
		localBuilder.setTitle(paramString2);
		localBuilder.setMessage(paramString1);
		// A null listener is swapped for an empty one so the positive button is still added; the
		// dialog closes on tap either way.
		if (paramOnClickListener == null)
			paramOnClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
				}
			};
		localBuilder.setPositiveButton(paramString3, paramOnClickListener);
		localBuilder.show();
	}

	/**
	 * Md5加密。
	 * 
	 * @param info
	 * @return
	 */
	public static String md5(String info) {
		try {
			// 用于加密的消息摘要
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(info.getBytes());

			// 获得加密结果
			byte[] result = digest.digest();
			info = byteToHexString(result);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * 将byte[]转成现实的16进制字符串。
	 * 
	 * @param info
	 * @return
	 */
	public static String byteToHexString(byte[] info) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < info.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff" rather
			// than a negative value.
			String h = Integer.toHexString(info[i] & 0xff);
			// Pads one-digit values so each byte is always two characters: byte 10 gives "a", then
			// "0a", then "0A"; a 16-byte MD5 therefore gives 32 characters.
			if (h.length() == 1)
				h = "0" + h;
			s.append(h.toUpperCase());
		}
		return s.toString();
	}

	/**
	 * 获得当前网络状态。
	 * 
	 * @param context
	 * @return 0未连接 1wifi连接 2移动连接且为cmwap 3移动连接且为非cmwap
	 */
	public static int isNetworkAvailable(Context context) {
		int connState = 0;
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr != null) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				// Scans networks in the order the manager returns them and stops at the first
				// connected Wi-Fi or mobile entry; connected networks of other types are skipped,
				// and no match leaves 0.
				for (int i = 0; i < info.length; ++i) {

					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
							connState = 1;
							break;
						}

						else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
							String proxy = info[i].getExtraInfo();
							// The extra info holds the mobile APN name, compared without case;
							// only "cmwap" and "cmwap:gsm" give 2, any other mobile name (or null)
							// gives 3.
							if ("cmwap".equalsIgnoreCase(proxy)
									|| "cmwap:gsm".equalsIgnoreCase(proxy)) {
								connState = 2;
							} else {
								connState = 3;
							}
							break;
						}
						continue;
					}
				}
			}
		}

		return connState;
	}

	/**
	 * 返回当前时间，格式为：yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		// A new formatter each call, because SimpleDateFormat is not thread-safe and cannot be
		// shared across threads; default locale and time zone apply.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
		// is 4.5, plus 0.5 gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 通过屏幕宽度及图片宽度、高度，自动缩放图片，返回高度
	 * 
	 * @param screenW
	 * @param bitmap
	 * @return
	 */
	public static int getScreenPicHeight(int screenW, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Keeps the bitmap's aspect ratio with integer division: screen 720, bitmap 400x300 gives
		// 720*300/400 = 540; a zero-width bitmap throws ArithmeticException.
		return (screenW * height) / width;
	}

	/**
	 * 使图片变成高亮色
	 * 
	 * @param d
	 * @param paint
	 * @return
	 */
	private static Drawable createDrawable(Drawable d, Paint paint) {
		// Only BitmapDrawable input works; other Drawable types throw ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap bm = bd.getBitmap();
		// Copies the source bitmap at its intrinsic size through the paint, so the color filter is
		// applied once into a new ARGB_8888 bitmap.
		Bitmap out = Bitmap.createBitmap(bd.getIntrinsicWidth(),
				bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(bm, 0, 0, paint);
		return new BitmapDrawable(out);
	}

	/**
	 * 返回一个StateListDrawable设置要显示的图片，根据上下文对象和资源
	 * 
	 * @param context
	 *            上下文对象
	 * @param d
	 *            资源图片或默认显示的图片
	 * @return 一个StateListDrawable 可以显示高亮色图片和默认显示的图片
	 * */
	public static StateListDrawable createSLD(Context context, Drawable d) {
		// 按下、获得焦点、被选中状态显示处理后的图片，其余显示原图
		StateListDrawable bg = new StateListDrawable();

		// 5*4, 0-20 对应RGBA(0-255)
		ColorMatrix m = new ColorMatrix();
		// Each of R, G and B keeps its value and has 77 subtracted, clamped at 0, while alpha
		// passes through: a channel of 200 becomes 123, one of 50 becomes 0, so the image darkens.
		m.set(new float[] { 1, 0, 0, 0, -77, 0, 1, 0, 0, -77, 0, 0, 1, 0, -77,
				0, 0, 0, 1, 0 });
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		Drawable d1 = CommonUtil.createDrawable(d, paint);

		// StateListDrawable uses the first matching state set, so the filtered image is listed for
		// pressed, focused and selected before the original.
		bg.addState(new int[] { android.R.attr.state_pressed }, d1);
		bg.addState(new int[] { android.R.attr.state_focused }, d1);
		bg.addState(new int[] { android.R.attr.state_selected }, d1);
		// The empty state set matches every state, so it has to be added last as the fallback;
		// placed earlier it would hide the states below it.
		bg.addState(new int[] {}, d);

		return bg;
	}

	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getAssets();
		try {
			// Returns null if the asset can't be opened or BitmapFactory cannot decode it.
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	public static String getUploadtime(long createtime) {
		StringBuffer sb = new StringBuffer();

		long now = System.currentTimeMillis(); // 获取系统时间
		// Elapsed whole seconds; a month is counted as 30 days (2592000 s), so day counts wrap at
		// 30.
		long diff = (now - createtime) / 1000;
		long monthC = diff / 2592000;
		if (monthC > 0) {
			sb.append(monthC + "月");
		}
		long dayC = diff / 86400 % 30;
		if (dayC > 0) {
			sb.append(dayC + "天");
		}
		long hourC = diff / 3600 % 24;
		if (hourC > 0) {
			sb.append(hourC + "小时");
		}
		long minuteC = diff / 60 % 60;
		if (minuteC > 0) {
			sb.append(minuteC + "分钟");
		}
		long secondC = diff % 60;
		if (secondC > 0) {
			sb.append(secondC + "秒");
		}
		// Units that are zero are left out: a difference of 90061 s gives "1天1小时1分钟1秒前", while
		// zero or a future time leaves just "前".
		sb.append("前");

		return sb.toString();
	}

	/**
	 * 动态设置使ListView的高度等于Item高度之和
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Inflates every item at once, so the cost grows with the adapter's count; meant for short
		// lists shown fully inside another scrolling view.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for width and height, so each item reports its
			// natural size rather than one bounded by the list.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// Needs the ListView to already have layout params, as it does once placed in a parent; a
		// detached view would give null here.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items: three items of 100px with a 2px divider
		// give 300 + 2*2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 获得时间，格式为 yyyy-MM-dd HH:mm
	 * 
	 * @return y-M-d H:m
	 */
	public static String formatDate() {
		// Same as getStringDate but without seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(new Date());
	}

	/**
	 * 始终返回-1。
	 */
	public static final int searchFirstNamePositionByChar(String mobile, boolean listForAlpha, 
			HashMap<String, Integer> lstForAlphaMap, Cursor cu, int len, int position) {
		return -1;
	}

	public static final Long parseToLong(String content, long o) {
		// The default is returned for null, blank or unparseable text: " 42 " gives 42, "4x" gives
		// o, and the stack trace is printed.
		Long back = o;
		try {
			if (content != null && content.trim().length() != 0) {
				back = Long.parseLong(content.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	public static final int parseToInt(String content, int o) {
		int back = o;
		try {
			if (content != null && content.trim().length() != 0) {
				// Text beyond int range, such as "99999999999", throws NumberFormatException and
				// leaves the default.
				back = Integer.parseInt(content.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	public static final void sendBroastCast(String broadCastAction, Context cx) {
		// Null context or a blank action sends nothing.
		if (broadCastAction != null && broadCastAction.trim().length() > 0 && cx != null) {
			try {
				Intent inffo = new Intent(broadCastAction);
				cx.sendBroadcast(inffo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final void sendBroastCast(String broadCastAction, String value, Context cx) {
		if (broadCastAction != null && broadCastAction.trim().length() > 0 && cx != null) {
			try {
				Intent inffo = new Intent(broadCastAction);
				// The value is stored as an extra whose key is the action string itself, so
				// receivers read it back with that same action.
				inffo.putExtra(broadCastAction, value);
				cx.sendBroadcast(inffo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final void startSyncConntions(Context cx) {
			// Each action is a separate start request to the same SyncEnterDataService, which
			// receives every one as its own command; ten requests are sent here.
			Intent rinnt = new Intent(cx, SyncEnterDataService.class);
			rinnt.setAction("action.syn.rongim");
			cx.startService(rinnt);
			
			Intent nres = new Intent(cx, SyncEnterDataService.class);
			nres.setAction("action.syn.noti.result");
			cx.startService(nres);
			
			Intent i = new Intent(cx, SyncEnterDataService.class);
			i.setAction("action.syn.personinfo");
			cx.startService(i);

			Intent en = new Intent(cx, SyncEnterDataService.class);
			en.setAction("action.syn.enum");
			cx.startService(en);

			Intent a = new Intent(cx, SyncEnterDataService.class);
			a.setAction("action.syn.friends");
			cx.startService(a);

			Intent n = new Intent(cx, SyncEnterDataService.class);
			n.setAction("action.syn.area.list");
			cx.startService(n);

			Intent ct = new Intent(cx, SyncEnterDataService.class);
			ct.setAction("action.syn.one");
			cx.startService(ct);

			Intent inv = new Intent(cx, SyncEnterDataService.class);
			inv.setAction("action.syn.investment");
			cx.startService(inv);

			Intent p = new Intent(cx, SyncEnterDataService.class);
			p.setAction("action.syn.project");
			cx.startService(p);

			Intent l = new Intent(cx, SyncEnterDataService.class);
			l.setAction("action.syn.label");
			cx.startService(l);
	}

	public static final void startSyncShort(Context cx) {
			// A shorter sync that only starts the friends and "one" actions, both also sent by
			// startSyncConntions.
			Intent a = new Intent(cx, SyncEnterDataService.class);
			a.setAction("action.syn.friends");
			cx.startService(a);

			Intent ct = new Intent(cx, SyncEnterDataService.class);
			ct.setAction("action.syn.one");
			cx.startService(ct);
	}

	public static final void startSynEnterData(String uid, Context cx) {
		// A null context or empty uid skips the whole sync.
		if (cx != null && !StringUtils.isEmpty(uid)) {
			// Prepares the uid's private directory and resets the provider's init flag, the one
			// both logout paths also clear, before any sync request goes out.
			GlobalConfig.createPrivateDir(cx, uid);
			MelsarioProvider.isInited = false;
			
			startSyncConntions(cx);
		}
	}

	public static final void syncPersonalLabel(Context cx) {
		Intent l = new Intent(cx, SyncEnterDataService.class);
		l.setAction("action.syn.label");
		cx.startService(l);
	}

	public static void setOneConnectionCount(Context context, int num) {
		SharedPreferencesUtils.saveInt(context, "prefs_one_connection_num", num);
	}

	public static int getOneConnectionCount(Context context, int defValue) {
		return SharedPreferencesUtils.getInt(context, "prefs_one_connection_num", defValue);
	}

	public static void setTwoConnectionCount(Context context, int num) {
		// The key is spelled "prefs_tow_connection_num"; reads and writes must use this same
		// spelling to find the stored count.
		SharedPreferencesUtils.saveInt(context, "prefs_tow_connection_num", num);
	}

	public static int getTwoConnectionCount(Context context, int defValue) {
		return SharedPreferencesUtils.getInt(context, "prefs_tow_connection_num", defValue);
	}

	public static void setTotalConnectionCount(Context context, int num) {
		SharedPreferencesUtils.saveInt(context, "prefs_friends_total", num);
	}

	public static String getFullyUrl(String url, String oauth_token, String oauth_token_secret) {
		// Joins the base address, the path and both token values as query pairs with '&', so url
		// has to already carry its own query part; values are not URL-encoded.
		return MelsarioApi.ALL + url + "&" + "oauth_token" + "="
				+ oauth_token + "&" + "oauth_token_secret" + "="
				+ oauth_token_secret;
	}

	/**
	 * 隐藏虚拟键盘。
	 */
	public static void closeImm(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) 
					view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard attached to the view's window; a null view does nothing.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 登出处理。
	 * 
	 * @param activity
	 */
	public static void logout(Activity activity, String message) {
		if (activity != null) {
			String token = MyApplication.getInstance().getToken();
			String secret = MyApplication.getInstance().getSecret();
			// Runs only while a token or secret is still set, so a second call after clearing does
			// nothing, not even finishing the activity.
			if ((!StringUtils.isEmpty(token)) || (!StringUtils.isEmpty(secret))) {
				MyApplication.getInstance().setToken("");
				MyApplication.getInstance().setSecret("");
				// This variant also clears the chat token, which logout(Context, String) leaves in
				// place.
				MyApplication.getInstance().setChatToken("");
				MyApplication.getInstance().setmConnectionsInfo(null);
				MelsarioProvider.isInited = false;
				if (null != RongIM.getInstance()) {
					RongIM.getInstance().disconnect(false);
				}
				Intent intent = new Intent(activity, GuidanceActivity.class);
				// CLEAR_TOP with NEW_TASK removes screens above the guidance screen, and the
				// calling activity is finished as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (message != null && message.trim().length() > 0) {
					intent.putExtra(GuidanceActivity.STRING_EXTRA_LOGIN_REASON, message);
				}
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
	
	/**
	 * 登出处理。
	 * 
	 * @param context
	 */
	public static void logout(Context context, String message) {
		// Stays true for the whole logout and is set back to false only after the login screen is
		// started.
		MyApplication.userRequestLogout = true;
		
		MelsarioProvider.isInited = false;
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().disconnect(false);
		}
		
		ConnectionsInfo mine = MyApplication.getInstance().getmConnectionsInfo();
		// The chat setting's chat field is sent as the uid; with no stored setting an empty string
		// goes out, and with no cached profile the logout request is not sent at all.
		StrangerChatSetting setting = ChatSettingDBUtils.instance.getChatSetting(context);
		String uid = "";
		if (null != setting) {
			uid = setting.getChat();
		}
		if (null != mine) {
			Logout.post(mine.getPhone(), uid, null);
		}
		// The token goes out with the logout call above and is cleared only after it.
		MyApplication.getInstance().setToken("");
		MyApplication.getInstance().setSecret("");
		MyApplication.getInstance().setmConnectionsInfo(null);
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is required here because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (message != null && message.trim().length() > 0) {
			// The extra key is borrowed from GuidanceActivity even though LoginActivity is opened.
			intent.putExtra(GuidanceActivity.STRING_EXTRA_LOGIN_REASON, message);
		}
		context.startActivity(intent);
		MyApplication.userRequestLogout = false;
	}
	
	/**
	 * 获得一个属于用户的SharedPreferences对应Key值。
	 * 
	 * @param tag
	 * @return
	 */
	private static String getUserPrefs(String tag) {
		// Prefixes the current uid so each user has separate entries: uid "1001" and tag "label"
		// give "1001_label".
		return MyApplication.getInstance().getUid() + "_" + tag;
	}
	
	/**
	 * 保存当前用户对应tag的版本信息。
	 * 
	 * @param context
	 * @param tag
	 * @param version
	 */
	public static void setVersion(Context context, String tag, String version) {
		SharedPreferencesUtils.saveString(context, CommonUtil.getUserPrefs(tag), version);
	}
	
	/**
	 * 获得当前用户对应tag的版本信息，默认为"0"。
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	public static String getVersion(Context context, String tag) {
		// Until setVersion is called for this user and tag, "0" is returned.
		return SharedPreferencesUtils.getString(context, CommonUtil.getUserPrefs(tag), "0");
	}
	
	/**
	 * 显示一个全屏的空白弹出窗口。
	 */
	public static PopupWindow dimBackground(Context context) {
		// The cast to Activity below means context must be an Activity.
		View parent = ((LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty, null);
		// Sized to the full screen and not focusable, so key events stay with the activity; the
		// caller has to keep the returned window for cancelDim.
		PopupWindow p = new PopupWindow(parent, DensityUtils.getScreenW(context), 
				DensityUtils.getScreenH(context), false);
		p.setOutsideTouchable(true);
		p.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		
		return p;
	}

	/**
	 * 取消背景变暗：关闭dimBackground返回的窗口。
	 */
	public static void cancelDim(Context context, PopupWindow dim) {
		// A null window or one already closed is ignored.
		if (dim != null && dim.isShowing()) {
			dim.dismiss();
		}
	}
	
	/**
	 * 进入个人信息界面。当点击好友头像时，进入好友信息界面，点击自己头像时，
	 * 进入"我的连接"界面。
	 * 
	 * @param v  
	 * @param uid  当前连接的uid。
	 */
	public static void enterPersonInfo(View v, String uid) {
		Intent intent = new Intent();
		// uid must not be null; own uid opens ConnectionDetailsActivity, any other opens
		// PeopleDetailActivity, and both receive it under the "uid" extra.
		if (uid.equals(MyApplication.getInstance().getUid())) {
			intent.setClass(v.getContext(), ConnectionDetailsActivity.class);
		} else {
			intent.setClass(v.getContext(), PeopleDetailActivity.class);
		}
		intent.putExtra("uid", uid);
		v.getContext().startActivity(intent);
	}
	
	public static boolean isFirstBoot(Context context) {
		// Reads true until setFirstBoot stores false; the flag is not per user.
		return SharedPreferencesUtils.getBoolean(context, "is_first", true);
	}
	
	public static void setFirstBoot(Context context) {
		SharedPreferencesUtils.saveBoolean(context, "is_first", false);
	}
	
	public static void descSortEdu(List<EducationInfo> edus) {
		Collections.sort(edus, new Comparator<EducationInfo>() {
			@Override
			public int compare(EducationInfo lhs, EducationInfo rhs) {
				// Swapping the operands of compareTo sorts newest end time first, and equal end
				// times fall back to newest start time first; a null end time throws.
				int compare = rhs.getEnd_time().compareTo(lhs.getEnd_time());
				if (compare == 0) {
					return rhs.getStart_time().compareTo(lhs.getStart_time());
				}
				
				return compare;
			}
		});
	}
	
	public static void descSortJob(List<JobInfo> jobs) {
		Collections.sort(jobs, new Comparator<JobInfo>() {
			@Override
			public int compare(JobInfo lhs, JobInfo rhs) {
				// Same ordering as descSortEdu: end time descending, then start time descending.
				int compare = rhs.getEnd_time().compareTo(lhs.getEnd_time());
				if (compare == 0) {
					return rhs.getStart_time().compareTo(lhs.getStart_time());
				}
				
				return compare;
			}
		});
	}
}
