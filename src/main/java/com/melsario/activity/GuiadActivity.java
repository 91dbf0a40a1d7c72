/*
 * Runs a three-page image guide whose button opens RegisterActivity and closes the guide. The
 * button should appear only on the third page: `onPageSelected` records the selected page in
 * `index`, and the touch listener reads `index` when the finger lifts. The touch listener also
 * hides the button as soon as a horizontal drag passes 15 px. `setListener` and `initData` use the
 * `button` and `view_pager` fields that `initView` looks up, so `initView` must run first.
 */
package com.melsario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.melsario.R;
import com.melsario.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuiadActivity extends BaseActivity {

	private ViewPager view_pager;
	Button button;

	@Override
	public void onClick(View v) {
		 // Only the guide button is given this listener, so any click goes to registration;
		 // `finish` takes the guide out of the back stack.
		 startActivity(new Intent(getApplicationContext(),RegisterActivity.class));
		 finish();
	}
	/**
	 * 记录按钮显示的标准，不是只有显示viewerPager的最后一页才会设置页面隐藏
	 */
	int index=0;

	@Override
	public int getLayoutId() {
		return R.layout.guide;
	}

	@Override
	public void initView() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		button=(Button) findViewById(R.id.button);
	}

	@Override
	public void setListener() {
		button.setOnClickListener(this);
		
	}
	@SuppressLint("ClickableViewAccessibility") @Override
	public void initData() {
		// Returning false leaves the event unconsumed, so the ViewPager still gets it and swipes
		// normally.
		view_pager.setOnTouchListener(new OnTouchListener() {
			private int lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN falls through into ACTION_MOVE with no break; there the distance
					// is 0, so a plain press never hides the button. For example, down at x 100
					// then a move to x 120 gives 20 > 15, which hides it.
					lastX = (int) event.getRawX();
				case MotionEvent.ACTION_MOVE:
					int distanceX = (int) event.getRawX() - lastX;
					if (Math.abs(distanceX) >15) {
							button.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					
					// `index` starts at 0, so lifting a finger before any page change hides the
					// button; it reappears only if the last recorded selection was page 2.
					if(index==2)
					{
						button.setVisibility(View.VISIBLE);
					}
					else
					{
						button.setVisibility(View.GONE);
					
					}
					
					break;
				default:
					break;
					
				}
				return false;
			}
			
		});
		List<View> pageViews = new ArrayList<View>();
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.sign1);
		imageView.setScaleType(ScaleType.CENTER_CROP);
			ImageView imageView2 = new ImageView(this);
			imageView2.setImageResource(R.drawable.sign2);
			imageView2.setScaleType(ScaleType.CENTER_CROP);
				ImageView imageView3 = new ImageView(this);
				imageView3.setImageResource(R.drawable.sign3);
				imageView3.setScaleType(ScaleType.CENTER_CROP);
				pageViews.add(imageView);
				pageViews.add(imageView2);
				pageViews.add(imageView3);
				ViewPagerAdapter adapter=new ViewPagerAdapter(pageViews);
				view_pager.setAdapter(adapter);
				// A limit of size − 1 (2 for three pages) keeps every page attached, so paging
				// does not rebuild the image views.
				view_pager.setOffscreenPageLimit(pageViews.size()-1);
				/**
				 * 控制按钮的显示
				 */
				view_pager.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Position 2 is the last of the three pages.
						if(position==2)
						{
							index=2;
							button.setVisibility(View.VISIBLE);
						}
						else
						{
							// Setting -1 on any other page makes a later finger lift hide the
							// button.
							index=-1;
							button.setVisibility(View.GONE);	
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}
	
	
	/**
	 * Wraps a fixed list of views: `instantiateItem` adds the view itself and returns it as the
	 * page key, which is why `isViewFromObject` can compare by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter{
		//界面列表
		private List<View> views;
		public ViewPagerAdapter (List<View> views){
			this.views = views;
		}
		/**
		 * Removes the same view instance that `instantiateItem` added for that position.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(views.get(arg1));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
