/*
 * Serves one of three pick modes, chosen by the incoming intent action: investment fields, money
 * stages or project stages. initView reads the mode and any preselected items from the intent,
 * sets the header, and loads the candidate list for that mode from InvestmentDBUtils or
 * ProjectDBUtils. initData then turns the candidates into Tabs, marks and counts the preselected
 * ones, and draws one chip per Tab. Chip taps go through addTab, which toggles a Tab's ischeck
 * flag and the counters. On save, the checked Tabs are packed into a parcelable list under the
 * mode's extra key and returned with RESULT_OK.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.ProjectInfo;
import com.melsario.bean.Tab;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.sqlite.ProjectDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @purpose 领域标签提交页面
 */
public class ProjectLabelActivity extends BaseActivity {

	/**
	 * Candidate lists per mode; only the one for mCurrentAction is loaded, and its size is the
	 * denominator of the counter.
	 */
	private XCFlowLayout mFlowLayout;
	private ArrayList<ProjectInfo> mProjectStageList;
	private ArrayList<InvestmentInfo> mInvestmentList;
	private ArrayList<InvestmentInfo> mMoneyStageList;
	private ArrayList<String> mNameList;
	/**
	 * Preselected items taken from the intent; they are compared by uid against the candidates in
	 * initData.
	 */
	private ArrayList<InvestmentInfo> mSelectedFiledList;
	private ArrayList<InvestmentInfo> mSelectedStageList;
	private ArrayList<ProjectInfo> mSelectedProjectStageList;
	private TextView selectorHintText;
	private TextView saveText;

	private List<Tab> tabs = new ArrayList<Tab>();
	enum Action {
		Stage, Filed, ProjectStage
	}

	/**
	 * Only used in Filed mode; it starts at the size of the list passed in, which can include ids
	 * that match no loaded candidate.
	 */
	private int fieldsCount = 0;
	/**
	 * Number of checked tabs: counted in initData and changed by one on each accepted tap in
	 * addTab.
	 */
	private int selectorCount = 0;
	/**
	 * Stays Stage when the intent action matches none of the three known actions, and then no
	 * preselection is read.
	 */
	private Action mCurrentAction = Action.Stage;

	/**
	 * Cap that addTab enforces only in Filed mode; the other modes allow any number of selections.
	 */
	private static final int MAX_SELECTED_FIELDS = 8;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;

		case R.id.layout_header_right:
			onSaveClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the result from the checked Tabs each time it is called, so unchecked preselected
	 * items drop out. Stage and ProjectStage both write under "extra.PARCELABLE_STAGE" but with
	 * different element types.
	 */
	final void onSaveClick(View v) {
		Intent resultIntent = new Intent();
		if (mCurrentAction == Action.Stage) {
			if (mSelectedStageList == null) {
				mSelectedStageList = new ArrayList<InvestmentInfo>();
			}
			mSelectedStageList.clear();
			for (Tab t : tabs) {
				if (t.ischeck) {
					InvestmentInfo i = new InvestmentInfo();
					i.setTitle(t.getTitle());
					i.setUid(t.getUser_category_id());
					mSelectedStageList.add(i);
				}
			}
			resultIntent.putParcelableArrayListExtra(
					"extra.PARCELABLE_STAGE", mSelectedStageList);

		} else if (mCurrentAction == Action.Filed) {
			// This reuses mInvestmentList, the loaded candidate list, as the result list;
			// afterwards it holds only the selection.
			if (mInvestmentList == null) {
				mInvestmentList = new ArrayList<InvestmentInfo>();
			}
			mInvestmentList.clear();
			for (Tab t : tabs) {
				if (t.ischeck) {
					InvestmentInfo i = new InvestmentInfo();
					i.setTitle(t.getTitle());
					i.setUid(t.getUser_category_id());
					mInvestmentList.add(i);
				}
			}
			resultIntent.putParcelableArrayListExtra(
					"extra.INVESTMENT_FIELDS", mInvestmentList);

		} else if (mCurrentAction == Action.ProjectStage) {
			if (mSelectedProjectStageList == null) {
				mSelectedProjectStageList = new ArrayList<ProjectInfo>();
			}
			mSelectedProjectStageList.clear();
			for (Tab t : tabs) {
				if (t.ischeck) {
					ProjectInfo i = new ProjectInfo();
					i.setTitle(t.getTitle());
					i.setUid(t.getUser_category_id());
					mSelectedProjectStageList.add(i);
				}
			}
			resultIntent.putParcelableArrayListExtra(
					"extra.PARCELABLE_STAGE",
					mSelectedProjectStageList);

		}

		setResult(RESULT_OK, resultIntent);
		quit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Joins the titles of checked tabs with commas and trims the trailing comma: checked "A" and
	 * "C" give "A,C", and no checked tab gives an empty string.
	 */
	private String getTags() {
		StringBuilder sb = new StringBuilder();
		for (Tab t : tabs) {
			if (t.ischeck) {
				sb.append(t.getTitle());
				sb.append(",");
			}
		}

		if (sb.toString().endsWith(",")) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_edit_tab;
	}

	@Override
	public void initView() {
		// Must run before initHeader and the loading below, because both branch on mCurrentAction,
		// which this call sets.
		internalResolverIntent(getIntent());
		initHeader();

		mNameList = new ArrayList<String>();
		if (mCurrentAction == Action.Filed) {
			mInvestmentList = new ArrayList<InvestmentInfo>();
			InvestmentDBUtils.instance.getInvestment(this, mInvestmentList,
					mNameList, 3);

		} else if (mCurrentAction == Action.Stage) {
			mMoneyStageList = new ArrayList<InvestmentInfo>();
			InvestmentDBUtils.instance.getInvestment(this, mMoneyStageList,
					mNameList, 2);

		} else if (mCurrentAction == Action.ProjectStage) {
			mProjectStageList = new ArrayList<ProjectInfo>();
			ProjectDBUtils.instance.getProject(this, mProjectStageList,
					mNameList, 3);
		}

		initTail();
	}

	private void initTail() {
		selectorHintText = (TextView) findViewById(R.id.tv_selector);
		saveText = (TextView) findViewById(R.id.tv_save);
		saveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveClick(v);
			}
		});
	}

	/**
	 * Shows the count over the size of the current mode's candidate list, for example "2/12", and
	 * repeats the count in the save label.
	 */
	private void setSelectorCount(int selectorCount) {
		if (mCurrentAction == Action.Filed) {
			selectorHintText.setText(String.valueOf(selectorCount) + "/"
					+ mInvestmentList.size());

		} else if (mCurrentAction == Action.Stage) {
			selectorHintText.setText(String.valueOf(selectorCount) + "/"
					+ mMoneyStageList.size());

		} else if (mCurrentAction == Action.ProjectStage) {
			selectorHintText.setText(String.valueOf(selectorCount) + "/"
					+ mProjectStageList.size());

		}
		saveText.setText(getString(R.string.forget_passwd_sure) + " ("
				+ String.valueOf(selectorCount) + ") ");
	}

	@SuppressWarnings("unchecked")
	private void internalResolverIntent(Intent intent) {
		String action = intent.getAction();

		// Only Filed mode seeds fieldsCount, because the cap applies only there; a missing extra
		// counts as 0.
		if (action.equals("action.MONEY_FIELD")) {
			mCurrentAction = Action.Filed;
			mSelectedFiledList = intent
					.<InvestmentInfo> getParcelableArrayListExtra("extra.INVESTMENT_FIELDS");
			int selectorListCount = mSelectedFiledList == null ? 0
					: mSelectedFiledList.size();
			fieldsCount = selectorListCount;
		} else if (action.equals("action.MONEY_STAGE")) {
			mCurrentAction = Action.Stage;
			mSelectedStageList = intent
					.<InvestmentInfo> getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
		} else if (action.equals("action.PROJECT_MONEY_STAGE")) {
			mCurrentAction = Action.ProjectStage;
			mSelectedProjectStageList = intent
					.<ProjectInfo> getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
		}
	}

	private void initHeader() {
		View root = findViewById(R.id.rl_edit_tab_header);
		ImageView leftImg = (ImageView) root
				.findViewById(R.id.header_left_img);
		leftImg.setImageResource(R.drawable.selector_cancel_menu);

		TextView midText = (TextView) root.findViewById(R.id.header_middle_text);
		if (mCurrentAction == Action.Filed) {
			midText.setText(R.string.investment_area);
		} else if (mCurrentAction == Action.Stage) {
			midText.setText(R.string.money_type);
		} else if (mCurrentAction == Action.ProjectStage) {
			midText.setText(R.string.money_type);
		}

		TextView rightText = (TextView) findViewById(R.id.header_right_text);
		rightText.setText(R.string.show_image_save);
		rightText.setBackgroundColor(getResources()
				.getColor(R.color.common_btn_bg));

		findViewById(R.id.header_right_img).setVisibility(View.GONE);
		// The right-hand header area is hidden; saving goes through tv_save, which initTail wires
		// to onSaveClick.
		root.findViewById(R.id.layout_header_right).setVisibility(View.GONE);
		root.findViewById(R.id.layout_header_left).setOnClickListener(this);
	}

	/**
	 * The left header click is registered in initHeader, so nothing is added here.
	 */
	@Override
	public void setListener() {

	}

	/**
	 * Expects initView to have run first, since it reads the candidate lists and views that
	 * initView sets up. Each candidate becomes a Tab whose ischeck comes from a uid match against
	 * the preselected list, and selectorCount counts those matches.
	 */
	@Override
	public void initData() {
		if (mCurrentAction == Action.Filed) {
			if (mInvestmentList != null) {
				for (InvestmentInfo i : mInvestmentList) {
					Tab t = new Tab();
					String uid = i.getUid();
					t.ischeck = isInvestmentSelected(uid, mSelectedFiledList);
					if (t.ischeck) {
						selectorCount++;
					}

					t.setTitle(i.getTitle());
					t.setUser_category_id(uid);
					tabs.add(t);
				}
				initChildViews();
			}
		} else if (mCurrentAction == Action.Stage) {
			if (mMoneyStageList != null) {
				for (InvestmentInfo i : mMoneyStageList) {
					Tab t = new Tab();
					String uid = i.getUid();
					t.ischeck = isInvestmentSelected(uid, mSelectedStageList);
					if (t.ischeck) {
						selectorCount++;
					}
					t.setTitle(i.getTitle());
					t.setUser_category_id(uid);
					tabs.add(t);
				}
				initChildViews();
			}
		} else if (mCurrentAction == Action.ProjectStage) {
			if (mProjectStageList != null) {
				for (ProjectInfo i : mProjectStageList) {
					Tab t = new Tab();
					String uid = i.getUid();
					t.ischeck = isProjectSelected(uid);
					if (t.ischeck) {
						selectorCount++;
					}

					t.setTitle(i.getTitle());
					t.setUser_category_id(uid);
					tabs.add(t);
				}
				initChildViews();
			}
		}

		setSelectorCount(selectorCount);
	}

	/**
	 * Linear scan by uid; a null list means nothing is selected, and each selected item needs a
	 * non-null uid because equals is called on it.
	 */
	private boolean isProjectSelected(String uid) {
		if (mSelectedProjectStageList != null) {
			for (ProjectInfo i : mSelectedProjectStageList) {
				if (i.getUid().equals(uid)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same scan as isProjectSelected, with the list passed in so both investment modes can share
	 * it.
	 */
	private boolean isInvestmentSelected(String uid,
			List<InvestmentInfo> selectedFieldList) {
		if (selectedFieldList != null) {
			for (InvestmentInfo i : selectedFieldList) {
				if (i.getUid().equals(uid)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 更新选取和未选取frame
	 */
	final void addTab(int position, TextView textView) {
		// The guard skips all work when no tabs were built; position is the tag index set in
		// initChildViews.
		if (tabs.size() > 0) {
			if (tabs.get(position).ischeck) {

				if (mCurrentAction == Action.Filed) {
					fieldsCount--;
				}
				selectorCount--;
				setUnSelectedItem(textView, position);
			} else {
				if (mCurrentAction == Action.Filed) {

					// The count is raised first and rolled back if it goes over the cap: with 8
					// fields chosen, a ninth tap makes 9, falls back to 8, shows the toast and
					// returns without selecting.
					fieldsCount++;
					// 选择项目领域，设置数量
					if (fieldsCount > MAX_SELECTED_FIELDS) {
						fieldsCount--;
						MyApplication.getInstance().showToast(
								R.string.investment_area_hint);
						return;
					}
				}
				selectorCount++;
				setSelectedItem(textView, position);
			}

			setSelectorCount(selectorCount);
		}
	}

	/**
	 * Changes both the model flag and the chip's look, so callers only need to adjust the
	 * counters.
	 */
	private void setUnSelectedItem(TextView textView, int position) {
		tabs.get(position).ischeck = false;
		textView.setBackgroundResource(R.drawable.projec_textview_bg);
		textView.setTextColor(Color.parseColor("#000000"));

	}

	private void setSelectedItem(TextView textView, int position) {
		tabs.get(position).ischeck = true;
		textView.setBackgroundResource(R.drawable.projec_textview_selected_bg);
		textView.setTextColor(Color.parseColor("#FFFFFF"));
	}

	private void initChildViews() {
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);

		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One shared params object gives every chip a 13dp right gap and a 16dp bottom gap.
		margin.rightMargin = CommonUtil.dip2px(getApplicationContext(), 13);
		margin.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 16);

		// Chips are appended without clearing the layout, so this expects to be called once per
		// screen; the tag stores the index into tabs that addTab uses.
		for (int i = 0; i < tabs.size(); i++) {
			final TextView textView = new TextView(this);
			if (tabs.get(i).ischeck) {
				textView.setText(tabs.get(i).getTitle());
				textView.setBackgroundResource(R.drawable.projec_textview_selected_bg);
				textView.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				textView.setText(tabs.get(i).getTitle());
				textView.setTextColor(Color.parseColor("#000000"));
				textView.setBackgroundResource(R.drawable.projec_textview_bg);
			}

			mFlowLayout.addView(textView, margin);

			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					addTab(index, (TextView) v);
				}
			});
		}
	}
}
