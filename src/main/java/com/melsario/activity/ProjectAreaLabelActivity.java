/*
 * Shows project categories as tappable chips in a flow layout and returns the chosen category ids
 * to the caller. initView loads the categories through ProjectDBUtils, initInvestmentArea wraps
 * each one in a Tab, and initInvestFieldViews draws one TextView per Tab, marking any whose id is
 * in the incoming list as selected. Each Tab's ischeck flag and the mNameListId list hold the
 * selection together, and chip taps keep both in step and refresh the two counters. The confirm
 * button sends mNameListId back and finishes.
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ProjectInfo;
import com.melsario.bean.Tab;
import com.melsario.sqlite.ProjectDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @purpose 项目领域标签提交页面
 */
public class ProjectAreaLabelActivity extends BaseActivity {
	/**
	 * Upper bound on selections, checked only when a chip is tapped; ids matched from the incoming
	 * list in initInvestFieldViews are added without this check.
	 */
	private final int MAX_FIELDS_COUNT = 3;

	private ArrayList<String> mNameList;
	private ArrayList<String> mPreselectedIds;
	/**
	 * Selected category ids in the order they were chosen; the confirm button returns this list,
	 * and its size drives both counter labels.
	 */
	ArrayList<String> mNameListId;
	private XCFlowLayout flowlayout;
	private ArrayList<ProjectInfo> mProjectFieldList;
	private LinearLayout layout_header_left;
	Button btn_area;
	TextView text_areanum;
	ArrayList<Tab> tabs;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_projectarea_lable;
	}

	@Override
	public void initView() {
		flowlayout = (XCFlowLayout) findViewById(R.id.flowlayout);

		text_areanum = (TextView) findViewById(R.id.text_areanum);
		btn_area = (Button) findViewById(R.id.btn_area);
		layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
		mNameList = new ArrayList<String>();
		tabs = new ArrayList<Tab>();
		mPreselectedIds = new ArrayList<String>();
		mNameListId = new ArrayList<String>();
		Intent intent = getIntent();
		// The incoming "fieldlist" holds the category ids already selected, matched against Tab ids
		// below; the result goes back as ids under "projectarea". The caller must supply it, since
		// its size is read in initInvestFieldViews.
		mPreselectedIds = intent.getStringArrayListExtra("fieldlist");

		mProjectFieldList = new ArrayList<ProjectInfo>();

		// Fills mProjectFieldList (and mNameList) before initInvestmentArea runs, because that
		// method builds its tabs from this list.
		ProjectDBUtils.instance.getProject(this, mProjectFieldList, mNameList,
				2);
		initInvestmentArea();// 投资领域
		// 确定按钮
		btn_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putStringArrayListExtra("projectarea", mNameListId);
				// Result code 20 rather than RESULT_OK, so the caller has to match on 20 to read
				// the "projectarea" list.
				setResult(20, i);
				finish();
			}
		});

	}

	@Override
	public void setListener() {
		layout_header_left.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	private void initInvestmentArea() {

		for (ProjectInfo p : mProjectFieldList) {
			Tab t = new Tab();

			t.setTitle(p.getTitle());
			t.setUser_category_id(p.getUid());
			t.ischeck = false;

			tabs.add(t);
		}
		// The labels are set after the views are built because initInvestFieldViews is what adds
		// the preselected ids to mNameListId; for example, 2 preselected out of 10 categories
		// gives "确定(2)" and "2/10".
		initInvestFieldViews(tabs);
		btn_area.setText("确定(" + mNameListId.size() + ")");
		text_areanum.setText(mNameListId.size() + "/" + tabs.size());

	}

	private void initInvestFieldViews(final List<Tab> list) {

		// One params object is shared by every chip, giving each chip a 6dp right gap and a 7dp
		// bottom gap.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		margin.rightMargin = CommonUtil.dip2px(getApplicationContext(), 6);
		margin.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 7);
		flowlayout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setBackgroundResource(R.drawable.projec_textview_bg);
			textView.setTextColor(getResources().getColor(
					R.color.text_primary_color));

			textView.setText(list.get(i).getTitle());

			// 判断是否选中
			for (int j = 0; j < mPreselectedIds.size(); j++) {
				if (list.get(i).getUser_category_id().equals(mPreselectedIds.get(j))) {
					textView.setBackgroundResource(R.drawable.projec_textview_selected_bg);
					textView.setTextColor(getResources().getColor(
							R.color.white));
					mNameListId.add(list.get(i).getUser_category_id());
					list.get(i).ischeck = true;
				}
			}
			// The tag is the chip's index in list, which the listener uses to find its Tab; the
			// Tab's ischeck flag, not the chip's look, decides whether a tap selects or deselects.
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Tab t = list.get(index);
					boolean isCheck = t.ischeck;
					if (isCheck) {

						setUnSelectedField(v);
						// Removes by value through the Object overload, dropping the first equal
						// id.
						mNameListId.remove(t.getUser_category_id());
						text_areanum.setText(mNameListId.size() + "/"
								+ tabs.size());
						btn_area.setText("确定(" + mNameListId.size() + ")");

					} else {
						// With 3 ids already chosen, a tap on an unchosen chip shows a toast and
						// returns before the flag flip below, so the tab stays unchecked.
						if (mNameListId.size() >= MAX_FIELDS_COUNT) {
							MyApplication
									.getInstance()
									.showToast(
											R.string.project_fields_selected_at_most);

							return;
						}

						setSelectedField(v);
						mNameListId.add(t.getUser_category_id());
						text_areanum.setText(mNameListId.size() + "/"
								+ tabs.size());
						btn_area.setText("确定(" + mNameListId.size() + ")");
					}
					// The flag flips only after its branch has updated mNameListId, so ischeck and
					// the list stay in step.
					list.get(index).ischeck = !isCheck;
				}
			});

			flowlayout.addView(textView, margin);
		}

	}

	/**
	 * 更新选取和未选取frame
	 */
	final void setUnSelectedField(View view) {
		// Only restyles the view; the caller updates ischeck and mNameListId itself, and a view
		// that is not a TextView is left untouched.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setBackgroundResource(R.drawable.projec_textview_bg);
			textView.setTextColor(getResources().getColor(
					R.color.text_primary_color));
		}
	}

	/**
	 * Counterpart of setUnSelectedField: selected background and white text, with no change to the
	 * selection state.
	 */
	final void setSelectedField(View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setBackgroundResource(R.drawable.projec_textview_selected_bg);
			textView.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
