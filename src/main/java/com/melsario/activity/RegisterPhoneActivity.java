/*
 * Collects a phone number and, for the "location" registration type, a password, then passes them
 * to RegisterPhoneCodeActivity along with the profile extras this screen received. initView reads
 * the incoming extras first, because the password row's visibility depends on type, and then
 * builds the rows and caches views. setListener sends register and back clicks to onClick. For
 * "location", onClick validates the inputs and getIsHave asks the server about the number before
 * moving on; other types move on at once. A separate path through getPhoneCode, addData, gettime
 * and handler requests a code, runs a 60-second countdown on the get-code button, and records its
 * progress under the "code" preference.
 */
package com.melsario.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.ScrollingTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号，密码
 */
public class RegisterPhoneActivity extends BaseActivity {
    private TextView mHeadBack;
    private ImageView mImgLoading;
    private LinearLayout mLayoutLoading;
    private Button mBtnRegister;
    /**
     * Set in initView and cleared in onDestroy only while it still points to this instance, so an
     * older instance finishing cannot wipe a newer instance's reference.
     */
    public static RegisterPhoneActivity registerPhoneActivity;
    ImgLoadingUtil mImgLoadingUtil;
    ScrollingTextView tvError_hint;

    EditText mEditPhone;
    TextView mTextGetCode;
    EditText mEditPassword;

    /**
     * Copied from the launching intent by initGetIntent and forwarded unchanged to
     * RegisterPhoneCodeActivity; each is null when the extra was absent.
     */
    String avatar, name, sex, user_tags, type, openid, oauth_token, company,
            position;

    /**
     * Created anew by each gettime call and cancelled by handler when the count reaches zero.
     */
    Timer timer;
    /**
     * Seconds left on the countdown: gettime resets it to 60, and the timer thread sends its
     * current value before decrementing it.
     */
    int jishi = 60;
    /**
     * Checks the trimmed phone text in order: blank shows forget_passwd_error_hint, any length
     * other than 11 shows phone_number_error_hint, and exactly 11 sends the request; for example
     * "1380013" (7 characters) shows the length error. The hint is hidden first so a stale error
     * does not linger.
     */
    private View.OnClickListener onGetCodeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            tvError_hint.setVisibility(View.INVISIBLE);
            if (!mEditPhone.getText().toString().trim().equals("")) {
                if (mEditPhone.getText().toString().trim().length() == 11) {
                    getPhoneCode();
                } else {
                    tvError_hint.setVisibility(View.VISIBLE);
                    tvError_hint.setText(R.string.phone_number_error_hint);
                }
            } else {
                tvError_hint.setVisibility(View.VISIBLE);
                tvError_hint.setText(R.string.forget_passwd_error_hint);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_register_phone;
    }

    private int getPrimaryColor() {
        return getResources().getColor(R.color.text_primary_color);
    }

    private int getHintColor() {
        return getResources().getColor(R.color.text_hint_color);
    }

    /**
     * The password row is visible only for type "location", so type must already be set by
     * initGetIntent; a null type makes equals throw.
     */
    private void initPasswordViews() {
        View v = findViewById(R.id.rl_password);
        if (type.equals("location")) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
        TextView textView = (TextView) v.findViewById(R.id.tv_tag);
        textView.setText(R.string.login_passwd_tag);

        mEditPassword = (EditText) v.findViewById(R.id.edit_value);
        // The text is cleared before the watcher is added, so clearing does not fire
        // onTextChanged, which touches tvError_hint, a field initView assigns only at its end.
        mEditPassword.setText("");
        mEditPassword
                .setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditPassword.setHint(R.string.login_passwd_hint);
        mEditPassword.setHintTextColor(getHintColor());
        // initPhoneViews runs after this and also requests focus, so the phone field is the last
        // to ask for it.
        mEditPassword.requestFocus();
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit hides the previous error message.
                tvError_hint.setVisibility(View.INVISIBLE);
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
     * Builds the phone row: phone keypad, input capped at 11 characters, and a get-code button
     * that starts hidden.
     */
    private void initPhoneViews() {
        View v = findViewById(R.id.rl_phone);

        TextView textView = (TextView) v.findViewById(R.id.tv_tag);
        textView.setText(R.string.login_phone_tag);

        mEditPhone = (EditText) v.findViewById(R.id.edit_value);
        mEditPhone.setText("");
        mEditPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // The filter stops input at 11 characters, so the later "length == 11" checks can only
        // fail for shorter input after trimming.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(
                11)};
        mEditPhone.setFilters(filters);

        mEditPhone.setHint(R.string.regiser_phone_hint);
        mEditPhone.setHintTextColor(getHintColor());

        mEditPhone.requestFocus();
        // Added after setText("") for the same reason as the password watcher.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                tvError_hint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTextGetCode = (TextView) v.findViewById(R.id.tv_btn);
        // Hidden although it has a listener; gettime and handler still change its enabled state
        // and label.
        mTextGetCode.setVisibility(View.GONE);
        mTextGetCode.setOnClickListener(onGetCodeClickListener);
    }

    /**
     * The region row is a fixed label: its field shows a string resource and is disabled so it
     * cannot be edited.
     */
    private void initRegionViews() {
        View v = findViewById(R.id.rl_region);

        TextView textView = (TextView) v.findViewById(R.id.tv_tag);
        textView.setTextColor(getPrimaryColor());
        textView.setText(R.string.forget_passwd_phone_region);

        EditText editText = (EditText) v.findViewById(R.id.edit_value);
        editText.setText(R.string.forget_passwd_phone_region_hint);
        editText.setTextColor(getPrimaryColor());
        editText.setEnabled(false);
    }

    /**
     * The order matters: extras must be read before initPasswordViews tests type, and the views
     * the listeners use must be assigned before setListener runs.
     */
    @Override
    public void initView() {
        registerPhoneActivity = this;
        initGetIntent();
        initPasswordViews();
        initRegionViews();
        initPhoneViews();
        // Resets the "code" flag to false on each entry; handler sets it to true when a countdown
        // ends.
        SharedPreferencesUtils.saveBoolean(
                RegisterPhoneActivity.this.getApplicationContext(), "code",
                false);
        mLayoutLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mImgLoading = (ImageView) findViewById(R.id.image_loading);
        mImgLoadingUtil = new ImgLoadingUtil(this, mImgLoading, mLayoutLoading);
        mBtnRegister = (Button) findViewById(R.id.btn_register3);
        mHeadBack = (TextView) findViewById(R.id.header_back);
        // Assigned last; the watchers and click handlers that use it only run after user input,
        // which comes after this point.
        tvError_hint = (ScrollingTextView) findViewById(R.id.tvError_hint);
    }

    /**
     * getStringExtra returns null for any missing key, and those nulls are forwarded as they are.
     */
    public void initGetIntent() {
        avatar = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        user_tags = getIntent().getStringExtra("user_tags");
        type = getIntent().getStringExtra("type");
        openid = getIntent().getStringExtra("openid");
        oauth_token = getIntent().getStringExtra("oauth_token");
        company = getIntent().getStringExtra("company");
        position = getIntent().getStringExtra("position");
    }

    @Override
    public void setListener() {
        // The activity itself handles both clicks, and onClick tells them apart by view id.
        mBtnRegister.setOnClickListener(this);
        mHeadBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if no newer instance has replaced it.
        if (registerPhoneActivity == this) {
            registerPhoneActivity = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // For "location" the checks run in order: phone non-empty, phone exactly 11
            // characters, password non-empty, then password length 6 to 15 after trimming. For
            // example, "abc12" (5 characters) shows register_password_hint, while "abc123" passes
            // on to getIsHave.
            case R.id.btn_register3:
                tvError_hint.setVisibility(View.INVISIBLE);
                if (type.equals("location")) {
                    if (!mEditPhone.getText().toString().trim().equals("")) {
                        if (mEditPhone.getText().toString().trim().length() == 11) {
                            if (!mEditPhone.getText().toString().trim()
                                    .equals("")
                                    && !mEditPassword.getText().toString()
                                    .trim().equals("")) {
                                if (6 <= mEditPassword.getText().toString()
                                        .trim().length()
                                        && mEditPassword.getText().toString()
                                        .trim().length() <= 15) {
                                    // Navigation is deferred to getIsHave's success callback,
                                    // which depends on the server's answer.
                                    getIsHave();
                                } else {
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint
                                            .setText(R.string.register_password_hint);
                                }
                            } else {
                                tvError_hint.setVisibility(View.VISIBLE);
                                tvError_hint
                                        .setText(R.string.register_password_hint);
                            }
                        } else {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(R.string.phone_number_error_hint);
                        }
                    } else {
                        tvError_hint.setVisibility(View.VISIBLE);
                        tvError_hint.setText(R.string.forget_passwd_error_hint);
                    }
                } else {
                    // Other types require only a non-empty phone, with no length check and no
                    // server lookup.
                    if (!mEditPhone.getText().toString().trim().equals("")) {
                        Intent intent = new Intent(RegisterPhoneActivity.this,
                                RegisterPhoneCodeActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("sex", sex);
                        intent.putExtra("type", type);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("openid", openid);
                        intent.putExtra("oauth_token", oauth_token);
                        intent.putExtra("user_tags", user_tags);
                        intent.putExtra("phoneNum", mEditPhone.getText()
                                .toString().trim());
                        // The password row is hidden for these types, so this forwards the field's
                        // current trimmed text, which is normally the empty string set in
                        // initPasswordViews.
                        intent.putExtra("password", mEditPassword.getText()
                                .toString().trim());
                        intent.putExtra("company", company);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } else {
                        tvError_hint.setVisibility(View.VISIBLE);
                        tvError_hint.setText(R.string.register_phone_hint2);
                    }
                }
                break;
            case R.id.header_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to ALL + PHONE_CODE with the URL-encoded trimmed phone appended. The callbacks
     * start and stop the loading animation, and a successful body is handed to addData.
     */
    public void getPhoneCode() {
        HttpUtils http_send = new HttpUtils();
        http_send
                .send(HttpRequest.HttpMethod.GET,
                        MelsarioApi.ALL + MelsarioApi.PHONE_CODE
                                + Uri.encode(mEditPhone.getText().toString().trim()),
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                mImgLoadingUtil.startAnimation();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Shows the library's message when there is one; otherwise it
                                // shows the network-unavailable string.
                                if (msg != null && !"".equals(msg)) {
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint.setText(msg);
                                } else {
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint
                                            .setText(R.string.conntect_state_prompt_network_unavailable);
                                }
                                mImgLoadingUtil.stopAnimation();
                                LogUtil.e("error: " + msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Only a non-null result is parsed.
                                if (responseInfo != null && responseInfo.result != null) {
                                    mImgLoadingUtil.stopAnimation();
                                    addData(responseInfo.result);
                                }
                            }
                        });
    }

    /**
     * A "code" of "0" shows the server's message; any other value shows a toast, resets the "code"
     * flag and starts the countdown. A missing "code" or "message" key makes getString throw
     * JSONException, which is caught and printed, so no hint appears in that case.
     */
    final void addData(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            String code = obj.getString("code");
            if (code.equals("0")) {
                tvError_hint.setVisibility(View.VISIBLE);
                tvError_hint.setText(obj.getString("message"));
            } else {
                MyApplication.getInstance().showToast(
                        R.string.register_phone_hint4);
                SharedPreferencesUtils.saveBoolean(RegisterPhoneActivity.this
                        .getApplicationContext(), "code", false);
                gettime();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * binds to that thread's looper. That lets the timer thread update views only through
     * messages, each of whose "what" holds the remaining seconds.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // At zero the handler re-enables the button, restores its label, stops the timer and
            // marks the "code" flag true.
            if (msg.what == 0) {
                mTextGetCode.setEnabled(true);
                mTextGetCode.setText(R.string.register_phone_hint5);
                timer.cancel();
                SharedPreferencesUtils.saveBoolean(
                        RegisterPhoneActivity.this.getApplicationContext(),
                        "code", true);
            } else {
                // For example, what = 42 shows the register_phone_hint6 text followed by "(42)".
                mTextGetCode.setText(RegisterPhoneActivity.this
                        .getString(R.string.register_phone_hint6)
                        + "("
                        + msg.what + ")");
            }
        }
    };

    /**
     * Scheduled with delay 0 and a period of 1000 ms: 60 is sent at once, then 59, 58 and so on,
     * and 0 arrives about 60 seconds later, 61 messages in all.
     */
    public void gettime() {
        jishi = 60;
        // Disabled so that taps during a countdown cannot start a second timer.
        mTextGetCode.setEnabled(false);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The post-decrement sends the current value and then lowers it.
                handler.sendEmptyMessage(jishi--);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Sends a GET to ALL + IS_HAVE with the URL-encoded phone appended. A "code" of "1" shows the
     * server's message and stays on this screen; any other value opens RegisterPhoneCodeActivity
     * with the same extras as the non-location branch.
     */
    public void getIsHave() {
        HttpUtils http_send = new HttpUtils();
        http_send
                .send(HttpRequest.HttpMethod.GET,
                        MelsarioApi.ALL + MelsarioApi.IS_HAVE
                                + Uri.encode(mEditPhone.getText().toString().trim()),
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                mImgLoadingUtil.startAnimation();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                if (msg != null && !"".equals(msg)) {
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint.setText(msg);
                                } else {
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint
                                            .setText(R.string.conntect_state_prompt_network_unavailable);
                                }
                                mImgLoadingUtil.stopAnimation();
                                LogUtil.e("error: " + msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (responseInfo != null && responseInfo.result != null) {
                                    // The animation stops before parsing, so a JSONException below
                                    // still leaves the loading view stopped.
                                    mImgLoadingUtil.stopAnimation();
                                    try {
                                        JSONObject obj = new JSONObject(
                                                responseInfo.result);
                                        String code = obj.getString("code");
                                        if (code.equals("1")) {
                                            tvError_hint
                                                    .setVisibility(View.VISIBLE);
                                            tvError_hint.setText(obj
                                                    .getString("message"));
                                        } else {
                                            Intent intent = new Intent(
                                                    RegisterPhoneActivity.this,
                                                    RegisterPhoneCodeActivity.class);
                                            intent.putExtra("name", name);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("type", type);
                                            intent.putExtra("avatar", avatar);
                                            intent.putExtra("openid", openid);
                                            intent.putExtra("oauth_token",
                                                    oauth_token);
                                            intent.putExtra("user_tags",
                                                    user_tags);
                                            // The phone and password are read when the response
                                            // arrives, so any edits made during the request are
                                            // what get forwarded.
                                            intent.putExtra("phoneNum",
                                                    mEditPhone.getText()
                                                            .toString().trim());
                                            intent.putExtra("password",
                                                    mEditPassword.getText()
                                                            .toString().trim());
                                            intent.putExtra("company", company);
                                            intent.putExtra("position", position);
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        // A malformed body or a missing key is only printed; the
                                        // user sees no message and stays on this screen.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }
}
