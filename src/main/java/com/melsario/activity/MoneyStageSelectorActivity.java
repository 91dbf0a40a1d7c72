/*
 * Lets the user tick entries from a locally stored list of either investment stages or projects
 * and returns the ticked set to the caller. internalResolverIntent picks the mode from the intent
 * action and takes the incoming selection; initMoneyStateList loads rows through the database
 * helper; prepare builds one StageData per row and marks those whose uid is in the incoming
 * selection. The adapter toggles rows and keeps selectorCount and the footer text in step.
 * onSaveClick rebuilds the selection from the rows and returns it with RESULT_OK; the back key
 * takes that path too, while the header back button cancels.
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.ProjectInfo;
import com.melsario.service.SyncEnterDataService;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.sqlite.ProjectDBUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 *@description 点选选取
 *MoneyStageSelectorActivity
 */
public class MoneyStageSelectorActivity extends BaseActivity {

	private TextView selectorHintText; // 已经选择数量提示
	private TextView saveText; // 保存
	private ListView listView;
	private List<InvestmentInfo> stageList; // 投资阶段
	private List<ProjectInfo> projectList; // 项目列表
	private List<String> stagenameList;
	private MoneyStageAdapter stageAdapater;
	/**
	 * Shared by prepare and the row click handlers; it should equal the number of rows whose
	 * nextChecked is false.
	 */
	int selectorCount = 0; // 已选数量
	private ArrayList<InvestmentInfo> selectedStages; // 已选的投资数据
	private ArrayList<ProjectInfo> selectedProject; // 已选的项目数据
	private StageType stageType = StageType.Investment; // 选择类型
	/**
	 * One entry per loaded row, in load order; the adapter holds this same list, so changes to its
	 * entries are what onSaveClick reads.
	 */
	private List<StageData> stageDatas = new ArrayList<StageData>();

	enum StageType {
		Investment, Project;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_money_selector;
	}

	@Override
	public void initView() {
		// Order matters: the mode must be known before rows are loaded, and initTail must run
		// before initMoneyStateList because prepare calls setSelectorCount, which writes to the
		// footer views.
		internalResolverIntent(getIntent());
		intHeader();
		initTail();
		initMoneyStateList();
	}

	private void initTail() {// 初始化查找阶段数据尾部
		selectorHintText = (TextView) findViewById(R.id.tv_selector);
		saveText = (TextView) findViewById(R.id.tv_save);
		saveText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveClick();
			}
		});
	}

	@Override
	public void setListener() { // 空的

	}

	private void internalResolverIntent(Intent intent) {// 解析数据
		// Only this exact action selects Project mode; any other action falls through to
		// Investment mode.
		if (intent.getAction().equals("action.PROJECT_MONEY_STAGE")) {
			this.selectedProject = intent.getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
			// A missing extra becomes an empty list, so the loops in prepare and the clear in
			// onSaveClick need no null checks.
			if (selectedProject == null) {
				this.selectedProject = new ArrayList<ProjectInfo>();
			}
			this.stageType = StageType.Project;
		} else {
			this.selectedStages = intent.getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
			if (selectedStages == null) {
				this.selectedStages = new ArrayList<InvestmentInfo>();
			}
			this.stageType = StageType.Investment;
		}
	}

	private void initMoneyStateList() { // 初始化查找阶段List
		listView = (ListView) findViewById(R.id.listview_moneystage);
		stagenameList = new ArrayList<String>();
		if (stageType == StageType.Investment) {
			stageList = new ArrayList<InvestmentInfo>();
			// Fills stageList and stagenameList in place.
			InvestmentDBUtils.instance.getInvestment(this, stageList, stagenameList, 2);
		} else if (stageType == StageType.Project) {
			projectList = new ArrayList<ProjectInfo>();
			ProjectDBUtils.instance.getProject(this, projectList, stagenameList, 3);
			// With no projects stored locally, a sync is started, but this screen does not reload,
			// so it shows an empty list this time.
			if (projectList.size() == 0) {
				// 同步
				Intent sycIntent = new Intent(this, SyncEnterDataService.class);
				sycIntent.setAction("action.syn.project");
				startService(sycIntent);
			}
		}
		// prepare must fill stageDatas before the adapter is built on it.
		prepare();
		stageAdapater = new MoneyStageAdapter(stageDatas);
		listView.setAdapter(stageAdapater);
	}

	@Override
	public void initData() {// 空的

	}

	@Override
	public void onClick(View v) {// 空的

	}

	final void setSelectorCount(int count) {// 更新底部提示栏数据
		if (stageType == StageType.Investment) {
			// For example, 2 ticked out of 5 loaded rows shows "2/5".
			selectorHintText.setText(String.valueOf(count) + "/" + stageList.size());
		} else if (stageType == StageType.Project) {
			selectorHintText.setText(String.valueOf(count) + "/" + projectList.size());
		}
		// The confirm label gets the count appended, e.g. " (2) ".
		saveText.setText(getString(R.string.forget_passwd_sure) + " (" + String.valueOf(count) + ") ");
	}

	private void prepare() { // 准备列表
		if (stageType == StageType.Project) {
			// 初始化
			for (ProjectInfo obj : projectList) {// 循环项目，初始化本地StageData
				StageData data = new StageData();
				data.uid = obj.getUid();
				data.title = obj.getTitle();
				// nextChecked is inverted: true means the row is not ticked.
				data.nextChecked = true; // 初始化时没有被选中
				// The break counts each row at most once even if its uid appears several times in
				// the incoming selection; entries whose uid matches no loaded row are dropped.
				for (ProjectInfo obj2 : selectedProject) { // 循环selectedProject
					if (obj2.getUid().equals(obj.getUid())) { // 找到对应的项目后
						data.nextChecked = false;
						selectorCount++;
						break;
					}
				}
				this.stageDatas.add(data);
			}
		} else if (stageType == StageType.Investment) {
			for (InvestmentInfo obj : stageList) {
				StageData data = new StageData();// 上面的操作等同于项目的一样
				data.uid = obj.getUid();
				data.title = obj.getTitle();
				data.nextChecked = true;
				for (InvestmentInfo obj2 : selectedStages) {
					if (obj2.getUid().equals(obj.getUid())) {
						data.nextChecked = false;
						selectorCount++;
						break;
					}
				}
				this.stageDatas.add(data);
			}
		}
		setSelectorCount(selectorCount);
	}

	private void intHeader() {// 初始化头部
		View topView = findViewById(R.id.rl_moneystage_header);
		ImageView back = (ImageView) topView.findViewById(R.id.header_left_img);
		back.setImageResource(R.drawable.selector_back_menu);

		TextView middle = (TextView) topView.findViewById(R.id.header_middle_text);
		middle.setText(R.string.select_money_stage);

		topView.findViewById(R.id.layout_header_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling returns no data, so the caller keeps its previous selection.
				setResult(RESULT_CANCELED);
				quit();
			}
		});
		topView.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
	}

	class MoneyStageAdapter extends BaseAdapter {// 阶段点选适配器

		List<StageData> moneyStageList;

		public MoneyStageAdapter(List<StageData> moneyStageList) {
			this.moneyStageList = moneyStageList;
		}

		@Override
		public int getCount() {
			// A null list shows as empty rather than failing.
			return (moneyStageList == null ? 0 : moneyStageList.size());
		}

		@Override
		public Object getItem(int position) {
			return moneyStageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated without a parent; the holder is stored as the tag so recycled views
				// skip the lookups.
				convertView = getLayoutInflater().inflate(R.layout.adapter_money_stage, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.cbSelector = (ImageView) convertView.findViewById(R.id.cbSelector);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is bound on every call because recycled views would otherwise toggle
			// the row they showed earlier.
			final StageData data = moneyStageList.get(position);
			final ViewHolder viewHolder = holder;
			holder.tvTitle.setText(data.title);
			// Resource 0 clears the image, which is how an unticked row is drawn.
			holder.cbSelector.setImageResource(data.nextChecked ? 0 : R.drawable.custom_item_selected);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.nextChecked) {
						viewHolder.cbSelector.setImageResource(R.drawable.custom_item_selected);
						selectorCount++;
						data.nextChecked = false;
					} else {
						viewHolder.cbSelector.setImageResource(0);
						// Keeps the count from going below zero.
						if (selectorCount > 0) {
							selectorCount--;
						}
						data.nextChecked = true;
					}
					setSelectorCount(selectorCount);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvTitle;
			ImageView cbSelector;// 空白或者选中对勾
		}
	}

	// 重新设置并返回确定,项目和投资都会用到
	final void onSaveClick() {
		Intent intent = new Intent();
		if (stageType == StageType.Project) {
			// The list received from the intent is emptied and refilled, so the returned objects
			// carry only title and uid, not any other fields the incoming ones had.
			selectedProject.clear();
			for (StageData obj : stageDatas) {// 循环之前保持的StageData
				if (!obj.nextChecked) { // 如果被选中
					ProjectInfo info = new ProjectInfo();
					info.setTitle(obj.title);
					info.setUid(obj.uid);
					selectedProject.add(info);
				}
			}
			intent.putParcelableArrayListExtra("extra.PARCELABLE_STAGE", selectedProject);
		} else if (stageType == StageType.Investment) {
			selectedStages.clear();
			for (StageData obj : stageDatas) {// 与上面一致
				if (!obj.nextChecked) { // 如果被选中
					InvestmentInfo info = new InvestmentInfo();
					info.setTitle(obj.title);
					info.setUid(obj.uid);
					selectedStages.add(info);
				}
			}
			intent.putParcelableArrayListExtra("extra.PARCELABLE_STAGE", selectedStages);
		}
		// The result intent holds only the rebuilt list under the same extra key it was read from.
		setResult(RESULT_OK, intent);
		quit();
	}

	class StageData { // 数据源
		boolean nextChecked;
		String uid;
		String title;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as confirm: it saves, finishes through onSaveClick and returns false without
		// passing the event to the base class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSaveClick();
			return false;
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
