/*
 * Provides a form for creating or editing one invested-project record and hands the finished
 * record back to the calling screen. An existing record, if any, arrives as a parcel in the
 * starting intent, with its stage ids and names as separate string-array extras, and each row's
 * init method fills its widget from it. Stages are picked in MoneyStageSelectorActivity and come
 * back through onActivityResult, while currency unit (and the hidden money-type row) use one
 * shared bottom popup wheel. Save runs validate, which copies the fields into the record, then
 * returns it with RESULT_OK.
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.ProjectInfo;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业已投项目编辑
 */

public class InvestmentProjectCreateActivity extends BaseActivity {

    // 只允许输入200字符
    private final int MAX_COUNT_PROJECTS_BRIEF = 200;
    /**
     * Upper limit passed to the project-name MaxSizeTextWatcher, which gets no hint view, unlike
     * the brief field.
     */
    private final int MAX_COUNT_PROJECTS_NAME = 50;

    /**
     * Request code for the stage selector; onActivityResult acts only on this code and only when
     * the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_MONEY_STAGE = 1;

    private TextView mTextMoneyStage;
    private TextView mTextProjectsSave;

    private EditText mEditProjectsBrief;
    private EditText mEditProjectName;
    private EditText mEditIndepentInvest;

    private TextView mTextInvestmentStage;
    private TextView mTextBriefHint;

    private TextView mTextCurrencyUnit;

    private static final String DELIMIER = ",";

    /**
     * The InvestmentInfo lists and the string lists below are filled in pairs by
     * InvestmentDBUtils.getInvestment; the wheel shows the strings and onPopupSaveClick picks the
     * object at the same index, so the two lists of a pair must stay in the same order.
     */
    private List<InvestmentInfo> mBankRoleList = new ArrayList<InvestmentInfo>();// 融资阶段---投资状态

    private List<InvestmentInfo> mInvestmentStageList = new ArrayList<InvestmentInfo>();
    private List<InvestmentInfo> mCurrencyUnitList = new ArrayList<InvestmentInfo>();

    private List<String> mStrBankRoleList = new ArrayList<>();
    private List<String> mStrInvestmentStageList = new ArrayList<>();
    private List<String> mStrCurrencyUnitList = new ArrayList<>();

    /**
     * Null means no currency unit chosen yet, which validate rejects; setCurrencyUnit presets it
     * when an existing record is being edited.
     */
    private InvestmentInfo mSelectedMoneyType = null;
    private InvestmentInfo mSelectedCurrencyUnit = null;

    private List<String> mSelectedFieldIDList = new ArrayList<String>();
    private WheelView mWheelView;
    private InvestmentProjects mCurrentInvestProject = null;
    /**
     * One popup is shared by the money-type and currency rows; onClick sets it to null when the
     * row type changes so showPupupWindow rebuilds the wheel with the other row's list.
     */
    PopupWindow mPopupWindow;
    private View mShowPupView;
    /**
     * Current stage choice, sent to the selector and replaced by its result; validate turns it
     * into the record's id and name arrays.
     */
    private ArrayList<ProjectInfo> mSelectedInvestmentStage = new ArrayList<>();

    enum PopupType {
        BankRoleType, Stage, Money;
    }

    /**
     * Tells onPopupSaveClick which list and label the chosen wheel position applies to.
     */
    private PopupType mSelectedPopupType = PopupType.BankRoleType;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_investment_project_create;
    }

    @Override
    public void initView() {
        // Must run first: every init method below reads mCurrentInvestProject to prefill its row.
        internalResolverIntent(getIntent());

        initHeader();

        initProjectName();

        initInvestmentStage();

        initMoneyType();

        initIndepentInvestment();

        initCurrencyUnit();
        initProjectsBrief();

        initTail();
    }

    private void internalResolverIntent(Intent intent) {
        // Null means a new record is being created; the stage arrays are then not read, and
        // validate creates the record on save.
        mCurrentInvestProject = (InvestmentProjects)intent.getParcelableExtra("extra.PARCELABLE_PROJECT");
        if (mCurrentInvestProject == null) {
            return;
        }
        // The stage arrays come as separate extras and are set onto the parcelled record here;
        // onSaveClick sends them back the same way.
        String[] ids = intent.getStringArrayExtra("extra.ARRAY_STAGE_ID");
        String[] names = intent.getStringArrayExtra("extra.ARRAY_STAGE_NAME");
        mCurrentInvestProject.setInvestment_stage_id(ids);
        mCurrentInvestProject.setInvestment_stage_name(names);
    }

    private void initProjectName() {
        View view = findViewById(R.id.rl_projects_name);

        TextView tv = (TextView)view.findViewById(R.id.tvTag);
        tv.setTextColor(getResources().getColor(R.color.project_tag_color));
        tv.setText(R.string.intestment_had_name);

        mEditProjectName = (EditText)view.findViewById(R.id.editValue);
        mEditProjectName.setHint(R.string.project_fill_name);
        mEditProjectName.setText("");
        // Keeps the name within MAX_COUNT_PROJECTS_NAME characters; the row's read-only value and
        // arrow are hidden because the name is typed in place.
        mEditProjectName.addTextChangedListener(new MaxSizeTextWatcher(this, mEditProjectName, null, MAX_COUNT_PROJECTS_NAME));

        view.findViewById(R.id.tvValue).setVisibility(View.GONE);
        view.findViewById(R.id.imgNext).setVisibility(View.GONE);
        view.setOnClickListener(this);

        setProjectName();
    }

    private void setProjectName() {
        if (mCurrentInvestProject == null) {
            return;
        }

        mEditProjectName.setText(mCurrentInvestProject.getProject_name());
    }

    private void initTail() {
        mTextProjectsSave = (TextView)findViewById(R.id.tvUpdateInfo);
        mTextProjectsSave.setText(R.string.show_image_save);
        mTextProjectsSave.setOnClickListener(this);
        // The shared tail layout's share button is hidden, so only the save action, which onClick
        // routes to onSaveClick, is left.
        findViewById(R.id.tvShareCard).setVisibility(View.GONE);
    }

    private void initProjectsBrief() {
        mEditProjectsBrief = (EditText)findViewById(R.id.edit_projects_brief);
        mTextBriefHint = (TextView)findViewById(R.id.tv_projects_text_hint);
        // Unlike the name field, the brief watcher gets mTextBriefHint as well, along with the
        // MAX_COUNT_PROJECTS_BRIEF limit.
        mEditProjectsBrief.addTextChangedListener(new MaxSizeTextWatcher(this, mEditProjectsBrief, mTextBriefHint, MAX_COUNT_PROJECTS_BRIEF));

        setProjecgtBrief();
    }

    private void setProjecgtBrief() {
        if (mCurrentInvestProject == null) {
            return;
        }

        mEditProjectsBrief.setText(mCurrentInvestProject.getBrief());
    }

    private void initCurrencyUnit() {
        View view = findViewById(R.id.rl_projects_currency_unit);
        TextView tv = (TextView)view.findViewById(R.id.tvTag);
        tv.setText(R.string.currency_unit);

        mTextCurrencyUnit = (TextView)view.findViewById(R.id.tvValue);
        mTextCurrencyUnit.setText(R.string.please_select);
        view.findViewById(R.id.editValue).setVisibility(View.GONE);
        view.setOnClickListener(this);
        // The list is loaded before setCurrencyUnit so an existing unit title can be matched to
        // its database entry.
        InvestmentDBUtils.instance.getInvestment(this, mCurrencyUnitList, mStrCurrencyUnitList, 4);

        setCurrencyUnit();
    }

    private void setCurrencyUnit() {
        if (mCurrentInvestProject == null) {
            return;
        }

        String monetary_unit = mCurrentInvestProject.getMonetary_unit();

        mTextCurrencyUnit.setText(monetary_unit);

        // The preset uses the stored title alone, so validate accepts an edited record even if no
        // list entry matches; a match below also fills in the uid.
        if (mSelectedCurrencyUnit == null) {
            mSelectedCurrencyUnit = new InvestmentInfo();
            mSelectedCurrencyUnit.setTitle(monetary_unit);
        }

        if (mCurrencyUnitList == null) {
            return;
        }
        // Matches by title; if several entries share a title, the last match wins because the loop
        // does not stop early.
        for (InvestmentInfo addedMoneyStage : mCurrencyUnitList) {
            String title = addedMoneyStage.getTitle();
            if (title.equals(monetary_unit)) {
                mSelectedCurrencyUnit.setUid(addedMoneyStage.getUid());
                mSelectedCurrencyUnit.setTitle(addedMoneyStage.getTitle());
            }
        }
    }

    private void initIndepentInvestment() {
        View view = findViewById(R.id.rl_projects_indepent);

        // Tag and input are looked up from the activity, not from the row view, so their ids must
        // be unique in the layout.
        TextView tv = (TextView)findViewById(R.id.text_projects_indepent_tag);
        tv.setTextColor(getResources().getColor(R.color.project_tag_color));
        tv.setText(R.string.indepentent_investmen);

        mEditIndepentInvest = (EditText)findViewById(R.id.edit_projects_indepent);
        mEditIndepentInvest.setHint(R.string.indepentent_investmen_default);
        mEditIndepentInvest.setTextColor(getResources().getColor(R.color.investment_creae_value));

        setIndepentInvestment();
    }

    private void setIndepentInvestment() {
        if (mCurrentInvestProject == null) {
            return;
        }

        mEditIndepentInvest.setText(mCurrentInvestProject.getInvestment());
    }

    private void initInvestmentStage() {
        View view = findViewById(R.id.rl_projects_investment_stage);
        TextView tv = (TextView)view.findViewById(R.id.tvTag);
        tv.setTextColor(getResources().getColor(R.color.project_tag_color));
        tv.setText(R.string.money_type);

        mTextInvestmentStage = (TextView)view.findViewById(R.id.tvValue);
        mTextInvestmentStage.setText(R.string.please_select);
        mTextInvestmentStage.setTextColor(getResources().getColor(R.color.investment_creae_value));
        view.findViewById(R.id.editValue).setVisibility(View.GONE);
        view.setOnClickListener(this);
        InvestmentDBUtils.instance.getInvestment(this, mInvestmentStageList, mStrInvestmentStageList, 2);

        setInvestmentStage();
    }

    private void setInvestmentStage() {
        if (mCurrentInvestProject == null) {
            return;
        }

        String[] investment_stage_name = mCurrentInvestProject.getInvestment_stage_name();
        String[] investment_stage_id = mCurrentInvestProject.getInvestment_stage_id();

        // Names are read by the id index, so the names array must be at least as long as the ids
        // array.
        if (investment_stage_id != null) {
            for (int i = 0; i < investment_stage_id.length; i++) {
                ProjectInfo projectInfo = new ProjectInfo();
                projectInfo.setTitle(investment_stage_name[i]);
                projectInfo.setUid(investment_stage_id[i]);
                mSelectedInvestmentStage.add(projectInfo);
            }
        }

        // Label rule: no names gives the "please select" text, one name shows it as is, and more
        // than one passes the first name and the count to stage_label_text, e.g. names
        // {"A","B","C"} format with "A" and 3.
        if (investment_stage_name == null || investment_stage_name.length == 0) {
            mTextInvestmentStage.setText(R.string.please_select);
        } else {
            if (investment_stage_name.length == 1) {
                mTextInvestmentStage.setText(investment_stage_name[0]);
            } else {
                String format = String.format(getString(R.string.stage_label_text), investment_stage_name[0], investment_stage_name.length);
                mTextInvestmentStage.setText(format);
            }
        }
    }

    private void initMoneyType() {
        View view = findViewById(R.id.rl_projects_money_type);

        TextView tv = (TextView)view.findViewById(R.id.tvTag);
        tv.setTextColor(getResources().getColor(R.color.project_tag_color));
        tv.setText(R.string.money_type);

        mTextMoneyStage = (TextView)view.findViewById(R.id.tvValue);
        mTextMoneyStage.setText(R.string.please_select);
        view.findViewById(R.id.editValue).setVisibility(View.GONE);
        view.setOnClickListener(this);
        // The money-type list is loaded, yet the row itself is hidden on the next line.
        InvestmentDBUtils.instance.getInvestment(this, mBankRoleList, mStrBankRoleList, 1);
        view.setVisibility(View.GONE);

        setMoneyType();
    }

    private void setMoneyType() {
        if (mCurrentInvestProject == null) {
            return;
        }
        // Shows the record's monetary unit, not a money type, and does not set mSelectedMoneyType.
        mTextMoneyStage.setText(mCurrentInvestProject.getMonetary_unit());
    }

    private void initHeader() {
        View view = findViewById(R.id.rl_projects_header);

        ImageView iv = (ImageView)view.findViewById(R.id.header_left_img);
        iv.setImageResource(R.drawable.selector_back_menu);

        TextView tv = (TextView)view.findViewById(R.id.header_middle_text);
        tv.setText(R.string.investment_had_added_project);

        view.findViewById(R.id.layout_header_left).setOnClickListener(this);
        view.findViewById(R.id.layout_header_right).setVisibility(View.GONE);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_projects_money_type:
            // Switching popup type drops the old popup, because a reused popup keeps the wheel
            // built for the previous list.
            if (mSelectedPopupType != PopupType.BankRoleType) {
                mPopupWindow = null;
                mSelectedPopupType = PopupType.BankRoleType;
            }
            onMoneyStageClick(view);
            break;
        case R.id.rl_projects_investment_stage:
            // Hides the soft keyboard first so it does not cover the stage selector or popup.
            SystemTool.hideKeyBoard(this);
            onInvestmentStageClick(view);
            break;
        case R.id.rl_projects_currency_unit:
            SystemTool.hideKeyBoard(this);
            if (mSelectedPopupType != PopupType.Money) {
                mPopupWindow = null;
                mSelectedPopupType = PopupType.Money;
            }
            onCurrencyUnitClick(view);
            break;
        case R.id.layout_header_left:
            quit();
            break;
        // The header's right button is hidden, but a click on it would still save like the tail
        // button.
        case R.id.layout_header_right:
        case R.id.tvUpdateInfo:
            onSaveClick(view);
            break;
        }

    }

    private void onCurrencyUnitClick(View view) {
        showPupupWindow(view, mStrCurrencyUnitList);
    }

    private void onInvestmentStageClick(View view) {
        Intent intent = new Intent(view.getContext(), MoneyStageSelectorActivity.class);
        // Sends the current choice so the selector can show it as already chosen; the action
        // string is set on the intent along with the extra.
        intent.putParcelableArrayListExtra("extra.PARCELABLE_STAGE", mSelectedInvestmentStage);
        // 设置请求
        intent.setAction("action.PROJECT_MONEY_STAGE");
        startActivityForResult(intent, REQUEST_CODE_MONEY_STAGE);
    }

    private void onMoneyStageClick(View view) {
        showPupupWindow(view, mStrBankRoleList);
    }

    private void onSaveClick(View view) {
        // On failure validate has already shown a toast and the screen stays open.
        if (validate()) {
            Intent intent = new Intent();
            // The record is always non-null here because validate creates it when missing.
            intent.putExtra("extra.PARCELABLE_PROJECT", mCurrentInvestProject);
            intent.putExtra("extra.ARRAY_STAGE_ID", mCurrentInvestProject.getInvestment_stage_id());
            intent.putExtra("extra.ARRAY_STAGE_NAME", mCurrentInvestProject.getInvestment_stage_name());
            setResult(RESULT_OK, intent);
            quit();
        }
    }

    private boolean validate() {

        // Validation also fills the record as it goes, so a failure part way leaves earlier fields
        // already copied into it; checks run in form order and stop at the first empty field.
        if (mCurrentInvestProject == null) {
            mCurrentInvestProject = new InvestmentProjects();
        }

        String name = mEditProjectName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            // The toast text is the fill-in hint formatted with the label of the missing field.
            String format = String.format(getString(R.string.update_person_fill_hint), getString(R.string.intestment_had_name));
            MyApplication.getInstance().showToast(format);
            return false;
        }

        mCurrentInvestProject.setProject_name(name);

        // The stage list can be null after a selector result without the stage extra, so null is
        // treated like an empty choice.
        if (mSelectedInvestmentStage == null || mSelectedInvestmentStage.size() <= 0) {
            String format = String.format(getString(R.string.update_person_fill_hint), getString(R.string.money_type));
            MyApplication.getInstance().showToast(format);
            return false;
        }

        // Rebuilds both arrays from the current choice, index for index, replacing whatever the
        // record held before.
        String[] ids = new String[mSelectedInvestmentStage.size()];
        String[] names = new String[mSelectedInvestmentStage.size()];
        for (int i = 0; i < mSelectedInvestmentStage.size(); i++) {
            ids[i] = mSelectedInvestmentStage.get(i).getUid();
            names[i] = mSelectedInvestmentStage.get(i).getTitle();
        }

        mCurrentInvestProject.setInvestment_stage_id(ids);
        mCurrentInvestProject.setInvestment_stage_name(names);

        String investment = mEditIndepentInvest.getText().toString();
        if (StringUtils.isEmpty(investment)) {
            String format = String.format(getString(R.string.update_person_fill_hint), getString(R.string.indepentent_investmen));
            MyApplication.getInstance().showToast(format);
            return false;
        }

        mCurrentInvestProject.setInvestment(investment);

        // Only an explicit pick or the edit preset satisfies this check; the visible label text is
        // not consulted.
        if (mSelectedCurrencyUnit == null) {
            String format = String.format(getString(R.string.update_person_fill_hint), getString(R.string.currency_unit));
            MyApplication.getInstance().showToast(format);
            return false;
        }

        // Only the title is stored on the record; the unit's uid is not kept.
        mCurrentInvestProject.setMonetary_unit(mSelectedCurrencyUnit.getTitle());

        String brief = mEditProjectsBrief.getText().toString();
        if (StringUtils.isEmpty(brief)) {
            String format = String.format(getString(R.string.update_person_fill_hint), getString(R.string.intestment_had_in_short));
            MyApplication.getInstance().showToast(format);
            return false;
        }

        mCurrentInvestProject.setBrief(brief);

        return true;

    }

    /**
     * Joins the items with the delimiter and then deletes one trailing character, so the result is
     * right only for a one-character delimiter: {"3","7"} gives "3,7," and then "3,7"; an empty
     * list gives "".
     */
    private String formatList(List<String> list, String DELIMITER) {
        StringBuilder fields = new StringBuilder();
        for (String fieldID : list) {
            fields.append(fieldID);
            fields.append(DELIMITER);
        }

        if (fields.toString().endsWith(DELIMITER)) {
            fields.deleteCharAt(fields.length() - 1);
        }

        return fields.toString();
    }

    /**
     * The popup covers the whole screen and takes focus so its own views, including the outside
     * area, get the touches.
     */
    public void initPopuWindow(View view) {
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    private void showPupupWindow(View view, List<String> list) {
        // Built only once per popup type; a reused popup keeps its wheel, its list and the
        // position last scrolled to.
        if (mPopupWindow == null) {
            mShowPupView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            initPopuWindow(mShowPupView);

            // The area around the wheel dismisses the popup without applying a choice.
            mShowPupView.findViewById(R.id.outside).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // 初始化控件
            mWheelView = (WheelView)mShowPupView.findViewById(R.id.wheel_view_wv);
            // The wheel shows the string list and always starts on its first item when newly
            // built.
            String[] strArray = (String[])list.toArray(new String[list.size()]);
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(strArray));// 设置显示内容
            mWheelView.setCyclic(false);// 不可循环滚动
            mWheelView.setCurrentItem(0);// 初始化时显示的数据

            TextView tv_save = (TextView)mShowPupView.findViewById(R.id.tv_save);
            TextView tv_cancel = (TextView)mShowPupView.findViewById(R.id.tv_cancel);

            tv_save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupSaveClick(v);
                    // Applies the wheel position first, then closes; cancel below closes without
                    // applying.
                    mPopupWindow.dismiss();
                }
            });

            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupCancelClick(v);
                }
            });

            // Wheel changes are not acted on while scrolling; the position is read only when save
            // is pressed.
            mWheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout lay) {

                }
            });

        }
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // Shown at the bottom of the clicked row's window with the AnimBottom style, for both new
        // and reused popups.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    final void onPopupCancelClick(View view) {
        mPopupWindow.dismiss();
    }

    final void onPopupSaveClick(View view) {
        // The bounds check skips an empty or shorter object list, so nothing changes when the
        // database returned no entries.
        int position = mWheelView.getCurrentItem();

        // Currency unit picks set both the label and mSelectedCurrencyUnit, which validate later
        // copies into the record.
        if (mSelectedPopupType == PopupType.Money) {
            if (position >= 0 && position < mCurrencyUnitList.size()) {
                mTextCurrencyUnit.setText(mCurrencyUnitList.get(position).getTitle());
                mSelectedCurrencyUnit = mCurrencyUnitList.get(position);
            }
        }

        else if (mSelectedPopupType == PopupType.BankRoleType) {
            // Money-type picks only set mSelectedMoneyType and the label; validate never reads
            // them.
            if (position >= 0 && position < mBankRoleList.size()) {
                mTextMoneyStage.setText(mBankRoleList.get(position).getTitle());
                mSelectedMoneyType = mBankRoleList.get(position);
            }
        }
    }

    private void setMoneyStage(Intent data) {

        if (data == null) {
            return;
        }

        // Replaces the whole stage choice with the selector's result rather than merging it.
        mSelectedInvestmentStage = data.getParcelableArrayListExtra("extra.PARCELABLE_STAGE");
        if (mSelectedInvestmentStage == null || mSelectedInvestmentStage.size() <= 0) {
            mTextInvestmentStage.setText(R.string.please_select);
            return;
        }

        // Same label rule as setInvestmentStage: one stage shows its title, more show the first
        // title and the count.
        String firstStateTitle = mSelectedInvestmentStage.get(0).getTitle();
        if (mSelectedInvestmentStage.size() == 1) {
            mTextInvestmentStage.setText(firstStateTitle);
        } else {
            String format = String.format(getString(R.string.stage_label_text), firstStateTitle, mSelectedInvestmentStage.size());
            mTextInvestmentStage.setText(format);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector leaves the previous stage choice and label unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case REQUEST_CODE_MONEY_STAGE:
            setMoneyStage(data);
            break;
        }
    }

}
