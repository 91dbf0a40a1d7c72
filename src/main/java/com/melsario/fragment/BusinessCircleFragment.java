/*
 * Shows three swipeable tabs (dynamics, startup projects, investment), each backed by a BasePager
 * whose root view the adapter puts into a DaMoViewPager. Tapping a header calls setCurrentItem,
 * and each page selection slides an underline image between the three tab slots and recolours the
 * labels. onResume reads boolean flags from SharedPreferences and tells the dynamic and project
 * pagers to refresh or delete; onDestroy resets those flags to false. A broadcast receiver,
 * registered in initData and unregistered in onDestroy, forwards investment create, delete and
 * update broadcasts to investmentPager, which tabpagerInit creates.
 */
package com.melsario.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseFragment;
import com.melsario.base.BasePager;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.DaMoViewPager;
import com.melsario.view.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商业圈的根布局
 */
@SuppressLint("InflateParams") public class BusinessCircleFragment extends BaseFragment {

	private DaMoViewPager tabpager;
	private MyPagerAdapter mPagerAdapter;
	private ImageView im_line;
	private LinearLayout ll_dynamic;//动态
	private LinearLayout ll_chuang;//创业
	private LinearLayout ll_investment;//投资
	private TextView tv_dynamic;
	private TextView tv_chuang;
	private TextView tv_investment;
	private TextView tv_investment_line;
	private TextView tv_dynamic_line;
	private TextView tv_chuang_line;
	/**
	 * Index of the tab the underline currently sits under. onPageSelected uses it as the
	 * animation's start point and then overwrites it.
	 */
	private int currIndex = 0;
	/**
	 * Pixel width of the R.drawable.tiao underline bitmap, set in InitImageView.
	 */
	private int bmpW;
	// 头部线的初始偏移
	private int offset = 0;
	
	/**
	 * The pager fields are kept so that onResume and the receiver can call the pagers directly,
	 * not only through the adapter.
	 */
	private DynamicPager dynmaicPager;
	private ChangYePager changYePager;
	InvestmentPager investmentPager;
	List<BasePager> viewPagers;
	public static boolean isNoify = false;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 创建投资需求
			if ("action.investment.create".equals(action)) {
				investmentPager.loadOneData();

				// 删除
			} else if ("action.investment.delete".equals(action)) {
				// The extra is looked up under the action name itself, "action.investment.delete",
				// and that string is passed to deleteOneData.
				String stringExtra = intent.getStringExtra(action);
				investmentPager.deleteOneData(stringExtra);

				// 更新
			} else if ("action.investment.update".equals(action)) {
				intent.getStringExtra(action);
				// An update ends the same way as a create: loadOneData reloads the list.
				investmentPager.loadOneData();

			}

		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated with a null parent, which is why the class suppresses the InflateParams lint
		// warning.
		view = inflater.inflate(R.layout.layout_fragment_businesscircle_fragment, null);
		// Has to run before tabpagerInit and lineClick, because those use tabpager and the ll_*
		// layouts found here.
		intiView();
		tabpagerInit();//初始化分页
		lineClick();//头部线的点击事件
		// The listener is built after intiView has run InitImageView, so its field initialisers
		// read the final offset and bmpW. If it were built earlier, one and two would both be 0.
		tabpager.setOnPageChangeListener(new MyOnPageChangeListener());
		tabpager.setPageTransformer(true, new DepthPageTransformer());
		// With only three pages, a limit of 3 keeps every page attached on both sides, so normal
		// swiping does not destroy them.
		tabpager.setOffscreenPageLimit(3);
		return view;
	}

	/**
	 * 初始化
	 */
	private void intiView() {
		tabpager = (DaMoViewPager) view.findViewById(R.id.tabpager);
		im_line = (ImageView) view.findViewById(R.id.im_line);
		ll_dynamic = (LinearLayout) view.findViewById(R.id.ll_dynamic);
		ll_chuang = (LinearLayout) view.findViewById(R.id.ll_chuang);
		ll_investment = (LinearLayout) view.findViewById(R.id.ll_investment);
		tv_dynamic = (TextView) view.findViewById(R.id.tv_dynamic);
		tv_chuang = (TextView) view.findViewById(R.id.tv_chuang);
		tv_investment = (TextView) view.findViewById(R.id.tv_investment);
		tv_investment_line = (TextView) view.findViewById(R.id.tv_investment_line);
		tv_dynamic_line = (TextView) view.findViewById(R.id.tv_dynamic_line);
		tv_chuang_line = (TextView) view.findViewById(R.id.tv_chuang_line);
		InitImageView();//初始化头部线的设置
	}
	
	private void lineClick(){
		// Indices 0, 1 and 2 match the order in which tabpagerInit adds the dynamic, project and
		// investment pagers.
		ll_dynamic.setOnClickListener(new MyOnClickListener(0));
		ll_chuang.setOnClickListener(new MyOnClickListener(1));
		ll_investment.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * 初始化分页
	 */
	private void tabpagerInit() {
		viewPagers = new ArrayList<BasePager>();
		viewPagers.clear();
		dynmaicPager = new DynamicPager(getActivity());
		changYePager = new ChangYePager(getActivity());
		investmentPager = new InvestmentPager(getActivity());
		viewPagers.add(dynmaicPager);
		viewPagers.add(changYePager);
		viewPagers.add(investmentPager);
		// Each call builds an adapter for the rebuilt list and attaches it to the freshly inflated
		// pager.
		mPagerAdapter = new MyPagerAdapter(viewPagers);
		tabpager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each flag defaults to false when it has never been saved.
		boolean isProjectPublish = SharedPreferencesUtils.getBoolean(context, "isProjectPublish", false);
		boolean isDynamicPublish = SharedPreferencesUtils.getBoolean(context, "isDynamicPublish", false);
		boolean isProjectDelete = SharedPreferencesUtils.getBoolean(context, "isProjectDelete", false);
		boolean isDynamicDelete = SharedPreferencesUtils.getBoolean(context, "isDynamicDelete", false);
		// Exactly one of pushList or pushAdd runs on every resume, so the dynamic pager is told
		// something each time.
		if (isDynamicPublish) {
			// 刷新动态
			dynmaicPager.pushList();
		} else {
			dynmaicPager.pushAdd();
		}
		
		if (isDynamicDelete) {
			// 删除动态
			dynmaicPager.pushDelete();
		}
		if (isProjectPublish) {
			// 创建项目
			changYePager.pushList();
		}
		if(isProjectDelete){
			changYePager.delete();
		}
	}
	@Override
	public void initData() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.investment.create");
		intentFilter.addAction("action.investment.delete");
		intentFilter.addAction("action.investment.update");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets every flag to false, including isDynamicAdd, which onResume here does not read.
		SharedPreferencesUtils.saveBoolean(context, "isDynamicAdd", false);
		SharedPreferencesUtils.saveBoolean(context, "isDynamicPublish", false);
		SharedPreferencesUtils.saveBoolean(context, "isProjectPublish", false);
		SharedPreferencesUtils.saveBoolean(context, "isProjectDelete", false);
		SharedPreferencesUtils.saveBoolean(context, "isDynamicDelete", false);

		// Setting the field to null stops a second onDestroy from unregistering again, which
		// Android rejects with IllegalArgumentException.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}

	}

	/*
	 * 初始化图像
	 */
	private void InitImageView() {
		// The full bitmap is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tiao).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the line within the first of three equal slots after two 60dp margins are taken
		// off. For example, with a 1080 px width, dip2px(context, 60) returning 180 and bmpW 60:
		// (1080 - 360) / 3 = 240, then (240 - 60) / 2 = 90. Integer division drops remainders.
		offset = ((dm.widthPixels - (CommonUtil.dip2px(context, 60) + CommonUtil.dip2px(context, 60)))/3- bmpW) / 2;
		Matrix matrix = new Matrix();
		// The line starts at x = offset; later TranslateAnimations move it relative to this point.
		matrix.postTranslate(offset, 0);
		im_line.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Each page's root view is both added to the container and returned as the key, so
	 * isViewFromObject can compare by identity.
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
			((ViewGroup) container).removeView(viewPagers.get(position).getRootView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(viewPagers.get(position).getRootView(), 0);
			return viewPagers.get(position).getRootView();
		}

	}

	public class MyOnPageChangeListener implements DaMoViewPager.OnPageChangeListener {

		/**
		 * one is the distance between two adjacent slots: offset + bmpW + offset. With the example
		 * above, that is 90 * 2 + 60 = 240, which equals the slot width; two = 480 reaches the
		 * third slot.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;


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
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				// All three *_line views are hidden in every case; only the text colour marks the
				// selected tab (#000000 selected, #555555 the others).
				tv_dynamic.setTextColor(Color.parseColor("#000000"));
				tv_chuang.setTextColor(Color.parseColor("#555555"));
				tv_investment.setTextColor(Color.parseColor("#555555"));
				tv_dynamic_line.setVisibility(View.GONE);
				tv_chuang_line.setVisibility(View.GONE);
				tv_investment_line.setVisibility(View.GONE);
				break;
			case 1:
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
			case 2:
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
			// Updated before the animation starts, so the next selection animates from this tab's
			// slot.
			currIndex = arg0;
			// fillAfter keeps the line where the animation ends, because the image matrix still
			// holds only the initial offset.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			im_line.startAnimation(animation);
		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Switching to a different page triggers onPageSelected, which moves the underline and
			// recolours the labels.
			tabpager.setCurrentItem(index);
		}
	}

}
