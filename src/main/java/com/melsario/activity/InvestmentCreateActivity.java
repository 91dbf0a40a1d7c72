/*
 * Builds a form screen that either creates a new investment requirement or edits one passed in
 * through the launching intent. initView first reads the intent into mCombineInvest, then each
 * init method wires one form row, and its matching set method prefills that row from
 * mCombineInvest when one is present. initData then fills the person header and position from the
 * current connections info. Single-choice rows use a shared bottom wheel popup whose pick is
 * applied by onPopupSaveClick according to mSelectedPopupType; stage, field and project rows start
 * other activities and read their lists back in onActivityResult. Publishing runs validate, which
 * fills mCurrentInvestment, then sends it through InvestmentManager with callbacks that drive the
 * loading animation.
 */
package com.melsario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.AreaInfo;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineInvestment;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.Tab;
import com.melsario.fragment.BusinessCircleFragment;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.request.InvestmentManager;
import com.melsario.sqlite.AreaDBUtils;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.ActionSheetDialog;
import com.melsario.view.CircleImageView;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Works in two modes chosen by mCombineInvest: null means a new requirement, non-null means the
 * screen edits that requirement and publishes under its id.
 */
public class InvestmentCreateActivity extends BaseActivity {
	private ImageView image_loading;
	private static final String TOKEN = ",";
	private CircleImageView mContactCirclePhoto;
	private TextView mContactName;
	private TextView mContactPosition;
	private TextView mTextArea;
	private EditText mEditPosition;
	private EditText mEditIndepentInvest;
	private EditText mEditMoreInfo;
	private EditText mEditAWord;
	/**
	 * Character limits handed to MaxSizeTextWatcher together with the matching hint view: 20 for
	 * the one-sentence field, 500 for the more-info field.
	 */
	private static final int MAX_COUNT_INVESTMENT_SHORT = 20;
	private static final int MAX_COUNT_INVESTMENT_MORE = 500;
	/**
	 * Filled together by AreaDBUtils.getAllProvince; onPopupSaveClick takes the wheel index from
	 * the string list and uses it to index mAreaList, so both lists must hold their entries in the
	 * same order.
	 */
	private List<AreaInfo> mAreaList = new ArrayList<AreaInfo>();;
	private List<String> mStrAreaList = new ArrayList<String>();;
	/**
	 * Stays null until an area is picked or prefilled; validate rejects the form while it is null.
	 */
	private AreaInfo mSelectedAreaInfo = null;
	/**
	 * Loaded in initMoneyStage and indexed in step with mStrBankRoleList; these are the choices of
	 * the investment type wheel.
	 */
	private List<InvestmentInfo> mBankRoleList = new ArrayList<InvestmentInfo>();
	/**
	 * Sent to the field picker and replaced wholesale by its result; validate copies each uid into
	 * the published field id array.
	 */
	private ArrayList<InvestmentInfo> mInvestmentFieldList = new ArrayList<InvestmentInfo>();
	/**
	 * Sent to the stage picker and replaced wholesale by its result, so it can become null if the
	 * result lacks the extra.
	 */
	private ArrayList<InvestmentInfo> mInvestmentStageList = new ArrayList<InvestmentInfo>();
	/**
	 * Reloaded by onCurrencyUnitClick before each currency wheel is shown, in the same order as
	 * mStrCurrencyUnitList.
	 */
	private List<InvestmentInfo> mCurrencyUnitList = new ArrayList<InvestmentInfo>();
	private List<String> mStrBankRoleList = new ArrayList<String>();
	private List<String> mStrInvestFieldList = new ArrayList<String>();
	private List<String> mStrCurrencyUnitList = new ArrayList<String>();
	private List<String> mStrInvestmentStageList = new ArrayList<String>();
	private TextView mTextInvestmentType;
	private TextView mTextInvestmentStage;
	private InvestmentInfo mSelectedMoneyType = null;
	private TextView mTextCurrencyUnit;
	private InvestmentInfo mSelectedCurrencyUnit = null;
	private List<Tab> mFieldList = new ArrayList<Tab>();
	/**
	 * Holds the data that validate copies from the form and that onSaveClick publishes; the same
	 * object is reused across attempts, with each validate overwriting the values it reaches.
	 */
	private CombineInvestment mCurrentInvestment = new CombineInvestment();
	private static final int REQUEST_CODE_ADD_PROJECT = 1;
	private static final int REQUEST_CODE_MONEY_STAGE = 2;
	private static final int REQUEST_CODE_MONEY_FIELD = 3;
	private final int MAX_FIELDS_COUNT = 8;
	private ConnectionsInfo mConnInfo;
	private TextView mTextAddCompany;
	private TextView mTextFields;
	/**
	 * Passed to ProjectAddedActivity and replaced by its result; unlike the other lists it is
	 * optional, and validate sends it even when null or empty.
	 */
	private ArrayList<InvestmentProjects> mSelectedProjectList = new ArrayList<InvestmentProjects>();
	/**
	 * The requirement being edited, read from the intent; also the source of the fields the form
	 * does not collect when the edited result is returned.
	 */
	private CombineInvestment mCombineInvest = null;
	private TextView mTextPublish;
	private TextView mTextInvestShortHint;
	private TextView mTextMoreHint;
	private LinearLayout mLayoutProjects;
	private LinearLayout ll_loading;
	ImgLoadingUtil imgLoadingUtil;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_investment_create;
	}

	@Override
	public void initView() {
		// Without connection info the screen quits before any row is wired; initData checks
		// mConnInfo again, so nothing reads the unwired views.
		mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
		if (mConnInfo == null) {
			quit();
		} else {
			// Must run before any row is set up, because initHeader and every set method read
			// mCombineInvest.
			internalResolverIntent(getIntent());
			initHeader();
			initPersonInfo();
			initPosition();
			initInvestmentInAWord();
			initOrganizaton();
			initInvestmentType();
			initMoneyStage();
			initIndepentInvestment();
			initCurrencyUnit();
			initInvestmentField();
			initInvestmentCompany();
			initMoreInfo();
			initTail();
			ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
			image_loading = (ImageView) findViewById(R.id.image_loading);
			// Built last; the publish callbacks in onSaveClick start and stop its animation.
			imgLoadingUtil = new ImgLoadingUtil(InvestmentCreateActivity.this, image_loading, ll_loading);
		}
	}

	private void initInvestmentType() {
		View projectMoneyFrom = findViewById(R.id.rl_investment_type);
		((TextView) projectMoneyFrom.findViewById(R.id.tvTag)).setText(R.string.money_from);
		mTextInvestmentType = ((TextView) projectMoneyFrom.findViewById(R.id.tvValue));
		mTextInvestmentType.setText(R.string.please_select);
		projectMoneyFrom.findViewById(R.id.editValue).setVisibility(View.GONE);
		projectMoneyFrom.setOnClickListener(this);
		setInvestmentType(projectMoneyFrom);
	}

	private void setInvestmentType(View projectMoneyFrom) {
		// Rebuilds the selection from the edited requirement with only title and uid, which are
		// the two values validate copies.
		if (mCombineInvest != null) {
			mSelectedMoneyType = new InvestmentInfo();
			mSelectedMoneyType.setTitle(mCombineInvest.getBankroll_type_name());
			mSelectedMoneyType.setUid(mCombineInvest.getBankroll_type_id());
			mTextInvestmentType.setText(mCombineInvest.getBankroll_type_name());
		}
	}

	private void internalResolverIntent(Intent data) {
		// The projects travel in a separate extra and are attached to the requirement here, so
		// setInvestmentCompany can read them from mCombineInvest.
		mCombineInvest = data.getParcelableExtra("extra.INVESTMENT");
		if (mCombineInvest != null) {
			ArrayList<InvestmentProjects> projects = data
					.getParcelableArrayListExtra("extra.PARCELABLE_PROJECT");
			mCombineInvest.setProjects(projects);
		}
	}

	private void initTail() {
		mTextPublish = (TextView) findViewById(R.id.tvUpdateInfo);
		mTextPublish.setText(R.string.send);
		mTextPublish.setOnClickListener(this);
		View shareCard = findViewById(R.id.tvShareCard);
		// The share action is hidden, leaving the send text as the bottom button.
		shareCard.setVisibility(View.GONE);
	}

	private void initMoreInfo() {
		mEditMoreInfo = (EditText) findViewById(R.id.edit_investment_more);
		mTextMoreHint = (TextView) findViewById(R.id.tv_investment_more_hint);
		// The watcher gets the field, its hint view and the 500-character limit.
		mEditMoreInfo.addTextChangedListener(new MaxSizeTextWatcher(this, mEditMoreInfo, mTextMoreHint,
				MAX_COUNT_INVESTMENT_MORE));
		setMoreInfo();
	}

	private void setMoreInfo() {
		if (mCombineInvest != null) {
			String moreinfo = mCombineInvest.getMoreInfo();
			if (!TextUtils.isEmpty(moreinfo)) {
				mEditMoreInfo.setText(mCombineInvest.getMoreinfo());
			}
		}
	}

	private void initInvestmentCompany() {
		View investmentCompany = findViewById(R.id.rl_investment_had_project);
		((TextView) investmentCompany.findViewById(R.id.tvTag)).setText(R.string.investment_company_had);
		mTextAddCompany = (TextView) investmentCompany.findViewById(R.id.tvValue);
		mTextAddCompany.setText(R.string.add);
		investmentCompany.findViewById(R.id.editValue).setVisibility(View.GONE);
		investmentCompany.findViewById(R.id.divider).setVisibility(View.GONE);
		investmentCompany.setOnClickListener(this);
		setInvestmentCompany();
	}

	private void setInvestmentCompany() {
		if (mCombineInvest != null) {
			// In edit mode the project list becomes the edited requirement's projects, so the
			// picker starts from them and validate resends them unless replaced.
			mSelectedProjectList = mCombineInvest.getProjects();
			if (mSelectedProjectList == null || mSelectedProjectList.size() <= 0) {
				mTextAddCompany.setText(R.string.add);
			} else {
				onBindCompany();
			}

		}
	}

	private void initInvestmentField() {
		View investmentField = findViewById(R.id.rl_investment_area);
		((TextView) investmentField.findViewById(R.id.tvTag)).setText(R.string.investment_area);
		mTextFields = ((TextView) investmentField.findViewById(R.id.tvValue));
		mTextFields.setText(R.string.please_select);
		investmentField.findViewById(R.id.editValue).setVisibility(View.GONE);
		investmentField.setOnClickListener(this);
		setInvestmentField();
	}

	private void setInvestmentField() {
		if (mCombineInvest != null) {
			// Ids and names are paired by index, so the name array must be at least as long as the
			// id array.
			String[] fieldId = mCombineInvest.getInvestment_field_id();
			String[] fieldName = mCombineInvest.getInvestment_field_name();
			if (fieldId != null && fieldId.length > 0) {
				for (int i = 0; i < fieldId.length; i++) {
					InvestmentInfo selectedInvestmentField = new InvestmentInfo();
					selectedInvestmentField.setUid(fieldId[i]);
					selectedInvestmentField.setTitle(fieldName[i]);
					// Appends to the list created at field initialization; this runs once during
					// initView.
					mInvestmentFieldList.add(selectedInvestmentField);
				}
			}
			if (mInvestmentFieldList != null && mInvestmentFieldList.size() > 0) {
				String name = mInvestmentFieldList.get(0).getTitle();
				String text = null;
				// One field shows its bare title; for three fields the first title and the count 3
				// are passed to the fields_label_text pattern.
				if (mInvestmentFieldList.size() == 1) {
					mTextFields.setText(name);
				} else {
					text = String.format(getString(R.string.fields_label_text), name, mInvestmentFieldList.size());
					mTextFields.setText(text);
				}
			} else {
				mTextFields.setText(R.string.please_select);
			}
		}
	}

	private void setInvestmentField(Intent data) {
		if (data != null) {
			// The returned list replaces the old one; a null or empty result resets the label, and
			// validate will then reject the form.
			mInvestmentFieldList = data.getParcelableArrayListExtra("extra.INVESTMENT_FIELDS");
			if (mInvestmentFieldList != null && mInvestmentFieldList.size() > 0) {
				String name = mInvestmentFieldList.get(0).getTitle();
				String text = null;
				if (mInvestmentFieldList.size() == 1) {
					mTextFields.setText(name);
				} else {
					text = String.format(getString(R.string.fields_label_text), name, mInvestmentFieldList.size());
					mTextFields.setText(text);
				}
			} else {
				mTextFields.setText(R.string.please_select);
			}
		}
	}

	private void initCurrencyUnit() {
		View currencyUnit = findViewById(R.id.rl_investment_currency_unit);
		((TextView) currencyUnit.findViewById(R.id.tvTag)).setText(R.string.currency_unit);
		mTextCurrencyUnit = ((TextView) currencyUnit.findViewById(R.id.tvValue));
		mTextCurrencyUnit.setText(R.string.please_select);
		currencyUnit.findViewById(R.id.editValue).setVisibility(View.GONE);
		currencyUnit.setOnClickListener(this);
		setCurrencyUnit(currencyUnit);
	}

	private void setCurrencyUnit(View parentView) {
		if (mCombineInvest != null) {
			// Only the title is restored, which is enough because validate sends only the title as
			// the monetary unit.
			mSelectedCurrencyUnit = new InvestmentInfo();
			mSelectedCurrencyUnit.setTitle(mCombineInvest.getMonetary_unit());
			mTextCurrencyUnit.setText(mCombineInvest.getMonetary_unit());
		}
	}

	private void initIndepentInvestment() {
		mEditIndepentInvest = (EditText) findViewById(R.id.edit_investment_indepent);
		mEditIndepentInvest.setHint(R.string.indepentent_investmen_default);
		setIndepentInvestment();
	}

	private void setIndepentInvestment() {
		if (mCombineInvest != null) {
			// Prefills the amount; validate requires this text to be non-empty.
			mEditIndepentInvest.setText(mCombineInvest.getInvestment());
		}
	}

	private void initMoneyStage() {
		View moneyStage = findViewById(R.id.rl_investment_money_stage);
		((TextView) moneyStage.findViewById(R.id.tvTag)).setText(R.string.main_stage);
		mTextInvestmentStage = ((TextView) moneyStage.findViewById(R.id.tvValue));
		mTextInvestmentStage.setText(R.string.please_select);
		moneyStage.findViewById(R.id.editValue).setVisibility(View.GONE);
		moneyStage.setOnClickListener(this);
		// Loads the bankroll type choices with argument 1 while the stage row is set up; these
		// lists feed the investment type wheel, not the stage picker.
		InvestmentDBUtils.instance.getInvestment(this, mBankRoleList, mStrBankRoleList, 1);
		setMoneyType(moneyStage);
	}

	private void setMoneyType(View parentView) {
		if (mCombineInvest != null) {
			String[] stageName = mCombineInvest.getInvestment_stage_name();
			String[] stageId = mCombineInvest.getInvestment_stage_id();
			if (mInvestmentStageList == null) {
				mInvestmentStageList = new ArrayList<InvestmentInfo>();
			}
			// Unlike setMoneyStage, any non-empty prefill uses the count pattern; one stage gives
			// its first name with the count 1.
			if (stageId != null && stageId.length > 0) {
				for (int i = 0; i < stageId.length; i++) {
					InvestmentInfo investmentInfo = new InvestmentInfo();
					investmentInfo.setTitle(stageName[i]);
					investmentInfo.setUid(stageId[i]);
					mInvestmentStageList.add(investmentInfo);
				}
				int size = stageName.length;
				String text = String.format(getString(R.string.stage_label_text), stageName[0], size);
				mTextInvestmentStage.setText(text);
			}
		}
	}

	private void setMoneyStage(Intent data) {
		if (data != null) {
			// The picker's list replaces the current one; an empty or missing result resets the
			// label and fails the stage check in validate.
			mInvestmentStageList = data.getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
			if (mInvestmentStageList != null && mInvestmentStageList.size() > 0) {
				String name = mInvestmentStageList.get(0).getTitle();
				String text = null;
				if (mInvestmentStageList.size() == 1) {
					mTextInvestmentStage.setText(name);
				} else {
					text = String.format(getString(R.string.stage_label_text), name, mInvestmentStageList.size());
					mTextInvestmentStage.setText(text);
				}
			} else {
				mTextInvestmentStage.setText(R.string.please_select);
			}
		}
	}

	private void initOrganizaton() {
		View parentView = findViewById(R.id.rl_investment_org_area);
		((TextView) parentView.findViewById(R.id.tvTag)).setText(R.string.organization_area);
		mTextArea = ((TextView) parentView.findViewById(R.id.tvValue));
		mTextArea.setText(R.string.please_select);
		parentView.findViewById(R.id.editValue).setVisibility(View.GONE);
		// Provinces are read once at setup; the area wheel always shows this list.
		AreaDBUtils.instance.getAllProvince(this, mAreaList, mStrAreaList);
		findViewById(R.id.rl_investment_org_area).setOnClickListener(this);
		setOrgnaization();
	}

	private void setOrgnaization() {
		if (mCombineInvest != null) {
			mSelectedAreaInfo = new AreaInfo();
			// Only the title is restored, since validate reads nothing else from the selected
			// area.
			mSelectedAreaInfo.setTitle(mCombineInvest.getInstitution_area());
			mTextArea.setText(mCombineInvest.getInstitution_area());
		}
	}

	private void initInvestmentInAWord() {
		TextView tvHint = (TextView) findViewById(R.id.tv_investment_aword_hint);
		mEditAWord = (EditText) findViewById(R.id.edit_investment_aword);
		mEditAWord.addTextChangedListener(new MaxSizeTextWatcher(this, mEditAWord, tvHint, MAX_COUNT_INVESTMENT_SHORT));
		setInvestmentInAWord();
	}

	private void setInvestmentInAWord() {
		if (mCombineInvest != null) {
			String text = mCombineInvest.getIn_aword();
			mEditAWord.setText(text);
		}
	}

	private void initPosition() {
		View position = findViewById(R.id.rl_investment_position);
		((TextView) position.findViewById(R.id.tvTag)).setText(R.string.position);
		// The position row shows an editable field in place of the value text and the arrow,
		// unlike the picker rows.
		mEditPosition = (EditText) position.findViewById(R.id.editValue);
		mEditPosition.setHint(R.string.unfill);

		position.setBackgroundResource(R.color.white);
		mEditPosition.setVisibility(View.VISIBLE);
		position.findViewById(R.id.tvValue).setVisibility(View.GONE);

		position.findViewById(R.id.imgNext).setVisibility(View.GONE);
		position.findViewById(R.id.divider).setVisibility(View.GONE);

	}

	/**
	 * Called from initData after the views exist; the edited requirement's position wins over the
	 * profile's, even when it is empty, in which case only a hint is shown.
	 */
	private void setPosition() {
		String pos = mConnInfo.getPosition();
		if (mCombineInvest != null) {
			pos = mCombineInvest.getPosition();
		}
		if (StringUtils.isEmpty(pos)) {
			mEditPosition.setHint(R.string.jon_unfill);
		} else {
			mEditPosition.setText(pos);
		}

	}

	private void initPersonInfo() {
		mContactCirclePhoto = (CircleImageView) findViewById(R.id.imgPhoto);
		mContactName = (TextView) findViewById(R.id.tvName);
		mContactPosition = (TextView) findViewById(R.id.tvJob);
	}

	private void setPersonInfo() {
		// Defaults come from the signed-in profile, with company and position joined without a
		// separator, e.g. company "A" and position "B" give "AB"; in edit mode all three values
		// come from the edited requirement, whose avatar must be non-null.
		String avatar = mConnInfo.getAvatar().getAvatar_small();
		String name = mConnInfo.getUname();
		String occupation = mConnInfo.getCompany() + mConnInfo.getPosition();
		if (mCombineInvest != null) {
			avatar = mCombineInvest.getAvatar().getAvatar_small();
			name = mCombineInvest.getUname();
			occupation = mCombineInvest.getPosition();
		}
		mContactName.setTextColor(getResources().getColor(R.color.investment_creae_name));
		mContactPosition.setTextColor(getResources().getColor(R.color.investment_creae_position));
		// A missing name falls back to the no_name string so the header never shows blank.
		if (StringUtils.isEmpty(name)) {
			name = getString(R.string.no_name);
		}
		BitmapHelper.getBitmapUtils(this).display(mContactCirclePhoto, avatar);
		mContactName.setText(name);
		if (StringUtils.isEmpty(occupation)) {
			mContactPosition.setText(R.string.jon_unfill);
		} else {
			mContactPosition.setText(occupation);
		}
	}

	private void initHeader() {
		View parentView = findViewById(R.id.rl_investment_header);
		ImageView mHeaderLeftImg = (ImageView) parentView.findViewById(R.id.header_left_img);
		TextView mHeaderMiddleTxt = (TextView) parentView.findViewById(R.id.header_middle_text);
		mHeaderLeftImg.setImageResource(R.drawable.selector_cancel_menu);
		TextView mHeaderRightTxt = (TextView) parentView.findViewById(R.id.header_right_text);
		mHeaderRightTxt.setBackgroundResource(R.drawable.selector_edit_label_bg);
		mHeaderRightTxt.setText(R.string.send);
		parentView.findViewById(R.id.header_right_img).setVisibility(View.GONE);
		parentView.findViewById(R.id.layout_header_left).setOnClickListener(this);
		parentView.findViewById(R.id.layout_header_right).setOnClickListener(this);
		// The header title depends only on whether a requirement was passed in.
		if (mCombineInvest != null) {
			mHeaderMiddleTxt.setText(R.string.investment_publish);
		} else {
			mHeaderMiddleTxt.setText(R.string.investment_edit);
		}

	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		if (mConnInfo != null) {
			setPersonInfo();
			setPosition();
		}
	}

	@Override
	public void onClick(View v) {

		// The popup is shared by the area, type and currency rows: switching row type drops
		// mPopupWindow so showPupupWindow rebuilds the wheel with the new list, while tapping the
		// same row again reuses the built popup.
		switch (v.getId()) {
		case R.id.rl_investment_org_area:
			SystemTool.hideKeyBoard(this);
			if (mSelectedPopupType != PopupType.City) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.City;
			}
			onOrgAreaClick(v);
			break;
		case R.id.layout_header_right:
		case R.id.tvUpdateInfo:
			onSaveClick(v);
			break;
		case R.id.rl_investment_type:
			SystemTool.hideKeyBoard(this);
			if (mSelectedPopupType != PopupType.BankRoleType) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.BankRoleType;
			}
			onMoneyStageClick(v);
			break;
		case R.id.rl_investment_money_stage: {
			// The stage picker receives the current stages; its answer returns through
			// onActivityResult under REQUEST_CODE_MONEY_STAGE.
			Intent it = new Intent(v.getContext(), MoneyStageSelectorActivity.class);
			it.putParcelableArrayListExtra("extra.PARCELABLE_STAGE", mInvestmentStageList);
			it.setAction("action.MONEY_STAGE");
			startActivityForResult(it, REQUEST_CODE_MONEY_STAGE);
		}
			break;
		case R.id.rl_investment_currency_unit:
			SystemTool.hideKeyBoard(this);
			if (mSelectedPopupType != PopupType.Money) {
				mPopupWindow = null;
				mSelectedPopupType = PopupType.Money;
			}
			onCurrencyUnitClick(v);
			break;
		case R.id.rl_investment_area: {
			// The field picker receives the current fields; its answer returns through
			// onActivityResult under REQUEST_CODE_MONEY_FIELD.
			Intent investmentField = new Intent(v.getContext(), ProjectLabelActivity.class);
			investmentField.putParcelableArrayListExtra("extra.INVESTMENT_FIELDS",
					mInvestmentFieldList);
			investmentField.setAction("action.MONEY_FIELD");
			startActivityForResult(investmentField, REQUEST_CODE_MONEY_FIELD);
		}
			break;
		case R.id.rl_investment_had_project:
			SystemTool.hideKeyBoard(this);
			onAddCompanyClick(v);
			break;
		case R.id.layout_header_left:
			SystemTool.hideKeyBoard(this);
			// checkIsEdit returns true, so the back button always shows the discard dialog rather
			// than quitting directly.
			if (checkIsEdit()) {
				onDiscardClick(v);
			} else {
				quit();
			}
			break;
		default:
			break;
		}
	}

	private boolean checkIsEdit() {
		return true;
	}

	private void onAddCompanyClick(View view) {
		// The picker starts from the current project list and returns the new one under
		// REQUEST_CODE_ADD_PROJECT.
		Intent addProjectIntent = new Intent(view.getContext(), ProjectAddedActivity.class);
		addProjectIntent.putParcelableArrayListExtra("extra.PARCELABLE_PROJECT",
				mSelectedProjectList);
		int requestCode = REQUEST_CODE_ADD_PROJECT;
		startActivityForResult(addProjectIntent, requestCode);
	}

	private void onCurrencyUnitClick(View v) {
		// Loads the currency units with argument 4 into the parallel lists before the wheel is
		// shown.
		InvestmentDBUtils.instance.getInvestment(v.getContext(), mCurrencyUnitList, mStrCurrencyUnitList, 4);
		showPupupWindow(v, mStrCurrencyUnitList);
	}

	private void onInvestmentStageClick(View v) {
		showPupupWindow(v, mStrInvestmentStageList);
	}

	private void onMoneyStageClick(View v) {
		showPupupWindow(v, mStrBankRoleList);
	}

	private void onOrgAreaClick(View v) {
		showPupupWindow(v, mStrAreaList);
	}

	private void onSaveClick(View v) {
		// Nothing is sent unless every required value passes validate, which also fills
		// mCurrentInvestment.
		if (validate()) {
			WorkHandler remote = new WorkHandler(new IRemoteCallback() {
				@Override
				public void onSuccess(Bundle data) {
					String response = data.getString("extra.RESPONSE");
					onPulishSuccess(response);
					imgLoadingUtil.stopAnimation();

				}

				@Override
				public void onStart() {
					 imgLoadingUtil.startAnimation();
				}

				@Override
				public void onLoading(long count, long current, boolean isUploading) {

				}

				@Override
				public void onFailure(String msg) {
					onPublishFailure(msg);
					imgLoadingUtil.stopAnimation();

				}
			});
			// Edits publish under the existing id; a new requirement is published with an empty
			// id.
			if (mCombineInvest != null) {
				InvestmentManager.publish(mCombineInvest.getId(), mCurrentInvestment, remote);
			} else {
				InvestmentManager.publish("", mCurrentInvestment, remote);
			}
		}
	}

	/**
	 * Success requires the reply code "1"; any other code only shows the server message and keeps
	 * the form open for another attempt.
	 */
	final void onPulishSuccess(final String response) {
		BaseJSONResponse success = new BaseJSONResponse(response);
		if ("1".equalsIgnoreCase(success.getCode())) {
			MyApplication.getInstance().showToast(success.getMsg());
			// Both success branches set the static refresh flag and the saved publish flag before
			// quitting.
			BusinessCircleFragment.isNoify = true;
			if(mCombineInvest != null){
				SharedPreferencesUtils.saveBoolean(InvestmentCreateActivity.this,
						"isInvestmentPublish", true);
				CommonUtil.sendBroastCast("action.investment.update", mCombineInvest.getId(), InvestmentCreateActivity.this);
				// 修改后的投资需求交回详情页，表单里没有的取自原来的
				mCurrentInvestment.setId(mCombineInvest.getId());
				mCurrentInvestment.setUid(mCombineInvest.getUid());
				mCurrentInvestment.setUname(mCombineInvest.getUname());
				mCurrentInvestment.setAvatar(mCombineInvest.getAvatar());
				mCurrentInvestment.setUser_position(mCombineInvest.getUser_position());
				mCurrentInvestment.setMonetary_sign(mCombineInvest.getMonetary_sign());
				mCurrentInvestment.setShare(mCombineInvest.getShare());
				mCurrentInvestment.setIsCollection(mCombineInvest.getIsCollection());
				// Display names are derived from the current lists, which validate has already
				// checked to be non-empty.
				mCurrentInvestment.setInvestment_stage_name(titles(mInvestmentStageList));
				mCurrentInvestment.setInvestment_field_name(titles(mInvestmentFieldList));
				Intent result = new Intent();
				result.putExtra("extra.INVESTMENT", mCurrentInvestment);
				// The rebuilt requirement is returned to the caller only in edit mode; a new
				// requirement is announced by the create broadcast, which carries no id.
				setResult(RESULT_OK, result);
			}else{
				SharedPreferencesUtils.saveBoolean(InvestmentCreateActivity.this,
						"isInvestmentPublish", true);
				CommonUtil.sendBroastCast("action.investment.create",InvestmentCreateActivity.this);
				
			}
			quit();
		} else {
			MyApplication.getInstance().showToast(success.getMsg());
		}
	}

	final void onPublishFailure(final String msg) {
		// The failure message is not shown; the user always gets the generic retry hint.
		MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
	}

	/**
	 * 校验参数
	 */
	private boolean validate() {
		// Checks run in form order: area, money source, stages, amount, currency, fields; the
		// first missing one shows a toast naming it and stops. Values before that point are
		// already copied into mCurrentInvestment, e.g. with an area but no money source the area
		// is stored, money_from is named, and false is returned. Position and the one-sentence
		// text are optional and always copied first.
		boolean valid = false;
		mCurrentInvestment.setPosition(mEditPosition.getText().toString());
		mCurrentInvestment.setIn_aword(mEditAWord.getText().toString());
		if (mSelectedAreaInfo == null) {
			String errorText = String.format(getString(R.string.update_person_fill_hint),
					getString(R.string.organization_area));
			MyApplication.getInstance().showToast(errorText);
		} else {
			mCurrentInvestment.setInstitution_area(mSelectedAreaInfo.getTitle());
			if (mSelectedMoneyType == null) {
				String errorText = String
						.format(getString(R.string.update_person_fill_hint), getString(R.string.money_from));
				MyApplication.getInstance().showToast(errorText);
			} else {
				mCurrentInvestment.setBankroll_type_name(mSelectedMoneyType.getTitle());
				mCurrentInvestment.setBankroll_type_id(mSelectedMoneyType.getUid());
				if (mInvestmentStageList == null || mInvestmentStageList.size() == 0) {
					String errorText = String.format(getString(R.string.update_person_fill_hint),
							getString(R.string.main_stage));
					MyApplication.getInstance().showToast(errorText);
				} else {
					// Stage uids are copied in list order, so the id array lines up with the
					// titles computed after success.
					String[] stageIds = new String[mInvestmentStageList.size()];
					for (int i = 0; i < mInvestmentStageList.size(); i++) {
						stageIds[i] = mInvestmentStageList.get(i).getUid();
					}
					mCurrentInvestment.setInvestment_stage_id(stageIds);
					String independenInvest = mEditIndepentInvest.getText().toString();
					if (StringUtils.isEmpty(independenInvest)) {
						String errorText = String.format(getString(R.string.update_person_fill_hint),
								getString(R.string.single_vote));
						MyApplication.getInstance().showToast(errorText);
					} else {
						mCurrentInvestment.setInvestment(independenInvest);
						if (mSelectedCurrencyUnit == null) {
							String errorText = String.format(getString(R.string.update_person_fill_hint),
									getString(R.string.currency_unit));
							MyApplication.getInstance().showToast(errorText);
						} else {
							mCurrentInvestment.setMonetary_unit(mSelectedCurrencyUnit.getTitle());
							if (mInvestmentFieldList == null || mInvestmentFieldList.size() <= 0) {
								String errorText = String.format(getString(R.string.update_person_fill_hint),
										getString(R.string.investment_area));
								MyApplication.getInstance().showToast(errorText);
							} else {
								String[] fieldIds = new String[mInvestmentFieldList.size()];
								for (int i = 0; i < mInvestmentFieldList.size(); i++) {
									fieldIds[i] = mInvestmentFieldList.get(i).getUid();
								}
								mCurrentInvestment.setInvestment_field_id(fieldIds);
								// Projects are not required; the current list is sent as is,
								// including null or empty.
								mCurrentInvestment.setProjects(mSelectedProjectList);
								mCurrentInvestment.setMoreinfo(mEditMoreInfo.getText().toString());
								valid = true;
							}
						}
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Joins the uids with the token and strips one trailing character, which removes the whole
	 * trailing token only when it is one character long; e.g. uids a and b with "," give "a,b,"
	 * and then "a,b".
	 */
	private String formatList(List<InvestmentInfo> list, String token) {
		StringBuilder builder = new StringBuilder();
		for (InvestmentInfo field : list) {
			builder.append(field.getUid());
			builder.append(token);
		}
		if (builder.toString().endsWith(token)) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Builds a title array parallel to the list; the list must be non-null.
	 */
	private String[] titles(List<InvestmentInfo> list) {
		String[] titles = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).getTitle();
		}
		return titles;
	}

	/**
	 * A null value means the next showPupupWindow call must inflate and wire a new wheel popup.
	 */
	PopupWindow mPopupWindow;

	/**
	 * mSelectedPopupType tells onPopupSaveClick which list the wheel index refers to.
	 */
	enum PopupType {
		City, Field, Stage, Money, BankRoleType;
	}

	private WheelView mWheelView;
	private PopupType mSelectedPopupType = PopupType.City;
	private View mShowPupView;

	/**
	 * The popup fills the screen and takes focus, so touches go to the wheel layout instead of the
	 * form beneath.
	 */
	public void initPopuWindow(View parentView) {
		mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		parentView.setFocusableInTouchMode(true);

	}

	/**
	 * The list is copied into the wheel adapter only when the popup is built, so showing another
	 * list needs mPopupWindow cleared first, as onClick does.
	 */
	private void showPupupWindow(View showAsView, List<String> list) {

		if (mPopupWindow == null) {
			mShowPupView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			initPopuWindow(mShowPupView);
			// Tapping the outside area of the full-screen layout closes the popup without applying
			// the wheel choice.
			mShowPupView.findViewById(R.id.outside).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			mWheelView = (WheelView) mShowPupView.findViewById(R.id.wheel_view_wv);
			String[] values = list.toArray(new String[list.size()]);
			mWheelView.setAdapter(new ArrayWheelAdapter<String>(values));
			mWheelView.setCyclic(false);
			TextView saveTxt = (TextView) mShowPupView.findViewById(R.id.tv_save);
			TextView cancelTxt = (TextView) mShowPupView.findViewById(R.id.tv_cancel);
			saveTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice is applied before the popup closes, while mSelectedPopupType
					// still names the row that opened it.
					onPopupSaveClick(v);
					mPopupWindow.dismiss();
				}
			});

			cancelTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPopupCancelClick(v);
				}
			});
			mWheelView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout wheelLay) {

				}
			});

		}
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.showAtLocation(showAsView, Gravity.BOTTOM, 0, 0);
	}

	final void onPopupCancelClick(View view) {
		mPopupWindow.dismiss();
	}

	final void onPopupSaveClick(View view) {
		if (mWheelView != null) {
			// The index is checked against the selected list, e.g. index 2 with two entries
			// changes nothing, leaving the previous choice.
			int index = mWheelView.getCurrentItem();
			if (mSelectedPopupType == PopupType.City) {
				if (index >= 0) {
					if (index < mAreaList.size()) {
						mTextArea.setText(mAreaList.get(index).getTitle());
						mSelectedAreaInfo = mAreaList.get(index);
					}
				}
			} else if (mSelectedPopupType == PopupType.Money) {
				if (index >= 0) {
					if (index < mCurrencyUnitList.size()) {
						mTextCurrencyUnit.setText(mCurrencyUnitList.get(index).getTitle());
						mSelectedCurrencyUnit = mCurrencyUnitList.get(index);
					}
				}
			} else if (mSelectedPopupType == PopupType.BankRoleType) {
				if (index >= 0) {
					if (index < mBankRoleList.size()) {
						mTextInvestmentType.setText(mBankRoleList.get(index).getTitle());
						mSelectedMoneyType = mBankRoleList.get(index);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepted results are applied; a cancelled picker leaves the stored lists and labels
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_PROJECT:
				onAddProject(data);
				break;
			case REQUEST_CODE_MONEY_STAGE:
				setMoneyStage(data);
				break;
			case REQUEST_CODE_MONEY_FIELD:
				setInvestmentField(data);
				break;
			}
		}
	}

	private void onAddProject(Intent data) {
		// The returned list replaces the old one; a null result is shown as the add label by
		// onBindCompany.
		mSelectedProjectList = data.getParcelableArrayListExtra("extra.PARCELABLE_PROJECT");
		onBindCompany();
	}

	private void onBindCompany() {
		// One project shows its bare name; for three projects the first name and the count 3 are
		// passed to the project_lable_text pattern.
		if (mSelectedProjectList == null || mSelectedProjectList.size() <= 0) {
			mTextAddCompany.setText(R.string.add);
		} else {
			String name = mSelectedProjectList.get(0).getProject_name();
			String text = null;
			if (mSelectedProjectList.size() == 1) {
				mTextAddCompany.setText(name);
			} else {
				text = String.format(getString(R.string.project_lable_text), name, mSelectedProjectList.size());
				mTextAddCompany.setText(text);
			}
		}
	}

	private void onDiscardClick(View view) {
		final Context context = view.getContext();
		final ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.setActionInfo(context.getResources().getString(R.string.quit_edit_info));
		// The cancel button, labelled abandon, dismisses and quits the screen; the added
		// continue-editing button only dismisses the dialog.
		dialog.setCancelButton(getString(R.string.abandon));
		dialog.addButton(context.getResources().getString(R.string.go_on_edit), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancleClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				quit();
			}
		});
		dialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
