/*
 * Shows a read-only detail page for one work or education entry passed in the launching intent.
 * internalResolveIntent reads the contact name, the entry type and the matching parcelable.
 * initView then fills the header, section tags, field rows and description, but only when an entry
 * was found. The company, position and duration rows each reuse a tv_tag/tv_value label-and-value
 * pair. The education type also shows the degree row, which the work type hides.
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.bean.EducationInfo;
import com.melsario.bean.JobInfo;
import com.melsario.utils.StringUtils;

/**
 * 个人资料界面
 *
 */
public class PersonalBackActivity extends BaseActivity {

	public static final int JOB_EXPER = 1;
	public static final int EDU_EXPER = 2;
	/**
	 * Special years for initDuration. "0000" marks an unknown year: as the start it becomes
	 * "1970", and as the end it becomes the start. "2999" as the end year is shown as the so_far
	 * string.
	 */
	private static final String ERROR_YEAR = "0000";
	private static final String YEAR_START = "1970";
	private static final String SO_FAR = "2999";
	private JobInfo mJobInfo;
	private EducationInfo mEduInfo;
	private String mContactName;
	/**
	 * Chooses whether mJobInfo or mEduInfo is read by the init methods. Only the entry matching
	 * this type is loaded from the intent.
	 */
	private int mBackType = JOB_EXPER;
	public static String EXTRA_TYPE = "extra.type";

	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_back;
	}

	@Override
	public void initView() {
		internalResolveIntent(getIntent());
		// Only the entry matching mBackType can be non-null here, so the init methods read that
		// one. A type that is neither constant leaves both null, and nothing is filled.
		if (mJobInfo != null || mEduInfo != null) {
			initHeader();
			initTag();
			initInfo();
			initMoreInfo();
		}
	}

	private void initInfo() {
		// Education puts the degree into the reserved row; work hides that row and its divider.
		if (mBackType == EDU_EXPER) {
			initCompany(getString(R.string.create_edu_school), mEduInfo.getSchool());
			initPosition(getString(R.string.create_edu_major), mEduInfo.getMajor());
			initDegree();
			initDuration(mEduInfo.getStart_time(), mEduInfo.getEnd_time());
		} else if (mBackType == JOB_EXPER) {
			initCompany(getString(R.string.company), mJobInfo.getCompany());
			initPosition(getString(R.string.position), mJobInfo.getPosition());
			initDuration(mJobInfo.getStart_time(), mJobInfo.getEnd_time());
			hideViews();
		}
	}
	
	private void initDegree() {
		View view = findViewById(R.id.rl_reserver);
		((TextView) view.findViewById(R.id.tv_tag)).setText(R.string.create_edu_faculty);
		((TextView) view.findViewById(R.id.tv_value)).setText(mEduInfo.getEduExp_str());
		view.setVisibility(View.VISIBLE);
		findViewById(R.id.divider).setVisibility(View.VISIBLE);
		view.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	private void hideViews() {
		findViewById(R.id.rl_reserver).setVisibility(View.GONE);
		findViewById(R.id.divider).setVisibility(View.GONE);
	}

	/**
	 * The first argument is the row label and the second is its value. This method and
	 * initPosition serve both school/major and company/position.
	 */
	private void initCompany(String company, String junduan) {
		View view = findViewById(R.id.rl_company);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag.setText(company);
		TextView tv_company = (TextView) view.findViewById(R.id.tv_value);
		tv_company.setText(junduan);
		view.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void initPosition(String position, String major) {
		View view = findViewById(R.id.rl_position);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag.setText(position);
		TextView tv_position = (TextView) view.findViewById(R.id.tv_value);
		tv_position.setText(major);
		view.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Keeps only the text before the first hyphen of each value, then maps the special years. For
	 * example, start "2010" (no hyphen, kept whole) with an end whose part before the hyphen is
	 * "2999" shows "2010-" plus so_far. A start of "0000" with an empty end shows "1970-1970".
	 */
	private void initDuration(String timeStart, String timeEnd) {
		View view = findViewById(R.id.rl_duration);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag.setText(R.string.time);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_value);
		int index = timeStart.indexOf("-");
		if (index != -1) {
			timeStart = timeStart.substring(0, index);
		}
		index = timeEnd.indexOf("-");
		if (index != -1) {
			timeEnd = timeEnd.substring(0, index);
		}
		// Order matters here. The so_far replacement runs before the empty/"0000" checks, and the
		// start is corrected before the end falls back to it.
		if (timeEnd.equals(SO_FAR)) {
			timeEnd = getString(R.string.so_far);
		}
		if(StringUtils.isEmpty(timeStart)||timeStart.equals(ERROR_YEAR)){
			timeStart = YEAR_START;
		}
		if(StringUtils.isEmpty(timeEnd)||timeEnd.equals(ERROR_YEAR)){
			timeEnd = timeStart;
		}
		tv_time.setText(timeStart + "-" + timeEnd);
		view.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void initMoreInfo() {
		TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
		if (mBackType == EDU_EXPER) {
			tv_detail.setText(mEduInfo.getIntro());
		} else if (mBackType == JOB_EXPER) {
			tv_detail.setText(mJobInfo.getIntro());
		}
	}

	private void initTag() {
		TextView tv_baseinfo_tag1 = (TextView) findViewById(R.id.tv_baseinfo_tag1);
		TextView tv_baseinfo_tag2 = (TextView) findViewById(R.id.tv_baseinfo_tag2);
		if(mBackType == JOB_EXPER){
			tv_baseinfo_tag1.setText(R.string.work_info);
			tv_baseinfo_tag2.setText(R.string.position_describe);
		}else if(mBackType == EDU_EXPER){
			tv_baseinfo_tag1.setText(R.string.edu_info);
			tv_baseinfo_tag2.setText(R.string.edu_describe);
		}

	}

	private void initHeader() {
		View view = findViewById(R.id.rl_personal_back_header);
		((ImageView) view.findViewById(R.id.header_left_img)).setImageResource(R.drawable.selector_back_menu);
		TextView tv_company = (TextView) view.findViewById(R.id.header_middle_text);
		String result = "";
		if (mBackType == EDU_EXPER) {
			// The personal_back_title format receives the contact name, then the school or
			// company. With any other type, the title stays empty.
			result = String.format(getString(R.string.personal_back_title), mContactName, mEduInfo.getSchool());
		} else if (mBackType == JOB_EXPER) {
			result = String.format(getString(R.string.personal_back_title), mContactName, mJobInfo.getCompany());
		}
		tv_company.setText(result);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		view.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.layout_header_left).setOnClickListener(this);
	}

	/**
	 * A missing name leaves mContactName null. If the parcelable for the chosen type is absent,
	 * quit() is called and the field stays null, so initView's null check skips filling the page.
	 */
	private void internalResolveIntent(Intent intent) {
		mContactName = intent.getStringExtra("name");
		mBackType = intent.getIntExtra(EXTRA_TYPE, JOB_EXPER);
		if (mBackType == JOB_EXPER) {
			mJobInfo = intent.getParcelableExtra("extra.PARCELABLE_JOB");
			if (mJobInfo == null)
				quit();
		} else if (mBackType == EDU_EXPER) {
			mEduInfo = intent.getParcelableExtra("extra.PARCELABLE_EDU");
			if (mEduInfo == null)
				quit();
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		}
	}
}
