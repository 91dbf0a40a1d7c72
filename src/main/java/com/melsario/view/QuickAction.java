/*
 * Shows a popup menu of tappable rows next to an anchor view. The constructor inflates the popup
 * content and sets its touch and focus behaviour, and items are then appended to the inner
 * LinearLayout, each row reporting its action id to the registered listener. On show,
 * computeDisplayPosition measures the content and stores the anchor's screen position in shared
 * fields. preShow then turns the chosen direction into the window coordinates passed to
 * showAtLocation, so computeDisplayPosition must run first.
 */
package com.melsario.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends PopupWindow {
	private ViewGroup mRootView;
	private LinearLayout mQuickActionLayout;
	private LayoutInflater mInflater;
	private Display mDefaultDisplay;

	/**
	 * Records every item passed to addQuickActionItem, in order; views added through
	 * addQuickAction are not recorded here.
	 */
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private BitmapDrawable mBackground;

	/**
	 * Anchor's on-screen x and y, refreshed by computeDisplayPosition and then read by preShow.
	 */
	private int[] mAnchorLocations;
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	
	OnClickQuickActionListener mClickListener;
	
	/**
	 * initQuickAction inflates the content here, so it exists before any item can be added.
	 */
	public QuickAction(Context context) {
		super(context);
		mDefaultDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initParams();
		initQuickAction(context);
		mContext = context;
	}
	
	/**
	 * Acts as a toggle: calling it while the popup is showing dismisses it instead of moving it. A
	 * null point from preShow means nothing is shown.
	 */
	public void show(View anchor) {
		if (!isShowing()) {
			Direction direction = computeDisplayPosition(anchor);
			int[] point = preShow(anchor, direction);
			if (point != null) {
				showAtLocation(anchor, Gravity.NO_GRAVITY, point[0], point[1]);
			}
		} else {
			dismiss();
		}
	}
	
	/**
	 * Appends a caller-built view as it is: it gets no click handling and no entry in
	 * mActionItems.
	 */
	public void addQuickAction(View quickActionView) {
		mQuickActionLayout.addView(quickActionView);
	}
	
	/**
	 * Each item becomes one inflated row; a null title hides the title view.
	 */
	public void addQuickActionItem(ActionItem item) {
		mActionItems.add(item);
		View quickActionItemView = mInflater.inflate(R.layout.action_item_horizontal, null);
		TextView titleView = (TextView) quickActionItemView.findViewById(R.id.tv_title);
		String title = item.getTitle();
		if (null != title) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// Captured as a final local so each row's listener reports the id of its own item.
		final int actionId = item.getActionId();
		quickActionItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap neither notifies anyone nor dismisses the popup.
				if (null != mClickListener) {
					mClickListener.OnClickQuickAction(actionId);
					dismiss();
				}
				
			}
		});
		mQuickActionLayout.addView(quickActionItemView);
	}
	
	public void setOnClickQuickActionListener(OnClickQuickActionListener clickListener) {
		mClickListener = clickListener;
	}
	
	private void initParams() {
		// ACTION_OUTSIDE reaches this interceptor because outside touches are enabled below;
		// consuming it dismisses the popup, while other events fall through.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_OUTSIDE:
						dismiss();
						return true;
				}
				return false;
			}
		});
		
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		setAnimationStyle(R.style.quickaction);
		
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
	    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * The root gets WRAP_CONTENT params so that measuring with unspecified specs yields its
	 * natural size.
	 */
	private void initQuickAction(Context context) {
		mRootView = (ViewGroup) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quickaction_vertical, null);
		mQuickActionLayout = (LinearLayout) mRootView.findViewById(R.id.layout_quickaction);
		
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);
	}
	
	/**
	 * Picks a side for the popup. Example: anchor top 300, anchor height 40, popup 200 tall,
	 * screen 1280 high: 300-200-50=50>0 so top fits, 340+200=540<1280 so bottom fits, and bottom
	 * wins.
	 */
	private Direction computeDisplayPosition(View anchor) {
		Direction direction = Direction.BOTTOM;
		
		mAnchorLocations = new int[2];
		anchor.getLocationOnScreen(mAnchorLocations);
		
		mScreenWidth = mDefaultDisplay.getWidth();
		mScreenHeight = mDefaultDisplay.getHeight();
		
		// The popup is not laid out before it is shown, so an unspecified measure is what gives
		// its content size here.
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int RootViewHeight = mRootView.getMeasuredHeight();
		int RootViewWidth = mRootView.getMeasuredWidth();
		
		boolean canShowTop;
		// Showing above needs a 50-pixel margin over the popup; the other sides need none.
		if ((mAnchorLocations[1] - RootViewHeight -50) > 0) {
			canShowTop = true;
		} else {
			canShowTop = false;
		}
		
		boolean canShowBottom;
		if ((mAnchorLocations[1] + anchor.getHeight() + RootViewHeight) < mScreenHeight) {
			canShowBottom = true;
		} else {
			canShowBottom = false;
		}
		
		boolean canShowRight;
		if ((mAnchorLocations[0] + anchor.getWidth() + RootViewWidth) < mScreenWidth) {
			canShowRight = true;
		} else {
			canShowRight = false;
		}
		
		boolean canShowLeft;
		if ((mAnchorLocations[0] - RootViewWidth) > 0) {
			canShowLeft = true;
		} else {
			canShowLeft = false;
		}
		LogUtil.d("canShowTop = " + canShowTop + " , canShowBottom = " + canShowBottom + " , canShowRight = " + canShowRight + " , canShowLeft = " + canShowLeft);
		// Below is preferred whenever it fits, above only when below does not; if neither fits
		// vertically, right beats left and bottom is the last resort.
		if (canShowTop && canShowBottom) {
			direction = Direction.BOTTOM;
		} else if (canShowTop && !canShowBottom) {
			direction = Direction.TOP;
		} else if (!canShowTop && canShowBottom) {
			direction = Direction.BOTTOM;
		} else {
			if (!canShowLeft && canShowRight) {
				direction = Direction.RIGHT;
			} else if (canShowLeft && canShowRight) {
				direction = Direction.RIGHT;
			} else if (canShowLeft && !canShowRight) {
				direction = Direction.LEFT;
			} else {
				direction = Direction.BOTTOM;
			}
		}
		
		return direction;
	}
	
	/**
	 * Applies the background, then converts the direction into window coordinates; a null
	 * direction returns null, which show treats as do not show.
	 */
	private int[] preShow(View anchor, Direction direction) {
		// Falls back to an empty BitmapDrawable when mBackground is null.
		if (null == mBackground) {
			setBackgroundDrawable(new BitmapDrawable());
		} else {
			setBackgroundDrawable(mBackground);
		}
		
		int[] point = null;
		if (null == direction) {
			return point;
		}
		point = new int[2];
		// The cast requires layout_quickaction's layout params to be RelativeLayout params.
		RelativeLayout.LayoutParams quickActionLayoutParams = (RelativeLayout.LayoutParams) mQuickActionLayout.getLayoutParams();
		switch (direction) {
		case LEFT:
			
			break;
		case RIGHT:
			
			break;
		case TOP:
			
			break;
		case BOTTOM:
			mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// anchorCenterX holds the anchor's right edge, and the popup's right edge is lined up
			// with it; example: anchor at x 600, width 100, popup 250 wide gives x 450.
			int anchorCenterX = mAnchorLocations[0] + anchor.getWidth();
			point[0] = anchorCenterX - mRootView.getMeasuredWidth();
			// The popup top sits 6 pixels below the anchor's bottom edge.
			point[1] = mAnchorLocations[1] + anchor.getHeight() + 6;
			LogUtil.d("locations[0]=" + point[0] + ", locations[1]=" + point[1]
					+ ", anchorCenterX=" + anchorCenterX
					+ ", mRootView.getMeasuredWidth()=" + mRootView.getMeasuredWidth()
					+ ", mRootView.getMeasuredHeight()=" + mRootView.getMeasuredHeight()
					+ ", anchor.getWidth()=" + anchor.getWidth()
					+ ", anchor.getHeight()=" + anchor.getHeight()
					+ ", mAnchorLocations[0]=" + mAnchorLocations[0]
					+ ", mAnchorLocations[1]=" + mAnchorLocations[1]);
			break;
		}
		return point;
	}
	
	public enum Direction {
		/**
		 * the quick action will be displayed at the left of the anchor
		 */
		LEFT,
		/**
		 * the quick action will be displayed at the right of the anchor
		 */
		RIGHT,
		/**
		 * the quick action will be displayed at the top of the anchor
		 */
		TOP,
		/**
		 * the quick action will be displayed at the bottom of the anchor
		 */
		BOTTOM;
	}
	
	public interface OnClickQuickActionListener {
		public void OnClickQuickAction(int actionId);
	}
}
