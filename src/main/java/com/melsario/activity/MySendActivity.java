/*
 * Shows one user's published items in a two-page DaMoViewPager, a MySendChangYePager at position 0
 * and a MySendInvestmentPager at position 1, with header tabs and a sliding indicator image. The
 * user id comes from the "uid" extra or the logged-in user and is saved under "user_id" before
 * either pager is built. Tab clicks only change the page; MyOnPageChangeListener then recolours
 * the tab texts and slides the indicator by a distance that InitImageView derives from the screen
 * width. onResume reads four shared-preference flags and asks the matching pager to reload, add or
 * remove items, and onDestroy clears the two investment flags.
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
import com.melsario.base.MyApplication;
import com.melsario.fragment.MySendChangYePager;
import com.melsario.fragment.MySendInvestmentPager;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.DaMoViewPager;
import com.melsario.view.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;

public class MySendActivity extends BaseActivity {
    private TextView image_back;
    private LinearLayout ll_back;
    private ImageView im_line;
    /**
     * Page shown before the latest selection; onPageSelected reads it to pick the slide direction.
     */
    private int currIndex = 0;
    /**
     * Width in pixels of the tiao drawable used as the tab indicator.
     */
    private int bmpW;
    /**
     * Left margin of the indicator, computed in InitImageView and used for the slide distance.
     */
    private int offset = 0;
    public static boolean isNoify = false;
    private LinearLayout ll_chuang;
    private LinearLayout ll_investment;
    private TextView tv_dynamic;
    private TextView tv_chuang;
    private TextView tv_investment;
    private MyPagerAdapter myPagerAdapter;
    private MySendChangYePager mySendChangYePager;
    private MySendInvestmentPager mySendInvestmentPager;
    private DaMoViewPager tabpager;
    private LinearLayout ll_dynamic;
    private TextView tv_dynamic_line;
    private TextView tv_chuang_line;
    private TextView tv_investment_line;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_businesscircle_fragment;
    }

    @Override
    public void initView() {
        im_line = (ImageView) findViewById(R.id.im_line);
        InitImageView();
        tabpager = (DaMoViewPager) findViewById(R.id.tabpager);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        image_back = (TextView) findViewById(R.id.image_back);
        image_back.setVisibility(View.VISIBLE);
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        ll_chuang = (LinearLayout) findViewById(R.id.ll_chuang);
        ll_investment = (LinearLayout) findViewById(R.id.ll_investment);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        tv_chuang = (TextView) findViewById(R.id.tv_chuang);
        tv_investment = (TextView) findViewById(R.id.tv_investment);
        tv_investment_line = (TextView) findViewById(R.id.tv_investment_line);
        tv_dynamic_line = (TextView) findViewById(R.id.tv_dynamic_line);
        // The dynamic tab is hidden, leaving only the two tabs wired in setListener.
        ll_dynamic.setVisibility(View.GONE);
        tv_chuang_line = (TextView) findViewById(R.id.tv_chuang_line);
        tv_chuang_line.setVisibility(View.GONE);

        tabpagerInit();
        tabpager.setOnPageChangeListener(new MyOnPageChangeListener());
        tabpager.setPageTransformer(true, new DepthPageTransformer());
        // A limit of 3 exceeds the two pages, so neither pager view is removed while switching.
        tabpager.setOffscreenPageLimit(3);
    }

    /**
     * viewpager初始化
     */
    private void tabpagerInit() {
        viewPagers = new ArrayList<BasePager>();
        viewPagers.clear();
        // Another person's uid comes as the "uid" extra (his publications), else one's own. It is
        // stored under "user_id" before the pagers are constructed.
        String user_id = getIntent().hasExtra("uid") ? getIntent().getStringExtra("uid") : MyApplication.getInstance().getUid();
        SharedPreferencesUtils.saveString(this, "user_id", user_id);
        mySendChangYePager = new MySendChangYePager(this);
        mySendInvestmentPager = new MySendInvestmentPager(this);

        viewPagers.add(mySendChangYePager);
        viewPagers.add(mySendInvestmentPager);

        // The adapter is created on the first call; later calls only notify it.
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(viewPagers);
            tabpager.setAdapter(myPagerAdapter);
        } else {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag triggers the matching pager action; for projects a publish is handled before a
        // delete, for investments a delete before a load.
        boolean isProjectPublish = SharedPreferencesUtils.getBoolean(this, "isProjectPublish", false);
        boolean isProjectDelete = SharedPreferencesUtils.getBoolean(this, "isProjectDelete", false);
        boolean isInvestmentDatum = SharedPreferencesUtils.getBoolean(this, "isInvestmentPublish", false);
        boolean isInvestmentDelete = SharedPreferencesUtils.getBoolean(this, "isInvestmentDelete", false);

        if (isProjectPublish) {
            mySendChangYePager.pushList();
        }

        if (isProjectDelete) {
            mySendChangYePager.delete();
        }

        if (isInvestmentDelete) {
            mySendInvestmentPager.deleteOneData();
        }

        if (isInvestmentDatum) {
            mySendInvestmentPager.loadOneData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the two investment flags are reset here.
        SharedPreferencesUtils.saveBoolean(this, "isInvestmentPublish", false);
        SharedPreferencesUtils.saveBoolean(this, "isInvestmentDelete", false);
    }

    @Override
    public void setListener() {

        // Indices match pager positions: 0 is the MySendChangYePager page, 1 the
        // MySendInvestmentPager page.
        ll_chuang.setOnClickListener(new MyOnClickListener(0));
        ll_investment.setOnClickListener(new MyOnClickListener(1));
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tiao).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the width left after two 60dp areas, minus the indicator, halved: e.g. 1080 px
        // width, 60dp as 180 px and bmpW 40 give ((1080−360)/2−40)/2 = 160.
        offset = ((dm.widthPixels - (CommonUtil.dip2px(this, 60) + CommonUtil.dip2px(this, 60))) / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        im_line.setImageMatrix(matrix);// 设置动画初始位置
    }

    List<BasePager> viewPagers;

    public class MyPagerAdapter extends PagerAdapter {
        private List<BasePager> viewPagers;

        public MyPagerAdapter(List<BasePager> viewPagers) {
            this.viewPagers = viewPagers;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its root view itself, so identity comparison finds it.
            return view == object;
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
            ((ViewGroup) container).addView(
                    viewPagers.get(position).getRootView(), 0);
            return viewPagers.get(position).getRootView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    public class MyOnPageChangeListener implements DaMoViewPager.OnPageChangeListener {
        /**
         * Distance between the two indicator positions; with the example above, 160·2 + 40 = 360
         * px.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    // A slide is built only when arriving from the other tab.
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    tv_dynamic.setTextColor(Color.parseColor("#555555"));
                    tv_chuang.setTextColor(Color.parseColor("#000000"));
                    tv_investment.setTextColor(Color.parseColor("#555555"));
                    tv_dynamic_line.setVisibility(View.GONE);
                    tv_chuang_line.setVisibility(View.GONE);
                    tv_investment_line.setVisibility(View.GONE);
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    }
                    tv_dynamic.setTextColor(Color.parseColor("#555555"));
                    tv_chuang.setTextColor(Color.parseColor("#555555"));
                    tv_investment.setTextColor(Color.parseColor("#000000"));
                    tv_dynamic_line.setVisibility(View.GONE);
                    tv_chuang_line.setVisibility(View.GONE);
                    tv_investment_line.setVisibility(View.GONE);
                    break;
            }
            // Stored after the switch so the next selection knows which tab it leaves.
            currIndex = arg0;
            // Keeps the indicator at the end position once the 300 ms slide finishes.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            im_line.startAnimation(animation);
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The page change then fires MyOnPageChangeListener, which updates the colours and
            // indicator.
            tabpager.setCurrentItem(index);
        }
    }
}
