/*
 * Holds one menu entry's title, action id and optional icon drawable, loaded from a resource id by
 * the second constructor.
 */
package com.melsario.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 表示一个Item显示项，可以给Item加入图标与文字提示等显示
 * 
 * 
 */
public class ActionItem {
	private Drawable mIcon;
	private String mTitle;
	private int mActionId = -1;

	/**
	 * 构造器
	 */
	public ActionItem(Context ctx, String title, int actionId) {
		this.mTitle = title;
		this.mActionId=actionId;
	}
	public ActionItem(Context ctx, String title, int actionId,int icon) {
		try {
			this.mIcon = ctx.getResources().getDrawable(icon);
		} catch (Exception e) {
			// Any failure while loading the resource leaves the icon null, as the first
			// constructor does too, so callers of getIcon must handle null.
			this.mIcon = null;
		}
		this.mTitle = title;
		this.mActionId=actionId;
	}

	/**
	 * get and set methods
	 */

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		this.mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public void setActionId(int actionId) {
		this.mActionId = actionId;
	}
}
