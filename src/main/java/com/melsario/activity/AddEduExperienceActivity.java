/*
 * Lets the user create, edit or delete one education entry (school, major, degree, a start and end
 * year range, and an intro), and keeps the application-wide ConnectionsInfo education list in step
 * with the server's reply. An EducationInfo passed in the intent turns on edit mode: the fields
 * are filled from it and a delete button is shown, while a missing extra means a new entry. Degree
 * and years are picked in a bottom popup whose wheels showPupupWindow builds from popupType, and
 * onPopupSaveClick writes the pick back into mSelectedEdu or mEduStartTime and mEduEndTime. Save
 * runs validate, which copies the form into mModifiedEduInfo, then sends an update or create
 * request; delete sends a delete request; each first records mUserAction. WorkHandler passes the
 * reply to onUpdateEvent, which uses mUserAction to patch the shared list and then closes the
 * screen.
 */
package com.melsario.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineEnry;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.EducationInfo;
import com.melsario.config.Constants;
import com.melsario.config.GlobalConfig;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.request.CreateEduExperiment;
import com.melsario.request.UpdateEduExperiment;
import com.melsario.utils.CalendarUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.FileUtil;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEduExperienceActivity extends BaseActivity {

    /**
     * Pattern used in validate to turn a bare year string into a timestamp.
     */
    private static final String FORMAT = "yyyy";
    /**
     * Sentinel end year meaning the study is ongoing; it is displayed as the so_far label instead
     * of a number, and as a number it is larger than any year the wheels offer.
     */
    private static final String SO_FAR = "2999";
    /**
     * Joins start and end in the displayed range, and also ends the year part of stored times:
     * setDuration keeps only the text before the first dash.
     */
    private static final String DELIMIER = "-";
    /**
     * First year on both wheels; the year lists run from here up to the current year inclusive.
     */
    private static final int YEAR_START = 1970;
    private final String FORMAT_Y_M_D = "yyyy-MM-dd";
    /**
     * Length limits handed to the MaxSizeTextWatcher on the school, major and intro fields.
     */
    private final int MAX_SCHROOL_SIZE = 20;
    private final int MAX_MAJOR_SIZE = 20;
    private final int MAX_CONTENT_SIZE = 200;
    /**
     * Chosen degree. It stays null until it is prefilled from the edited entry or saved from the
     * popup, and validate refuses to save while it is null.
     */
    private CombineEnry mSelectedEdu;

    /**
     * Chooses which picker the shared popup builds. It is set just before showPupupWindow and read
     * again by onPopupSaveClick, so both see the same type.
     */
    enum PopupType {
        Date,
        Degree
    };

    private PopupType popupType = PopupType.Date;

    /**
     * Kind of request last sent. onUpdateEvent reads it to decide between removing the entry and
     * adding or replacing it, so each request path sets it before sending.
     */
    enum UserAction {
        Delete, Update, Create
    };

    /**
     * Handler passed to every request call; results come back through it.
     */
    private WorkHandler mWorkHandler;
    private UserAction mUserAction = UserAction.Create;

    TranslateAnimation animation;
    private int screen_width;
    private int screen_height;

    /** 公用popwindow */
    PopupWindow mPopupWindow;

    /**
     * Degree options loaded by setFaculty; the degree wheel shows their type strings in this
     * order.
     */
    private List<CombineEnry> mEduEnumList = new ArrayList<CombineEnry>();

    /** pop视图 */
    private View showPupWindow = null;
    /** 滚轮视图 */
    private WheelView groupListView = null;

    private WheelView childListView = null;
    /**
     * Years for the start wheel.
     */
    private List<String> mYearFromList = new ArrayList<String>();
    /**
     * Years for the end wheel: the same years plus a trailing so-far label, so its last index
     * stands for SO_FAR.
     */
    private List<String> mYearToList = new ArrayList<String>();
    private EditText mEditSchrool;
    private EditText mEditMajor;
    /** 学历 */
    private TextView mTextFacutly;
    /** 时长 */
    private TextView mTextDuration;
    private EditText mEditExperiment;
    /**
     * Entry being edited, or null when creating. Whether it is null decides if the delete button
     * is shown, which request is sent, and whether onUpdateEvent adds a new entry or replaces an
     * existing one.
     */
    private EducationInfo mEduInfo;
    /**
     * Request body that validate fills from the form; it is sent, never displayed.
     */
    private EducationInfo mModifiedEduInfo;
    /**
     * Selected years as strings. "0" means no year has been chosen and SO_FAR means ongoing;
     * setDuration and onPopupSaveClick always set both years together.
     */
    private String mEduStartTime;
    private String mEduEndTime;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_create_edu;
    }

    @Override
    public void initView() {
        // Absent for a new entry, which leaves mEduInfo null and puts the screen in create mode.
        mEduInfo = getIntent().getParcelableExtra("extra.PARCELABLE_EDU");
        mModifiedEduInfo = new EducationInfo();

        mWorkHandler = new WorkHandler(this);

        // mEduInfo has to be read first, because each of these helpers branches on it.
        initHeader();
        initTail();
        initSchrool();
        initMajor();
        initFaculty();
        initDuration();

        TextView header = (TextView) findViewById(R.id.tvExperienceDescription);
        header.setText(R.string.more_descrption);

        mEditExperiment = (EditText) findViewById(R.id.editExperiment);
        if (null != mEduInfo) {
            mEditExperiment.setText(mEduInfo.getIntro());
        }
        // An empty hint keeps the intro box blank whenever it has no text.
        mEditExperiment.setHint("");
        mEditExperiment.addTextChangedListener(new MaxSizeTextWatcher(this, mEditExperiment, null,
                MAX_CONTENT_SIZE));

        // Example: were the current year 1972, the start list would hold 1970, 1971 and 1972
        // (three items) and the end list those three plus the so-far label (four items).
        int year = CalendarUtils.getCurrentYear();
        for (int i = YEAR_START; i <= year; i++) {
            mYearFromList.add(String.valueOf(i));
            mYearToList.add(String.valueOf(i));
        }
        mYearToList.add(getString(R.string.so_far));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    /**
     * The delete button is only wired up for an existing entry, so onDeleteClick never runs in
     * create mode.
     */
    private void initTail() {
        TextView deleteView = (TextView) findViewById(R.id.tvDelete);
        TextView saveView = (TextView) findViewById(R.id.tvSave);
        if (null != mEduInfo) {
            deleteView.setText(R.string.delete);
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        saveView.setText(R.string.save);
        saveView.setOnClickListener(this);
    }

    /**
     * Sets up the duration row; tapping it opens the year popup through onClick.
     */
    private void initDuration() {
        View view = findViewById(R.id.rl_addEdu_at_duration);
        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvTag.setText(R.string.create_edu_at_duration);

        mTextDuration = (TextView) view.findViewById(R.id.tvValue);
        setDuration();

        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.imgNext).setVisibility(View.VISIBLE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        view.findViewById(R.id.editValue).setVisibility(View.GONE);
        view.setOnClickListener(this);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Translation from 0 down to the row's on-screen Y position, measured at this point in
        // setup.
        animation = new TranslateAnimation(0, 0, 0, location[1]);
        animation.setDuration(500);
    }

    /**
     * Derives the two display years from the stored times. If either time is null or empty, both
     * years fall back to "0" and the row shows the must-select prompt in the tag colour.
     */
    private void setDuration() {
        if (null != mEduInfo) {
            String start_time = mEduInfo.getStart_time();
            String end_time = mEduInfo.getEnd_time();
            if (null != start_time && !"".equals(start_time) && null != end_time && !"".equals(end_time)) {
                // Keeps only the text before the first dash as the year.
                if (-1 != start_time.indexOf(DELIMIER)) {
                    mEduStartTime = start_time.substring(0, start_time.indexOf(DELIMIER));
                }
                if (-1 != end_time.indexOf(DELIMIER)) {
                    mEduEndTime = end_time.substring(0, end_time.indexOf(DELIMIER));
                }
            } else {
                mEduStartTime = "0";
                mEduEndTime = "0";
                mTextDuration.setText(R.string.must_be_select);
                mTextDuration.setTextColor(getResources().getColor(R.color.connection_detail_tag_color));
                return;
            }
        } else {
            mEduStartTime = "0";
            mEduEndTime = "0";
            mTextDuration.setText(R.string.must_be_select);
            mTextDuration.setTextColor(getResources().getColor(R.color.connection_detail_tag_color));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(mEduStartTime);
        sb.append(DELIMIER);
        // An end year of 2999 is shown as the so-far label, so the row reads as the start year, a
        // dash and that label.
        if (mEduEndTime.equals(SO_FAR)) {
            sb.append(getString(R.string.so_far));
        } else {
            sb.append(mEduEndTime);
        }
        mTextDuration.setText(sb.toString());
        mTextDuration.setTextColor(getResources().getColor(R.color.text_value_color));
    }

    private void initFaculty() {
        View view = findViewById(R.id.rl_addEdu_faculty);
        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvTag.setText(R.string.create_edu_faculty);

        mTextFacutly = (TextView) view.findViewById(R.id.tvValue);
        setFaculty();

        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.imgNext).setVisibility(View.VISIBLE);
        view.findViewById(R.id.editValue).setVisibility(View.GONE);
        view.setOnClickListener(this);
    }

    /**
     * Parses the degree file as a JSON array and turns each object's id and type into a
     * CombineEnry. The list is cleared only after parsing succeeds, so a parse error leaves it as
     * it was and is only logged.
     */
    private void setFaculty() {
        String degreeInfoFile = FileUtil.readFile(GlobalConfig.mFileDataPath
                + GlobalConfig.mDegreeInfoPath, this);
        try {
            JSONArray degreeInfoArray = new JSONArray(degreeInfoFile);
            if (null != degreeInfoArray) {
                mEduEnumList.clear();
                int len = degreeInfoArray.length();
                for (int i = 0; i < len; i++) {
                    CombineEnry CombineEnry = new CombineEnry();
                    CombineEnry.setId(degreeInfoArray.getJSONObject(i).optString("id"));
                    CombineEnry.setType(degreeInfoArray.getJSONObject(i).optString("type"));
                    mEduEnumList.add(CombineEnry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The preselected degree is built from the entry's own id and label rather than looked up
        // in mEduEnumList, so it holds even when the file failed to load.
        if (null != mEduInfo) {
            String degreeStr = mEduInfo.getEduExp_str();
            if (null != degreeStr && !"".equals(degreeStr)) {
                mTextFacutly.setText(degreeStr);
                mTextFacutly.setTextColor(getResources().getColor(R.color.text_value_color));
                mSelectedEdu = new CombineEnry();
                mSelectedEdu.setId(mEduInfo.getEduExp_id());
                mSelectedEdu.setType(mEduInfo.getEduExp_str());
                return;
            }
        }

        mTextFacutly.setText(R.string.must_be_fill);
        mTextFacutly.setTextColor(getResources().getColor(R.color.connection_detail_tag_color));
    }

    private void initMajor() {
        View view = findViewById(R.id.rl_addEdu_major);
        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvTag.setText(R.string.create_edu_major);

        mEditMajor = (EditText) view.findViewById(R.id.editValue);
        setMajor();

        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.imgNext).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tvValue).setVisibility(View.GONE);
    }

    /**
     * Prefills the major field or shows the must-fill hint. The watcher is attached after setText,
     * so the prefilled text does not pass through it; only later edits do.
     */
    private void setMajor() {
        if (null != mEduInfo) {
            String major = mEduInfo.getMajor();
            if (null != major && !"".equals(major)) {
                mEditMajor.setText(mEduInfo.getMajor());
            } else {
                mEditMajor.setText("");
                mEditMajor.setHint(R.string.must_be_fill);
            }
        } else {
            mEditMajor.setText("");
            mEditMajor.setHint(R.string.must_be_fill);
        }
        mEditMajor.addTextChangedListener(new MaxSizeTextWatcher(this, mEditMajor, null, MAX_MAJOR_SIZE));
    }

    private void initSchrool() {
        View view = findViewById(R.id.rl_addEdu_school);
        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvTag.setText(R.string.create_edu_school);

        mEditSchrool = (EditText) view.findViewById(R.id.editValue);
        setSchrool();

        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgNext).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tvValue).setVisibility(View.GONE);
    }

    /**
     * Same pattern as setMajor, applied to the school field with its own length limit.
     */
    private void setSchrool() {
        if (null != mEduInfo) {
            String schrool = mEduInfo.getSchool();
            if (null != schrool && !"".equals(schrool)) {
                mEditSchrool.setText(mEduInfo.getSchool());
            } else {
                mEditSchrool.setText("");
                mEditSchrool.setHint(R.string.must_be_fill);
            }
        } else {
            mEditSchrool.setText("");
            mEditSchrool.setHint(R.string.must_be_fill);
        }
        mEditSchrool.addTextChangedListener(new MaxSizeTextWatcher(this, mEditSchrool, null, MAX_SCHROOL_SIZE));
    }

    private void initHeader() {
        View view = findViewById(R.id.rl_connection_header);
        ((ImageView) view.findViewById(R.id.header_left_img))
                .setImageResource(R.drawable.selector_back_menu);
        ((TextView) view.findViewById(R.id.header_middle_text))
                .setText(R.string.add_edu_experience);

        // The header's right side is a second save button; onClick routes it to the same path as
        // tvSave.
        TextView tvHeaderRight = (TextView) findViewById(R.id.header_right_text);
        tvHeaderRight.setText(R.string.save);
        tvHeaderRight.setBackgroundResource(R.drawable.selector_edit_label_bg);
        findViewById(R.id.header_right_img).setVisibility(View.GONE);

        view.findViewById(R.id.layout_header_right).setOnClickListener(this);
        view.findViewById(R.id.layout_header_left).setOnClickListener(this);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * Time of the last accepted save click. Starting at 0 means the first click always gets
     * through.
     */
    private long lastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDelete:
                onDeleteClick(v);
                break;
            case R.id.tvSave:
            case R.id.layout_header_right:
                long currentTime = System.currentTimeMillis();
                // Debounce shared by both save buttons: a save accepted at time t makes a tap at
                // t+600 ms do nothing, while a tap at t+1200 ms saves again.
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    onSaveClick();
                }
                break;
            case R.id.layout_header_left:
                quit();
                break;
            case R.id.rl_addEdu_at_duration:
                // Clearing the popup makes showPupupWindow build a new one, so the wheels match
                // the popupType set next.
                mPopupWindow = null;
                popupType = PopupType.Date;
                showPupupWindow(v);
                break;
            case R.id.rl_addEdu_faculty:
                onMajorClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a delete request by id; the reply goes to the Delete branch of onUpdateEvent, which
     * depends on mUserAction having been set first.
     */
    private void onDeleteClick(View v) {
        mUserAction = UserAction.Delete;
        String id = mEduInfo.getId();
        if (!StringUtils.isEmpty(id)) {
            CreateEduExperiment.delete(id, mWorkHandler);
        }
    }

    private void onMajorClick(View v) {
        mPopupWindow = null;
        popupType = PopupType.Degree;
        showPupupWindow(v);
    }

    /**
     * Checks school, major, degree and years in that order; the first one missing shows a fill-in
     * toast and returns false. On success it also fills mModifiedEduInfo, which onSaveClick then
     * sends.
     */
    private boolean validate() {
        String school = mEditSchrool.getText().toString().trim();
        if (school.equals("")) {
            String hint = String.format(getString(R.string.update_person_fill_hint),
                    getString(R.string.create_edu_school));
            MyApplication.getInstance().showToast(hint);
            return false;
        }
        String major = mEditMajor.getText().toString().trim();
        if (major.equals("")) {

            String hint = String.format(getString(R.string.update_person_fill_hint),
                    getString(R.string.create_edu_major));
            MyApplication.getInstance().showToast(hint);
            return false;
        }
        if (null == mSelectedEdu) {

            String hint = String.format(getString(R.string.update_person_fill_hint),
                    getString(R.string.create_edu_faculty));
            MyApplication.getInstance().showToast(hint);
            return false;
        }
        if (mEduStartTime.equals("0")) {
            MyApplication.getInstance().showToast(R.string.select_time_hint);
            return false;
        }
        // Only an existing entry passes on its id; a create request carries none.
        if (null != mEduInfo) {
            mModifiedEduInfo.setId(mEduInfo.getId());
        }
        // Each year string is parsed with the "yyyy" pattern, moved to the first day of its month
        // and then formatted as an education time. SO_FAR goes through the same chain as the year
        // 2999.
        mModifiedEduInfo.setStart_time(CalendarUtils.formatEduTime(String.valueOf(CalendarUtils
                .getFirstDayOfMonth(CalendarUtils.formatTimestamp(mEduStartTime, FORMAT)))));
        mModifiedEduInfo.setEnd_time(CalendarUtils.formatEduTime(String.valueOf(CalendarUtils
                .getFirstDayOfMonth(CalendarUtils.formatTimestamp(mEduEndTime, FORMAT)))));
        mModifiedEduInfo.setSchool(school);
        mModifiedEduInfo.setMajor(major);
        mModifiedEduInfo.setEduExp_id(mSelectedEdu.getId());
        // The intro is not checked and may be sent empty.
        mModifiedEduInfo.setIntro(mEditExperiment.getText().toString());
        return true;
    }

    /**
     * mUserAction is set before the request goes out, so the reply is handled by the matching
     * branch.
     */
    private void onSaveClick() {
        if (validate()) {
            if (null != mEduInfo) {
                mUserAction = UserAction.Update;
                UpdateEduExperiment.updateEduExperiment(mModifiedEduInfo, mWorkHandler);
            } else {
                mUserAction = UserAction.Create;
                CreateEduExperiment.createEduExperiemnt(mModifiedEduInfo, mWorkHandler);
            }
        }
    }

    /**
     * A code of "1" counts as success. The id in "data" is only used when a new entry was created.
     */
    private void onUpdateEvent(String response) {
        BaseJSONResponse json = new BaseJSONResponse(response);
        if ("1".equals(json.getCode())) {
            JSONObject data = json.mObj.optJSONObject("data");
            String id = "";
            if (null != data) {
                id = data.optString("id");
            }
            switch (mUserAction) {
                case Delete:
                    ConnectionsInfo connectionsInfo = MyApplication.getInstance().getmConnectionsInfo();
                    List<EducationInfo> eduList = connectionsInfo.getEdu_list();
                    // Removing through the iterator drops every entry with this id during the walk
                    // without a ConcurrentModificationException.
                    Iterator<EducationInfo> iter = eduList.iterator();
                    while (iter.hasNext()) {
                        if (iter.next().getId().equals(mEduInfo.getId())) {
                            iter.remove();
                        }
                    }
                    MyApplication.getInstance().setmConnectionsInfo(connectionsInfo);
                    MyApplication.getInstance().showToast(json.mMsg);
                    quit();
                    break;
                default:
                    boolean needAdd = false;
                    // A null mEduInfo means this was a create, so the new entry takes the id the
                    // server returned.
                    if (null == mEduInfo) {
                        mEduInfo = new EducationInfo();
                        mEduInfo.setId(id);
                        needAdd = true;
                    }
                    mEduInfo.setStart_time(mModifiedEduInfo.getStart_time());
                    mEduInfo.setEnd_time(mModifiedEduInfo.getEnd_time());
                    mEduInfo.setSchool(mModifiedEduInfo.getSchool());
                    mEduInfo.setMajor(mModifiedEduInfo.getMajor());
                    // The degree label comes from mSelectedEdu because mModifiedEduInfo carries
                    // only the degree id.
                    mEduInfo.setEduExp_id(mSelectedEdu.getId());
                    mEduInfo.setEduExp_str(mSelectedEdu.getType());
                    mEduInfo.setIntro(mModifiedEduInfo.getIntro());

                    ConnectionsInfo connectionsInfo1 = MyApplication.getInstance().getmConnectionsInfo();
                    List<EducationInfo> eduList1 = connectionsInfo1.getEdu_list();
                    if (!needAdd) {
                        // For an update, this scans from the end, removes the last entry with the
                        // same id and then appends the edited entry, so it moves to the end of the
                        // list. If no id matches, the entry is still appended.
                        for (int i = eduList1.size() - 1; i >= 0; i--) {
                            EducationInfo educationInfo = eduList1.get(i);
                            if (educationInfo.getId().equals(mEduInfo.getId())) {
                                eduList1.remove(educationInfo);
                                break;
                            }
                        }

                        eduList1.add(mEduInfo);
                    } else {
                        eduList1.add(mEduInfo);
                    }
                    // The changed list is written back to the application state before the screen
                    // closes.
                    MyApplication.getInstance().setmConnectionsInfo(connectionsInfo1);
                    MyApplication.getInstance().showToast(R.string.save_success_hint);
                    quit();
                    break;
            }
        } else {
            // Any other code shows a generic error and keeps the screen open, so the user can try
            // again.
            MyApplication.getInstance().showToast(R.string.opertion_error_hint);
        }
    }

    /**
     * Full-screen, focusable popup that takes touches and key events; the "outside" view in its
     * layout dismisses it when tapped.
     */
    public void initPopuWindow(View view) {
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);

    }

    /**
     * Hides the keyboard, then builds the popup only when mPopupWindow is null. Both callers clear
     * it first, so each time it opens it is rebuilt for the current popupType.
     */
    private void showPupupWindow(View v) {
        SystemTool.hideKeyBoard(this);
        if (null == mPopupWindow) {
            showPupWindow = LayoutInflater.from(this).inflate(
                    R.layout.bottom_layout2, null);

            initPopuWindow(showPupWindow);
            showPupWindow.findViewById(R.id.outside).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPopupWindow.dismiss();
                        }
                    });

            groupListView = (WheelView) showPupWindow.findViewById(R.id.wheel1);
            childListView = (WheelView) showPupWindow.findViewById(R.id.wheel2);

            TextView save = (TextView) showPupWindow.findViewById(R.id.tv_save);
            TextView cancel = (TextView) showPupWindow
                    .findViewById(R.id.tv_cancel);

            // Save writes the wheel choice back and then dismisses the popup; cancel and the
            // outside area only dismiss it.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPopupSaveClick(view);
                    mPopupWindow.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });

            if (popupType == PopupType.Date) {
                // While no years are chosen ("0") the wheels start on the current year; the stored
                // years change only when onPopupSaveClick accepts a pair.
                String current = String.valueOf(CalendarUtils.getCurrentYear());
                int size = mYearFromList.size();
                String[] fromItems = (String[]) mYearFromList.toArray(new String[size]);
                groupListView.setAdapter(new ArrayWheelAdapter<String>(fromItems));
                groupListView.setCyclic(false);
                groupListView.setCurrentItem(mYearFromList.indexOf(mEduStartTime.equals("0") ? current : mEduStartTime));
                groupListView.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onLayChanged(WheelView wheel, int oldIndex, int newIndex, LinearLayout wheelPosition) {

                    }
                });

                size = mYearToList.size();
                String[] toItems = (String[]) mYearToList.toArray(new String[size]);
                childListView.setAdapter(new ArrayWheelAdapter<String>(toItems));
                childListView.setCyclic(false);
                // "2999" is not in mYearToList, so an ongoing entry puts the wheel on its last
                // item, the so-far label.
                if (mEduEndTime.equals(SO_FAR)) {
                    childListView.setCurrentItem(mYearToList.size() - 1);
                } else {
                    childListView.setCurrentItem(mYearToList.indexOf(mEduEndTime.equals("0") ? current : mEduEndTime));
                }
                childListView.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout wheelPosition) {

                    }
                });
            } else if (popupType == PopupType.Degree) {
                // The degree picker uses only the first wheel.
                childListView.setVisibility(View.GONE);

                int index = -1;
                int len = mEduEnumList.size();
                String[] degrees = new String[len];
                // The selection stays unset until the user saves the popup.
                String selectedId = (null == mSelectedEdu) ? null : mSelectedEdu.getId();
                for (int i = 0; i < len; i++) {
                    degrees[i] = mEduEnumList.get(i).getType();
                    // The first entry whose id matches wins; with no match or no saved selection,
                    // the wheel starts on item 0.
                    if ((index == -1) && mEduEnumList.get(i).getId().equals(selectedId)) {
                        index = i;
                    }
                }
                groupListView.setAdapter(new ArrayWheelAdapter<String>(degrees));
                groupListView.setCyclic(false);
                groupListView.setCurrentItem(index == -1 ? 0 : index);
                groupListView.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout wheelPosition) {

                    }
                });
            }

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        // Animation style and bottom placement are applied every time the popup is shown.
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reads the current wheel positions; an index outside its list leaves that year unchanged.
     */
    final void onPopupSaveClick(View view) {
        if (popupType == PopupType.Date) {
            int startIndex = groupListView.getCurrentItem();
            int endIndex = childListView.getCurrentItem();
            String oldStart = mEduStartTime, oldEnd = mEduEndTime;
            if ((startIndex >= 0) && (startIndex < mYearFromList.size())) {
                mEduStartTime = mYearFromList.get(startIndex);
            }
            if ((endIndex >= 0) && (endIndex < mYearToList.size())) {
                mEduEndTime = mYearToList.get(endIndex);
            }
            // The last end item is the so-far label, not a number. Turning it into SO_FAR lets the
            // comparison below and validate work on digits.
            if (mEduEndTime.equals(mYearToList.get(mYearToList.size() - 1))) {
                mEduEndTime = SO_FAR;
            }

            // The start year must be strictly earlier than the end year, so picking the same year
            // for both is rejected. SO_FAR parses as 2999, so it is later than any listed start
            // year. Refused years leave the stored ones as they were.
            if (CommonUtil.parseToLong(mEduStartTime, 0) >= CommonUtil.parseToLong(mEduEndTime, 0)) {
                // Example: a start of 2008 with an end of 2004 is refused here and the toast is
                // shown.
                MyApplication.getInstance().showToast(R.string.duration_error_hint);
                mEduStartTime = oldStart;
                mEduEndTime = oldEnd;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(mEduStartTime);
                sb.append(DELIMIER);
                if (mEduEndTime.equals(SO_FAR)) {
                    sb.append(getString(R.string.so_far));
                } else {
                    sb.append(mEduEndTime);
                }
                mTextDuration.setText(sb.toString());
                mTextDuration.setTextColor(getResources().getColor(R.color.text_value_color));
            }
        } else if (popupType == PopupType.Degree) {
            // Only a saved popup sets mSelectedEdu; cancelling keeps the previous degree.
            int index = groupListView.getCurrentItem();
            if ((index >= 0) && (index < mEduEnumList.size())) {
                mSelectedEdu = mEduEnumList.get(index);
                mTextFacutly.setText(mSelectedEdu.getType());
                mTextFacutly.setTextColor(getResources().getColor(R.color.text_value_color));
            }
        }
    }

    /**
     * Static, and refers to the activity through a weak reference, so queued replies do not keep a
     * closed activity reachable; once it is collected, messages are ignored.
     */
    static class WorkHandler extends Handler {
        private WeakReference<AddEduExperienceActivity> mOuter;

        public WorkHandler(AddEduExperienceActivity outter) {
            mOuter = new WeakReference<AddEduExperienceActivity>(outter);
        }

        @Override
        public void handleMessage(Message msg) {
            AddEduExperienceActivity outer = mOuter.get();

            if (null == outer) {
                return;
            }

            switch (msg.what) {
                case Constants.MESSAGE_SUCCESS:
                    // Posting cancelDialogTask queues it on this same handler to run after the
                    // current message, on both the success and failure paths.
                    outer.mWorkHandler.post(outer.cancelDialogTask);
                    outer.onUpdateEvent((String) msg.obj);
                    break;

                case Constants.MESSAGE_FAILURE:
                    // The failure text is expected as a String; an empty one only skips the toast.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        MyApplication.getInstance().showToast(message);
                    }
                    outer.mWorkHandler.post(outer.cancelDialogTask);
                    break;
                default:
                    break;
            }
        }
    }
}
