/*
 * Collects a project's details on one form and posts them to a create or update endpoint,
 * prefilling every input from a project passed in the intent when in edit mode. Stage, financing
 * and currency choices come from local lists loaded through ProjectDBUtils and are picked on a
 * shared bottom wheel popup that keeps a pending choice until confirmed. Field tags are toggled in
 * a flow layout or chosen on ProjectAreaLabelActivity, capped at three. A logo is uploaded on its
 * own first, and its returned id is sent with the form. validate() must run before sendProject(),
 * because it copies the inputs into the fields that sendProject() reads.
 */
package com.melsario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.ProJectListDetail;
import com.melsario.bean.ProjectInfo;
import com.melsario.bean.Tab;
import com.melsario.config.GlobalConfig;
import com.melsario.connection.MelsarioApi;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.sqlite.ProjectDBUtils;
import com.melsario.utils.AppUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.DensityUtils;
import com.melsario.utils.GetPathFromUri;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.ActionSheetDialog;
import com.melsario.view.ActionSheetDialog.ActionSheetDialogListener;
import com.melsario.view.ActionSheetDialog.CancleClickListener;
import com.melsario.view.CircleImageView;
import com.melsario.view.ContainsEmojiEditText;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.WheelView;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建项目
 * 
 */

public class SendProjectActivity extends BaseActivity {
	/**
	 * Parallel pairs: each ProjectInfo list and the matching string list below are filled by one
	 * getProject call, so a wheel index into the string list also indexes the ProjectInfo list.
	 */
	List<ProjectInfo> mFinanceList = new ArrayList<ProjectInfo>();
	List<ProjectInfo> mProjectStageList = new ArrayList<ProjectInfo>();
	private List<ProjectInfo> mProjectFieldList = new ArrayList<ProjectInfo>();
	List<ProjectInfo> mCurrencyUnitList = new ArrayList<ProjectInfo>();

	/**
	 * Titles shown on the wheel popups, in the same order as the ProjectInfo lists above.
	 */
	private List<String> mStrFinanceList = new ArrayList<String>();
	private List<String> mStrProjectFieldList = new ArrayList<String>();
	private List<String> mStrCurrencyUnitList = new ArrayList<String>();
	private List<String> mStrProjectStageList = new ArrayList<String>();
	/**
	 * One Tab per field category, built from mProjectFieldList; its ischeck flag tracks whether
	 * the tag view is selected.
	 */
	private List<Tab> mFieldList = new ArrayList<Tab>();

	/**
	 * Shared wheel popup for stage, financing and currency; it is set to null whenever the popup
	 * type changes so that the next show rebuilds it with the right list and listeners.
	 */
	PopupWindow mPopupWindow;
	PopupWindow mPopupWindow2;
	/**
	 * Committed uids of the chosen stage, financing stage and currency; they change only on
	 * confirm or on edit-mode prefill, and they are what sendProject sends.
	 */
	String step_Id = "";
	String finance_Id = "";
	String money_Id = "";

	/**
	 * Request codes compared in onActivityResult to tell a camera result from a gallery result.
	 */
	private static final int SELECT_CHECK = 0;
	private static final int SELECT_CAMERA = 1;
	private static final int SELECT_PICTURE = 2;
	private static final int SELECT_CANCEL = 3;

	/**
	 * Upper bound on selected field tags, checked in the tag click handler and shown in its toast.
	 */
	private final int MAX_FIELDS_COUNT = 3;

	private View mShowPupView;
	String projectName;
	String position;
	String projectStage;
	String financingScale;
	String currencyUnit;
	String inAWord;
	String fields;
	private ImageView image_loading;
	private LinearLayout ll_loading;

	private TextView go_back;// 返回键
	CircleImageView project_photo;// 头像框
	private TextView header_right;
	private TextView text_send;// 发送键
	private ContainsEmojiEditText edit_project_word;// 项目描述
	private EditText edit_project_more;
	private EditText edit_project_detail;// 项目详情
	private EditText edit_project_request;// 回报要求
	private EditText edit_project_data;// 运营数据
	private EditText edit_project_team;// 团队情况
	TextView mTextCurrencyUnit;

	private TextView mTextProjectArea;
	TextView mTextProjectStage;

	private CircleImageView mContactCirclePhoto;
	private TextView mContactName;
	TextView mContactPosition;
	private ContainsEmojiEditText mEditProjectName;
	ContainsEmojiEditText mEditPosition;
	private ContainsEmojiEditText mEditFinancingScale;
	private ContainsEmojiEditText mTextProjectStake;
	private XCFlowLayout flowlayout_project_area;
	TextView mTextFinancingStage;

	/**
	 * Handle returned by CommonUtil.dimBackground when a popup opens, handed back to cancelDim
	 * when that popup is dismissed; both popups share it.
	 */
	PopupWindow dummy;

	/**
	 * Records which list the shared mPopupWindow was built for, so onClick can tell when it must
	 * be rebuilt.
	 */
	enum PopupType {
		Stage, // 项目阶段
		Money, // 货币单位
		BankRoleType;// 融资阶段
	}

	/**
	 * Uids of the selected field tags, in selection order; formatList joins them for the field_id
	 * parameter.
	 */
	ArrayList<String> mSelectedFieldIDList = new ArrayList<String>();
	/**
	 * Titles of the selected fields; in edit mode it comes from the intent and drives which tags
	 * start highlighted.
	 */
	ArrayList<String> mStrProjectFieldList2 = new ArrayList<String>();

	private BitmapUtils mBitmapUtils;

	private RelativeLayout rl_logo;
	private ProJectListDetail proJectListDetail;
	/**
	 * Set only when the intent's "update" extra is "1"; it picks the update endpoint and adds the
	 * project id to the request.
	 */
	private boolean isUpdate = false;
	private ConnectionsInfo mConnInfo;
	/**
	 * Logo id returned by a successful uploadPhoto; until then it keeps its initial value and is
	 * sent as the logo parameter.
	 */
	String imgId = "";
	ImgLoadingUtil imgLoadingUtil;
	/**
	 * Starts as Stage, so the first stage tap reuses a null window, while the first financing or
	 * currency tap resets it anyway.
	 */
	PopupType mSelectedPopupType = PopupType.Stage;

	// 返回触发事件
	private void onQuitClick(View view) {

		// Bottom sheet whose cancel button, labelled abandon, closes the screen and discards
		// input, while the extra "go on edit" button only closes the sheet.
		final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.setActionInfo(getResources().getString(
				R.string.project_quit_edit_info));
		actionSheetDialog.setCancelButton(getString(R.string.abandon));
		actionSheetDialog.addButton(getResources().getString(
				R.string.go_on_edit), new ActionSheetDialogListener() {
			@Override
			public void onItemClick(int id) {
				actionSheetDialog.dismiss();
			}
		});

		// 设置取消按钮点击回调事件
		actionSheetDialog.setCancleClickListener(new CancleClickListener() {

			@Override
			public void cancleClickListener() {
				actionSheetDialog.dismiss();
				finish();
			}
		});
		actionSheetDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The header's right button and the send text both submit; the three selector rows open
		// the wheel popup with their own list.
		switch (v.getId()) {
		case R.id.header_left:
			onQuitClick(v);
			break;
		case R.id.header_right:
		case R.id.text_send: {
			// validate() both checks the form and stores the values sendProject posts, so it has
			// to come first.
			if (validate()) {
				if (isUpdate) {
					sendProject("?app=api&mod=VcProject&act=project_update");
				} else {
					sendProject("?app=api&mod=VcProject&act=project_create");
				}
			}
		}
			break;

		case R.id.rl_project_stage:
			// Switching type drops the built window, because its wheel adapter and listeners were
			// made for another list; tapping the same row again reuses it and keeps the last wheel
			// position.
			if (mSelectedPopupType != PopupType.Stage) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.Stage;
			}
			showPupupWindow(v, mStrProjectStageList);
			break;
		case R.id.rl_project_financing_stage:
			if (mSelectedPopupType != PopupType.BankRoleType) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.BankRoleType;
			}
			showPupupWindow(v, mStrFinanceList);
			break;
		case R.id.rl_project_currency_unit:
			if (mSelectedPopupType != PopupType.Money) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.Money;
			}
			showPupupWindow(v, mStrCurrencyUnitList);
			break;
		default:

			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activiy_send_project;
	}

	@Override
	public void initView() {
		// The loading util wraps the spinner views and is started and stopped around the logo
		// upload.
		mBitmapUtils = BitmapHelper.getBitmapUtils(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
		// Any camera file left from an earlier run is deleted, so the exists() check in
		// onActivityResult only passes for a photo taken on this screen.
		mTakePhotoFile = new File(GlobalConfig.mImagePath, "project.jpg");
		mTakePhotoFile.delete();
		// Without connection info there is nothing to show in the contact row, so the screen quits
		// before any view is set up.
		mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
		if (mConnInfo == null) {
			quit();
			return;
		}
		// "update" is "1" in edit mode, which reads the project and its field titles; without it
		// the screen publishes a new project. This must happen before the init methods below,
		// since they prefill from them.
		go_back = (TextView) findViewById(R.id.header_left);
		// update为"1"时为修改项目
		if ("1".equals(getIntent().getStringExtra("update"))) {
			proJectListDetail = (ProJectListDetail) getIntent()
					.getParcelableExtra("project");
			// The field titles from the intent must be read before initInvestmentArea and
			// initProjectArea, which use them to highlight tags and fill the area label.
			mStrProjectFieldList2 = getIntent().getStringArrayListExtra(
					"field");
			go_back.setText(R.string.project_edit);
			isUpdate = true;
		}
		rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
		project_photo = (CircleImageView) findViewById(R.id.project_photo);
		// The small logo is displayed only when the project has a non-empty logo; imgId is left
		// unchanged here.
		if (proJectListDetail != null
				&& !StringUtils.isEmpty(proJectListDetail.getLogo())) {
			BitmapHelper.getBitmapUtils(this).display(project_photo,
					proJectListDetail.getLogo_small());
		}
		header_right = (TextView) findViewById(R.id.header_right);
		header_right.setBackgroundResource(R.drawable.selector_edit_label_bg);
		text_send = (TextView) findViewById(R.id.text_send);
		edit_project_word = (ContainsEmojiEditText) findViewById(R.id.edit_project_word);
		edit_project_more = (EditText) findViewById(R.id.edit_project_more);
		edit_project_detail = (EditText) findViewById(R.id.edit_project_detail);
		edit_project_request = (EditText) findViewById(R.id.edit_project_request);
		edit_project_data = (EditText) findViewById(R.id.edit_project_data);
		edit_project_team = (EditText) findViewById(R.id.edit_project_team);
		// Each long text input is prefilled only when the project's value is not the empty string.
		if (proJectListDetail != null
				&& !proJectListDetail.getSummary().equals("")) {
			edit_project_word.setText(proJectListDetail.getSummary());
		}
		if (proJectListDetail != null
				&& !proJectListDetail.getOther().equals("")) {
			edit_project_request.setText(proJectListDetail.getOther());
		}
		if (proJectListDetail != null
				&& !proJectListDetail.getOperate().equals("")) {
			edit_project_data.setText(proJectListDetail.getOperate());
		}
		if (proJectListDetail != null
				&& !proJectListDetail.getDescription().equals("")) {
			edit_project_detail.setText(proJectListDetail.getDescription());
		}
		if (proJectListDetail != null
				&& !proJectListDetail.getTeam().equals("")) {
			edit_project_team.setText(proJectListDetail.getTeam());
		}
		TextView tv_project_short_hint = (TextView) findViewById(R.id.tv_project_short_hint);
		// Each watcher gets its input, its hint view and a size, 20 for the one-line summary and
		// 500 for the four longer texts.
		edit_project_word.addTextChangedListener(new MaxSizeTextWatcher(this,
				edit_project_word, tv_project_short_hint,
				20));

		TextView tv_project_more_hint = (TextView) findViewById(R.id.tv_project_more_hint2);
		edit_project_detail.addTextChangedListener(new MaxSizeTextWatcher(this,
				edit_project_detail, tv_project_more_hint,
				500));

		TextView tv_project_more_hint3 = (TextView) findViewById(R.id.tv_project_more_hint3);
		edit_project_request.addTextChangedListener(new MaxSizeTextWatcher(
				this, edit_project_request, tv_project_more_hint3,
				500));

		TextView tv_project_more_hint4 = (TextView) findViewById(R.id.tv_project_more_hint4);
		edit_project_data.addTextChangedListener(new MaxSizeTextWatcher(this,
				edit_project_data, tv_project_more_hint4,
				500));

		TextView tv_project_more_hint5 = (TextView) findViewById(R.id.tv_project_more_hint5);
		edit_project_team.addTextChangedListener(new MaxSizeTextWatcher(this,
				edit_project_team, tv_project_more_hint5,
				500));

		// Each init call binds one included row layout; the stage, financing, currency and field
		// calls also load their lists and, in edit mode, resolve the stored titles to committed
		// uids.
		initPersonInfo();
		initPosition();
		initProjectName();
		initProjectStage();
		initFinancingStage();
		initFinancingScale();
		initCurrencyUnit();
		initProjectStake();
		initInvestmentArea();
		initProjectArea();

		// 点击头像框弹出拍照/相册选择框
		rl_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPupupWindow2(v);
			}
		});

	}

	/**
	 * Binds the field-area row, which opens ProjectAreaLabelActivity with the current uids and
	 * later shows a summary of the result.
	 */
	private void initProjectArea() {
		View layout = findViewById(R.id.rl_project_area);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.project_area2);
		mTextProjectArea = (TextView) layout.findViewById(R.id.tvValue);
		mTextProjectArea.setText(R.string.please_select);
		layout.findViewById(R.id.editValue).setVisibility(View.GONE);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SendProjectActivity.this,
						ProjectAreaLabelActivity.class);
				intent.putStringArrayListExtra("fieldlist", mSelectedFieldIDList);
				// Uses request code 0; onActivityResult recognises the reply by result code 20,
				// not by this request code.
				startActivityForResult(intent, 0);
			}
		});
		// In edit mode the label reads last title + "等" + count + "项领域"; for titles [A, B] it
		// becomes "B等2项领域".
		if (proJectListDetail != null && mStrProjectFieldList2.size() > 0) {
			mTextProjectArea.setText(mStrProjectFieldList2
					.get(mStrProjectFieldList2.size() - 1)
					+ "等"
					+ mStrProjectFieldList2.size() + "项领域");
		}
	}

	/**
	 * Only binds the contact row views; setPersonInfo fills them later, from initData.
	 */
	private void initPersonInfo() {
		View layout = findViewById(R.id.rl_project_person);
		mContactCirclePhoto = (CircleImageView) layout
				.findViewById(R.id.imgPhoto);
		mContactName = (TextView) layout.findViewById(R.id.tvName);
		mContactPosition = (TextView) layout.findViewById(R.id.tvJob);
	}

	/**
	 * An edit-mode project position wins; otherwise the user's own position is used, and when that
	 * is empty a hint is shown instead of text.
	 */
	private void setPosition() {
		if (proJectListDetail != null
				&& !proJectListDetail.getPosition().equals("")) {
			mEditPosition.setText(proJectListDetail.getPosition());
		} else {
			if (StringUtils.isEmpty(mConnInfo.getPosition())) {
				mEditPosition.setHint(R.string.jon_unfill);
			} else {
				mEditPosition.setText(mConnInfo.getPosition());
			}
		}
		mEditPosition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Loads the field categories into mProjectFieldList, turns each into an unchecked Tab, then
	 * builds the tag views.
	 */
	private void initInvestmentArea() {
		flowlayout_project_area = (XCFlowLayout) findViewById(R.id.flowlayout_project_area);
		// Fills the category list and its title list in one call; the last argument selects which
		// set is loaded.
		ProjectDBUtils.instance.getProject(this, mProjectFieldList,
				mStrProjectFieldList, 2);
		for (ProjectInfo projectInfo : mProjectFieldList) {
			Tab tab = new Tab();
			tab.setTitle(projectInfo.getTitle());
			tab.setUser_category_id(projectInfo.getUid());
			tab.ischeck = false;
			mFieldList.add(tab);
		}
		initInvestFieldViews(mFieldList);
	}

	/**
	 * Builds one TextView per tab. A tab starts highlighted when its title matches one in
	 * mStrProjectFieldList2, and its uid is then added to mSelectedFieldIDList.
	 */
	private void initInvestFieldViews(final List<Tab> tabList) {
		MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		marginLayoutParams.rightMargin = CommonUtil.dip2px(
				getApplicationContext(), 6);
		marginLayoutParams.bottomMargin = CommonUtil.dip2px(
				getApplicationContext(), 7);

		// Clears old tags first, so calling this again does not duplicate the views.
		flowlayout_project_area.removeAllViews();
		for (int i = 0; i < tabList.size(); i++) {
			TextView textView = new TextView(this);
			textView.setBackgroundResource(R.drawable.textview_bg);
			textView.setTextColor(getResources().getColor(
					R.color.text_primary_color));
			textView.setText(tabList.get(i).getTitle());
			// Matching is by title, so in edit mode a tab is preselected only when its title
			// equals one passed in the intent.
			for (int j = 0; j < mStrProjectFieldList2.size(); j++) {

				if (tabList.get(i).getTitle()
						.equals(mStrProjectFieldList2.get(j))) {

					textView.setBackgroundResource(R.drawable.textview_bg2);
					textView.setTextColor(getResources().getColor(R.color.white));
					mSelectedFieldIDList.add(tabList.get(i)
							.getUser_category_id());
					tabList.get(i).ischeck = true;
				}

			}
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the tab index set below, so the listener finds its Tab without
					// capturing the loop variable.
					int index = (Integer) v.getTag();
					Tab data = tabList.get(index);
					if (data.ischeck) {
						// A String argument resolves to List.remove(Object), so this removes the
						// first equal uid rather than an index.
						mSelectedFieldIDList.remove(data.getUser_category_id());
						data.ischeck = false;
						setUnSelectedField(v);
					} else {
						// With three uids selected a fourth tap only shows the limit toast; the
						// tab stays unchecked and its look is unchanged.
						if (mSelectedFieldIDList.size() >= MAX_FIELDS_COUNT) {
							String str = String.format(
									getString(R.string.select_project_area),
									MAX_FIELDS_COUNT);
							MyApplication.getInstance().showToast(str);
							return;
						}
						mSelectedFieldIDList.add(data.getUser_category_id());
						data.ischeck = true;
						setSelectedField(v);

					}
				}
			});
			flowlayout_project_area.addView(textView, marginLayoutParams);
		}
	}

	/**
	 * Restores the unselected background and text colour; views that are not TextViews are
	 * ignored.
	 */
	final void setUnSelectedField(View textView) {
		if (textView instanceof TextView) {
			TextView textView2 = ((TextView) textView);
			textView2.setBackgroundResource(R.drawable.textview_bg);
			textView2.setTextColor(getResources().getColor(
					R.color.text_primary_color));
		}
	}

	/**
	 * Applies the selected background and white text, matching the initial highlight in
	 * initInvestFieldViews.
	 */
	final void setSelectedField(View textView) {
		if (textView instanceof TextView) {
			TextView textView2 = ((TextView) textView);
			textView2.setBackgroundResource(R.drawable.textview_bg2);
			textView2.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Shows the user's small avatar, name and position, or the unfilled-job text when the position
	 * is empty.
	 */
	private void setPersonInfo() {
		BitmapHelper.getBitmapUtils(this).display(mContactCirclePhoto, mConnInfo.getAvatar()
				.getAvatar_small());
		mContactName.setText(mConnInfo.getUname());
		if (StringUtils.isEmpty(mConnInfo.getPosition())) {
			mContactPosition.setText(R.string.jon_unfill);
		} else {
			mContactPosition.setText(mConnInfo.getPosition());
		}
	}

	/**
	 * Turns the generic row into a plain text input: the editable field is shown and the value,
	 * arrow and divider views are hidden.
	 */
	private void initPosition() {
		View layout = findViewById(R.id.rl_project_position);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.position);
		mEditPosition = (ContainsEmojiEditText) layout.findViewById(R.id.editValue);
		mEditPosition.setHint("");
		layout.setBackgroundResource(R.drawable.text_boarder_white);
		mEditPosition.setVisibility(View.VISIBLE);
		layout.findViewById(R.id.tvValue).setVisibility(View.GONE);
		layout.findViewById(R.id.imgNext).setVisibility(View.GONE);
		layout.findViewById(R.id.divider).setVisibility(View.GONE);
	}

	/**
	 * The stake input gets a "%" suffix label and is prefilled from the project's shares in edit
	 * mode.
	 */
	private void initProjectStake() {
		View layout = findViewById(R.id.rl_project_stake);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.project_stake);
		mTextProjectStake = (ContainsEmojiEditText) layout.findViewById(R.id.editValue);
		mTextProjectStake.setHint("请输入");
		mTextProjectStake.setHintTextColor(Color.parseColor("#767676"));
		if (proJectListDetail != null
				&& !proJectListDetail.getShares().equals("")) {
			mTextProjectStake.setText(proJectListDetail.getShares());
		}
		mTextProjectStake.setTextColor(Color.parseColor("#767676"));
		layout.setBackgroundResource(R.drawable.text_boarder_white);
		mTextProjectStake.setVisibility(View.VISIBLE);
		TextView tvHint = (TextView) layout.findViewById(R.id.imgNext);
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText("%");
		tvHint.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * The name input is capped at 10 characters and cleared before any edit-mode prefill.
	 */
	private void initProjectName() {
		View layout = findViewById(R.id.rl_project_name);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.project_had_name);
		mEditProjectName = (ContainsEmojiEditText) layout.findViewById(R.id.editValue);
		mEditProjectName.setHint("请输入");
		mEditProjectName.setHintTextColor(Color.parseColor("#767676"));
		// LengthFilter rejects input past 10 chars, so a longer prefilled name is not cut here by
		// the filter.
		mEditProjectName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mEditProjectName.setText("");
		mEditProjectName.setTextColor(Color.parseColor("#767676"));
		if (proJectListDetail != null
				&& !proJectListDetail.getName().equals("")) {
			mEditProjectName.setText(proJectListDetail.getName());
		}
		layout.findViewById(R.id.imgNext).setVisibility(View.INVISIBLE);
		layout.setOnClickListener(this);
	}

	/**
	 * The scale input is capped at 10 characters and has a "万" suffix label.
	 */
	private void initFinancingScale() {
		View layout = findViewById(R.id.rl_project_financing_scale);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.finance_scale);
		mEditFinancingScale = (ContainsEmojiEditText) layout.findViewById(R.id.editValue);
		mEditFinancingScale.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mEditFinancingScale.setText("");
		mEditFinancingScale.setHint("请输入");
		mEditFinancingScale.setHintTextColor(Color.parseColor("#767676"));
		mEditFinancingScale.setTextColor(Color.parseColor("#767676"));
		if (proJectListDetail != null
				&& !proJectListDetail.getScale().equals("")) {
			mEditFinancingScale.setText(proJectListDetail.getScale());
		}
		TextView tvHint = (TextView) layout.findViewById(R.id.imgNext);
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText("万");
		tvHint.setTextColor(getResources().getColor(R.color.black));
		layout.setOnClickListener(this);
	}

	/**
	 * Binds the stage row, loads the stage list, and in edit mode shows the stored title and looks
	 * up its uid.
	 */
	private void initProjectStage() {
		View layout = findViewById(R.id.rl_project_stage);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.project_state);
		mTextProjectStage = (TextView) layout.findViewById(R.id.tvValue);
		mTextProjectStage.setText(R.string.please_select);
		layout.findViewById(R.id.editValue).setVisibility(View.GONE);
		layout.setOnClickListener(this);
		// Must run before showPupupWindow, which indexes mProjectStageList by wheel position.
		ProjectDBUtils.instance.getProject(this, mProjectStageList,
				mStrProjectStageList, 1);
		if (proJectListDetail != null
				&& !proJectListDetail.getStep().equals("")) {
			mTextProjectStage.setText(proJectListDetail.getStep());
			// No break, so if two entries share the title the last one's uid wins; when none
			// matches, step_Id stays empty and validate rejects the form.
			for (int i = 0; i < mProjectStageList.size(); i++) {
				if (mProjectStageList.get(i).getTitle()
						.equals(proJectListDetail.getStep())) {
					step_Id = mProjectStageList.get(i).getUid();
				}
			}
		}
	}

	/**
	 * Binds the currency row and loads its list; edit mode maps the stored money_type to a title
	 * and then to a uid.
	 */
	private void initCurrencyUnit() {
		View layout = findViewById(R.id.rl_project_currency_unit);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.currency_unit);
		mTextCurrencyUnit = (TextView) layout.findViewById(R.id.tvValue);
		mTextCurrencyUnit.setText(R.string.please_select);
		layout.findViewById(R.id.editValue).setVisibility(View.GONE);
		layout.setOnClickListener(this);
		ProjectDBUtils.instance.getProject(this, mCurrencyUnitList,
				mStrCurrencyUnitList, 4);
		if (proJectListDetail != null
				&& !proJectListDetail.getMoney_type().equals("")) {
			// Only "$" maps to 美元; any other non-empty value is shown as 人民币, and money_Id is set
			// only if the list holds that exact title.
			if (proJectListDetail.getMoney_type().equals("$")) {
				mTextCurrencyUnit.setText("美元");
				for (int i = 0; i < mCurrencyUnitList.size(); i++) {
					if (mCurrencyUnitList.get(i).getTitle().equals("美元")) {
						money_Id = mCurrencyUnitList.get(i).getUid();
					}
				}
			} else {
				mTextCurrencyUnit.setText("人民币");
				for (int i = 0; i < mCurrencyUnitList.size(); i++) {
					if (mCurrencyUnitList.get(i).getTitle().equals("人民币")) {
						money_Id = mCurrencyUnitList.get(i).getUid();
					}
				}
			}
		}
	}

	/**
	 * Binds the financing-stage row and resolves the stored financing title to finance_Id, like
	 * the stage row.
	 */
	private void initFinancingStage() {
		View layout = findViewById(R.id.rl_project_financing_stage);
		((TextView) layout.findViewById(R.id.tvTag))
				.setText(R.string.finance_state);
		mTextFinancingStage = (TextView) layout.findViewById(R.id.tvValue);
		mTextFinancingStage.setText(R.string.please_select);
		layout.findViewById(R.id.editValue).setVisibility(View.GONE);
		layout.setOnClickListener(this);

		ProjectDBUtils.instance
				.getProject(this, mFinanceList, mStrFinanceList, 3);
		if (proJectListDetail != null
				&& !proJectListDetail.getFinancing().isEmpty()) {
			mTextFinancingStage.setText(proJectListDetail.getFinancing());
			for (int i = 0; i < mFinanceList.size(); i++) {
				if (mFinanceList.get(i).getTitle()
						.equals(proJectListDetail.getFinancing())) {
					finance_Id = mFinanceList.get(i).getUid();
				}
			}
		}
	}

	@Override
	public void setListener() {
		go_back.setOnClickListener(this);
		header_right.setOnClickListener(this);
		text_send.setOnClickListener(this);

	}

	@Override
	public void initData() {
		if (mConnInfo != null) {
			setPersonInfo();
			setPosition();
		}
	}

	/**
	 * Pending wheel values: set when the popup is built and on every wheel change, and copied to
	 * the committed ids only on confirm.
	 */
	String step_Id2 = "";
	String money_Id2 = "";
	String finance_Id2 = "";
	String step_name = "";
	String money_name = "";
	String finance_name = "";

	/**
	 * Checks run in order, and the first failure shows its toast and returns false: position,
	 * name, stage, at least one field, then summary. Financing stage, currency and scale are not
	 * checked, so they may be sent empty.
	 */
	private boolean validate() {
		position = mEditPosition.getText().toString();
		if (StringUtils.isEmpty(position)) {
			final String str = String.format(
					getString(R.string.update_person_fill_hint),
					getString(R.string.position));
			MyApplication.getInstance().showToast(str);
			return false;
		}
		projectName = mEditProjectName.getText().toString();
		if (StringUtils.isEmpty(projectName)) {
			MyApplication.getInstance().showToast(R.string.project_hint6);
			return false;
		}
		if (StringUtils.isEmpty(step_Id)) {
			MyApplication.getInstance().showToast(R.string.project_hint5);
			return false;
		}

		// The stake text is stored in projectStage and sent as the shares parameter.
		projectStage = mTextProjectStake.getText().toString();
		if (mSelectedFieldIDList.size() <= 0) {
			final String str = String.format(
					getString(R.string.update_person_fill_hint),
					getString(R.string.project_fields_area));
			MyApplication.getInstance().showToast(str);
			return false;
		}
		inAWord = edit_project_word.getText().toString();
		if (StringUtils.isEmpty(inAWord)) {
			MyApplication.getInstance().showToast(R.string.project_hint7);
			return false;
		}
		financingScale = mEditFinancingScale.getText().toString();
		// For uids ["5","9"] this gives "5,9".
		fields = formatList(mSelectedFieldIDList, ",");
		return true;
	}

	File mTakePhotoFile;

	/**
	 * Posts the values stored by validate() plus the four long text inputs read directly; the
	 * reply goes to addData().
	 */
	private void sendProject(String url) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		// Only an update carries the project id, and only when that id is not the empty string.
		if (isUpdate && proJectListDetail != null
				&& !proJectListDetail.getId().equals("")) {
			params.addBodyParameter("id", proJectListDetail.getId());
		}
		// Holds the uid from the last successful uploadPhoto, or its initial value when no upload
		// has succeeded on this screen.
		params.addBodyParameter("logo", imgId);
		params.addBodyParameter("name", projectName);
		params.addBodyParameter("position", position);
		params.addBodyParameter("summary", inAWord);
		params.addBodyParameter("step_id", step_Id);
		params.addBodyParameter("financing_id", finance_Id);
		params.addBodyParameter("field_id", fields);
		params.addBodyParameter("money_type", money_Id);
		params.addBodyParameter("scale", financingScale);
		params.addBodyParameter("shares", projectStage);
		params.addBodyParameter("other", edit_project_request.getText()
				.toString());
		params.addBodyParameter("description", edit_project_detail.getText()
				.toString());
		params.addBodyParameter("operate", edit_project_data.getText()
				.toString());
		params.addBodyParameter("team", edit_project_team.getText().toString());

		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		HttpUtils httpUtils = new HttpUtils();
		// The action query is appended to the MelsarioApi.ALL base; a transport failure only shows
		// the library's message.
		httpUtils.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String str) {
						MyApplication.getInstance().showToast(str);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						addData(response.result);

					}

				});

	}

	/**
	 * A reply code of "0" shows the server message and keeps the screen open; any other code
	 * counts as success. A JSON error is only printed, so the user gets no message.
	 */
	final void addData(String dataJson) {
		try {
			new BaseJSONResponse(dataJson);
			JSONObject jsonObject = new JSONObject(dataJson);

			if (jsonObject.getString("code").equals("0")) {// 失败
				MyApplication.getInstance().showToast(
						jsonObject.getString("message"));
				return;
			} else {// 成功

				// Stores a true flag under "isProjectPublish" before finishing, for both create
				// and update.
				SharedPreferencesUtils.saveBoolean(this, "isProjectPublish",
						true);
				finish();
				if (isUpdate) {
					MyApplication.getInstance().showToast(
							R.string.project_edit_success);
				} else {
					MyApplication.getInstance().showToast(
							R.string.project_send_success);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every item followed by the separator, then drops one trailing character; an empty
	 * list gives "" because nothing ends with the separator.
	 */
	private String formatList(List<String> stringList, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String s : stringList) {
			sb.append(s).append(separator);
		}
		// Only one character is deleted, which is the full separator for the single "," passed
		// from validate.
		if (sb.toString().endsWith(separator)) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A gallery result is turned into a file path; a camera result is uploaded only if the
			// photo file now exists.
			if (requestCode == SELECT_PICTURE) {
				String srcFile = GetPathFromUri.getRealPath(this, data.getData());

				uploadPhoto(new File(srcFile));
			} else if (requestCode == SELECT_CAMERA) {
				if (mTakePhotoFile.exists()) {
					uploadPhoto(mTakePhotoFile);
				}
			}
		}

		// The picker returns the new uid list, which replaces mSelectedFieldIDList; the titles are
		// rebuilt in mFieldList order, not selection order.
		if (resultCode == 20) {
			mSelectedFieldIDList = data.getStringArrayListExtra("projectarea");
			if (mSelectedFieldIDList.size() > 0) {
				mStrProjectFieldList2.clear();
				for (int i = 0; i < mFieldList.size(); i++) {
					for (int j = 0; j < mSelectedFieldIDList.size(); j++) {
						if (mSelectedFieldIDList.get(j).equals(
								mFieldList.get(i).getUser_category_id())) {

							mStrProjectFieldList2.add(mFieldList.get(i)
									.getTitle());

						}
					}
				}

				// The label uses the title of the last uid in the returned list; for ["3","7"] it
				// shows the title of "7" + "等2项领域".
				for (int j = 0; j < mFieldList.size(); j++) {
					if (mSelectedFieldIDList
							.get(mSelectedFieldIDList.size() - 1).equals(
									mFieldList.get(j).getUser_category_id())) {
						mTextProjectArea.setText(mFieldList.get(j).getTitle()
								+ "等" + mSelectedFieldIDList.size() + "项领域");
					}
				}
			} else {
				mTextProjectArea.setText(R.string.please_select);
			}
		}
	}

	/**
	 * Uploads the image with the tokens in both the URL and the body; on success it shows the
	 * local file as the logo and stores the returned id for the form.
	 */
	private void uploadPhoto(final File file) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();

		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("img", file);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				CommonUtil.getFullyUrl("?app=api&mod=VcProject&act=project_upload",token,secret), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String str) {
						imgLoadingUtil.stopLoading();
						MyApplication.getInstance().showToast(str);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						imgLoadingUtil.stopLoading();
						try {
							new BaseJSONResponse(response.result);
							JSONObject jsonObject = new JSONObject(response.result);
							if (jsonObject.getString("code").equals("0")) {// 失败
								MyApplication.getInstance().showToast(
										jsonObject.getString("message"));
								return;
							} else {// 成功
								// The "data" value is read as a string and parsed again as JSON to
								// get its "id".
								mBitmapUtils.display(project_photo, file.getAbsolutePath());
								JSONObject obj = new JSONObject(jsonObject.getString("data"));
								imgId = obj.getString("id");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						imgLoadingUtil.startLoading();
					}
				});

	}

	/**
	 * The window spans the screen width and a third of its height, for example 640 px on a 1920 px
	 * tall screen, and is focusable so touches and back reach it.
	 */
	public void initPopuWindow(View layout) {
		int windownWidth = DensityUtils.getScreenW(layout.getContext());
		int windownHeight = DensityUtils.getScreenH(layout.getContext());
		mPopupWindow = new PopupWindow(layout, windownWidth, windownHeight / 3);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mypop_bg));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// 设置popouWindow可点击
		mPopupWindow.setFocusable(true);
		// 让手机的返回键能退出popouWindow
		layout.setFocusableInTouchMode(true);
	}

	/**
	 * The photo-source popup is built once and reused; the camera and gallery buttons close it and
	 * start their pickers, and the cancel button or a tap on its backdrop only closes it.
	 */
	final void showPupupWindow2(View view) {
		if (mPopupWindow2 == null) {
			View popView = getLayoutInflater().inflate(
					R.layout.item_popupwindows, null);
			mPopupWindow2 = new PopupWindow(this);
			mPopupWindow2.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow2.setHeight(LayoutParams.WRAP_CONTENT);
			mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow2.setFocusable(true);
			mPopupWindow2.setOutsideTouchable(true);
			mPopupWindow2.setContentView(popView);

			RelativeLayout parent = (RelativeLayout) popView
					.findViewById(R.id.parent);
			Button bt1 = (Button) popView
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) popView
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) popView
					.findViewById(R.id.item_popupwindows_cancel);
			parent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mPopupWindow2.dismiss();
				}
			});
			// 给bt1 添加响应事件
			bt1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mPopupWindow2.dismiss();
					AppUtils.takePhoto(SendProjectActivity.this, mTakePhotoFile);
				}
			});
			// 给bt2 添加响应事件
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPopupWindow2.dismiss();
					AppUtils.getPicture(SendProjectActivity.this);
				}
			});
			// 给bt3 添加响应事件
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPopupWindow2.dismiss();
				}
			});
			mPopupWindow2.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					CommonUtil.cancelDim(SendProjectActivity.this, dummy);
				}
			});
		}
		// The dim is applied on every show, and the dismiss listener set at build time undoes it.
		dummy = CommonUtil.dimBackground(this);
		mPopupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Returns the position of the first entry with this uid, or 0 when none matches, so an unknown
	 * uid puts the wheel on the first entry.
	 */
	private int indexOfUid(List<ProjectInfo> list, String uid) {
		for (int i = 0; i < list.size(); i++) {
			if (uid.equals(list.get(i).getUid())) {
				return i;
			}
		}
		return 0;
	}

	@SuppressLint("InflateParams")
	private void showPupupWindow(View view, List<String> strList) {
		// A rebuilt window starts from the committed id, so reopening after a type switch shows
		// the confirmed choice, not an abandoned scroll.
		if (mPopupWindow == null) {
			mShowPupView = LayoutInflater.from(this).inflate(
					R.layout.wheel_view2, null);
			initPopuWindow(mShowPupView);
			WheelView mNumberWheelView = ((WheelView) mShowPupView
					.findViewById(R.id.wheel_view_wv));
			// The wheel shows the string list, while the listeners read uids from the matching
			// ProjectInfo list at the same index.
			String[] contents = new String[strList.size()];
			contents = strList.toArray(contents);
			mNumberWheelView.setAdapter(new ArrayWheelAdapter<String>(contents));
			mNumberWheelView.setCyclic(false);
			TextView quxiaoTextView = ((TextView) mShowPupView
					.findViewById(R.id.text_quxiao));
			TextView querenTextView = ((TextView) mShowPupView
					.findViewById(R.id.text_queren));
			// When the window is built, the pending ID and name default to the current choice, or
			// to the first entry when none is chosen, so confirming without scrolling keeps it.
			if (mSelectedPopupType == PopupType.Stage) {
				if (!StringUtils.isEmpty(step_Id)) {
					int index = indexOfUid(mProjectStageList, step_Id);
					mNumberWheelView.setCurrentItem(index);
					if (mProjectStageList.size() > 0) {
						step_name = mProjectStageList.get(index).getTitle();
						step_Id2 = mProjectStageList.get(index).getUid();
					}
				} else {
					if (mProjectStageList.size() > 0) {
						step_name = mProjectStageList.get(0).getTitle();
						step_Id2 = mProjectStageList.get(0).getUid();
					}
				}
			} else if (mSelectedPopupType == PopupType.Money) {
				if (!StringUtils.isEmpty(money_Id)) {
					int index = indexOfUid(mCurrencyUnitList, money_Id);
					mNumberWheelView.setCurrentItem(index);
					if (mCurrencyUnitList.size() > 0) {
						money_Id2 = mCurrencyUnitList.get(index).getUid();
						money_name = mCurrencyUnitList.get(index).getTitle();
					}
				} else {
					if (mCurrencyUnitList.size() > 0) {
						money_Id2 = mCurrencyUnitList.get(0).getUid();
						money_name = mCurrencyUnitList.get(0).getTitle();
					}
				}
			} else if (mSelectedPopupType == PopupType.BankRoleType) {
				if (!StringUtils.isEmpty(finance_Id)) {
					int index = indexOfUid(mFinanceList, finance_Id);
					mNumberWheelView.setCurrentItem(index);
					if (mFinanceList.size() > 0) {
						finance_Id2 = mFinanceList.get(index).getUid();
						finance_name = mFinanceList.get(index).getTitle();
					}
				} else {
					if (mFinanceList.size() > 0) {
						finance_Id2 = mFinanceList.get(0).getUid();
						finance_name = mFinanceList.get(0).getTitle();
					}
				}
			}
			quxiaoTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			// Confirm copies the pending uid to the committed one only when it is not empty;
			// otherwise the row shows please_select and the committed uid is kept.
			querenTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSelectedPopupType == PopupType.Stage) {
						if (!StringUtils.isEmpty(step_Id2)) {
							step_Id = step_Id2;
							if (!StringUtils.isEmpty(step_name)) {
								mTextProjectStage.setText(step_name);
							} else {
								mTextProjectStage
										.setText(R.string.please_select);
							}

						} else {
							mTextProjectStage.setText(R.string.please_select);
						}
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
					} else if (mSelectedPopupType == PopupType.Money) {
						if (!StringUtils.isEmpty(money_Id2)) {
							money_Id = money_Id2;
							if (!StringUtils.isEmpty(money_name)) {
								mTextCurrencyUnit.setText(money_name);
							} else {
								mTextCurrencyUnit
										.setText(R.string.please_select);
							}

						} else {
							mTextCurrencyUnit.setText(R.string.please_select);
						}
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
					} else if (mSelectedPopupType == PopupType.BankRoleType) {
						if (!StringUtils.isEmpty(finance_Id2)) {
							finance_Id = finance_Id2;
							if (!StringUtils.isEmpty(finance_name)) {
								mTextFinancingStage.setText(finance_name);
							} else {
								mTextFinancingStage
										.setText(R.string.please_select);
							}
						} else {
							mTextFinancingStage.setText(R.string.please_select);
						}
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
					}
				}
			});
			// Each scroll copies the title and uid at the new index into the pending values;
			// cancel leaves them as they are, and the reused window keeps its wheel position.
			mNumberWheelView
					.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							if (mSelectedPopupType == PopupType.Stage) {
								if (mProjectStageList.size() > 0) {
									step_name = mProjectStageList.get(newValue)
											.getTitle();
									step_Id2 = mProjectStageList.get(newValue)
											.getUid();
								}
							} else if (mSelectedPopupType == PopupType.Money) {
								if (mCurrencyUnitList.size() > 0) {
									money_Id2 = mCurrencyUnitList.get(newValue)
											.getUid();
									money_name = mCurrencyUnitList.get(newValue)
											.getTitle();
								}
							} else if (mSelectedPopupType == PopupType.BankRoleType) {
								if (mFinanceList.size() > 0) {
									finance_Id2 = mFinanceList.get(newValue)
											.getUid();
									finance_name = mFinanceList.get(newValue)
											.getTitle();
								}
							}
						}
					});
			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					CommonUtil.cancelDim(SendProjectActivity.this, dummy);
				}
			});
		}
		// Stores a new dim handle on each show, replacing the handle from the last popup shown.
		dummy = CommonUtil.dimBackground(SendProjectActivity.this);

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the focused input's window bounds with the touch point; focus on anything else
		// keeps the keyboard as it is.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are exclusive: for left 20 and width 100, right is 120, so a touch at x =
			// 120 counts as outside and hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}



	/**
	 * A null token, as from a view not attached to a window, skips the call.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
