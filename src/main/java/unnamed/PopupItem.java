/*
 * Holds the fixed point, title and snippet of one popup marker, plus a changeable icon, flag word
 * and tag. New items start with no icon, flags set to 1 and an empty tag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 弹出图层的item
 */

public class PopupItem {

	protected final GeoPoint2 mPoint;

	protected final String title;

	protected final String snippet;

	private Drawable mMarker;

	private int mFlags;

	private String mTag;
	
	public PopupItem(GeoPoint2 point, String title, String snippet) {

		mPoint = point;
		this.title = title;
		this.snippet = snippet;
		mMarker = null;
		mFlags = 1;
		mTag = "";
	}

	public final Drawable getIcon() {
		return this.mMarker;
	}

	void setFlags(int flags) {
		this.mFlags = flags;
	}
	
	public void setIcon(Drawable paramDrawable) {
		this.mMarker = paramDrawable;
	}

	void setTag(String tag) {
		this.mTag = tag;
	}

	/**
	 * 返回Item的位置
	 */
	public GeoPoint2 getPoint() {

		return mPoint;
	}

	/**
	 * 返回Item的描述
	 */
	public String getSnippet() {

		return snippet;
	}

	/**
	 * 返回Item的标题
	 */
	public String getTitle() {

		return title;
	}

	int getFlags() {
		return this.mFlags;
	}

	/**
	 * Returns -1 when no icon is set, otherwise the icon's hashCode, so all items without an icon
	 * share one value.
	 */
	int getIconHash() {
		int i;
		if (getIcon() == null) {
			i = -1;
		} else {
			i = getIcon().hashCode();
		}
		return i;
	}
	
	String getTag() {
		return this.mTag;
	}
}
