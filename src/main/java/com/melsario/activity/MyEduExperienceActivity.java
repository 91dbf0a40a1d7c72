/*
 * Lists the user's education entries, newest first, each row showing the school name and a year
 * range. On every onResume it takes the list from the ConnectionsInfo held by MyApplication, sorts
 * it through CommonUtil, picks the header visibility and add-button text according to whether the
 * list is empty, and hands the list to EduAdapter. Tapping a row opens AddEduExperienceActivity
 * with that entry as an extra for editing, and the add button opens it without an extra to add a
 * new one.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.EducationInfo;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;

import java.util.List;

public class MyEduExperienceActivity extends BaseActivity {
	/**
	 * End-time year that marks an ongoing entry; the adapter replaces it with the so_far string
	 * resource.
	 */
	private static final String SO_FAR = "2999";
	private static final String DELIMIER = "-";

	private ConnectionsInfo mConnInfo;

	private LinearLayout mLayoutAddEdd;
	private ListView mEduList;
	private TextView mTextAdd;

	EduAdapter mEduAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_add_edu;
	}

	@Override
	public void initView() {
		initHeader();
		initTail();
		((TextView) findViewById(R.id.tv_back_tag))
				.setText(R.string.education_experience);
	}

	@Override
	public void setListener() {

	}

	/**
	 * initEduList runs on every resume, so the adapter and item-click listener are recreated each
	 * time. Re-reading the application's ConnectionsInfo here lets edits made in
	 * AddEduExperienceActivity appear when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initEduList();
		mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
		List<EducationInfo> list = mConnInfo.getEdu_list();
		// A null or empty list hides the list container and labels the button as a first add.
		// Otherwise the list is sorted and the button reads as adding another entry.
		if (null != list && list.size() > 0) { // 有教育经历
			CommonUtil.descSortEdu(list);
			mLayoutAddEdd.setVisibility(View.VISIBLE);
			mTextAdd.setText(R.string.goon_add_edu_experience);
		} else { // 一条都没有,不显示，直接显示添加教育经历
			mLayoutAddEdd.setVisibility(View.GONE);
			mTextAdd.setText(R.string.add_edu_experience);
		}
		mEduAdapter.changeData(list);
	}

	@Override
	public void initData() {

	}

	private void initTail() { // 底部element
		mTextAdd = (TextView) findViewById(R.id.tvAdd_edu);
		mTextAdd.setOnClickListener(this);
	}

	private void initEduList() {
		mLayoutAddEdd = (LinearLayout) findViewById(R.id.ll_work_exper);
		mEduList = (ListView) findViewById(R.id.listview);
		mEduAdapter = new EduAdapter(this, null);
		mEduList.setAdapter(mEduAdapter);
		mEduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EducationInfo eduInfo = (EducationInfo) mEduAdapter
						.getItem(position);
				LogUtil.d("eduInfo: " + eduInfo.toString());
				// 跳到 添加修改 教育经历界面
				Intent intent = new Intent(MyEduExperienceActivity.this,
						AddEduExperienceActivity.class);
				// The entry is passed under "extra.PARCELABLE_EDU". Its presence is what separates
				// editing an existing entry from the plain add started in onAddEduExperClick.
				intent.putExtra("extra.PARCELABLE_EDU", eduInfo);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvAdd_edu :// 添加 教育经历
				// 添加 教育经验界面
				onAddEduExperClick();
				break;
			case R.id.layout_header_left : // 返回
				quit();
				break;
		}
	}

	private void onAddEduExperClick() {
		// 添加 教育经验界面
		Intent intent = new Intent(MyEduExperienceActivity.this,
				AddEduExperienceActivity.class);
		startActivity(intent);
	}

	private void initHeader() {
		View view = findViewById(R.id.rl_connection_header);
		view.findViewById(R.id.layout_header_left).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.header_left_img))
				.setImageResource(R.drawable.selector_back_menu);
		((TextView) view.findViewById(R.id.header_middle_text))
				.setText(R.string.my_edu_experience);
		view.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
	}

	class EduAdapter extends BaseAdapter {
		private Context mContext;
		private List<EducationInfo> mEduList;

		public EduAdapter(Context context, List<EducationInfo> list) {
			mContext = context;
			mEduList = list;
		}

		/**
		 * Replaces the backing list reference (null is allowed, and getCount then reports 0) and
		 * redraws.
		 */
		public void changeData(List<EducationInfo> list) {
			mEduList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return null == mEduList ? 0 : mEduList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEduList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to the item-click listener carries no
			// meaning; the click handler uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_view_update_info_text, null);
				holder.mTextName = (TextView) convertView
						.findViewById(R.id.tvTag);
				holder.mTextDuration = (TextView) convertView
						.findViewById(R.id.tvValue);
				// The row layout is shared with an editable form, so its edit field is hidden to
				// leave a read-only tag/value pair.
				convertView.findViewById(R.id.editValue).setVisibility(
						View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (null != mEduList) {
				holder.mTextName.setText(mEduList.get(position).getSchool());
				// 只显示年份
				String start_time = mEduList.get(position).getStart_time();
				if (start_time.indexOf(DELIMIER) != -1) {
					start_time = start_time.substring(0,
							start_time.indexOf(DELIMIER));
				}
				String end_time = mEduList.get(position).getEnd_time();
				if (end_time.indexOf(DELIMIER) != -1) {
					end_time = end_time.substring(0, end_time.indexOf(DELIMIER));
				}
				if (end_time.equals(SO_FAR)) {
					end_time = getString(R.string.so_far);
				}
				String duration = start_time + DELIMIER + end_time;
				holder.mTextDuration.setText(duration);
			}

			return convertView;
		}

		class ViewHolder {
			private RelativeLayout mLayout;
			private TextView mTextName;
			private TextView mTextDuration;
		}

	}

}
