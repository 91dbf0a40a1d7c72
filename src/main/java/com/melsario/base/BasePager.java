/*
 * A page base that is not a fragment: its constructor stores the context, then builds the view
 * through initView and loads data through initData, in that order.
 */
package com.melsario.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 子标签页的基类
 */
public abstract class BasePager {
	
	// 上下文环境
	public Context context;

	// 视图对象
	public View view;

	//标签页的标题
	public TextView txt_title;
	
	//判断是否成功获取数据
	public boolean hasSuccessData= false;
	

	/**
	 * 初始化布局和数据
	 */
	public BasePager(Context context) {
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		//初始化自己的布局
		view = initView();

		// 初始化数据
		initData();
	}

	/**
	 * 初始化自己的布局
	 * @return
	 */
	public abstract View initView();

	/**
	 * 初始化自己的数据
	 */
	public abstract void initData();
	
	public View getRootView() {
		return view;
	}
}
