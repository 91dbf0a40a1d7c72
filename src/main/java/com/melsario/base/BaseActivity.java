package com.melsario.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 界面的基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	// 等待对话框
	private ProgressDialog mDialog;

	private String mDialogTitle = "";

	private String mDialogMessage = "请稍候...";

	/**
	 * 显示等待对话框
	 */
	public Runnable showDialogTask = new Runnable() {
		@Override
		public void run() {
			if (mDialog == null) {
				mDialog = new ProgressDialog(BaseActivity.this);
			}
			mDialog.setTitle(mDialogTitle);
			mDialog.setMessage(mDialogMessage);
			mDialog.show();
		}
	};

	/**
	 * 取消等待对话框
	 */
	public Runnable cancelDialogTask = new Runnable() {
		@Override
		public void run() {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// initData runs even when initView has called quit().
		initView();
		setListener();
		initData();
	}

	/**
	 * 界面的布局
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 设置监听
	 */
	public abstract void setListener();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 设置等待对话框的标题和内容
	 */
	public void setDialogMessage(String title, String message) {
		mDialogTitle = title;
		mDialogMessage = message;
	}

	/**
	 * 关闭当前界面
	 */
	public void quit() {
		finish();
	}
}
