/*
 * Shows the user's collected items in three swipeable tabs (dynamic, startup, investment), with an
 * underline image that slides under the selected tab. initView first measures the underline and
 * places it, then builds the three pagers and the adapter, then attaches the page-change listener.
 * The listener reads the offsets worked out earlier. Tab clicks only move the pager, and the
 * page-change listener then recolours the tab titles and animates the underline. onResume reads
 * boolean flags from SharedPreferences and asks each pager to add, reload or drop entries, and
 * onDestroy resets part of those flags to false.
 */
package com.melsario.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.BasePager;
import com.melsario.fragment.CollectionChangYePager;
import com.melsario.fragment.CollectionDynamicPager;
import com.melsario.fragment.CollectionInvestmentPager;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.DaMoViewPager;
import com.melsario.view.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;

public class MyCollectionActivity extends BaseActivity {

	// 头部title 设置
	private LinearLayout ll_back;
	public static boolean isNoify = false;
	/**
	 * Underline image that is slid between tabs by a TranslateAnimation; its starting offset is
	 * set through its image matrix in InitImageView.
	 */
	private ImageView im_line;
	private TextView tv_back;

	private TextView tv_dynamic, tv_dynamic_line;
	private TextView tv_chuang, tv_chuang_line;
	private TextView tv_investment, tv_investment_line;
	private LinearLayout ll_dynamic, ll_chuang, ll_investment;

	private CollectionDynamicPager collectionDynamicPager; // 收藏动态
	private CollectionChangYePager collectionChangYePager; // 收藏创业
	private CollectionInvestmentPager collectionInvestmentPager; // 收藏投资

	/**
	 * Index of the tab the underline currently sits under (0 dynamic, 1 startup, 2 investment);
	 * onPageSelected uses it as the animation's start position before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量

	private MyPagerAdapter mPagerAdapter;

	private DaMoViewPager tabpager;
	List<BasePager> viewPagers;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back :// 返回按钮
				finish();
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_fragment_businesscircle_fragment;
	}

	@Override
	public void initView() {
		// InitImageView must run before the page-change listener is created below, because that
		// listener's one and two fields are computed from offset and bmpW when it is constructed.
		im_line = (ImageView) findViewById(R.id.im_line);
		InitImageView();

		tabpager = (DaMoViewPager) findViewById(R.id.tabpager);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_back = (TextView) findViewById(R.id.image_back); // 返回图标
		tv_back.setVisibility(View.VISIBLE);

		// 动态 创业 投资 tab
		ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
		ll_chuang = (LinearLayout) findViewById(R.id.ll_chuang);
		ll_investment = (LinearLayout) findViewById(R.id.ll_investment);

		
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		tv_chuang = (TextView) findViewById(R.id.tv_chuang);
		tv_investment = (TextView) findViewById(R.id.tv_investment);
		tv_investment_line = (TextView) findViewById(R.id.tv_investment_line);
		tv_dynamic_line = (TextView) findViewById(R.id.tv_dynamic_line);
		tv_chuang_line = (TextView) findViewById(R.id.tv_chuang_line);

		tabpagerInit(); // 添加viewPagers界面

		tabpager.setOnPageChangeListener(new MyOnPageChangeListener());
		tabpager.setPageTransformer(true, new DepthPageTransformer());
		// A limit of 3 is more than the two neighbours any of the three pages can have, so all
		// three pager views stay attached instead of being destroyed and re-instantiated while
		// swiping.
		tabpager.setOffscreenPageLimit(3);

	}

	/**
	 * Builds the list in dynamic, startup, investment order; the positions must match the indices
	 * 0..2 used by the tab click listeners and onPageSelected. The adapter is created and set only
	 * on the first call, and later calls just notify the existing one.
	 */
	private void tabpagerInit() {

		viewPagers = new ArrayList<BasePager>();
		viewPagers.clear();
		collectionDynamicPager = new CollectionDynamicPager(this);
		collectionChangYePager = new CollectionChangYePager(this);
		collectionInvestmentPager = new CollectionInvestmentPager(this);

		viewPagers.add(collectionDynamicPager);
		viewPagers.add(collectionChangYePager);
		viewPagers.add(collectionInvestmentPager);

		if (mPagerAdapter == null) {
			mPagerAdapter = new MyPagerAdapter(viewPagers);
			tabpager.setAdapter(mPagerAdapter);
		} else {
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setListener() {

		// tab 切换
		ll_dynamic.setOnClickListener(new MyOnClickListener(0));
		ll_chuang.setOnClickListener(new MyOnClickListener(1));
		ll_investment.setOnClickListener(new MyOnClickListener(2));
		// 返回
		ll_back.setOnClickListener(MyCollectionActivity.this);

	
	}

	/**
	 * 当ViewPager切换页面时的监听器
	 * */
	public class MyOnPageChangeListener implements DaMoViewPager.OnPageChangeListener {
		/**
		 * Width of one tab cell, i.e. the distance the underline moves per tab. With offset 70 and
		 * bmpW 100 this is 70*2+100 = 240 px, and two is 480 px.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
			LogUtil.d("arg0=" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtil.d("arg0=" + arg0);
		}

		@Override
		public void onPageSelected(int arg0) {

			// The animation runs from the x delta of the previous tab (from currIndex) to the x
			// delta of the new tab, both measured from the matrix start position. For example,
			// going from tab 2 to tab 1 translates from 480 to 240.
			Animation animation = null;
			switch (arg0) {
				case 0 :
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					tv_dynamic.setTextColor(Color.parseColor("#000000"));
					tv_chuang.setTextColor(Color.parseColor("#555555"));
					tv_investment.setTextColor(Color.parseColor("#555555"));

					tv_dynamic_line.setVisibility(View.GONE);
					tv_chuang_line.setVisibility(View.GONE);
					tv_investment_line.setVisibility(View.GONE);
					break;
				case 1 :
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					tv_dynamic.setTextColor(Color.parseColor("#555555"));
					tv_chuang.setTextColor(Color.parseColor("#000000"));
					tv_investment.setTextColor(Color.parseColor("#555555"));

					tv_dynamic_line.setVisibility(View.GONE);
					tv_chuang_line.setVisibility(View.GONE);
					tv_investment_line.setVisibility(View.GONE);
					break;
				case 2 :
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					tv_dynamic.setTextColor(Color.parseColor("#555555"));
					tv_chuang.setTextColor(Color.parseColor("#555555"));
					tv_investment.setTextColor(Color.parseColor("#000000"));

					tv_dynamic_line.setVisibility(View.GONE);
					tv_chuang_line.setVisibility(View.GONE);
					tv_investment_line.setVisibility(View.GONE);
					break;
			}
			System.out.println("one------------------------->" + one);
			System.out.println("two------------------------->" + two);

			// currIndex is updated before the animation starts so that the next selection computes
			// its start point from this tab.
			currIndex = arg0;
			// Without fill-after the underline would jump back to its matrix position (under tab
			// 0) once the 300 ms animation ended.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			im_line.startAnimation(animation);

		}
	}

	/**
	 * 导航监听器
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			tabpager.setCurrentItem(index);
		}
	};

	/**
	 * Uses each BasePager's root view both as the page view and as the key object, which is why
	 * isViewFromObject is a plain identity comparison.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private List<BasePager> viewPagers;

		public MyPagerAdapter(List<BasePager> viewPagers) {
			this.viewPagers = viewPagers;

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewPagers.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(viewPagers.get(position)
					.getRootView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(
					viewPagers.get(position).getRootView(), 0);
			return viewPagers.get(position).getRootView();
		}
	}

	/**
	 * Refreshes the pagers according to flags stored in SharedPreferences, each read with a
	 * default of false. The dynamic pager's pushAdd runs when isDynamicPublish is false, not when
	 * it is true. For investments, deleteOneData runs before loadOneData when both flags are set.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// 动态
		boolean isDynamicPublish = SharedPreferencesUtils.getBoolean(this,
				"isDynamicPublish", false);
		boolean isDynamicCollection = SharedPreferencesUtils.getBoolean(this,
				"isDynamicCollection", false);
		if (!isDynamicPublish) {
			collectionDynamicPager.pushAdd(); // 刷新动态下的动态node
		}
		if (isDynamicCollection) {
			collectionDynamicPager.pushDelete(); // 删除动态ID
		}

		// 创业
		boolean isProjectPublish = SharedPreferencesUtils.getBoolean(this,
				"isProjectPublish", false);
		boolean isProjectDelete = SharedPreferencesUtils.getBoolean(this,
				"isProjectDelete", false);
		boolean isProjectCollection = SharedPreferencesUtils.getBoolean(this,
				"isProjectCollection", false);
		if (isProjectPublish) {
			collectionChangYePager.pushList(); // 刷新创建项目下的动态node
		}
		if (isProjectDelete) {
			collectionChangYePager.delete(); // 删除创业ID
		}
		if (isProjectCollection) {
			collectionChangYePager.collecDelete(); // 删除收藏的创业Id
		}

		// 投资
		boolean isInvestmentPublish = SharedPreferencesUtils.getBoolean(this,
				"isInvestmentPublish", false);
		boolean isInvestmentDelete = SharedPreferencesUtils.getBoolean(this,
				"isInvestmentDelete", false);
		boolean isInvestmentCollection = SharedPreferencesUtils.getBoolean(
				this, "isInvestmentCollection", false);
		if (isInvestmentDelete) {
			collectionInvestmentPager.deleteOneData();
		}
		if (isInvestmentPublish) {
			collectionInvestmentPager.loadOneData(); // 加载一条数据
		}
		if (isInvestmentCollection) {
			collectionInvestmentPager.collecDelete(); // 删除收藏的投资Id
		}

	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		// The decoded drawable is used only for its pixel width. The offset centres the underline
		// in the first of three equal cells after two dip2px(this, 60) widths are subtracted from
		// the screen. For example, with screenW 1080, each dip2px giving 180 and bmpW 100: (1080 -
		// 360) / 3 = 240, then (240 - 100) / 2 = 70.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tiao)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// 计算偏移量
		offset = ((screenW - (CommonUtil.dip2px(this, 60) + CommonUtil
				.dip2px(this, 60))) / 3 - bmpW) / 2;
		System.out.println("offset------------------->" + offset);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		im_line.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	protected void onDestroy() {
		// Only these five keys are reset when the activity is destroyed. isDynamicPublish,
		// isProjectPublish and isProjectDelete keep whatever value they hold.
		super.onDestroy();
		SharedPreferencesUtils.saveBoolean(this, "isDynamicCollection", false);
		SharedPreferencesUtils.saveBoolean(this, "isProjectCollection", false);
		SharedPreferencesUtils
				.saveBoolean(this, "isInvestmentPublish", false);
		SharedPreferencesUtils
				.saveBoolean(this, "isInvestmentDelete", false);
		SharedPreferencesUtils.saveBoolean(this, "isInvestmentCollection",
				false);
	}
}
