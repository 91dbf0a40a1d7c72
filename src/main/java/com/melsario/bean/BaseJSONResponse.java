/*
 * Parses a server reply given as JSON text. The constructor copies message into mMsg and code into
 * mCode, and keeps the parsed object in mObj. A code of 00001, in any letter case, logs the user
 * out through the main activity if that activity is still alive. Any exception in the constructor
 * falls back to buildInternalError, so callers still get a code and a message.
 */
package com.melsario.bean;

import android.app.Activity;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 服务器返回结果
 * 
 */
public class BaseJSONResponse {
	public String	mMsg;
	public String	mCode;
	public JSONObject	mObj;
	
	public BaseJSONResponse (String json){
		
		try {
			mObj = new JSONObject(json);
			// Keys are copied only when present, so a reply without message or code leaves mMsg or
			// mCode null.
			if (mObj.has("message")){
				setMsg(mObj.optString("message"));	
			}
			if (mObj.has("code")){				
				mCode = mObj.optString("code");
				// token expired: log out and ask the user to sign in again
				if ("00001".equalsIgnoreCase(mCode)){
					WeakReference<Activity> mainActivity = MyApplication.getInstance().getMainActivity();
					if (mainActivity.get() != null)
					CommonUtil.logout(mainActivity.get(), mainActivity.get().getString(R.string.token_invalide_relogin));
				}
			}
		}catch (Exception e) {
			buildInternalError();
			LogUtil.writeLogMessage("BaseJSONResponse", e.getMessage() + "");
			e.printStackTrace();
		} 
	}
	
	@Override
	public String toString() {
		if (mObj != null){
			return " mCode == " + mCode+ " \n mMsg == " + mMsg + " \n mObj == " + mObj.toString();
		}else{
			return " mCode == " + mCode+ " \n mMsg == " + mMsg;
		}
	}

	/**
	 * Creates an empty mObj when parsing never produced one. It then writes code 0 and the
	 * localized error text into both mObj and the fields, so getCode and getMsg agree with mObj.
	 */
	protected void buildInternalError(){
		try {
			if (mObj == null){
				mObj = new JSONObject();
			}
			setCode("0");
			mObj.put("code", "0");
			mObj.put("message", MyApplication.getContext().getResources().getString(R.string.internal_error_info));
			setMsg(mObj.optString("message"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void setCode(String code) {
		mCode = code;
	}
	
	public String getCode(){
		return mCode;
	}

	protected void setMsg(String msg) {
		mMsg = msg;
	}
	
	public String getMsg(){
		return mMsg;
	}
}
