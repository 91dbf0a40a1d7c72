/*
 * A fragment base that passes layout and data setup to subclasses: onCreate keeps the host
 * activity as context, onCreateView stores and returns the view that initView builds, and
 * onActivityCreated calls initData.
 */
package com.melsario.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	// 上下文环境
	public Context context;

	public View view;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreate and onCreateView, so initData can rely on both context and view
		// already being set.
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//初始化自己的布局
		view = initView(inflater);
		return view;
	}
	
	public View getRootView(){
		return view;
	};

	/**
	 * 初始化自己的布局
	 * @param inflater
	 * @return
	 */
	public abstract View initView(LayoutInflater inflater);

	/**
	 * 初始化自己的数据
	 */
	public abstract void initData();

}
