/*
 * Builds a bottom sheet as a popup window from an inflated layout: an optional info line, up to
 * three action buttons, a cancel button and one slot for a date picker. Every optional part starts
 * hidden, and the add methods use the GONE state to find a free slot. Tapping the outside view or
 * cancel, or releasing a touch above the action group, dismisses the sheet. The listener
 * interfaces at the end are wrapped into plain view click listeners by the matching overloads.
 */
package com.melsario.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.R;

public class ActionSheetDialog extends PopupWindow {
	View mMenuView;
	private TextView actinfo;
	private Button act_btn_1;
	private Button act_btn_2;
	private Button act_btn_3;
	private Button act_cancle;
	private FrameLayout mContainer;
	private final View mOutside;
	
	@SuppressWarnings("deprecation")
	public ActionSheetDialog(Context context) {

		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.action_sheet_layout, null);
		actinfo = (TextView) mMenuView.findViewById(R.id.actioninfo);
		actinfo.setVisibility(View.GONE);
		act_btn_1 = (Button) mMenuView.findViewById(R.id.btn_1);
		act_btn_2 = (Button) mMenuView.findViewById(R.id.btn_2);
		act_btn_3 = (Button) mMenuView.findViewById(R.id.btn_3);	
		mContainer=(FrameLayout) mMenuView.findViewById(R.id.fragment_container);
		mOutside = mMenuView.findViewById(R.id.outside);
		mOutside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    // Hiding the slots here is required, because addButton treats GONE as meaning the slot is
	    // still free.
	    act_btn_1.setVisibility(View.GONE);
	    act_btn_2.setVisibility(View.GONE);
	    act_btn_3.setVisibility(View.GONE);
	    mContainer.setVisibility(View.GONE);
	    act_cancle=(Button) mMenuView.findViewById(R.id.btn_cancel);
	    // This default only dismisses. setCancleClickListener replaces it, so a replacement
	    // listener must call dismiss itself if the sheet should close.
	    act_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	    
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Translucent grey fill behind the sheet; its alpha byte is 0xc0, which is 192 of 255.
		ColorDrawable dw = new ColorDrawable(0xc0999999);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are measured in the root view's coordinates: with the action group's
				// top at 600 px, releasing at y=400 dismisses and releasing at y=700 does not.
				int height = mMenuView.findViewById(R.id.action_viewgroup)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not only the ones that
				// dismiss.
				return true;
			}
		});
	}

	/**
	 * Once shown, the info line stays visible; no method here hides it again.
	 */
	public void setActionInfo(String info){
		actinfo.setVisibility(View.VISIBLE);
		actinfo.setText(info);
	}
	
	public void addButton(String name , View.OnClickListener listener){
		// Takes the first hidden button in order 1, 2, 3: after two calls the third name lands on
		// btn_3, and a fourth call changes nothing.
		if (act_btn_1.getVisibility()==View.GONE) {
			act_btn_1.setVisibility(View.VISIBLE);
			act_btn_1.setText(name);
			act_btn_1.setOnClickListener(listener);
		}else if (act_btn_2.getVisibility()==View.GONE) {
			act_btn_2.setVisibility(View.VISIBLE);
			act_btn_2.setText(name);
			act_btn_2.setOnClickListener(listener);
		}else if (act_btn_3.getVisibility()==View.GONE) {
			act_btn_3.setVisibility(View.VISIBLE);
			act_btn_3.setText(name);
			act_btn_3.setOnClickListener(listener);
		}
	}
	public void addButton(String name , View.OnClickListener listener, int color){
		if (act_btn_1.getVisibility()==View.GONE) {
			act_btn_1.setVisibility(View.VISIBLE);
			act_btn_1.setText(name);
			act_btn_1.setOnClickListener(listener);
			act_btn_1.setTextColor(color);
		}else if (act_btn_2.getVisibility()==View.GONE) {
			act_btn_2.setVisibility(View.VISIBLE);
			act_btn_2.setText(name);
			act_btn_2.setOnClickListener(listener);
			act_btn_2.setTextColor(color);
		}else if (act_btn_3.getVisibility()==View.GONE) {
			act_btn_3.setVisibility(View.VISIBLE);
			act_btn_3.setText(name);
			act_btn_3.setOnClickListener(listener);
			act_btn_3.setTextColor(color);
		}
	}
	/**
	 * Changes only the label; the current click listener is kept.
	 */
	public void setCancelButton(String name){
		act_cancle.setText(name);
	}
	public void setCancleClickListener( View.OnClickListener listener){
		act_cancle.setOnClickListener(listener);
	}
	/**
	 * The listener gets the id of the button that was clicked.
	 */
	public void addButton(String name, final ActionSheetDialogListener listener) {
		addButton(name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id passed on is the view id of whichever slot the name filled (btn_1 to
				// btn_3), not a 0-based position.
				listener.onItemClick(v.getId());
			}
		});
	}
	public void setCancleClickListener(final CancleClickListener listener) {
		setCancleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancleClickListener();
			}
		});
	}
	public void addButton(DatePicker picker) {
		// Only the first picker is added, because the container becomes VISIBLE afterwards and
		// later calls skip this block.
		if(mContainer.getVisibility() == View.GONE) {
		
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mContainer.addView(picker,lp);
			mContainer.setVisibility(View.VISIBLE);
		}
		
	}
	
	public interface ActionSheetDialogListener {
		void onItemClick(int id);
	}
	
	public interface CancleClickListener {
		void cancleClickListener();
	}
}
