/*
 * Lists the user's work experience, taken from the application-wide ConnectionsInfo, and opens
 * AddWorkExperienceActivity either to edit a tapped entry or to add a new one. onResume re-reads
 * and sorts the job list each time the screen comes to the foreground and hands it to
 * WorkExperienceAdapter. The list therefore reflects whatever the application holds at that
 * moment. The adapter renders each job as its company name and a shortened start-end range.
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
import com.melsario.bean.JobInfo;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;

import java.util.List;

public class MyWorkExperienceActivity extends BaseActivity {

	private ConnectionsInfo mConnInfo;
	private ListView mJobInfoList;
	WorkExperienceAdapter mJobInfoAdapter;
	private LinearLayout mLayoutWorkExper;
	private TextView mTextAdd;
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_add_edu;
	}

	@Override
	public void initView() {
		initHeader();
		initTail();
		initWorkExperienceList();
	}

	@Override
	public void setListener() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
		List<JobInfo> jobList = mConnInfo.getJob_list();
		// A null or empty list hides ll_work_exper and shows the first-add wording on the button.
		// Otherwise the jobs are sorted in place by CommonUtil.descSortJob and the button reads as
		// continuing to add.
		if (jobList != null && jobList.size() > 0) {
			CommonUtil.descSortJob(jobList);
			mLayoutWorkExper.setVisibility(View.VISIBLE);
			mTextAdd.setText(R.string.goon_add_work_experience);
		} else {
			mLayoutWorkExper.setVisibility(View.GONE);
			mTextAdd.setText(R.string.add_work_experience);
		}
		// A null list is passed on as well, and getCount then reports zero rows.
		mJobInfoAdapter.changeData(jobList);
	}
	
	@Override
	public void initData() {
	}
	
	private void initTail() {
		mTextAdd = (TextView)findViewById(R.id.tvAdd_edu);
		mTextAdd.setText(R.string.add_work_experience);
		mTextAdd.setOnClickListener(this);
	}
	
	private void initWorkExperienceList() {
		mLayoutWorkExper = (LinearLayout)findViewById(R.id.ll_work_exper);
		mJobInfoList = (ListView)findViewById(R.id.listview);
		// Created with a null list, which getCount reports as zero rows until onResume passes the
		// jobs.
		mJobInfoAdapter = new WorkExperienceAdapter(this, null);
		mJobInfoList.setAdapter(mJobInfoAdapter);
		mJobInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view,  
					int position, long id) {  
				// The tapped JobInfo is sent under "extra.PARCELABLE_JOB" so the edit screen opens
				// on that entry. The add button starts the same screen without this extra.
				JobInfo jobInfo = (JobInfo) mJobInfoAdapter.getItem(position);
				LogUtil.d("eduInfo: " + jobInfo.toString());
				// 跳转到工作经历编辑页，传递对象过去
				Intent iEdu = new Intent(MyWorkExperienceActivity.this, AddWorkExperienceActivity.class);
				iEdu.putExtra("extra.PARCELABLE_JOB", jobInfo);
				startActivity(iEdu);
			}  
		});
	}

	private void initHeader() {
		View headerView = findViewById(R.id.rl_connection_header);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		ImageView rLeft = (ImageView) headerView.findViewById(R.id.header_left_img);
		rLeft.setImageResource(R.drawable.selector_back_menu);
		TextView tvHeader = (TextView) headerView.findViewById(R.id.header_middle_text);
		tvHeader.setText(R.string.my_work_experience);
		
		headerView.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAdd_edu:{
			onAddWorkClick();
			break;
		}
		case R.id.layout_header_left:{
			quit();
			break;
		}
		default:
			break;
		}
	}
	
	private void onAddWorkClick() {
		Intent iEdu = new Intent(this, AddWorkExperienceActivity.class);
		startActivity(iEdu);
	}

	class WorkExperienceAdapter extends BaseAdapter {

		private Context mContext;
		private List<JobInfo> mJobInfoList;

		public WorkExperienceAdapter(Context context, List<JobInfo> jobList) {
			this.mContext = context;
			this.mJobInfoList = jobList;
		}

		public void changeData(List<JobInfo> jobList) {
			this.mJobInfoList = jobList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mJobInfoList == null ? 0 : mJobInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mJobInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_view_update_info_text, null);
				holder.mTextName = (TextView) convertView.findViewById(R.id.tvTag);
				holder.mTextDuration = (TextView) convertView.findViewById(R.id.tvValue);
				
				convertView.findViewById(R.id.editValue).setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mJobInfoList != null) {
				holder.mTextName.setText(mJobInfoList.get(position).getCompany());
				// Start and end are cut at the first DELIMIER, and an end equal to SO_FAR is shown
				// as the so_far text. Example: start "2010-05" with end "2015-03" gives
				// "2010-2015". End "2999-12" gives "2010-" followed by the so_far text. A start
				// with no DELIMIER is kept whole.
				String to = "";
				String start = mJobInfoList.get(position).getStart_time();
				String end = mJobInfoList.get(position).getEnd_time();
				if (start.indexOf(DELIMIER) != -1) {
					to = start.substring(0, start.indexOf(DELIMIER));
				} else {
					to = start;
				}
				if (end.indexOf(DELIMIER) != -1) {
					end = end.substring(0, end.indexOf(DELIMIER));
				}
				if (end.equals(SO_FAR)) {
					to += "-" + MyWorkExperienceActivity.this.getString(R.string.so_far);
				} else {
					to += "-" + end;
				}
				holder.mTextDuration.setText(to);
			}
			return convertView;
		}

		class ViewHolder {
			private RelativeLayout mLayout;
			private TextView mTextName;
			private TextView mTextDuration;

			private ViewHolder() {
			}
		}
	}
	
	/**
	 * DELIMIER marks where start and end times are cut. SO_FAR is compared with the end value
	 * after that cut.
	 */
	private static final String DELIMIER = "-";
	private static final String SO_FAR = "2999";
}
