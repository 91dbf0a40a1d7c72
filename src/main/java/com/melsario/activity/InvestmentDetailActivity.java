/*
 * Shows one investment entry, picked by the "id" intent extra, and lets its owner edit or delete
 * it while others can collect, report or share it. initView finds and labels the widgets, and
 * initData wraps a detail callback in a WorkHandler. Each onResume asks InvestmentManager for the
 * detail through that handler, and a successful reply is parsed by Gson into mCombineInvest, which
 * onBindData copies into the widgets through the set* methods. The click handlers, menu, share,
 * edit and delete flows all read mCombineInvest, so they rely on a detail having been bound first.
 * Sharing writes the loaded avatar bitmap to external storage and hands that file to OnekeyShare.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melsario.R;
import com.melsario.adapter.ProjectAddedAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.AreaInfo;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineInvestment;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.ProjectInfo;
import com.melsario.bean.Tab;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.InvestmentManager;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.FileUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.utils.UrlTextUtils;
import com.melsario.view.ActionItem;
import com.melsario.view.CircleImageView;
import com.melsario.view.QuickAction;
import com.melsario.view.WheelView;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.GsonBuilder;

public class InvestmentDetailActivity extends BaseActivity {
    private static final int REQUEST_CODE_ADD_PROJECT = 1;
    private static final int REQUEST_CODE_MONEY_STAGE = 2;
    private static final int REQUEST_CODE_MONEY_FIELD= 3;
    /**
     * onActivityResult reacts to this code when the edit screen opened by onInvestmentEditClick
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT_PROJECT= 4;

    private TextView mTextAWord;
    private TextView mTextOrgnization;
    private TextView mTextInvestmentType;
    private TextView mTextArea;
    private TextView mTextPosition;
    private TextView mTextInvestmentStage;
    private XCFlowLayout mFlowLayoutMoneyStage;//融资阶段
    private XCFlowLayout mFlowLayoutInvestType;
    private EditText mEditAWord;
    private EditText mEditPosition;
    private WheelView mWheelView;
    private LinearLayout mListViewProjects;
    private ProjectAddedAdapter mProjectsAdapter;
    private XCFlowLayout mFlowLayoutFields;
    private TextView mTextUpdate;
    private View mHeaderRightLayout;
    private TextView mTextDelete;
    private TextView mTextIndepent;
    private View mShowPupView;
    private XCFlowLayout mFlowLayoutCurrency;
    private View mDividerField;
    private TextView mMoreInfoText;
    private LinearLayout mLayoutProjects;
    private ImageView image_loading;//加载动画图片
    private LinearLayout ll_loading;//加载布局
    /**
     * Inflated at most once, on the first failed detail request, and its result is cached in
     * mTextNoData, because a ViewStub removes itself when it is inflated.
     */
    ViewStub mStubLoadError;
    @Override
    public int getLayoutId() {
        return R.layout.activity_investment_detail;
    }
    /**
     * Ids given to the ActionItems in initMoreItem and matched again in
     * MoreMenuQuickActionListener.OnClickQuickAction.
     */
    private static final int SUB_MENU_COLLECTION = 1;
    private static final int SUB_MENU_REPORT = 2;
    private static final int SUB_MENU_SHARE = 3;
    /**
     * Values of getIsCollection; initMoreItem treats only HAS_COLLECTED as collected, so "0", null
     * or any other string counts as not collected.
     */
    private static final String NO_COLLECTED = "0";
    private static final String HAS_COLLECTED = "1";
    @Override
    public void initView() {
        // The id must be read before onResume, which sends it to
        // InvestmentManager.getBankInfoDetail.
        internalResolverIntent(getIntent());
        initHeader();
        initPersonInfo();//个人信息
        initPosition();//投资职位
        initInvestmentInAWord();//投资一句话
        initOrganizaton();//机构区域
        initInvestmentType();//投资机构类型
        initMoneyStage();//融资阶段
        initIndepentInvestment();//可投金额
        initCurrencyUnit();//币种
        initInvestmentField();//投资领域
        initInvestmentCompany();//投资公司
        initMoreInfo();
        initTail();
        // The loading views and imgLoadingUtil must exist before the first request starts, because
        // the detail callback's onStart and onFailure use them.
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
        image_loading = (ImageView)findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
        mStubLoadError = (ViewStub)findViewById(R.id.stub_error);
    }

    private void internalResolverIntent(Intent intent) {
        mInvestmentID = intent.getStringExtra("id");
    }

    private void initTail() {
        // The edit/delete bar starts hidden; setTail shows it only after a detail proves the
        // viewer is the owner.
        View view = findViewById(R.id.llControl);
        view.setVisibility(View.GONE);
        mTextUpdate = (TextView)findViewById(R.id.tvUpdateInfo);
        // The view with id tvShareCard serves as the delete button here: setTail gives it the
        // delete label, and onClick sends that id to OnInvestmentDeleteClick.
        mTextDelete = (TextView)findViewById(R.id.tvShareCard);
    }

    private void setTail() {
        // Owner test: the entry's uid must equal the logged-in uid from MyApplication. If they
        // match, the edit and delete actions get their labels and click handling.
        if (mCombineInvest.getUid().equals(MyApplication.getInstance().getUid())) {
            findViewById(R.id.llControl).setVisibility(View.VISIBLE);
            mTextUpdate.setText(R.string.edit_investment);
            mTextDelete.setText(R.string.delete);
            mTextUpdate.setOnClickListener(this);
            mTextDelete.setOnClickListener(this);
        } else {
            findViewById(R.id.llControl).setVisibility(View.GONE);
        }
    }

    private void initMoreInfo() {
        mMoreInfoText = (TextView)findViewById(R.id.edit_investment_more);
        // The mask is set before any text, so web addresses in the more-info text are linked when
        // setMoreInfo fills it.
        mMoreInfoText.setAutoLinkMask(Linkify.WEB_URLS);
    }

    private void setMoreInfo() {
        // With no more-info text, a placeholder string is shown; otherwise the text is set and
        // UrlTextUtils applies its link handling to the view.
        if (StringUtils.isEmpty(mCombineInvest.getMoreInfo())) {
            mMoreInfoText.setText(R.string.nothing_description);
        } else {

                mMoreInfoText.setText(mCombineInvest.getMoreinfo());
            UrlTextUtils urlTextUtils = new UrlTextUtils(this);
           urlTextUtils.urlTextClick(mMoreInfoText);

        }
    }

    private void initInvestmentCompany() {
        mListViewProjects = (LinearLayout)findViewById(R.id.listview);
    }

    private void setInvestmentCompany() {
        ArrayList<InvestmentProjects> list = mCombineInvest.getProjects();
        // onBindData can run several times, after each resume reply and after an edit result, so
        // old project rows are cleared first to avoid duplicates.
        mListViewProjects.removeAllViews();
        // A null or empty project list hides both the projects header and mDividerField. Any other
        // list shows them and adds one inflated row per project.
        if (list == null || list.size() == 0) {
            findViewById(R.id.rl_had_projects).setVisibility(View.GONE);
            mDividerField.setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_had_projects).setVisibility(View.VISIBLE);
            mDividerField.setVisibility(View.VISIBLE);
            for (InvestmentProjects projects : mCombineInvest.getProjects()) {
                // Each row comes from adapter_project_added with no parent, and setProjects fills
                // it before it is added to the container.
                View view = LayoutInflater.from(this).inflate(R.layout.adapter_project_added, null);
                View pv = setProjects(view, projects);
                mListViewProjects.addView(pv);
            }
        }
    }

    /**
     * Fills one project row and wires its expand and collapse icons. Stage names are joined with
     * TOKEN and the trailing separator is removed, so ["A","B"] becomes "A,B," and then "A,B". An
     * empty array leaves an empty string, and a null array gives an empty stage text. A null info
     * leaves the row's texts as inflated.
     */
    public View setProjects(View view,InvestmentProjects info) {
        TextView textTitle = (TextView)view.findViewById(R.id.tv_project_title);
        TextView textBrief = (TextView)view.findViewById(R.id.tv_project_brief);
        TextView textMoeneyStage = (TextView)view.findViewById(R.id.tv_project_money_stage);
        TextView textInvestment = (TextView)view.findViewById(R.id.tv_project_investment);
        final LinearLayout linearProjectDetail = (LinearLayout)view.findViewById(R.id.ll_project_detail);
        final ImageView iv_pack_up = (ImageView)view.findViewById(R.id.iv_pack_up);
        final ImageView iv_expand = (ImageView)view.findViewById(R.id.iv_expand);

        if (info != null) {
            textTitle.setText(info.getProject_name());
            // The brief is prefixed with eight spaces as a first-line indent.
            textBrief.setText("        " + info.getBrief());
            String[] strArray = info.getInvestment_stage_name();
            StringBuilder stage = new StringBuilder();
            if (strArray != null) {
                for (String string : strArray) {
                    stage.append(string);
                    stage.append(TOKEN);
                }
                // deleteCharAt removes a single character, which is enough because TOKEN is one
                // character long.
                if (stage.toString().endsWith(TOKEN)) {
                    stage.deleteCharAt(stage.length() - 1);
                }
            }
            textMoeneyStage.setText(stage.toString());

            StringBuilder investment = new StringBuilder();
            // The amount is the investment value followed by the ten_thousand string, plus the
            // monetary unit when one is present. For example, investment 500 with unit "USD" gives
            // "500" + ten_thousand + "USD".
            String sign = info.getMonetary_unit();
            if (!StringUtils.isEmpty(sign)) {
                investment.append(info.getInvestment() + getString(R.string.ten_thousand) +  sign);
            } else {
                investment.append(info.getInvestment() + getString(R.string.ten_thousand));
            }
            textInvestment.setText(investment.toString());
        }

        // The detail block's starting state follows the pack-up icon's visibility in the inflated
        // layout: if that icon starts GONE, the row starts collapsed.
        if (iv_pack_up.getVisibility() == View.GONE) {
            linearProjectDetail.setVisibility(View.GONE);
        } else {
            linearProjectDetail.setVisibility(View.VISIBLE);
        }
        // The listeners capture this row's own final views, so each row expands and collapses
        // independently. Expanding shows the detail and swaps the expand icon for the pack-up
        // icon, and collapsing reverses both.
        iv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearProjectDetail.setVisibility(View.VISIBLE);
                iv_expand.setVisibility(View.GONE);
                iv_pack_up.setVisibility(View.VISIBLE);
            }
        });
        iv_pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearProjectDetail.setVisibility(View.GONE);
                iv_expand.setVisibility(View.VISIBLE);
                iv_pack_up.setVisibility(View.GONE);
            }
        });

        return view;

    }

    private void initInvestmentField() {
        mFlowLayoutFields = (XCFlowLayout)findViewById(R.id.flowlayout_fields);
        // Looked up here but shown or hidden by setInvestmentCompany, together with the projects
        // section.
        mDividerField = findViewById(R.id.divider_field);
    }

    private void setInvestmentfield() {
        String[] strFields = mCombineInvest.getInvestment_field_name();
        // A null or empty field array hides the tag layout; otherwise one tag is built per
        // non-empty name.
        if (strFields != null && strFields.length > 0) {
            initTabViews(strFields, mFlowLayoutFields);
            mFlowLayoutFields.setVisibility(View.VISIBLE);
        } else {
            mFlowLayoutFields.setVisibility(View.GONE);
        }
    }

    private void initCurrencyUnit() {
        mFlowLayoutCurrency = (XCFlowLayout)findViewById(R.id.flowlayout_money_unit);
    }

    /**
     * The single currency string is wrapped in a one-element array so it can reuse initTabViews;
     * an empty or null currency hides the layout.
     */
    private void steCurrentcyUnit() {
        String current = mCombineInvest.getMonetary_unit();
        if (!StringUtils.isEmpty(current)) {
            String[] strCurrentCy = new String[1];
            strCurrentCy[0] = current;
            initTabViews(strCurrentCy, mFlowLayoutCurrency);
            mFlowLayoutCurrency.setVisibility(View.VISIBLE);
        } else {
            mFlowLayoutCurrency.setVisibility(View.GONE);
        }
    }

    private void initIndepentInvestment() {
        View view = findViewById(R.id.rl_investment_indepent);
        // These rows share one tag/value layout, in which tvTag holds the label set here and
        // tvValue holds the value bound later.
        TextView textTag = (TextView)view.findViewById(R.id.tvTag);
        textTag.setText(R.string.single_vote);
        mTextIndepent = (TextView)view.findViewById(R.id.tvValue);
    }

    private void setIndepentInvestment() {
        // The amount is written only when a monetary sign exists. For example, sign "$" and
        // investment 100 give "$ 100" + ten_thousand. Without a sign, the view keeps whatever text
        // it had before.
        if (!StringUtils.isEmpty(mCombineInvest.getMonetary_sign())) {
            StringBuilder investment = new StringBuilder();
            investment.append(mCombineInvest.getMonetary_sign() + " ");
            investment.append(mCombineInvest.getInvestment());
            investment.append(getString(R.string.ten_thousand));
            mTextIndepent.setText(investment.toString());
        }

    }

    private void initInvestmentType() {

        mFlowLayoutInvestType = (XCFlowLayout)findViewById(R.id.flowlayout_investment_type);
    }

    private void setInvestmentType() {
        String bankroll_name = mCombineInvest.getBankroll_type_name();

        // Wrapped in a one-element array for initTabViews; an empty or null name hides the type
        // layout instead.
        String[] strBankTypes = new String[1];
        strBankTypes[0] = bankroll_name;
        if(TextUtils.isEmpty(bankroll_name))
            mFlowLayoutInvestType.setVisibility(View.GONE);
        else {
            initTabViews(strBankTypes, mFlowLayoutInvestType);
            mFlowLayoutInvestType.setVisibility(View.VISIBLE);
        }
    }

    private void initMoneyStage() {
        mFlowLayoutMoneyStage = (XCFlowLayout)findViewById(R.id.flowlayout_money_stage);
    }

    private void setMoneyStage() {
        String[] stage = mCombineInvest.getInvestment_stage_name();
        if (stage != null && stage.length > 0) {
            initTabViews(stage, mFlowLayoutMoneyStage);
            mFlowLayoutMoneyStage.setVisibility(View.VISIBLE);
        } else {
            mFlowLayoutMoneyStage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds a flow layout as one gray tag TextView per non-empty string. Empty or null entries
     * are skipped, so ["a","","b"] gives two tags. One MarginLayoutParams instance, with 6dp right
     * and 7dp bottom margins converted by CommonUtil.dip2px, is shared by every tag. The callers
     * pass only non-null arrays.
     */
    private void initTabViews(String[] array, XCFlowLayout mFlowLayout) {

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = CommonUtil.dip2px(getApplicationContext(), 6f);
        lp.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 7f);
        // Clearing first lets a rebind replace the previous tags instead of adding to them.
        mFlowLayout.removeAllViews();
        for(int i = 0;i<array.length;i++){
                if(!StringUtils.isEmpty(array[i])) {
                    TextView tv = new TextView(this);
                    tv.setText(array[i]);
                    tv.setBackgroundResource(R.drawable.projec_textview_bg);
                    tv.setTextColor(Color.parseColor("#7D7D7D"));
                    mFlowLayout.addView(tv,lp);
                }
        }
    }

    private void initOrganizaton() {
        View view = findViewById(R.id.rl_investment_org_area);
        TextView textTag = (TextView)view.findViewById(R.id.tvTag);
        textTag.setText(R.string.organization_area);
        mTextOrgnization = (TextView)view.findViewById(R.id.tvValue);
    }

    private void setOrgnization() {
        mTextOrgnization.setText(mCombineInvest.getInstitution_area());
    }

    private void initInvestmentInAWord() {
        View view = findViewById(R.id.rl_investment_aword);
        TextView textTag = (TextView)view.findViewById(R.id.tvTag);
        textTag.setText(R.string.investment_in_a_word);
        mTextAWord = (TextView)view.findViewById(R.id.tvValue);
        mTextAWord.setAutoLinkMask(Linkify.WEB_URLS);
        // The divider inside this row is hidden. After this line, view refers to that divider, not
        // to the row.
        view = view.findViewById(R.id.divider);
        view.setVisibility(View.GONE);
    }

    private void setInvestmentInAWord() {
        // The text is set first, and then UrlTextUtils applies its link handling to the view that
        // now holds it.
        mTextAWord.setText(mCombineInvest.getIn_aword());
        UrlTextUtils utils = new UrlTextUtils(this);
        utils.urlTextClick(mTextAWord);

    }

    private void initPosition() {
        View view = findViewById(R.id.rl_investment_position);
        TextView textTag = (TextView)view.findViewById(R.id.tvTag);
        textTag.setText(R.string.investment_position);
        mTextPosition = (TextView)view.findViewById(R.id.tvValue);
    }

    private void setPosition() {
        mTextPosition.setText(mCombineInvest.getPosition());
    }

    CircleImageView mContactCirclePhoto;
    private TextView mContactName;
    private TextView mContactPosition;

    private void initPersonInfo() {
        mContactCirclePhoto = (CircleImageView)findViewById(R.id.imgPhoto);
        mContactName = (TextView)findViewById(R.id.tvName);
        mContactPosition = (TextView)findViewById(R.id.tvJob);
        View view = findViewById(R.id.rl_investment_person);
        // A tap on the person row is routed by onClick to onPersonInfoClick with the entry's uid.
        view.setOnClickListener(this);
    }

    private void setPersonInfo() {
        // Missing names fall back to no_name and missing positions to jon_unfill. Without an
        // avatar URL, the default_logo image is shown.
        if (mCombineInvest != null) {
            String url = mCombineInvest.getAvatar().getAvatar_middle();
            String name = mCombineInvest.getUname();
            String position = mCombineInvest.getUser_position();
            if (StringUtils.isEmpty(name)) {
                name = getString(R.string.no_name);
            }
            if(!StringUtils.isEmpty(url)){
                // The BitmapHelper cache is cleared each time before the avatar is displayed.
                BitmapHelper.getBitmapUtils(this).clearCache();
                BitmapHelper.getBitmapUtils(this).display(mContactCirclePhoto, url, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // The loaded avatar is kept in the bitmap field, because showOneKeyShare
                        // writes it to a file for sharing. If loading fails or no URL exists, the
                        // field stays as it was, and saveBitmapToFile falls back to default_avatar
                        // when it is null.
                        InvestmentDetailActivity.this.bitmap = bitmap;
                        mContactCirclePhoto.setImageBitmap(InvestmentDetailActivity.this.bitmap);
                    }

                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {

                    }
                });
            } else {
                mContactCirclePhoto.setImageResource(R.drawable.default_logo);
            }

            mContactName.setText(name);
            if (StringUtils.isEmpty(position)) {
                mContactPosition.setText(R.string.jon_unfill);
            } else {
                mContactPosition.setText(position);
            }
        }
    }

    private void initHeader() {
        // The right-hand menu stays hidden until setHeader runs after a detail is bound, so it
        // cannot be opened before data exists.
        View view = findViewById(R.id.rl_investment_header);
        ImageView mImageLeft = (ImageView)view.findViewById(R.id.header_left_img);
        TextView title = (TextView)view.findViewById(R.id.header_middle_text);
        title.setText(R.string.investment_detail);
        mImageLeft.setImageResource(R.drawable.selector_back_menu);
        ImageView mImgRight = (ImageView)view.findViewById(R.id.header_right_img);
        mImgRight.setImageResource(R.drawable.selector_more_menu);
        mHeaderRightLayout = view.findViewById(R.id.layout_header_right);
        mHeaderRightLayout.setVisibility(View.GONE);

        view = view.findViewById(R.id.header_right_text);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.layout_header_left);
        view.setOnClickListener(this);
        mTextLoadingAnim = (TextView)findViewById(R.id.tvError_hint);
        // setCompoundDrawables draws a drawable within its own bounds, so the animation frames get
        // bounds of their minimum size before being placed above the loading text.
        AnimationDrawable drawable = (AnimationDrawable)getResources().getDrawable(R.drawable.animation1);
        drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextLoadingAnim.setCompoundDrawables(null, drawable, null, null);
        drawable.start();
        // The loading text and scroll view are found here because the detail callback toggles
        // between them.
        mScrollView = (ScrollView)findViewById(R.id.scrollview_investment);

    }

    private void setHeader() {
        if (mCombineInvest != null) {
            // mIsMyPublish records whether the logged-in user published this entry, by comparing
            // the app uid with the entry's uid.
            if (MyApplication.getInstance().getUid().equals(mCombineInvest.getUid())) {
                mIsMyPublish = true;
            } else {
                mIsMyPublish = false;
            }
        }
        // The more-menu is made visible and clickable once a bind has happened.
        mHeaderRightLayout.setVisibility(View.VISIBLE);
        mHeaderRightLayout.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    /**
     * Set from the intent in initView and sent with every detail request in onResume.
     */
    private String mInvestmentID;
    /**
     * Carries request results to the IRemoteCallback currently installed on it.
     */
    WorkHandler mWorkHandler;
    IRemoteCallback mDetailCallback;
    private List<AreaInfo> mAreaList = new ArrayList<AreaInfo>();
    private List<String> mStrAreaList = new ArrayList<String>();
    private AreaInfo mSelectedAreaInfo = null;
    private List<InvestmentInfo> mBankRoleList = new ArrayList<InvestmentInfo>();
    private ArrayList<InvestmentInfo> mInvestmentFieldList = new ArrayList<InvestmentInfo>();
    private List<InvestmentInfo> mCurrencyUnitList = new ArrayList<InvestmentInfo>();

    private List<String> mStrBankRoleList = new ArrayList<String>();
    private List<String> mStrInvestFieldList = new ArrayList<String>();
    private List<String> mStrCurrencyUnitList = new ArrayList<String>();
    private List<String> mStrInvestmentStageList = new ArrayList<String>();

    private InvestmentInfo mSelectedMoneyType = null;
    private InvestmentInfo mSelectedCurrencyUnit = null;
    private ArrayList<ProjectInfo> mSelectedInvestmentStage = new ArrayList<ProjectInfo>();
    private List<Tab> mFieldList = new ArrayList<Tab>();
    private CombineInvestment mCurrentInvestment = new CombineInvestment();
    /**
     * Separator used by setProjects to join stage names.
     */
    private static final String TOKEN = ",";
    private final int MAX_FIELDS_COUNT = 8;
    private ArrayList<InvestmentProjects> mSelectedProjectList = new ArrayList<InvestmentProjects>();
    /**
     * Builds the detail callback and the WorkHandler that delivers request results to it.
     */
    @Override
    public void initData() {

        // OnInvestmentDeleteClick installs its own callback on this same handler with
        // setRemoteCallback, which replaces this one until the delete reply arrives.
        mDetailCallback = new IRemoteCallback() {
            @Override
            public void onStart() {
                // When a request starts, the content is hidden and the loading text and animation
                // are shown in its place.
                mTextLoadingAnim.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                imgLoadingUtil.startAnimation();
            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The raw reply arrives in the bundle under "extra.RESPONSE" and is handed to
                // onGetDetailSuccess, which binds it or shows an error.
                String response = bundle.getString("extra.RESPONSE");
                onGetDetailSuccess(response);
                imgLoadingUtil.stopAnimation();
            }

            @Override
            public void onFailure(String error) {
                // On failure, both the loading text and the content are hidden, and the error text
                // is shown in the view inflated from mStubLoadError. The stub is inflated only on
                // the first failure and reused after that.
                mTextLoadingAnim.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                if (mTextNoData == null) {
                    mTextNoData = (TextView)mStubLoadError.inflate();
                }
                mTextNoData.setText(error);
                mTextNoData.setVisibility(View.VISIBLE);
                imgLoadingUtil.stopAnimation();
            }
        };
        // onResume sends requests through this handler, so initData must have run before the first
        // resume.
        mWorkHandler = new WorkHandler(mDetailCallback);
    }

    TextView mTextNoData;
    TextView mTextLoadingAnim;
    CombineInvestment mCombineInvest = null;
    ScrollView mScrollView;
    ImgLoadingUtil imgLoadingUtil;
    Bitmap bitmap;
    /**
     * A response code of "1" means success: its "data" object is parsed by Gson, with the
     * registered PersonAvatar and InvestmentProjects instances acting as type adapters for those
     * classes. A non-null result is bound. Any other code puts internal_error_info into the
     * loading text and keeps the content hidden.
     */
    final void onGetDetailSuccess(final String response) {
        BaseJSONResponse baseResponse = new BaseJSONResponse(response);
        if ("1".equals(baseResponse.mCode)) {
            final JSONObject data = baseResponse.mObj.optJSONObject("data");
            GsonBuilder mapper = new GsonBuilder();
            mCombineInvest = mapper.registerTypeAdapter(PersonAvatar.class, new PersonAvatar())
                    .registerTypeAdapter(InvestmentProjects.class, new InvestmentProjects())
                    .create().fromJson(data.toString(), CombineInvestment.class);
            if (mCombineInvest != null) {
                onBindData();
            }
            // The content is shown even when Gson produced null, and an earlier error text is
            // hidden.
            mTextLoadingAnim.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            if (mTextNoData != null) {
                mTextNoData.setVisibility(View.GONE);
            }
        } else {
            mTextLoadingAnim.setText(R.string.internal_error_info);
            mTextLoadingAnim.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail is requested again on every resume. After an edit, onActivityResult, which
        // Android calls before onResume, binds the returned parcel, and this request then replaces
        // it with the server copy.
        InvestmentManager.getBankInfoDetail(mInvestmentID, mWorkHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_investment_person:
                // This reads mCombineInvest, so the person row relies on a detail having been
                // bound.
                onPersonInfoClick(v, mCombineInvest.getUid());
                break;
            case R.id.tvUpdateInfo:
                onInvestmentEditClick(v);
                break;
            case R.id.tvShareCard:
                OnInvestmentDeleteClick(v);
                break;

            case R.id.layout_header_left:
                quit();
                break;

            case R.id.layout_header_right:
                onMenuMoreClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * The logged-in user's own uid opens ConnectionDetailsActivity, and any other uid opens
     * PeopleDetailActivity. Both receive the uid under "uid".
     */
    private void onPersonInfoClick(View view, String uid) {
        Intent intent = new Intent();
        if(uid.equals(MyApplication.getInstance().getUid())){
            intent.setClass(view.getContext(), ConnectionDetailsActivity.class);
        } else {
            intent.setClass(view.getContext(), PeopleDetailActivity.class);
        }
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * Deletes the shown entry using a one-off callback. On a "1" code, it shows a toast, stores
     * the "isInvestmentDelete" flag and the entry id in shared preferences, sends the
     * "action.investment.delete" broadcast with the id, and quits. Any other code shows the server
     * message.
     */
    private void OnInvestmentDeleteClick(View v) {

        IRemoteCallback callback = new IRemoteCallback() {
            @Override
            public void onStart() {
                // The showDialogTask is posted on the same handler when the delete request starts.
                mWorkHandler.post(showDialogTask);
            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The detail callback is put back first, so later replies on this handler, such as
                // the next resume's detail request, reach it again.
                mWorkHandler.setRemoteCallback(mDetailCallback);
                String string = bundle.getString("extra.RESPONSE");
                BaseJSONResponse response = new BaseJSONResponse(string);
                if ("1".equals(response.mCode)) {
                    MyApplication.getInstance().showToast(R.string.delete_hint);
                    SharedPreferencesUtils.saveBoolean(InvestmentDetailActivity.this, "isInvestmentDelete", true);
                    SharedPreferencesUtils.saveString(InvestmentDetailActivity.this, "investmentID", mCombineInvest.getId());
                    CommonUtil.sendBroastCast("action.investment.delete", mCombineInvest.getId(), InvestmentDetailActivity.this);
                    quit();
                } else {
                    MyApplication.getInstance().showToast(response.mMsg);
                }
                // The cancelDialogTask is posted for both outcomes, so the dialog posted in
                // onStart is dismissed on both paths.
                mWorkHandler.post(cancelDialogTask);
            }

            @Override
            public void onFailure(String error) {
                // On failure the detail callback is also restored before the dialog is cancelled
                // and the retry toast is shown.
                mWorkHandler.setRemoteCallback(mDetailCallback);
                mWorkHandler.post(cancelDialogTask);
                MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
            }
        };
        // Installed before the request is sent, so that the delete reply reaches this callback
        // rather than the detail one.
        mWorkHandler.setRemoteCallback(callback);
        InvestmentManager.delete(mCombineInvest.getId(), mWorkHandler);
    }

    private void onInvestmentEditClick(View v) {
        // The editor receives the whole entry and its project list as extras, and its result comes
        // back under REQUEST_CODE_EDIT_PROJECT.
        Intent intent = new Intent(v.getContext(), InvestmentCreateActivity.class);
        intent.putExtra("extra.INVESTMENT", mCombineInvest);
        intent.putExtra("extra.PARCELABLE_PROJECT", mCombineInvest.getProjects());
        startActivityForResult(intent, REQUEST_CODE_EDIT_PROJECT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; the parcel returned under "extra.INVESTMENT" replaces
        // mCombineInvest and is bound at once when it is not null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_EDIT_PROJECT:
                    mCombineInvest = data.getParcelableExtra("extra.INVESTMENT");
                    if (mCombineInvest != null)
                        onBindData();
                    break;
            }
        }
    }

    /**
     * Copies mCombineInvest into every section, then enables the header menu and owner controls,
     * stores the share URL and scrolls back to the top. The setters read mCombineInvest directly,
     * so it must be set before this call.
     */
    private void onBindData() {
        setPersonInfo();
        setPosition();
        setInvestmentInAWord();
        setOrgnization();
        setInvestmentType();
        setMoneyStage();
        setIndepentInvestment();
        steCurrentcyUnit();
        setInvestmentfield();
        setInvestmentCompany();
        setMoreInfo();
        setHeader();
        setTail();
        setShare();
        // The scroll view is looked up again by the same id that initHeader stored in mScrollView.
        scrollTop((ScrollView)findViewById(R.id.scrollview_investment));
    }

    private void setShare() {
        if (mCombineInvest != null) {
            // Stored for the share title URL, the shared link and the SMS text.
            share_url = mCombineInvest.getShare();
        }
    }
    private String share_url;
    private QuickAction quickWindow;
    private boolean mIsColllected = false;
    private boolean mIsMyPublish =false;
    /**
     * The menu is rebuilt on every tap so that the collect item's title matches the current
     * collection state.
     */
    private void onMenuMoreClick(View view) {
        initMoreItem(view, view.getContext());
        quickWindow.show(view);
    }

    protected void initMoreItem(View view, Context context) {

        // No menu is built while no detail is loaded.
        if (mCombineInvest == null) {
            return ;
        }
        String isCollection = mCombineInvest.getIsCollection();
        String strTile = "";
        // For example, "1" gives the cancel_collection title and sets mIsColllected true. "0" or
        // null gives the collection title and sets it false.
        if (HAS_COLLECTED.equals(isCollection)) {
            strTile = getString(R.string.cancel_collection);
            mIsColllected = true;
        } else {
            strTile = getString(R.string.collection);
            mIsColllected = false;
        }
        ActionItem shareItem = new ActionItem(context, getString(R.string.share), SUB_MENU_SHARE);
        ActionItem collectItem = new ActionItem(context, strTile, SUB_MENU_COLLECTION);
        ActionItem reportItem = new ActionItem(context, getString(R.string.blacklist_report), SUB_MENU_REPORT);

        // A fresh QuickAction holds the three items in the order share, collect, report, and its
        // listener keeps the tapped view as the anchor for the share popup.
        quickWindow = new QuickAction(context);
        quickWindow.addQuickActionItem(shareItem);
        quickWindow.addQuickActionItem(collectItem);
        quickWindow.addQuickActionItem(reportItem);
        quickWindow.setOnClickQuickActionListener(new MoreMenuQuickActionListener(view));
    }

    /**
     * Sends a menu item id to its action. The parent view is kept so the share popup can be shown
     * relative to it.
     */
    class MoreMenuQuickActionListener implements QuickAction.OnClickQuickActionListener {

        View parent;
        public MoreMenuQuickActionListener(View parent) {
            this.parent = parent;
        }

        @Override
        public void OnClickQuickAction(int quickActionId) {
            switch (quickActionId) {
                case SUB_MENU_COLLECTION:
                    onSubMenuCollection();
                    break;

                case  SUB_MENU_REPORT:
                    onSubMenuReport();
                    break;

                case SUB_MENU_SHARE:
                    onSubMenuShareClick(parent);
                    break;

                default:
                    break;
            }
        }
    }

    private void onSubMenuShareClick(View view) {
        showShareCardWindow(view);
    }

    /**
     * mIsColllected, set by initMoreItem and by both result handlers, decides whether this tap
     * removes or creates the collection.
     */
    private void onSubMenuCollection() {
        if (mIsColllected) {
            getDeleteCollection(mCombineInvest.getId());
        } else {
            getCollection(mCombineInvest.getId());
        }
    }

    /**
     * Sends a GET to the collection_create API. The URL is built by CommonUtil.getFullyUrl from
     * the token and secret, with the entry id as sid and "vc_bankrol" as stable. Non-null results
     * go to collectionResult.
     */
    private void getCollection(String id) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils httpUtils = new HttpUtils();
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcCollection&act=collection_create", token, secret);
        url = url + "&sid=" + id + "&stable=" + "vc_bankrol";
        httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null && responseInfo.result != null) {
                    collectionResult(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A non-empty failure message from the library is shown as it is; otherwise the
                // network-unavailable string is shown. Either way, the message is logged.
                if (s != null && !"".equals(s)) {
                    MyApplication.getInstance().showToast(s);
                } else {
                    MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
                }
                LogUtil.e("error: " + s);
            }
        });
    }

    /**
     * On a "1" code, the entry is marked collected both in mIsColllected and in mCombineInvest, so
     * the next menu shows cancel_collection. The "isInvestmentCollection" preference is set false.
     * The server message is shown for every code.
     */
    final void collectionResult(String jsonStr) {
        BaseJSONResponse response = new BaseJSONResponse(jsonStr);
        if ("1".equals(response.mCode)) {
            mIsColllected = true;
            mCombineInvest.setIsCollection("1");
            SharedPreferencesUtils.saveBoolean(this, "isInvestmentCollection", false);

        }
        MyApplication.getInstance().showToast(response.mMsg);
    }

    /**
     * The same request as getCollection, but sent to the collection_delete action, with results
     * going to collectionDeleteResult.
     */
    private void getDeleteCollection(String id) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils httpUtils = new HttpUtils();
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcCollection&act=collection_delete", token, secret);
        url = url + "&sid=" + id + "&stable=" + "vc_bankrol";
        httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null && responseInfo.result != null) {
                    collectionDeleteResult(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                if (s != null && !"".equals(s)) {
                    MyApplication.getInstance().showToast(s);
                } else {
                    MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
                }
                LogUtil.e("error: " + s);
            }
        });
    }

    /**
     * On a "1" code, the "isInvestmentCollection" preference is set true and the entry id is
     * stored. The entry is marked not collected, and an open menu is dismissed and dropped. The
     * server message is shown for every code.
     */
    final void collectionDeleteResult(String jsonStr) {
        BaseJSONResponse response = new BaseJSONResponse(jsonStr);
        if ("1".equals(response.mCode)) {
            SharedPreferencesUtils.saveBoolean(this, "isInvestmentCollection", true);
            SharedPreferencesUtils.saveString(this, "investmentCollectionId", mCombineInvest.getId());
            mIsColllected = false;
            mCombineInvest.setIsCollection("0");
            if (quickWindow != null && quickWindow.isShowing()) {
                quickWindow.dismiss();
                quickWindow = null;
            }
        }
        MyApplication.getInstance().showToast(response.mMsg);
    }

    private void onSubMenuReport() {
        // The report screen receives the publisher uid as "fuid", the entry id as "aid" and
        // "vc_bankrol" as its type.
        Intent intent = new Intent(this, ReportContactActivity.class);
        intent.putExtra("fuid", mCombineInvest.getUid());
        intent.putExtra("aid", mCombineInvest.getId());
        intent.putExtra(ReportContactActivity.EXTRA_TYPE, "vc_bankrol");
        startActivity(intent);
    }

    /**
     * Sizes a ListView to show all its rows at once. The total is each item's measured height plus
     * one divider between each pair of rows. For example, three 100px items with a 2px divider
     * give 300 + 2 × 2 = 304px. measure(0, 0) measures each item with UNSPECIFIED specs.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Posting the scroll defers it until after the view handles its queued layout work, so the
     * scroll applies to the freshly bound content.
     */
    private void scrollTop(final ScrollView mScrollView) {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Saves the avatar to a fixed file, then opens a OnekeyShare dialog for one platform. The
     * title URL and link are share_url, and the text lists the name, position and one-line pitch,
     * each after its label and separated by CRLF. The file path is the image.
     */
    private void showOneKeyShare(View view, String platformName, boolean silent) {
        // Each share overwrites this one file, because createNewFile deletes an existing file
        // first.
        final String path2 = Environment.getExternalStorageDirectory() + "/melsario/projcet2.jpg";
        saveBitmapToFile(bitmap, path2);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.invest_share));
        oks.setTitleUrl(share_url);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.share_investment_uname) + "  ");
        builder.append(mCombineInvest.getUname()+"\r\n");
        builder.append(getString(R.string.share_investment_position) + "  ");
        builder.append(mCombineInvest.getUser_position()+"\r\n");
        builder.append(getString(R.string.share_investment_say) + "  ");
        builder.append(mCombineInvest.getIn_aword());

        oks.setText(builder.toString());
        oks.setImagePath(path2);
        oks.setUrl(share_url);
        oks.setSilent(false);
        oks.setPlatform(platformName);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(view.getContext());
    }

    /**
     * Each share target passes its platform name to showOneKeyShare.
     */
    final void onQQClick(View view) {
        showOneKeyShare(view, QQ.NAME, false);
    }

    final void onWeChatClick(View view) {
        showOneKeyShare(view, Wechat.NAME, false);
    }

    final void onWechatMomentsClick(View view) {
        showOneKeyShare(view, WechatMoments.NAME, false);
    }

    final void onSmsClick(View view) {
        // SMS sharing hands share_url and an empty string to SystemTool.sendSMS, without creating
        // an image.
        SystemTool.sendSMS(view.getContext(), share_url, "");
    }

    PopupWindow mPopupWindow;
    /**
     * The popup is built once, on the first share, and reused afterwards. Tapping outside the
     * content or tapping cancel dismisses it, and each platform entry calls its share method.
     */
    private void showShareCardWindow(View view) {
        if (mPopupWindow == null) {
            View contentview = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.layout_popup_share_project, null);

            View outSide = contentview.findViewById(R.id.outside);
            outSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            TextView tvSMS = (TextView)contentview.findViewById(R.id.tvSMS);
            tvSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSmsClick(v);
                }
            });
            TextView tvWechat = (TextView)contentview.findViewById(R.id.tvWeChat);
            tvWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWeChatClick(v);
                }
            });
            TextView tvWechat_Friends = (TextView)contentview.findViewById(R.id.tv_friends);
            tvWechat_Friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWechatMomentsClick(v);
                }
            });
            TextView tvQQ = (TextView)contentview.findViewById(R.id.tvQQ);
            tvQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onQQClick(v);
                }
            });
            TextView tvEmail = (TextView)contentview.findViewById(R.id.tvEmail);
            tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView tvCancel = (TextView)contentview.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A PopupWindow set outside-touchable needs a background drawable to dismiss on
            // outside touches, so a fully transparent ColorDrawable is supplied.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }

        // The popup slides in with AnimBottom and is pinned to the bottom of the window that holds
        // the anchor view.
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Writes a bitmap as PNG to the given path and returns whether compress succeeded. A null
     * bitmap or blank path makes it use default_avatar instead. The quality 100 has no effect
     * because PNG is lossless. A blank path makes createNewFile return null, the stream
     * constructor throws, and the result is false.
     */
    public boolean saveBitmapToFile(Bitmap bitmap, final String strFilePath) {

        // 如果图片为空,默认添加一个图片
        if (bitmap == null || strFilePath == null || strFilePath.trim().length() == 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        }
        boolean result = false;
        // 创建新文件
        File file = createNewFile(strFilePath);
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The finally block closes the stream quietly when an exception skipped the close
            // above.
            FileUtil.closeQuietly(stream);
        }
        return result;
    }

    /**
     * Returns a fresh empty file at the path, deleting any existing one first. A null or blank
     * path gives null. If creation throws, the parent directories are made and creation is tried
     * once more. Errors are only printed, so the returned File may not exist on disk.
     */
    public static File createNewFile(String strFilePath) {
        File file = null;
        // 空指针或空字符串或空格
        if (strFilePath == null || strFilePath.trim().length() == 0) {
            return file;
        }
        file = new File(strFilePath);
        try {
            if (file != null && file.exists()) {
                // 删除已存在文件
                file.delete();
            }
            // 创建新文件
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // 没有存储卡
            try {
                // 尝试创建文件夹
                String strDir = file.getParent();
                strDir = strDir + "/";
                File fileDir = new File(strDir);
                // 创建多层目录
                fileDir.mkdirs();
                file.createNewFile();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Share customizer passed to OnekeyShare; its onShare leaves the share parameters as
     * OnekeyShare built them.
     */
    class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        private ShareContentCustomizeDemo() {
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        }

    }

    enum PopupType{
        City, Field,Stage, Money, BankRoleType
    };

    private PopupType mSelectedPopupType = PopupType.City;


}
