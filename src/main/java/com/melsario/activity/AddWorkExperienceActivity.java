/*
 * Screen for adding, editing or deleting one work-experience entry: company, position, a start and
 * end year, and a free-text description. A JobInfo passed in the intent under extra.PARCELABLE_JOB
 * puts it in edit mode, which prefills the fields and shows the delete button; without one, a new
 * entry is created. Years are picked in a bottom popup with two wheels and kept as strings in
 * mWorkStartTime and mWorkEndTime. Save runs validate to fill mModifiedJobInfo, records the
 * pending UserAction and sends a WorkExperiment request. WorkHandler hands the reply to
 * onUpdateEvent, which applies it to the job list held by MyApplication and closes the screen.
 */
package com.melsario.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.adapter.ChildAdapter;
import com.melsario.adapter.GroupAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineEnry;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.JobInfo;
import com.melsario.config.Constants;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.request.WorkExperiment;
import com.melsario.utils.CalendarUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AddWorkExperienceActivity extends BaseActivity {

    /**
     * Receives the replies of every WorkExperiment request sent from here; created in initView
     * before any request can be sent.
     */
    private WorkHandler mWorkHandler;

    /**
     * Content view of the year popup, inflated once on the first showPupupWindow call and reused
     * afterwards.
     */
    private View showPupWindow = null;
    /**
     * Start-year wheel, backed by mYearFromList.
     */
    private WheelView groupListView = null;
    /**
     * End-year wheel, backed by mYearToList, whose last item is the so-far label.
     */
    private WheelView childListView = null;

    private GroupAdapter<String> groupAdapter = null;
    private ChildAdapter<String> childAdapter = null;

    /**
     * Both lists hold 1970 through the current year as strings; mYearToList gets one more item,
     * the localized so-far label, so for a current year Y they have Y-1969 and Y-1968 items.
     */
    private List<String> mYearFromList = new ArrayList<String>();
    private List<String> mYearToList = new ArrayList<String>();

    private TextView mTextFaculty;
    private TextView mTextDuration;

    /**
     * Four-digit year string, or "0" while no duration has been chosen; validate refuses to save
     * while it is "0".
     */
    private String mWorkStartTime;
    /**
     * Four-digit year string, "0" while unset, or SO_FAR when the so-far item was picked.
     */
    private String mWorkEndTime;

    private CombineEnry mSelectedJobInfo;
    private EditText mEditExperiment;

    /**
     * End year stored and sent when the so-far item is picked; getFormatDuration and
     * onPopupSaveClick show the so_far string in its place.
     */
    private static final String SO_FAR = "2999";
    private static final String FORMAT = "yyyy";
    /**
     * Separator used both to cut the year off a stored time and to join the two years on screen.
     */
    private static final String DELIMER = "-";
    private static final int YEAR_START = 1970;
    /**
     * Created lazily by showPupupWindow; while it is null the next duration click builds the
     * wheels from the current years.
     */
    PopupWindow mPopupWindow;
    private final int MAX_CONTENT_SIZE = 200;
    private final int MAX_COMPANY_SIZE = 20;
    private final int MAX_POSIITON_SIZE = 20;

    private EditText mEditPosition;
    private EditText mEditCompany;

    private int screen_height;
    private int screen_width;

    TranslateAnimation animation;
    /**
     * Entry being edited, read from the intent; null means create mode. After a successful create
     * it is replaced by the new entry so onUpdateEvent can append it.
     */
    private JobInfo mJobInfo;
    /**
     * Filled only by a successful validate and sent as the request body; onUpdateEvent copies its
     * fields back into mJobInfo once the server accepts.
     */
    private JobInfo mModifiedJobInfo;
    // Part 1. Delete
    // Part2. Create
    // Part3. Update
    private UserAction mUserAction = UserAction.Create;

    /**
     * The request in flight; set just before each request is sent and read by onUpdateEvent to
     * decide how the shared job list is changed.
     */
    enum UserAction {
        Delete,
        Update,
        Create,
    }

    /**
     * Save clicks closer together than this many milliseconds are dropped by onClick.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public int getLayoutId() {
        // The layout's rows with addEdu ids are relabelled below for company, position and time,
        // and its faculty row is hidden.
        return R.layout.layout_activity_create_edu;
    }

    @Override
    public void initView() {
        // getParcelableExtra gives null when the extra is absent, which selects create mode for
        // every init helper below, so this read must come first.
        mJobInfo = getIntent().getParcelableExtra("extra.PARCELABLE_JOB");
        mModifiedJobInfo = new JobInfo();
        mWorkHandler = new WorkHandler(this);
        initHeader();
        initTail();
        initCompany();
        initPosition();
        initDuration();
        // The year lists are filled after the rows, which is enough because the popup that uses
        // them is only built on a later click.
        hideView();

        TextView tvExperienceDes = (TextView) findViewById(R.id.tvExperienceDescription);
        tvExperienceDes.setText(R.string.work_experience_description);
        mEditExperiment = (EditText) findViewById(R.id.editExperiment);
        mEditExperiment.setHint(Html.fromHtml(getString(R.string.create_work_experience_hint)));
        if (mJobInfo != null) {
            mEditExperiment.setText(mJobInfo.getIntro().trim());
        }
        mEditExperiment.addTextChangedListener(new MaxSizeTextWatcher(AddWorkExperienceActivity.this, mEditExperiment, null, MAX_CONTENT_SIZE));
        int currentYear = CalendarUtils.getCurrentYear();

        for (int i = YEAR_START; i <= currentYear; i++) {
            mYearFromList.add(String.valueOf(i));
            mYearToList.add(String.valueOf(i));
        }
        // Appended last on purpose: onPopupSaveClick and showPupupWindow treat the final index of
        // this list as so far.
        mYearToList.add(getString(R.string.so_far));

        // 初始化 SCREEN_W, SCREEN_H
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    private void hideView() {
        // The faculty row has no field in a work entry, so it is removed from the layout.
        View addEduFaculty = findViewById(R.id.rl_addEdu_faculty);
        addEduFaculty.setVisibility(View.GONE);
    }

    private void initTail() {
        TextView tvDelete = (TextView) findViewById(R.id.tvDelete);
        TextView tvSave = (TextView) findViewById(R.id.tvSave);
        // The delete button exists only in edit mode, which is what lets onDeleteClick read
        // mJobInfo without a null check.
        if (mJobInfo != null) {
            tvDelete.setText(R.string.delete);
            tvDelete.setOnClickListener(this);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        tvSave.setText(R.string.show_image_save);
        tvSave.setOnClickListener(this);
    }

    private void initDuration() {
        View addEduDuration = findViewById(R.id.rl_addEdu_at_duration);
        TextView durationTag = (TextView) addEduDuration.findViewById(R.id.tvTag);
        durationTag.setText(R.string.time);
        mTextDuration = (TextView) addEduDuration.findViewById(R.id.tvValue);
        // Prefills the duration before the row is styled; the row's click opens the year popup
        // through onClick.
        setDuration();
        addEduDuration.setBackgroundColor(getResources().getColor(R.color.white));
        addEduDuration.findViewById(R.id.imgNext).setVisibility(View.VISIBLE);
        addEduDuration.findViewById(R.id.divider).setVisibility(View.GONE);
        addEduDuration.findViewById(R.id.editValue).setVisibility(View.GONE);
        addEduDuration.setOnClickListener(this);
        int[] location = new int[2];
        addEduDuration.getLocationOnScreen(location);
        animation = new TranslateAnimation(0, 0, 0, location[1]);
        animation.setDuration(500);
    }

    /**
     * Shows the stored years of the edited entry or, in create mode or when either time is null or
     * empty, resets both years to "0" and shows the must-select hint in the tag colour.
     */
    private void setDuration() {
        if (mJobInfo != null) {
            String startTime = mJobInfo.getStart_time();
            String endTime = mJobInfo.getEnd_time();
            if (startTime != null && endTime != null && !startTime.equals("") && !endTime.equals("")) {
                String startYear = startTime;
                String endYear = endTime;

                // Only the text before the first dash is kept, so a stored time that begins with
                // the year and a dash shows just the year; a value without a dash is used whole.
                if (startTime.indexOf(DELIMER) != -1) {
                    startYear = startTime.substring(0, startTime.indexOf(DELIMER));
                }

                if (endTime.indexOf(DELIMER) != -1) {
                    endYear = endTime.substring(0, endTime.indexOf(DELIMER));
                }
                mWorkStartTime = startYear;
                mWorkEndTime = endYear;
                mTextDuration.setText(getFormatDuration(mWorkStartTime, mWorkEndTime));
                mTextDuration.setTextColor(getResources().getColor(R.color.text_value_color));
                // Returning here skips the reset below, which would otherwise overwrite the loaded
                // years with "0".
                return;
            }
        }

        mWorkStartTime = "0";
        mWorkEndTime = "0";
        int hintTextColor = getResources().getColor(R.color.connection_detail_tag_color);
        mTextDuration.setText(R.string.must_be_select);
        mTextDuration.setTextColor(hintTextColor);
    }

    private void initPosition() {
        View addEduMajor = findViewById(R.id.rl_addEdu_major);
        TextView majorTag = (TextView) addEduMajor.findViewById(R.id.tvTag);
        majorTag.setText(R.string.position);
        mEditPosition = (EditText) addEduMajor.findViewById(R.id.editValue);
        setPosition();
        addEduMajor.setBackgroundColor(getResources().getColor(R.color.white));
        addEduMajor.findViewById(R.id.imgNext).setVisibility(View.INVISIBLE);
        addEduMajor.findViewById(R.id.tvValue).setVisibility(View.GONE);
    }

    /**
     * Prefills the position in edit mode, otherwise shows the must-fill hint; the watcher is
     * attached after setText, so the prefilled text does not pass through it.
     */
    private void setPosition() {
        if (mJobInfo != null && mJobInfo.getPosition() != null && !"".equals(mJobInfo.getPosition())) {
            mEditPosition.setText(mJobInfo.getPosition());
        } else {
            mEditPosition.setHint(R.string.must_be_fill);
        }
        // The watcher is given the limit MAX_POSIITON_SIZE, 20, along with this field and the
        // activity.
        mEditPosition.addTextChangedListener(new MaxSizeTextWatcher(AddWorkExperienceActivity.this, mEditPosition, null, MAX_POSIITON_SIZE));
    }

    private void initCompany() {
        View addEduSchool = findViewById(R.id.rl_addEdu_school);
        TextView schoolTag = (TextView) addEduSchool.findViewById(R.id.tvTag);
        schoolTag.setText(R.string.company);
        mEditCompany = (EditText) addEduSchool.findViewById(R.id.editValue);
        setCompany();
        addEduSchool.setBackgroundColor(getResources().getColor(R.color.white));
        addEduSchool.findViewById(R.id.imgNext).setVisibility(View.INVISIBLE);
        addEduSchool.findViewById(R.id.tvValue).setVisibility(View.GONE);
    }

    /**
     * Same pattern as setPosition for the company field, with MAX_COMPANY_SIZE, 20, as the limit.
     */
    private void setCompany() {
        if (mJobInfo != null && mJobInfo.getCompany() != null && !mJobInfo.getCompany().equals("")) {
            mEditCompany.setText(mJobInfo.getCompany());
        } else {
            mEditCompany.setHint(R.string.must_be_fill);
        }
        mEditCompany.addTextChangedListener(new MaxSizeTextWatcher(AddWorkExperienceActivity.this, mEditCompany, null, MAX_COMPANY_SIZE));
    }

    private void initHeader() {
        // The left header button leads to quit and the right one to the same save path as tvSave,
        // both through onClick.
        View header = findViewById(R.id.rl_connection_header);
        header.findViewById(R.id.layout_header_left).setOnClickListener(this);
        ImageView imageViewBack = (ImageView) header.findViewById(R.id.header_left_img);
        imageViewBack.setImageResource(R.drawable.selector_back_menu);

        TextView headerText = (TextView) header.findViewById(R.id.header_middle_text);
        headerText.setText(R.string.work_experience);
        TextView headerRightText = (TextView) findViewById(R.id.header_right_text);
        headerRightText.setText(R.string.save);
        headerRightText.setBackgroundResource(R.drawable.selector_edit_label_bg);
        findViewById(R.id.header_right_img).setVisibility(View.GONE);
        header.findViewById(R.id.layout_header_right).setOnClickListener(this);
        header.findViewById(R.id.layout_header_left).setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tvBaseInfo);
        titleTextView.setText(R.string.work_experience);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_addEdu_at_duration:
                SystemTool.hideKeyBoard(this);
                showPupupWindow(view);
                break;
            case R.id.layout_header_left:
                quit();
                break;
            case R.id.layout_header_right:
            case R.id.tvSave:
                long now = System.currentTimeMillis();
                // With lastClickTime starting at 0 the first save always passes; a second tap 600
                // ms later fails 600 > 1000 and is dropped, while one 1200 ms later is accepted.
                if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = now;
                    onSaveClick();
                }
                break;
            case R.id.tvDelete:
                onDeleteClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Only reachable in edit mode, since the delete button is hidden otherwise; the action is
     * recorded first so the reply is handled as a delete. No request is sent when the id is empty.
     */
    private void onDeleteClick(View view) {
        mUserAction = UserAction.Delete;
        String id = mJobInfo.getId();
        if (!StringUtils.isEmpty(id)) {
            WorkExperiment.delete(id,mWorkHandler);
        }
    }

    /**
     * Checks company, then position, then duration, showing a toast for the first failure and
     * returning false at once; only when all pass is mModifiedJobInfo filled for the request.
     */
    private boolean validate(){
        boolean ifValidated = true;
        String companyError;
        String areaError;
        String company = mEditCompany.getText().toString().trim();
        if (company.equals("")) {
            companyError = String.format(getString(R.string.update_person_fill_hint), getString(R.string.company));
            MyApplication.getInstance().showToast(companyError);
            return false;
        }

        String position = mEditPosition.getText().toString().trim();
        if(position.equals("")){
            areaError = String.format(getString(R.string.update_person_fill_hint), getString(R.string.position));
            MyApplication.getInstance().showToast(areaError);
            return false;
        }

        if(!mWorkStartTime.equals("0")){

            // In create mode the id stays unset; the server's reply supplies it in onUpdateEvent.
            if (mJobInfo != null){
                mModifiedJobInfo.setId(mJobInfo.getId());
            }
            // Each year string is parsed with the yyyy pattern, moved to the first day of its
            // month by CalendarUtils and formatted again; an end of SO_FAR goes through the same
            // steps as year 2999.
            long startYear = CalendarUtils.formatTimestamp(mWorkStartTime, FORMAT);
            long beginDate = CalendarUtils.getFirstDayOfMonth(startYear);
            long endYear = CalendarUtils.formatTimestamp(mWorkEndTime, FORMAT);
            long endDate = CalendarUtils.getFirstDayOfMonth(endYear);
            mModifiedJobInfo.setStart_time(CalendarUtils.formatEduTime(String.valueOf(beginDate)));
            mModifiedJobInfo.setEnd_time(CalendarUtils.formatEduTime(String.valueOf(endDate)));
            mModifiedJobInfo.setCompany(company);
            mModifiedJobInfo.setPosition(position);
            mModifiedJobInfo.setIntro(mEditExperiment.getText().toString());
            ifValidated = true;
        } else {
            MyApplication.getInstance().showToast(R.string.select_time_hint);
            ifValidated = false;
        }
        return ifValidated;
    }

    /**
     * The action is set before the request so the reply, which arrives later through mWorkHandler,
     * is applied as an update or a create.
     */
    private void onSaveClick() {
        if (validate()){
            if (mJobInfo != null) {
                mUserAction = UserAction.Update;
                WorkExperiment.updateWorkExperiment(mModifiedJobInfo,mWorkHandler);
            } else {
                mUserAction = UserAction.Create;
                WorkExperiment.createWorkExperiment(mModifiedJobInfo,mWorkHandler);
            }
        }
    }


    /**
     * A reply whose code is "1" changes the app-wide ConnectionsInfo according to mUserAction and
     * closes the screen; any other code only shows the generic error toast and leaves the screen
     * open.
     */
    private void onUpdateEvent(String info) {
        BaseJSONResponse base = new BaseJSONResponse(info);
        if ("1".equals(base.getCode())) {
            JSONObject obj = base.mObj;
            JSONObject jsonObject = obj.optJSONObject("data");
            // Stays empty when the reply has no data object; only a create reads it.
            String id = "";
            if (jsonObject != null) {
                id = jsonObject.optString("id");
            }

            switch (mUserAction) {
                case Delete: {
                    ConnectionsInfo connectionsInfo = MyApplication.getInstance().getmConnectionsInfo();
                    List<JobInfo> jobInfos = connectionsInfo.getJob_list();
                    // Removing through the iterator lets every entry with the deleted id go in one
                    // pass without a ConcurrentModificationException.
                    Iterator<JobInfo> iterator = jobInfos.iterator();
                    while (iterator.hasNext()) {
                        JobInfo jobInfo = iterator.next();
                        if(jobInfo.getId().equals(mJobInfo.getId())){
                            iterator.remove();
                        }
                    }
                    MyApplication.getInstance().setmConnectionsInfo(connectionsInfo);
                    MyApplication.getInstance().showToast(base.mMsg);
                    quit();
                    break;
                }
                default:
                case Update:
                case Create: {
                    boolean ifCreate = false;
                    // No entry was passed in, so a new one is made with the id the server returned
                    // and later appended to the list.
                    if (mJobInfo == null) { // new added
                        mJobInfo = new JobInfo();
                        ifCreate = true;
                        mJobInfo.setId(id);
                    }

                    // The edited entry is changed in place, so the list item it came from is the
                    // same object once it is found again below.
                    mJobInfo.setStart_time(mModifiedJobInfo.getStart_time());
                    mJobInfo.setEnd_time(mModifiedJobInfo.getEnd_time());
                    mJobInfo.setCompany(mModifiedJobInfo.getCompany());
                    mJobInfo.setPosition(mModifiedJobInfo.getPosition());
                    mJobInfo.setIntro(mModifiedJobInfo.getIntro());

                    ConnectionsInfo connectionsInfo = MyApplication.getInstance().getmConnectionsInfo();
                    List<JobInfo> jobInfos = connectionsInfo.getJob_list();
                    if (!ifCreate) {
                        // Searching from the end removes only the last entry with the same id; the
                        // entry is then appended, so an updated item moves to the end of the list.
                        for (int i = jobInfos.size() - 1; i >= 0; --i) {
                            JobInfo tmp = jobInfos.get(i);
                            if (tmp.getId().equals(mJobInfo.getId())) {
                                jobInfos.remove(tmp);
                                break;
                            }
                        }

                        jobInfos.add(mJobInfo);
                    } else {
                        jobInfos.add(mJobInfo);
                    }
                    MyApplication.getInstance().setmConnectionsInfo(connectionsInfo);
                    quit();
                    break;
                }
            }
        } else {
            MyApplication.getInstance().showToast(R.string.opertion_error_hint);
        }
    }

    /**
     * Full-screen popup around the given content; focusable so it takes touch and key focus while
     * shown.
     */
    public void initPopuWindow(View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * The popup and its wheels are built only once, so wheel positions are set from the stored
     * years on the first opening only; later openings reuse whatever the wheels last showed.
     */
    private void showPupupWindow(View view) {
        if (mPopupWindow == null) {
            showPupWindow = LayoutInflater.from(this).inflate(R.layout.bottom_layout2, null);
            initPopuWindow(showPupWindow);
            // The outside view fills the area around the wheels, so tapping it closes the popup
            // without changing the years.
            showPupWindow.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            groupListView = (WheelView) showPupWindow.findViewById(R.id.wheel1);
            childListView = (WheelView) showPupWindow.findViewById(R.id.wheel2);
            TextView tvSave = (TextView) showPupWindow.findViewById(R.id.tv_save);
            TextView tvCancel = (TextView) showPupWindow.findViewById(R.id.tv_cancel);

            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen years are applied before dismissing; a refused pair still closes
                    // the popup, with the stored years restored.
                    onPopupSaveClick(v);
                    mPopupWindow.dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // "0" means no duration has been chosen yet. The wheels start on the current year in
            // that case; the stored years change only when onPopupSaveClick accepts a pair.
            String current = String.valueOf(CalendarUtils.getCurrentYear());
            int yearSize = mYearFromList.size();
            final String[] fromArrayYear = mYearFromList.toArray(new String[yearSize]);
            groupListView.setAdapter(new ArrayWheelAdapter<String>(fromArrayYear));
            groupListView.setCyclic(false);
            int startPos = mYearFromList.indexOf(mWorkStartTime.equals("0") ? current : mWorkStartTime);
            groupListView.setCurrentItem(startPos);
            groupListView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout layout) {

                }
            });
            int sizeTo = mYearToList.size();
            final String[] toArrayYear = mYearToList.toArray(new String[sizeTo]);
            childListView.setAdapter(new ArrayWheelAdapter<String>(toArrayYear));
            childListView.setCyclic(false);
            // A stored SO_FAR end places the wheel on the last item, the so-far label, because
            // 2999 is not in the list.
            if (mWorkEndTime.equals(SO_FAR)) {
                childListView.setCurrentItem(mYearToList.size() - 1);
            } else {
                int nPos = mYearToList.indexOf(mWorkEndTime.equals("0") ? current : mWorkEndTime);
                childListView.setCurrentItem(nPos);
            }

            childListView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout layout) {
                }
            });

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Bottom gravity with the AnimBottom style shows the popup anchored to the bottom of the
        // window.
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Reads both wheel positions, turns them into year strings and keeps them only if the start is
     * before the end; on success the duration row shows the same start-dash-end text that
     * getFormatDuration builds.
     */
    final void onPopupSaveClick(View view) {
        int nLeft = groupListView.getCurrentItem();
        int nRight = childListView.getCurrentItem();
        String oldStart = mWorkStartTime, oldEnd = mWorkEndTime;

        // The range checks keep an out-of-range wheel position from replacing the stored year.
        if (nLeft >= 0 && nLeft < mYearFromList.size()) {
            mWorkStartTime = mYearFromList.get(nLeft);
        }
        if (nRight >= 0 && nRight < mYearToList.size()) {
            mWorkEndTime = mYearToList.get(nRight);
        }
        // The last item of mYearToList is the so-far label, not a year, so it is swapped for
        // SO_FAR before the numeric comparison below.
        if (mWorkEndTime.equals(mYearToList.get(mYearToList.size() - 1))) {
            mWorkEndTime = SO_FAR;
        }
        // Years are compared as numbers, and a value that fails to parse counts as 0. Equal years
        // are rejected, so 2015 to 2015 shows the error, while 2015 to SO_FAR (2999) is accepted.
        // Refused years leave the stored ones as they were.
        if (CommonUtil.parseToLong(mWorkStartTime, 0) >= CommonUtil.parseToLong(mWorkEndTime, 0)) {
            MyApplication.getInstance().showToast(R.string.duration_error_hint);
            mWorkStartTime = oldStart;
            mWorkEndTime = oldEnd;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(mWorkStartTime);
            builder.append(DELIMER);
            if (mWorkEndTime.equals(SO_FAR)){
                builder.append(getString(R.string.so_far));
            }else {
                builder.append(mWorkEndTime);
            }
            mTextDuration.setText(builder.toString());
            mTextDuration.setTextColor(getResources().getColor(R.color.text_value_color));
        }

    }

    /**
     * Joins the years with a dash and shows the so-far label for SO_FAR; "2010" and "2014" give
     * "2010-2014", while "2010" and "2999" give "2010-" followed by the so_far string.
     */
    private String getFormatDuration(String startTime, String endTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(startTime);
        builder.append(DELIMER);
        if (endTime.equals(SO_FAR) ){
            builder.append(getString(R.string.so_far));
        } else {
            builder.append(endTime);
        }
        return builder.toString();
    }

    /**
     * Static and holding only a weak reference, so queued replies do not keep a closed activity in
     * memory; replies that arrive after the activity is gone are dropped.
     */
    static class WorkHandler extends Handler {
        private WeakReference<AddWorkExperienceActivity> mOuter;

        public WorkHandler(AddWorkExperienceActivity activity) {
            mOuter = new WeakReference<AddWorkExperienceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddWorkExperienceActivity activity = mOuter.get();
            if (activity != null) {
                switch (msg.what) {
                    // request answered by the server
                    case Constants.MESSAGE_SUCCESS: {
                        // Posted rather than run directly, so cancelDialogTask runs after this
                        // message has been handled.
                        activity.mWorkHandler.post(activity.cancelDialogTask);
                        String workInfo = (String) msg.obj;
                        // The reply body arrives as a String in msg.obj and is parsed by
                        // onUpdateEvent.
                        activity.onUpdateEvent(workInfo);
                        break;
                    }

                    // request failed
                    case Constants.MESSAGE_FAILURE:
                        String info = (String) msg.obj;
                        // An empty failure message shows no toast; other message codes are
                        // ignored.
                        if (!TextUtils.isEmpty(info)) {
                            MyApplication.getInstance().showToast(info);
                        }
                        activity.mWorkHandler.post(activity.cancelDialogTask);
                        break;
                }
            }

        }
    }
}
