/*
 * Shows a report form where the user ticks any of four reason rows and may type a free-text
 * reason, then posts the report for the IDs passed in the launching intent. Four listener classes
 * write the package-private flags isAdChecked, isSexyChecked, isIllegalChecked and isInvalidCert,
 * and onSaveClick reads them to build a comma-separated code list. ReportCallback receives the
 * request result and drives imgLoadingUtil, so initView must create that helper before any submit.
 * Both the back key and the header's left area call quit.
 */
package com.melsario.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.helper.WorkHandler;
import com.melsario.request.ReportContact;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.StringUtils;
import com.melsario.view.MaxSizeTextWatcher;

public class ReportContactActivity extends BaseActivity {

    /**
     * Intent key for the report type; the REPORT_ constants name the expected values, but whatever
     * string arrives is passed on unchanged.
     */
    public static String EXTRA_TYPE = "extra.type";
    public static final String REPORT_FEED = "feed";
    public static final String REPORT_PROJECT = "vc_project";
    public static final String REPORT_BANKROL = "vc_bankrol";
    public static final String REPORT_FRIEND = "friend";
    /**
     * Each flag mirrors one reason row and is set only by that row's listener class, which is why
     * the flags are package-private.
     */
    boolean isAdChecked = false;
    boolean isSexyChecked = false;
    boolean isIllegalChecked = false;
    boolean isInvalidCert = false;

    private static final String DELIMIER = ",";
    /**
     * Reason codes joined into the list sent with the report; AD is appended first and without a
     * delimiter.
     */
    private static final String AD = "1";
    private static final String SEXY = "2";
    private static final String ILLEGAL = "3";
    private static final String INVALID_CERT = "4";
    /**
     * Character cap given to MaxSizeTextWatcher for the free-text reason.
     */
    private static final int MAX_COUNT_CONTENT = 100;

    private String mPublishContactUID;
    private String mContentID;
    /**
     * This default is overwritten in internalResolverIntent by the intent extra, which may be
     * null.
     */
    private String mReportType = REPORT_FRIEND;
    private EditText mEditContent;
    /**
     * Package-private so that ReportCallback can start and stop the animation.
     */
    ImgLoadingUtil imgLoadingUtil;
    private LinearLayout ll_loading;
    private ImageView image_loading;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_report_contact;
    }

    @Override
    public void initView() {
        internalResolverIntent(getIntent());
        initHeader();
        initAd();
        initSexy();
        initInvalidCert();
        initIllegal();
        mEditContent = (EditText) findViewById(R.id.edit_other_reason);
        mEditContent.addTextChangedListener(new MaxSizeTextWatcher(this, mEditContent, null, MAX_COUNT_CONTENT));
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        // ReportCallback calls this helper, so it must be created before the header's submit area
        // can be used.
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
    }

    /**
     * The "fuid" and type extras are required, and an empty or missing value calls quit; "aid" is
     * not checked and is passed to the request as it is.
     */
    private void internalResolverIntent(Intent intent) {
        mPublishContactUID = intent.getStringExtra("fuid");
        mContentID = intent.getStringExtra("aid");
        mReportType = intent.getStringExtra(EXTRA_TYPE);
        if (TextUtils.isEmpty(mReportType) || TextUtils.isEmpty(mPublishContactUID)) {
            quit();
        }
    }

    private void initIllegal() {
        final RadioButton radioIllegal = (RadioButton) findViewById(R.id.radio_illegal);
        FrameLayout linearLayout = (FrameLayout) findViewById(R.id.fl_illegal);
        linearLayout.setOnClickListener(new IllegalClickListener(this, radioIllegal));
    }


    private void initInvalidCert() {
        final RadioButton radiaInvalid = (RadioButton) findViewById(R.id.radio_invalid_cert);
        FrameLayout linearLayout = (FrameLayout) findViewById(R.id.fl_invalid_cert);
        linearLayout.setOnClickListener(new InvalidCertClickListener(this, radiaInvalid));
    }

    private void initSexy() {
        final RadioButton radioSexy = (RadioButton) findViewById(R.id.radio_sexy);
        FrameLayout linearLayout = (FrameLayout) findViewById(R.id.fl_sexy);
        linearLayout.setOnClickListener(new SexyClickListener(this, radioSexy));
    }

    private void initAd() {
        final RadioButton radioAd = (RadioButton) findViewById(R.id.radion_ad);
        FrameLayout linearLayout = (FrameLayout) findViewById(R.id.fl_ad);
        linearLayout.setOnClickListener(new AdClickListener(this, radioAd));
    }

    private void initHeader() {
        View headerBar = findViewById(R.id.rl_report_header);
        ImageView headerLeftImg = (ImageView) headerBar.findViewById(R.id.header_left_img);
        headerLeftImg.setImageResource(R.drawable.selector_cancel_menu);
        final TextView headerMiddleText = (TextView) headerBar.findViewById(R.id.header_middle_text);
        headerMiddleText.setText(R.string.share_report);
        final TextView headerRightText = (TextView) findViewById(R.id.header_right_text);
        headerRightText.setText(R.string.commit);
        headerRightText.setBackgroundResource(R.drawable.selector_edit_label_bg);
        findViewById(R.id.header_right_img).setVisibility(View.GONE);
        // The activity itself handles both header clicks, and onClick dispatches them by view ID.
        headerBar.findViewById(R.id.layout_header_right).setOnClickListener(this);
        headerBar.findViewById(R.id.layout_header_left).setOnClickListener(this);
    }


    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                this.quit();
                break;

            case R.id.layout_header_right:
                onSaveClick(v);
                break;

            default:
                break;
        }
    }

    private void onSaveClick(View v) {
        if (!validate()) return;

        // Each submit gets a new callback bound to this activity.
        final WorkHandler handler = new WorkHandler(new ReportCallback(this));
        StringBuilder sb = new StringBuilder();
        if (isAdChecked) {
            sb.append(AD);
        }

        if (isSexyChecked) {
            sb.append(DELIMIER).append(SEXY);
        }

        if (isIllegalChecked) {
            sb.append(DELIMIER).append(ILLEGAL);
        }
        if (isInvalidCert) {
            sb.append(DELIMIER).append(INVALID_CERT);
        }

        // This drops the leading comma that appears when ad is unchecked: with only sexy and
        // invalid cert ticked, the builder holds ",2,4" and becomes "2,4". With all four ticked
        // the result is "1,2,3,4".
        if (sb.toString().startsWith(DELIMIER)) {
            sb.deleteCharAt(0);
        }
        String content = mEditContent.getText().toString();
        // If only text was entered, the code list is empty and the text carries the whole report.
        ReportContact.post(mPublishContactUID, mContentID, mReportType, sb.toString(), content, handler);
    }

    private boolean validate() {
        String content = mEditContent.getText().toString();
        // The form passes when at least one reason is ticked or the text box is not empty;
        // otherwise a hint toast is shown and nothing is sent.
        if (!isAdChecked && !isSexyChecked && !isInvalidCert && !isIllegalChecked && StringUtils.isEmpty(content)) {
            MyApplication.getInstance().showToast(R.string.report_select_at_least_hint);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeated events from a held key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
