/*
 * Edits the profile held in the app-wide ConnectionsInfo and sends the changes to the server.
 * initView fills each row from that shared info and wires the clicks. Text rows are edited in
 * place. Gender, industry and work place are picked on a bottom popup with one or two wheels, and
 * the choices land in the mPerson* and mSelected* fields. Save runs validate, which copies those
 * fields into a fresh ConnectionsInfo for UpdatePersonDetails. WorkHandler handles start, success
 * and failure messages, and on success onConnectionUpdateEvent writes the same fields back into
 * the shared info and calls quit; photo changes go through an action sheet, onActivityResult and a
 * multipart upload whose progress fills a top popup bar.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.adapter.ChildAdapter;
import com.melsario.adapter.GroupAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.AreaInfo;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.EducationInfo;
import com.melsario.bean.JobInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.PersonTagInfo;
import com.melsario.bean.TradeInfo;
import com.melsario.config.Constants;
import com.melsario.config.GlobalConfig;
import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;
import com.melsario.request.PhotoAvatarRequest;
import com.melsario.request.UpdatePersonDetails;
import com.melsario.sqlite.AreaDBUtils;
import com.melsario.sqlite.TradeDBUtils;
import com.melsario.utils.AppUtils;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.DensityUtils;
import com.melsario.utils.FileUtil;
import com.melsario.utils.GetPathFromUri;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.view.ActionSheetDialog;
import com.melsario.view.CircleImageView;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.NumberProgressBar;
import com.melsario.view.TextDrawable;
import com.melsario.view.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：个人信息更新
 *
 */
public class ConnectionUpdateActivity extends BaseActivity {

    /**
     * File name the camera photo is written under, inside GlobalConfig.mImagePath; initView
     * deletes any file left at this path.
     */
    private static final String TEMP_PHOTO_NAME = "temp.jpg";

    private final static int TAGS_LENGTH = 4;

    private static final int SELECT_CHECK = 0;
    /**
     * Request codes for the camera and the gallery, compared against requestCode in
     * onActivityResult.
     */
    private static final int SELECT_CAMERA = 1;
    private static final int SELECT_PICTURE = 2;
    private static final int SELECT_CANCEL = 3;

    /**
     * Created in initData and shared by the area loading, the save request and the upload
     * callback; it holds the activity only weakly.
     */
    private WorkHandler mWorkHandler;
    private TextView mTextName, mTextGender, mTextTrade, mTextJob, mTextPhone,
            mTextEmail, mTextPersonalTag, mTextEduExper, mTextWorkExper,
            mTextWorkPlace, mTextDynamics, mTextVisitors;
    /**
     * Rebuilt on each save press and filled by validate; it is the object handed to
     * UpdatePersonDetails.
     */
    private ConnectionsInfo mNewConnInfo;
    /**
     * Gender being edited: 0 means not set, 1 male, 2 female. It matches ConnectionsInfo.getSex
     * and starts from it in initGender.
     */
    private int mPersonGender = 0;
    // Company_Length
    private final int COMPANY_MAX_LENGTH = 20;
    // POSITION_Length
    private final int POSITION_MAX_LENGTH = 20;
    // Name_Length
    private final int NAME_MAX_LENGTH = 10;
    private EditText mEditName, mEditCompany, mEditPosition, mEditEmail,
            mEditWeibo, mEditWeChat, mEditQQ;
    /**
     * Bar inside the upload progress popup, created on the first showProgressViews call;
     * UploadPhotoCallBack.onLoading skips updates while it is still null.
     */
    private NumberProgressBar mProgressBar;
    // Layout
    TranslateAnimation animation;
    ImgLoadingUtil imgLoadingUtil;
    private LinearLayout ll_loading;
    private ImageView image_loading;
    private ScrollView mScrollView;
    // Screen
    private int mScreenW, mScreenH;
    /**
     * Top popup that shows upload progress. It is created once and reused, and the upload
     * callbacks dismiss it on success or failure.
     */
    private PopupWindow mProgressWindow;
    /**
     * Bottom wheel popup. Every opener sets it to null first, so showPupupWindow builds fresh
     * content for the current popupType each time.
     */
    PopupWindow mPopupWindow;
    // View
    private GridView mGridTabs;
    private View mShowPupView = null;
    private View mShowPupProgress = null;
    private TextView mTextError;
    // When Edit String
    private String mPersonName, mPersonCompany, mPersonPosition, mPersonQQ,
            mPersonWeibo, mPersonWeChat, mPersonEmail, mPersonLocation,
            mPersonTrade, mPersonTradeStr;
    // Data
    ConnectionsInfo mConnInfo;
    private LinearLayout mLayoutPersonBack;
    // Photo
    CircleImageView mCirclePhoto;
    /**
     * Message code that makes WorkHandler refresh the city list for the province in msg.obj;
     * msg.arg1 carries the province position.
     */
    private final static int MESSAGE_CITY_POSITION = 0x00001;
    // temp Photo
    File mTakePhotoFile;
    /**
     * Both lists start empty in initData and are filled by LoadAreasRunnable. Each city's pid
     * matches the area_id of its province.
     */
    ArrayList<AreaInfo> mCityList;
    ArrayList<AreaInfo> mProvinceList;
    // Location
    private String mSelectedProvinceID;
    /**
     * Area ids kept as strings, taken from the stored info when a location exists and replaced by
     * picks in the area popup. A province id of null, "" or "0" counts as unset.
     */
    String mSelectedCityID;

    // Wheel
    private WheelView groupListView = null;
    WheelView childListView = null;
    private GroupAdapter<AreaInfo> groupAdapter = null;
    private ChildAdapter<AreaInfo> childAdapter = null;
    /**
     * Province and city objects picked in the area popup. While they are null, validate and
     * onConnectionUpdateEvent fall back to the id strings above.
     */
    private AreaInfo mSelectedProvince = null;
    AreaInfo mSelectedCity = null;
    List<AreaInfo> mSelectedCities;
    /**
     * Loader used to show the avatar URL in mCirclePhoto.
     */
    BitmapUtils mBitmapUtils;
    private int mPhotoHeight;
    private int mPhotoWidth;
    private int mTextSize;

    /**
     * Gives the letter avatar a colour chosen by uid in initPhoto and buildDefaultPhoto.
     */
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_connection_update;
    }

    // find View
    @Override
    public void initView() {
        // Sizes for the letter avatar are read from dimension resources as whole pixels, before
        // initPhoto needs them.
        mBitmapUtils = BitmapHelper.getBitmapUtils(this);
        mTextSize = getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
        mPhotoWidth = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        mPhotoHeight = getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);

        // Every init* method below reads mConnInfo, so the screen calls quit and stops here when
        // the shared info is missing.
        mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
        if (mConnInfo == null) {
            quit();
            return;
        }
        // Header
        initHeader();
        initPhoto();
        initRealName();
        initGender();
        initDustry();
        initCompany();
        initPosition();
        initPrivateLabel();
        initWorkExperience();
        initEduExperience();
        initWorkPlace();
        initEmail();
        initWeChat();
        initWeibo();
        initQQ();
        initSave();

        // A result from the camera is uploaded only when this file exists, so deleting it here
        // keeps an old photo from being sent after a camera run that wrote nothing.
        mTakePhotoFile = new File(GlobalConfig.mImagePath, TEMP_PHOTO_NAME);
        mTakePhotoFile.delete();
        mScreenW = DensityUtils.getScreenW(this);
        mScreenH = DensityUtils.getScreenH(this);
    }

    /**
     * Bottom save button. Its clicks take the same path in onClick as the header's right button.
     */
    private void initSave() {
        TextView saveView = (TextView) findViewById(R.id.tvSave);
        saveView.setText(R.string.update_person_save);
        saveView.setOnClickListener(this);
    }

    /**
     * The contact rows share one layout with tvTag, editValue, tvValue and imgNext. Editable rows
     * like this one hide tvValue and the arrow and keep only the EditText. A null or empty stored
     * value shows as an empty field with the placeholder hint.
     */
    private void initWeibo() {
        View lineView = findViewById(R.id.ll_connection_weibo);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.weibo);
        mEditWeibo = (EditText) lineView.findViewById(R.id.editValue);
        mPersonWeibo = mConnInfo.getWeibo();
        if (mPersonWeibo == null || mPersonWeibo.equals("")) {
            mEditWeibo.setText("");
        } else {
            mEditWeibo.setText(mPersonWeibo);
        }
        mEditWeibo.setHint(R.string.to_be_perfect);
        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
    }

    private void initQQ() {
        View lineView = findViewById(R.id.ll_connection_qq);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.qq);
        mEditQQ = (EditText) lineView.findViewById(R.id.editValue);
        mPersonQQ = mConnInfo.getQq();
        if (mPersonQQ == null || mPersonQQ.equals("")) {
            mEditQQ.setText("");
        } else {
            mEditQQ.setText(mPersonQQ);
        }
        mEditQQ.setHint(R.string.to_be_perfect);
        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
    }

    private void initWeChat() {
        View lineView = findViewById(R.id.ll_connection_wechat);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.weixin);
        mEditWeChat = (EditText) lineView.findViewById(R.id.editValue);
        mPersonWeChat = mConnInfo.getWeixin();
        if (mPersonWeChat == null || mPersonWeChat.equals("")) {
            mEditWeChat.setText("");
        } else {
            mEditWeChat.setText(mPersonWeChat);
        }
        mEditWeChat.setHint(R.string.to_be_perfect);
        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
    }

    private void initEmail() {
        View lineView = findViewById(R.id.ll_connection_email);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.email);
        mEditEmail = (EditText) lineView.findViewById(R.id.editValue);
        mPersonEmail = mConnInfo.getEmail();
        if (mPersonEmail == null || mPersonEmail.equals("")) {
            mEditEmail.setText("");
        } else {
            mEditEmail.setText(mPersonEmail);
        }
        mEditEmail.setHint(R.string.to_be_perfect);

        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
    }

    /**
     * Picker rows hide the EditText and open a popup when clicked. A stored location also brings
     * its province and city ids along, so the area popup opens on them.
     */
    private void initWorkPlace() {
        View lineView = findViewById(R.id.ll_connection_work_place);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.work_place);

        mTextWorkPlace = (TextView) lineView.findViewById(R.id.tvValue);
        String provinceAndProvince = mConnInfo.getLocation();
        if (provinceAndProvince == null || provinceAndProvince.equals("")) {
            mTextWorkPlace.setText(R.string.to_be_perfect);
        } else {
            mSelectedProvinceID = mConnInfo.getProvince();
            mSelectedCityID = mConnInfo.getCity();
            mTextWorkPlace.setText(provinceAndProvince);
        }
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
        // Builds the slide played on the upload progress view: it moves from 0 down to this row's
        // on-screen Y over 500 ms.
        int[] outLocation = new int[2];
        lineView.getLocationOnScreen(outLocation);
        animation = new TranslateAnimation(0, 0, 0, outLocation[1]);
        animation.setDuration(500);

    }

    private void initEduExperience() {
        View lineView = findViewById(R.id.ll_connection_edu_experience);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.education_experience);
        mTextEduExper = (TextView) lineView.findViewById(R.id.tvValue);
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
    }

    /**
     * Called from onResume, so the row catches changes made on the education screen. A single
     * entry shows the school alone; with more, edu_experience_text is formatted with the first
     * school and the count, so three entries starting with "A" pass ("A", 3).
     */
    private void setEduExper() {
        List<EducationInfo> list = mConnInfo.getEdu_list();
        if (list == null || list.size() <= 0) {
            mTextEduExper.setText(R.string.to_be_perfect);
        } else {
            String school = list.get(0).getSchool();
            String tStr = school;
            if (1 != list.size()) {
                tStr = String.format(
                        getString(R.string.edu_experience_text), school,
                        list.size());
            }
            mTextEduExper.setText(tStr);
        }
    }

    private void onAddEduClick() {
        Intent intent = new Intent(this, MyEduExperienceActivity.class);
        startActivity(intent);
    }

    private void initWorkExperience() {
        View lineView = findViewById(R.id.ll_connection_work_experience);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.work_experience);
        mTextWorkExper = (TextView) lineView.findViewById(R.id.tvValue);
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
    }

    /**
     * Same rule as setEduExper, using the first job's company and work_experience_text.
     */
    private void setWorkExper() {
        List<JobInfo> list = mConnInfo.getJob_list();
        if (list == null || list.size() <= 0) {
            mTextWorkExper.setText(R.string.to_be_perfect);
        } else {
            String company = list.get(0).getCompany();
            String tStr = company;
            if (1 != list.size()) {
                tStr = String.format(
                        getString(R.string.work_experience_text), company,
                        list.size());
            }
            mTextWorkExper.setText(tStr);
        }
    }

    private void onAddWorkClick() {
        Intent intent = new Intent(this, MyWorkExperienceActivity.class);
        startActivity(intent);
    }

    private void initPrivateLabel() {
        View lineView = findViewById(R.id.ll_connection_private_label);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.private_label);
        mTextPersonalTag = (TextView) lineView.findViewById(R.id.tvValue);
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
    }

    /**
     * Unlike the experience rows, even a single tag goes through private_lable_text, with the
     * first tag's name and the count.
     */
    private void setPersonalLable() {
        List<PersonTagInfo> list = mConnInfo.getTag_list();
        if (list == null || list.size() <= 0) {
            mTextPersonalTag.setText(R.string.to_be_perfect);
        } else {
            String tag = list.get(0).getName();
            String tStr = String.format(
                    getString(R.string.private_lable_text), tag,
                    list.size());
            mTextPersonalTag.setText(tStr);
        }

    }

    private void onEditLabelsClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, PersonalLabelEditActivity.class);
        List<PersonTagInfo> tagList = mConnInfo.getTag_list();
        // Passes the tags as a parcelable ArrayList under "extra.PARCELABLE_TAG". A null tag list
        // is sent as an empty list.
        ArrayList<PersonTagInfo> parcelableList = new ArrayList<PersonTagInfo>();
        if (tagList != null) {
            parcelableList.addAll(tagList);
        }
        intent.putParcelableArrayListExtra("extra.PARCELABLE_TAG",
                parcelableList);

        startActivity(intent);
    }

    private void initPosition() {
        View lineView = findViewById(R.id.ll_connection_position);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.position);
        mEditPosition = (EditText) lineView.findViewById(R.id.editValue);
        mEditPosition.setText(mConnInfo.getPosition());
        mEditPosition.setHint(R.string.to_be_perfect);

        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
        mEditPosition.addTextChangedListener(new MaxSizeTextWatcher(this,
                mEditPosition, null, POSITION_MAX_LENGTH));
    }

    private void initCompany() {
        View lineView = findViewById(R.id.ll_connection_company);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.company);
        mEditCompany = (EditText) lineView.findViewById(R.id.editValue);
        mEditCompany.setText(mConnInfo.getCompany());
        mEditCompany.setHint(R.string.to_be_perfect);

        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
        mEditCompany.addTextChangedListener(new MaxSizeTextWatcher(this,
                mEditCompany, null, COMPANY_MAX_LENGTH));
    }

    /**
     * An industry id that is blank after trimming shows the placeholder and clears both
     * mPersonTrade and mPersonTradeStr. Otherwise the stored id and title become the values in
     * edit.
     */
    private void initDustry() {
        View lineView = findViewById(R.id.ll_connection_industry);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.industry_direction);
        mTextTrade = (TextView) lineView.findViewById(R.id.tvValue);
        String tradeID = mConnInfo.getTrade_id();
        String tradeStr = mConnInfo.getTrade_str();

        if (tradeID == null || tradeID.trim().equals("")) {
            mTextTrade.setText(R.string.to_be_perfect);
            mPersonTrade = "";
            mPersonTradeStr = "";
        } else {
            mPersonTrade = tradeID;
            mPersonTradeStr = tradeStr;
            mTextTrade.setText(tradeStr);
        }
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
    }

    /**
     * Filled each time the industry popup is built. onPopupSaveClick indexes it with the wheel
     * position over the title list filled alongside it, so both lists must keep the same order.
     */
    private ArrayList<TradeInfo> tradeList;

    /**
     * Clearing mPopupWindow forces showPupupWindow to build the industry wheel instead of reusing
     * another popup.
     */
    private void onTradeClick(View v) {

        popupType = PopupType.Trade;
        mPopupWindow = null;
        showPupupWindow(v);
    }

    /**
     * A sex of 2 shows female and 1 shows male. Anything else shows the must-fill text and leaves
     * mPersonGender at 0, which validate rejects.
     */
    private void initGender() {
        View lineView = findViewById(R.id.ll_connection_gender);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.gender);
        mTextGender = (TextView) lineView.findViewById(R.id.tvValue);
        if (mConnInfo.getSex() == 2) {
            mTextGender.setText(R.string.female);
            mPersonGender = 2;
        } else if (mConnInfo.getSex() == 1) {
            mTextGender.setText(R.string.male);
            mPersonGender = 1;
        } else {
            mTextGender.setText(R.string.must_be_fill);
            mPersonGender = 0;
        }
        lineView.setOnClickListener(this);
        lineView.findViewById(R.id.editValue).setVisibility(View.GONE);
    }

    private void onGenderClickListener(View v) {
        popupType = PopupType.Gender;
        mPopupWindow = null;
        showPupupWindow(v);
    }

    private void initRealName() {
        View lineView = findViewById(R.id.ll_connection_real_name);
        TextView labelView = (TextView) lineView.findViewById(R.id.tvTag);
        labelView.setText(R.string.real_name);
        mEditName = (EditText) lineView.findViewById(R.id.editValue);
        mEditName.setText(mConnInfo.getUname());
        View valueView = lineView.findViewById(R.id.tvValue);
        valueView.setVisibility(View.GONE);
        View imgNext = lineView.findViewById(R.id.imgNext);
        imgNext.setVisibility(View.GONE);
        // Name, company and position each get a MaxSizeTextWatcher, with limits of 10, 20 and 20
        // from the constants above.
        mEditName.addTextChangedListener(new MaxSizeTextWatcher(this, mEditName,
                null, NAME_MAX_LENGTH));
    }

    /**
     * Reloads the shared info on every resume, including the first after initView, so the three
     * summary rows show what it holds after returning from the experience and label screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        mConnInfo = MyApplication.getInstance().getmConnectionsInfo();
        setEduExper();
        setWorkExper();
        setPersonalLable();
    }

    private void initTailView() {

    }

    // Photo
    private void initPhoto() {
        mCirclePhoto = (CircleImageView) findViewById(R.id.circlePhoto);
        String name = mConnInfo.getUname();
        // A null name, or one that is blank after trimming, is replaced by the no_name string. The
        // avatar letter is its last character: "Anna" gives "a".
        if (name == null || StringUtils.isEmpty(name.trim())) {
            name = getString(R.string.no_name);
        }

        PersonAvatar avatar = mConnInfo.getAvatar();
        // With no middle-size avatar URL a round letter drawable is shown, and tapping the image
        // opens nothing. With a URL the image is loaded and tapping it opens the full-size view
        // through onPhotoClick.
        if (avatar == null || StringUtils.isEmpty(avatar.getAvatar_middle())) {
            int color1 = mColorGenerator.getRandomColor(mConnInfo.getUid());
            String pending = name.substring(name.length() - 1);
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .width(mPhotoWidth)  // width in px
                    .height(mPhotoHeight) // height in px
                    .fontSize(mTextSize)
                    .endConfig()
                    .buildRound(pending, color1);
            mCirclePhoto.setImageDrawable(drawable);
        } else {
            mBitmapUtils.display(mCirclePhoto, avatar.getAvatar_middle());
            mCirclePhoto.setOnClickListener(new PhotoClickListener(this));
        }

        // The whole photo row opens the upload action sheet, separately from the tap on the image
        // itself.
        findViewById(R.id.rl_photo).setOnClickListener(this);
    }

    private void initHeader() {
        View menuView = findViewById(R.id.rl_connection_header);
        ImageView imgLeft = (ImageView) menuView.findViewById(R.id.header_left_img);
        imgLeft.setImageResource(R.drawable.selector_cancel_menu);
        TextView centerText = (TextView) findViewById(R.id.header_middle_text);
        centerText.setText(R.string.update_personal_info);
        TextView rightText = (TextView) findViewById(R.id.header_right_text);
        rightText.setText(R.string.show_image_save);
        rightText.setBackgroundResource(R.drawable.selector_edit_label_bg);
        View imgRight = findViewById(R.id.header_right_img);
        imgRight.setVisibility(View.GONE);
        // Both header sides route to onClick: the left side is the back/cancel path, and the right
        // side saves like tvSave.
        menuView.findViewById(R.id.layout_header_right).setOnClickListener(this);
        menuView.findViewById(R.id.layout_header_left).setOnClickListener(this);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
    }

    // Event
    @Override
    public void setListener() {

    }

    // Init
    @Override
    public void initData() {
        // The handler is created before the area load is posted to it, and the lists exist before
        // LoadAreasRunnable fills them. The load runs on the thread that created the handler,
        // after initData returns.
        mWorkHandler = new WorkHandler(this);
        mProvinceList = new ArrayList<AreaInfo>();
        mCityList = new ArrayList<AreaInfo>();
        mWorkHandler.post(new LoadAreasRunnable(this));
    }

    // Click
    @Override
    public void onClick(View v) {
        // Rows that open a popup hide the soft keyboard first. The label, experience and photo
        // rows go straight to their screens or the action sheet.
        switch (v.getId()) {
            case R.id.layout_header_left:
                SystemTool.hideKeyBoard(this);
                // The discard prompt appears only when checkIsEdit finds a change; otherwise the
                // screen quits at once.
                if (checkIsEdit()) {
                    onDiscardClick(v);
                } else
                    quit();
                break;
            case R.id.layout_header_right:
            case R.id.tvSave:
                onSaveClick(v);
                break;
            case R.id.ll_connection_gender:
                SystemTool.hideKeyBoard(this);
                onGenderClickListener(v);
                break;
            case R.id.ll_connection_industry:
                SystemTool.hideKeyBoard(this);
                onTradeClick(v);
                break;
            case R.id.ll_connection_private_label:
                onEditLabelsClick(v);
                break;
            case R.id.rl_photo:
                onUploadPhotoClick(v);
                break;
            case R.id.ll_connection_work_experience:
                onAddWorkClick();
                break;
            case R.id.ll_connection_edu_experience:
                onAddEduClick();
                break;
            case R.id.ll_connection_work_place:
                SystemTool.hideKeyBoard(this);
                onWorkPlaceClick(v);
                break;
            default:

                break;
        }
    }

    /**
     * The do { } while (false) block acts as a breakable block: the first difference found breaks
     * out with isEdit still true. Only a run through every check reaches isEdit = false. Name,
     * sex, industry id, company and position are compared exactly.
     */
    private boolean checkIsEdit() {
        boolean isEdit = true;
        if (mConnInfo == null) {
            return false;
        }

        do {
            String preValue = mConnInfo.getUname();
            String curValue = mEditName.getText().toString();

            if (!curValue.equals(preValue))
                break;

            if (mConnInfo.getSex() != mPersonGender)
                break;

            preValue = mConnInfo.getTrade_id();
            if (!mPersonTrade.equals(preValue))
                break;
            preValue = mConnInfo.getCompany();
            curValue = mEditCompany.getText().toString();
            if (!curValue.equals(preValue))
                break;

            preValue = mConnInfo.getPosition();
            curValue = mEditPosition.getText().toString();
            if (!curValue.equals(preValue))
                break;

            // Province and city are compared only once both were picked in the area popup; before
            // that, the location counts as unchanged.
            if (mSelectedProvince != null && mSelectedCity != null) {
                preValue = mConnInfo.getProvince();
                String curValueProvince = mSelectedProvince.getArea_id();
                if (!curValueProvince.equals(preValue))
                    break;

                preValue = mConnInfo.getCity();
                String curValueCity = mSelectedCity.getArea_id();
                if (!curValueCity.equals(preValue))
                    break;
            }

            preValue = mConnInfo.getEmail();
            curValue = mEditEmail.getText().toString();
            // Optional fields treat null and "" as equal. An empty stored value counts as edited
            // only when text was typed, and a stored value counts as edited when the text differs
            // from it.
            if (TextUtils.isEmpty(preValue) && !TextUtils.isEmpty(curValue))
                break;

            if (!TextUtils.isEmpty(preValue) && !preValue.equals(curValue))
                break;

            preValue = mConnInfo.getWeixin();
            curValue = mEditWeChat.getText().toString();
            if (TextUtils.isEmpty(preValue) && !TextUtils.isEmpty(curValue))
                break;

            if (!TextUtils.isEmpty(preValue) && !preValue.equals(curValue))
                break;

            preValue = mConnInfo.getWeibo();
            curValue = mEditWeibo.getText().toString();
            if (TextUtils.isEmpty(preValue) && !TextUtils.isEmpty(curValue))
                break;

            if (!TextUtils.isEmpty(preValue) && !preValue.equals(curValue))
                break;

            preValue = mConnInfo.getQq();
            curValue = mEditQQ.getText().toString();
            if (TextUtils.isEmpty(preValue) && !TextUtils.isEmpty(curValue))
                break;

            if (!TextUtils.isEmpty(preValue) && !preValue.equals(curValue))
                break;

            isEdit = false;

        } while (false);
        return isEdit;
    }

    // Go Back limt Edit Message
    private void onDiscardClick(View v) {
        // The sheet's cancel button is "abandon", which dismisses and quits; the added "go on
        // edit" button only dismisses.
        Context context = v.getContext();
        final ActionSheetDialog menuDialog = new ActionSheetDialog(context);
        menuDialog.setActionInfo(context.getResources().getString(
                R.string.quit_edit_info));
        menuDialog.setCancelButton(getString(R.string.abandon));
        menuDialog.addButton(context.getResources().getString(R.string.go_on_edit),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menuDialog.dismiss();
                    }
                });
        menuDialog.setCancleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                quit();
            }
        });
        menuDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key quits directly, without the change check the header's
        // left button makes. Repeated key events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            quit();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Full-screen, touchable and focusable, so the dimmed "outside" view in the layout can take
     * taps and close the popup.
     */
    public void initPopuWindow(View view) {
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Only builds content when mPopupWindow is null; it then shows the popup from the bottom with
     * the AnimBottom style. popupType picks the content: one wheel for industry or gender, or
     * province and city wheels for the area.
     */
    private void showPupupWindow(View view) {

        if (null == mPopupWindow) {
            mShowPupView = LayoutInflater.from(this).inflate(
                    R.layout.bottom_layout2, null);
            initPopuWindow(mShowPupView);
            mShowPupView.findViewById(R.id.outside).setOnClickListener(
                    new OutsideClickListener(this));
            groupListView = (WheelView) mShowPupView.findViewById(R.id.wheel1);
            childListView = (WheelView) mShowPupView.findViewById(R.id.wheel2);
            TextView tvSave = (TextView) mShowPupView.findViewById(R.id.tv_save);
            TextView buttonCancel = (TextView) mShowPupView.findViewById(R.id.tv_cancel);
            tvSave.setOnClickListener(new PopupSaveClickListener(this));
            buttonCancel.setOnClickListener(new PopupCancelClickListener(this));

            if (popupType == PopupType.Trade) {
                tradeList = new ArrayList<TradeInfo>();
                List<String> tmpl = new ArrayList<String>();
                TradeDBUtils.instance.getAllTrade(view.getContext(), tradeList, tmpl);
                childListView.setVisibility(View.GONE);
                String[] str = tmpl.toArray(new String[tmpl.size()]);
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                        str);
                groupListView.setAdapter(adapter);
                groupListView.setCyclic(false);
                // Preselects the current industry by its title. indexOf gives -1 when the title is
                // not in the list, for example when no industry was set.
                int cIndex = tmpl.indexOf(mPersonTradeStr);
                groupListView.setCurrentItem(cIndex);
                groupListView
                        .addChangingListener(new TradeWheelChangeListener(this));
            } else if (popupType == PopupType.Gender) {
                // Index 0 is male and index 1 female; onPopupSaveClick maps them back to 1 and 2.
                childListView.setVisibility(View.GONE);
                String[] list = new String[2];
                list[0] = getString(R.string.male);
                list[1] = getString(R.string.female);
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                        list);
                groupListView.setAdapter(adapter);
                groupListView.setCyclic(false);
                // Gender
                if (mPersonGender == 2) {
                    groupListView.setCurrentItem(1);
                } else {
                    // Default Value
                    groupListView.setCurrentItem(0);
                    // Opening the gender wheel with no gender set shows "male" at index 0. The
                    // value is only set when Save is pressed in the popup.
                }
                groupListView
                        .addChangingListener(new GenderWheelChangeListener(this));
            } else {
                // WorkPlace
                if (mSelectedProvinceID == null
                        || mSelectedProvinceID.equals("")
                        || mSelectedProvinceID.equals("0")) {
                    // With no usable province id the first province and its first city are
                    // preselected, and the city id is cleared so it is recomputed below.
                    mSelectedProvince = mProvinceList.get(0);
                    mSelectedProvinceID = mProvinceList.get(0).getArea_id();
                    mSelectedCityID = null;
                }

                // cPos is given a value again before it is read, in the city loop.
                int pPos, cPos = 0;

                mSelectedCities = getCityList(mCityList, mSelectedProvinceID);
                // A null city id, either from the province fallback above or from stored info
                // without a city, selects the first city of the chosen province.
                if (mSelectedCityID == null) {
                    mSelectedCity = mSelectedCities.get(0);
                    mSelectedCityID = mSelectedCities.get(0).getArea_id();
                }

                String[] provinceList = new String[mProvinceList.size()];
                // Finds the first province whose id matches; -1 remains when none does and becomes
                // 0 below. With provinces [A(11), B(12)] and id "12", pPos is 1.
                pPos = -1;
                for (int i = 0; i < mProvinceList.size(); i++) {
                    provinceList[i] = mProvinceList.get(i).getTitle();
                    if (pPos == -1
                            && mProvinceList.get(i).getArea_id()
                            .equals(mSelectedProvinceID)) {
                        pPos = i;
                    }
                }

                String[] cityList = new String[mSelectedCities.size()];
                cPos = -1;
                for (int i = 0; i < mSelectedCities.size(); i++) {
                    cityList[i] = mSelectedCities.get(i).getTitle();
                    if (cPos == -1
                            && mSelectedCities.get(i).getArea_id()
                            .equals(mSelectedCityID)) {
                        cPos = i;
                    }
                }

                ArrayWheelAdapter<String> pAdapter = new ArrayWheelAdapter<String>(
                        provinceList);
                groupListView.setAdapter(pAdapter);
                groupListView.setCyclic(false);
                // The same listener objects are added on each rebuild. The province listener
                // reloads the city wheel whenever the province wheel moves.
                groupListView.setCurrentItem(pPos < 0 ? 0 : pPos);
                groupListView.addChangingListener(wheelChangeListener);

                ArrayWheelAdapter<String> cAdapter = new ArrayWheelAdapter<String>(
                        cityList);
                childListView.setAdapter(cAdapter);
                childListView.setCyclic(false);
                childListView.setCurrentItem(cPos < 0 ? 0 : cPos);
                childListView.addChangingListener(CityChangeListener);
            }
            // Set on each new popup; PopupDismissListener does nothing when called.
            mPopupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismisses without reading the wheels, so nothing changes.
     */
    final void onPopupCancelClick(View v) {
        mPopupWindow.dismiss();
    }

    /**
     * Reads the wheels while the popup is still open; PopupSaveClickListener dismisses only after
     * this returns. The values land in the fields that validate and checkIsEdit read later.
     */
    final void onPopupSaveClick(View v) {
        int pos = groupListView.getCurrentItem();
        if (popupType == PopupType.Trade) {

            // An out-of-range position keeps the previous industry, and its title is shown again.
            if (pos >= 0 && pos < tradeList.size()) {
                mPersonTradeStr = tradeList.get(pos).getTitle();
                mPersonTrade = tradeList.get(pos).getUid();
            }

            mTextTrade.setText(mPersonTradeStr);

        } else if (popupType == PopupType.Gender) {
            // Male
            if (pos == 0) {
                // Wheel index 0 maps to gender 1 and index 1 to gender 2, the opposite of how
                // showPupupWindow preselects.
                mPersonGender = 1;
                mTextGender.setText(R.string.male);
            } else {
                // Female
                mPersonGender = 2;
                mTextGender.setText(R.string.female);
            }
        } else {
            // Rebuilds the city list of the province now on the wheel, in the same getCityList
            // order that ProvinceWheelChangeListener put on the city wheel, so the city wheel
            // position indexes it directly.
            int cPos = childListView.getCurrentItem();
            mSelectedProvince = mProvinceList.get(pos);
            mSelectedProvinceID = mSelectedProvince.getArea_id();
            mSelectedCities = getCityList(mCityList, mSelectedProvinceID);
            mSelectedCity = mSelectedCities.get(cPos);
            mSelectedCityID = mSelectedCity.getArea_id();

            if (mSelectedProvince != null) {
                String province = mSelectedProvince.getTitle();
                String city = "";
                if (mSelectedCity == null) {
                    mSelectedCity = (AreaInfo) getCityList(mCityList, mSelectedProvinceID).get(0);
                    mSelectedCityID = mSelectedCity.getArea_id();
                }
                city = mSelectedCity.getTitle();
                // Province and city titles are joined with one space. validate sends this
                // displayed text as the location.
                String location = province + " " + city;
                mTextWorkPlace.setText(location);
            }
        }

    }

    /**
     * Returns the index of the first area whose id equals areaID, or 0 when no area matches or the
     * list is empty.
     */
    private int getAreaIndex(List<AreaInfo> list, String areaID) {
        int index = 0; // default is the 0 Index
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getArea_id().equals(areaID)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Decides what showPupupWindow builds and how onPopupSaveClick reads the wheels. Area is the
     * fallback branch in both.
     */
    enum PopupType {
        Gender, Trade, Area;
    }

    private PopupType popupType = PopupType.Gender;

    /**
     * One province listener and one city listener are created with the activity and reused by
     * every area popup.
     */
    private OnWheelChangedListener wheelChangeListener = new ProvinceWheelChangeListener(
            this);

    private OnWheelChangedListener CityChangeListener = new CityWheelChangeListener(
            this);

    // Upload photo
    private void onUploadPhotoClick(View v) {
        Context context = v.getContext();
        ActionSheetDialog menuDialog = new ActionSheetDialog(context);
        // Three choices, all shown in black: a letter avatar, the camera, or the gallery. Each
        // listener dismisses the sheet before acting.
        menuDialog.addButton(getString(R.string.upload_photo_item_default), new DefaultPhotoClickListener(this, menuDialog), getResources().getColor(R.color.black));
        menuDialog.addButton(getString(R.string.upload_photo_item_photo), new CameraPhotoClickListener(this, menuDialog), getResources().getColor(R.color.black));
        menuDialog.addButton(getString(R.string.upload_photo_item_gallery), new GalleryPhotoClickListener(this, menuDialog), getResources().getColor(R.color.black));
        menuDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER, 0, 0);

    }

    private void onWorkPlaceClick(View v) {
        popupType = PopupType.Area;
        mPopupWindow = null;
        showPupupWindow(v);
    }

    // view photo
    final void onPhotoClick(View v) {
        // Needs a non-null avatar. This method is only reachable through the listener set in
        // initPhoto when an avatar URL exists, or after an upload has given one.
        System.out.println("url------------------------>" + mConnInfo.getAvatar().getAvatar_original());
        Intent intent = new Intent(v.getContext(), PhotoImageDetailActivity.class);
        intent.putExtra("url", mConnInfo.getAvatar().getAvatar_original());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Full screen width and content height; it is shown at the top of the screen by
     * showProgressViews.
     */
    private void initProgressView(View view) {
        mProgressWindow = new PopupWindow(view, mScreenW,
                LayoutParams.WRAP_CONTENT);
        mProgressWindow.update();
        mProgressWindow.setTouchable(true);
        mProgressWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    private void showProgressViews(View view) {
        // The progress popup and its bar are created only once. Later uploads reuse them and reset
        // the bar to 0.
        if (null == mProgressWindow) {
            mShowPupProgress = LayoutInflater.from(this).inflate(R.layout.layout_view_number_progress, null);
            initProgressView(mShowPupProgress);
            mProgressBar = (NumberProgressBar) mShowPupProgress.findViewById(R.id.numberbar);

        }
        mProgressBar.setProgress(0);

        // Plays the slide built in initWorkPlace on the progress view; ProgressDismissListener
        // cancels it when the popup closes.
        mShowPupProgress.setAnimation(animation);
        mShowPupProgress.startAnimation(animation);
        mProgressWindow.setOnDismissListener(new ProgressDismissListener(this));
        mProgressWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    // Save
    private void onSaveClick(View v) {

        // The request is sent only when validate accepts the form. On rejection validate has
        // already shown a toast naming the field.
        mNewConnInfo = new ConnectionsInfo();
        if (validate(mNewConnInfo)) {
            UpdatePersonDetails.updatePersonDetails(mNewConnInfo, mWorkHandler);

        }

    }

    /**
     * Checks run in a fixed order: name, gender, company, position, then email format. The first
     * failure shows a toast and returns false, so later fields are left unread. A name of "  "
     * trims to "" and stops the save with update_person_fill_hint formatted with the real_name
     * label.
     */
    private boolean validate(ConnectionsInfo connInfo) {
        boolean bOk = true;
        mPersonName = mEditName.getText().toString();
        // RealName
        if (mPersonName.trim().equals("")) {
            String pRealName = getString(R.string.real_name);
            String pNeedFill = String.format(
                    getString(R.string.update_person_fill_hint), pRealName);

            MyApplication.getInstance().showToast(pNeedFill);
            return false;
        }

        // Gender
        if (mPersonGender <= 0) {
            String pGender = getString(R.string.gender);
            String pNeedFill = String.format(
                    getString(R.string.update_person_fill_hint), pGender);

            MyApplication.getInstance().showToast(pNeedFill);
            return false;
        }

        mPersonCompany = mEditCompany.getText().toString();
        // Company
        if (mPersonCompany.trim().equals("")) {
            String pCompany = getString(R.string.company);
            String pNeedFill = String.format(
                    getString(R.string.update_person_fill_hint), pCompany);

            MyApplication.getInstance().showToast(pNeedFill);
            return false;
        }

        // Position
        mPersonPosition = mEditPosition.getText().toString();
        if (mPersonPosition.trim().equals("")) {
            String pPosition = getString(R.string.position);
            String pNeedFill = String.format(
                    getString(R.string.update_person_fill_hint), pPosition);

            MyApplication.getInstance().showToast(pNeedFill);
            return false;
        }

        mPersonEmail = mEditEmail.getText().toString();

        // Email is optional: an empty or all-space value skips the format check, and only
        // non-empty text must pass StringUtils.isEmail.
        if (!mPersonEmail.trim().equals("")) {
            if (!StringUtils.isEmail(mPersonEmail)) {
                // Invoke the Hint
                MyApplication.getInstance().showToast(R.string.email_wrong_hint);
                return false;
            }
        }

        mPersonLocation = mTextWorkPlace.getText().toString();
        // The placeholder text means no location was set, so an empty string is sent.
        if (mPersonLocation.equals(getString(R.string.to_be_perfect))) {
            mPersonLocation = "";
        }
        mPersonQQ = mEditQQ.getText().toString();
        mPersonWeibo = mEditWeibo.getText().toString();
        mPersonWeChat = mEditWeChat.getText().toString();

        // The mPerson* values stored by validate are reused by onConnectionUpdateEvent after a
        // successful reply, so this method must run before a save request.
        connInfo.setUname(mPersonName);
        connInfo.setSex(mPersonGender);
        connInfo.setCompany(mPersonCompany);
        connInfo.setPosition(mPersonPosition);
        connInfo.setTrade_id(mPersonTrade);
        connInfo.setLocation(mPersonLocation);
        connInfo.setQq(mPersonQQ);
        connInfo.setWeibo(mPersonWeibo);
        connInfo.setWeixin(mPersonWeChat);
        connInfo.setEmail(mPersonEmail);
        // The screen has no intro field, so the stored one is sent back as it is.
        connInfo.setIntro(mConnInfo.getIntro());

        // Province and city picked in the area popup during this session, else the stored ones.
        connInfo.setProvince(mSelectedProvince != null ? mSelectedProvince.getArea_id() : mSelectedProvinceID);
        connInfo.setCity(mSelectedCity != null ? mSelectedCity.getArea_id() : mSelectedCityID);

        return bOk;
    }

    /**
     * Draws the letter avatar used by the "default" upload choice, with the same sizes, font and
     * uid colour as initPhoto. A null or empty name becomes no_name.
     */
    final TextDrawable buildDefaultPhoto() {
        String name = mConnInfo.getUname();
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.no_name);
        }

        int color1 = mColorGenerator.getRandomColor(mConnInfo.getUid());
        String pending = name.substring(name.length() - 1);
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(mPhotoWidth)  // width in px
                .height(mPhotoHeight) // height in px
                .fontSize(mTextSize)
                .endConfig()
                .buildRound(pending, color1);
        return drawable;
    }

    /**
     * Rasterises a drawable at its intrinsic size, using ARGB_8888 when it has any transparency
     * and RGB_565 when opaque. Bitmap.createBitmap needs that width and height to be positive.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    // Picked or taken photo
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A gallery result turns its Uri into a file
        // path, and a camera result is used only if the camera wrote mTakePhotoFile.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                String path = GetPathFromUri.getRealPath(this, data.getData());

                uploadPhoto(new File(path));
            } else if (requestCode == SELECT_CAMERA) {
                if (mTakePhotoFile.exists()) {
                    uploadPhoto(mTakePhotoFile);
                }
            }
        }

    }

    /**
     * Sends the file as the "Filedata" part of a multipart POST, with the token and secret both in
     * the body and in the URL built by CommonUtil.getFullyUrl. UploadPhotoCallBack reports
     * progress and the result.
     */
    private void uploadPhoto(File bitmap) {
        String token = MyApplication.getInstance().getToken();
        String token_secret = MyApplication.getInstance().getSecret();
        RequestParams rParams = new RequestParams();
        rParams.addBodyParameter("oauth_token", token);
        rParams.addBodyParameter("oauth_token_secret", token_secret);
        rParams.addBodyParameter("Filedata", bitmap);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, CommonUtil.getFullyUrl("?app=api&mod=VcMine&act=face_update", token, token_secret), rParams, new UploadPhotoCallBack(this));
    }

    /**
     * Holds the activity through a WeakReference, so pending messages do not keep it in memory;
     * once it is collected, handleMessage drops every message.
     */
    static class WorkHandler extends Handler {

        private WeakReference<ConnectionUpdateActivity> mOuter;

        public WorkHandler(ConnectionUpdateActivity outer) {
            mOuter = new WeakReference<ConnectionUpdateActivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectionUpdateActivity outer = mOuter.get();
            if (null == outer)
                return;
            switch (msg.what) {
                case MESSAGE_CITY_POSITION:
                    AreaInfo info = (AreaInfo) msg.obj;
                    outer.setChildAdapter(msg.arg1, info);
                    break;
                // Start, success and failure each post showDialogTask or cancelDialogTask through
                // the handler rather than running them inline. Success passes the raw response
                // string to onConnectionUpdateEvent before the dialog is cancelled.
                case Constants.MESSAGE_START:
                    outer.mWorkHandler.post(outer.showDialogTask);
                    break;
                case Constants.MESSAGE_SUCCESS:
                    String updateDetailsSuccess = (String) msg.obj;
                    outer.onConnectionUpdateEvent(updateDetailsSuccess);
                    outer.mWorkHandler.post(outer.cancelDialogTask);
                    break;

                case Constants.MESSAGE_FAILURE:
                    String updatePersonDetailsFailure = (String) msg.obj;
                    MyApplication.getInstance().showToast(updatePersonDetailsFailure);
                    outer.mWorkHandler.post(outer.cancelDialogTask);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A response code of "1" means success: the mPerson* values from validate are written into the
     * shared ConnectionsInfo, the server's message is shown, and the screen quits. For any other
     * code only the message is shown, and the form stays open for another try.
     */
    private void onConnectionUpdateEvent(String response) {
        BaseJSONResponse pJsonResponse = new BaseJSONResponse(response);
        if ("1".equals(pJsonResponse.getCode())) {
            ConnectionsInfo info = MyApplication.getInstance().getmConnectionsInfo();
            info.setUname(mPersonName);
            info.setSex(mPersonGender);
            info.setCompany(mPersonCompany);

            info.setTrade_str(mPersonTradeStr);
            info.setTrade_id(mPersonTrade);
            info.setPosition(mPersonPosition);
            info.setLocation(mPersonLocation);
            // A province and city picked in the popup take priority over the id strings, the same
            // rule validate uses.
            if (mSelectedProvince == null)
                info.setProvince(mSelectedProvinceID);
            else
                info.setProvince(mSelectedProvince.getArea_id());
            if (mSelectedCity == null)
                info.setCity(mSelectedCityID);
            else
                info.setCity(mSelectedCity.getArea_id());
            info.setQq(mPersonQQ);
            info.setWeixin(mPersonWeChat);
            info.setWeibo(mPersonWeibo);
            info.setEmail(mPersonEmail);
            MyApplication.getInstance().setmConnectionsInfo(info);
            MyApplication.getInstance().showToast(pJsonResponse.getMsg());
            quit();
        } else {
            MyApplication.getInstance().showToast(pJsonResponse.mMsg);
        }

    }

    /**
     * List-click path for the province adapter: it marks the position, records the province and
     * hands the refresh to WorkHandler through MESSAGE_CITY_POSITION.
     */
    class ProvinceItemOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            groupAdapter.setSelectedPosition(position);
            mSelectedProvince = (AreaInfo) groupAdapter.getItem(position);
            Message msg = new Message();
            msg.what = MESSAGE_CITY_POSITION;
            msg.arg1 = position;
            msg.obj = mSelectedProvince;
            mWorkHandler.sendMessage(msg);
        }
    }

    /**
     * Loads the tapped province's cities into the child adapter and refreshes both lists. The
     * first city becomes the selection, and the previous city is kept when the province has none.
     */
    public void setChildAdapter(int pos, AreaInfo info) {
        List<AreaInfo> childList = getCityList(mCityList, info.getArea_id());
        childAdapter.setChildData(childList);
        childAdapter.notifyDataSetChanged();
        groupAdapter.notifyDataSetChanged();
        if (childList.size() > 0) {
            mSelectedCity = childList.get(0);
        }
    }

    /**
     * Returns the cities whose pid equals pid, in mCityList order; that order is what the city
     * wheel shows and what save indexes. A pid with no cities gives an empty list.
     */
    final List<AreaInfo> getCityList(List<AreaInfo> allCityList,
                                     String pid) {
        List<AreaInfo> cityList = new ArrayList<AreaInfo>();
        for (AreaInfo info : mCityList) {
            if (info.getPid().equals(pid)) {
                cityList.add(info);
            }
        }
        return cityList;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Upload photo returning to the callback
     */
    private static class UploadPhotoCallBack extends RequestCallBack<String> {
        private final ConnectionUpdateActivity mActivity;

        public UploadPhotoCallBack(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        /**
         * Shows the dialog and the progress popup before any bytes are sent. The progress popup is
         * anchored through the photo view.
         */
        @Override
        public void onStart() {
            mActivity.mWorkHandler.post(mActivity.showDialogTask);
            mActivity.showProgressViews(mActivity.mCirclePhoto);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // The bar counts to 100: the bytes sent are shown as a share of the total.
            if (mActivity.mProgressBar != null && total > 0) {
                mActivity.mProgressBar.setProgress((int) (current * 100 / total));
            }
        }

        /**
         * Closes both the dialog and the progress popup, and shows upload_photo_failure in place
         * of the library's message.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            String errorMessage = mActivity.getString(R.string.upload_photo_failure);
            MyApplication.getInstance().showToast(errorMessage);
            mActivity.mWorkHandler.post(mActivity.cancelDialogTask);
            mActivity.mProgressWindow.dismiss();
        }

        @Override
        public void onSuccess(ResponseInfo<String> result) {
            mActivity.mProgressWindow.dismiss();
            //解析返回的头像参数
            PhotoAvatarRequest request = new PhotoAvatarRequest(mActivity);
            // The reply is handed to PhotoAvatarRequest, built with the activity, before the
            // avatar null check below, which reads mConnInfo.
            request.prepareRequest(result.result);
            // After a first upload the photo has an image to show in full too.
            if (mActivity.mConnInfo.getAvatar() != null) {
                mActivity.mCirclePhoto.setOnClickListener(new PhotoClickListener(mActivity));
            }
            mActivity.mWorkHandler.post(mActivity.cancelDialogTask);
        }

    }

    // Popup mProgressView is dismiss
    class ProgressDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Takes the activity, but onDismiss works on the outer instance's animation field.
         */
        ConnectionUpdateActivity mActivity;

        public ProgressDismissListener(ConnectionUpdateActivity activity) {
            super();
            mActivity = activity;
        }

        @Override
        public void onDismiss() {
            if (animation != null) {
                animation.cancel();
            }
        }

    }

    /**
     * A bitmap load callback that puts a finished bitmap straight into the container view and
     * ignores progress.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<CircleImageView> {

        private final CircleImageView mPhoto;

        public CustomBitmapLoadCallBack(CircleImageView photo) {
            mPhoto = photo;
        }

        @Override
        public void onLoadCompleted(CircleImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {

            container.setImageBitmap(bitmap);

        }

        @Override
        public void onLoading(CircleImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

        }

    }

    static class PhotoClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;

        PhotoClickListener(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only attached while an avatar exists, by initPhoto or after an upload, which
            // onPhotoClick depends on.
            mActivity.onPhotoClick(v);
        }
    }

    /**
     * Fills the province and city lists from the local area table. The area popup reads them.
     */
    static class LoadAreasRunnable implements Runnable {

        private final ConnectionUpdateActivity mActivity;

        LoadAreasRunnable(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            // Fills the two lists passed in, provinces and cities, from the local area table
            // through AreaDBUtils.
            AreaDBUtils.instance.getAllArea(mActivity, mActivity.mProvinceList, mActivity.mCityList);
        }
    }

    // Tap on the dimmed area outside the wheels
    static class OutsideClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;

        OutsideClickListener(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes the wheel popup without saving, like cancel.
            mActivity.mPopupWindow.dismiss();
        }
    }

    static class PopupSaveClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;

        PopupSaveClickListener(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // The order matters: the wheels are read into the fields first, then the popup is
            // closed.
            mActivity.onPopupSaveClick(v);
            mActivity.mPopupWindow.dismiss();
        }
    }

    static class PopupCancelClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;

        PopupCancelClickListener(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            mActivity.onPopupCancelClick(v);
        }
    }

    /**
     * Installed on every wheel popup; dismissing it needs no cleanup, so the callback is empty.
     */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {

        PopupDismissListener(ConnectionUpdateActivity activity) {
        }

        @Override
        public void onDismiss() {
        }
    }

    // Save reads the wheel position, so a change needs no action.
    static class TradeWheelChangeListener implements OnWheelChangedListener {

        TradeWheelChangeListener(ConnectionUpdateActivity activity) {
        }
    }

    static class GenderWheelChangeListener implements OnWheelChangedListener {

        GenderWheelChangeListener(ConnectionUpdateActivity activity) {
        }
    }

    static class CityWheelChangeListener implements OnWheelChangedListener {

        CityWheelChangeListener(ConnectionUpdateActivity activity) {
        }
    }

    /**
     * Shows the cities of the province now on the wheel, in getCityList order, which
     * onPopupSaveClick indexes with the city wheel position.
     */
    static class ProvinceWheelChangeListener implements OnWheelChangedListener {

        private final ConnectionUpdateActivity mActivity;

        ProvinceWheelChangeListener(ConnectionUpdateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Gets the cities for the province at newValue in getCityList order and resets the
            // city wheel to its first entry. A save then indexes that same list.
            List<AreaInfo> cities = mActivity.getCityList(mActivity.mCityList,
                    mActivity.mProvinceList.get(newValue).getArea_id());
            String[] cityList = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                cityList[i] = cities.get(i).getTitle();
            }
            mActivity.childListView.setAdapter(new ArrayWheelAdapter<String>(cityList));
            mActivity.childListView.setCurrentItem(0);
        }
    }

    // The round letter photo becomes the uploaded avatar.
    static class DefaultPhotoClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;
        private final ActionSheetDialog mDialog;

        DefaultPhotoClickListener(ConnectionUpdateActivity activity, ActionSheetDialog dialog) {
            mActivity = activity;
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            Bitmap bitmap = mActivity.drawableToBitmap(mActivity.buildDefaultPhoto());
            File file = new File(GlobalConfig.mImagePath, "default.png");
            // Writes the letter avatar to default.png under the image path and uploads it only if
            // the save succeeds; otherwise nothing happens after the sheet closes.
            if (FileUtil.saveBitmapToFile(bitmap, file.getPath())) {
                mActivity.uploadPhoto(file);
            }
        }
    }

    // The camera writes into mTakePhotoFile; onActivityResult uploads it.
    static class CameraPhotoClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;
        private final ActionSheetDialog mDialog;

        CameraPhotoClickListener(ConnectionUpdateActivity activity, ActionSheetDialog dialog) {
            mActivity = activity;
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            AppUtils.takePhoto(mActivity, mActivity.mTakePhotoFile);
        }
    }

    static class GalleryPhotoClickListener implements View.OnClickListener {

        private final ConnectionUpdateActivity mActivity;
        private final ActionSheetDialog mDialog;

        GalleryPhotoClickListener(ConnectionUpdateActivity activity, ActionSheetDialog dialog) {
            mActivity = activity;
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            // Opens the gallery picker. A result with request code SELECT_PICTURE is turned into a
            // file path in onActivityResult and uploaded.
            AppUtils.getPicture(mActivity);
        }
    }
}
