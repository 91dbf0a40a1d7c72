/*
 * Logs a user in either with a phone number and password or through QZone or WeChat authorization
 * via ShareSDK, and sends every attempt as one POST to the login endpoint. For phone login the
 * input is validated, the password is MD5-hashed, and both values are DES-encrypted into fields
 * that login reads. ShareSDK user-info callbacks post messages to WorkHandler, which reads the
 * platform's open id and token and then calls login. The request callbacks pass the reply to
 * onLoginResponseOkEvent, which either shows a message and re-enables the form, or stores the
 * session on MyApplication and opens the next screen. The static progressDialog and the isDiss
 * flag are shared by authorize, the handler, the HTTP callbacks and the lifecycle methods.
 */
package com.melsario.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.StrangerChatSetting;
import com.melsario.connection.MelsarioApi;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.DES;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.view.ScrollingTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements PlatformActionListener {
    /**
     * 登录
     **/
    private String url = MelsarioApi.ALL + MelsarioApi.LOGIN;

    private EditText mEditPhone, mEditPassword;
    private TextView btn_login;
    private TextView text_forget;
    /**
     * desname and desandmd5 hold the encrypted values that login sends, so they must be set before
     * login runs. Third-party logins leave them as the last phone attempt set them, which is null
     * if there was none.
     */
    private String phone, password, desname, desandmd5;
    private ImageView login_qq, login_wechat;
    /**
     * These are the message codes that WorkHandler switches on; they only need to differ from one
     * another.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private Platform platform;
    private String open_id;
    private String access_token;
    /**
     * The field is static so that the static WorkHandler can reach it without holding the
     * activity.
     */
    static ProgressDialog progressDialog;
    ImgLoadingUtil imgLoadingUtil;//图片加载类
    private ImageView image_loading;
    private LinearLayout ll_loading;
    /**
     * This key is passed to DES.encryptDES for both the phone number and the password hash.
     */
    private static final String ENCRYPT_KEY = "CHANGEME";//des加密的key
    private MyApplication myApplication;
    private Handler handler;
    ScrollingTextView tvError_hint;
    /**
     * authorize sets this to true, and any user-info callback sets it to false, so onResume closes
     * the dialog only while authorization has not yet reported back.
     */
    private boolean isDiss = true;//关闭进度条标志

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:                //返回
                finish();
                break;
            case R.id.tv_forget_passwd:            //忘记密码
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.tvLogin_phone:                //登陆
                closeIMM();
                password = mEditPassword.getText().toString();
                phone = mEditPhone.getText().toString();
                // The checks run in order: both fields must be non-blank, then the trimmed phone
                // must be exactly 11 characters, then the trimmed password must be 6 to 15
                // characters. For example, the password "abc12" is 5 characters and fails the
                // third check with login_password_hint.
                if (!(password.trim().equals("")) && !(phone.trim().equals(""))) {
                    if (phone.trim().length() == 11) {
                        if (6 <= password.trim().length() && password.trim().length() <= 15) {
                            tvError_hint.setVisibility(View.INVISIBLE);
                            // The untrimmed password is hashed, so leading or trailing spaces
                            // become part of the hash even though the length check ignores them.
                            String md5password = CommonUtil.md5(password).toLowerCase();
                            try {
                                desname = DES.encryptDES(phone, ENCRYPT_KEY);
                                desandmd5 = DES.encryptDES(md5password, ENCRYPT_KEY);
                                // The type "location" marks a phone login. onLoginResponseOkEvent
                                // uses it to choose which message to show and whether to remember
                                // the typed account.
                                login("location", "", "");
                            } catch (final Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(R.string.login_password_hint);
                        }
                    } else {
                        tvError_hint.setVisibility(View.VISIBLE);
                        tvError_hint.setText(R.string.login_phone_hint2);
                    }
                } else {
                    tvError_hint.setVisibility(View.VISIBLE);
                    tvError_hint.setText(R.string.login_error_hint);
                }
                break;
            case R.id.login_qq:            //qq登录
                // The outcome arrives later through onComplete, onCancel or onError, not as a
                // return value.
                authorize(ShareSDK.getPlatform(QZone.NAME));
                break;
            case R.id.login_wechat:            //微信登录
                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_login;
    }

    @Override
    public void initView() {
        myApplication = (MyApplication) getApplication();
        // The handler holds this activity only weakly; see WorkHandler.
        handler = new WorkHandler(this);

        initHeader();
        initPhoneViews();
        initPasswdViews();

        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        btn_login = (TextView) findViewById(R.id.tvLogin_phone);
        text_forget = (TextView) findViewById(R.id.tv_forget_passwd);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
        tvError_hint = (ScrollingTextView) findViewById(R.id.tvError_hint);
        // The launching intent may carry a reason for showing the login screen; it is toasted only
        // when it is non-blank.
        String reason = getIntent().getStringExtra(GuidanceActivity.STRING_EXTRA_LOGIN_REASON);
        if (null != reason && reason.trim().length() > 0) {
            MyApplication.getInstance().showToast(reason);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog left open by authorize is closed only if no user-info callback has arrived
        // since authorize ran.
        if (isDiss && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        initRegionViews();
        // The form is re-enabled on every resume, which covers screens opened after a successful
        // or registering login.
        resetLoginView();
        // A remembered account overrides the user name that initPhoneViews filled in. A blank
        // account keeps focus on the phone field, and a non-blank one moves focus to the password.
        String account = myApplication.getLoginAccount();
        if (account != null) {
            mEditPhone.setText(account);
            if ("".equals(account.trim())) {
                mEditPhone.requestFocus();
            } else {
                mEditPhone.clearFocus();
                mEditPassword.requestFocus();
            }
        } else {
            mEditPhone.requestFocus();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast.LOGIN_SUCCESS");//登录成功操作
        intentFilter.addAction("broadcast.LOGIN_FAILURE");//登录失败操作
        // The receiver is registered on each resume and unregistered in onStop, so each
        // registration has a matching unregistration.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initHeader() {
        findViewById(R.id.header_back).setOnClickListener(this);
    }

    private int getPrimaryColor() {
        return getResources().getColor(R.color.text_primary_color);
    }

    /**
     * The region row is display only: it is emptied and disabled, with the primary and hint colors
     * swapped between hint and text.
     */
    private void initRegionViews() {
        View region = findViewById(R.id.rl_region);
        TextView tvLogin_countyTag = (TextView) region.findViewById(R.id.tv_tag);
        tvLogin_countyTag.setTextColor(getPrimaryColor());
        tvLogin_countyTag.setText(R.string.forget_passwd_phone_region);
        EditText regionValue = (EditText) region.findViewById(R.id.edit_value);
        regionValue.setHint(R.string.forget_passwd_phone_region_hint);
        regionValue.setHintTextColor(getPrimaryColor());
        regionValue.setText("");
        regionValue.setTextColor(getHintColor());
        regionValue.setEnabled(false);
    }

    private void initPhoneViews() {
        View phone = findViewById(R.id.rl_phone);
        TextView tvLogin_phoneTag = (TextView) phone.findViewById(R.id.tv_tag);
        tvLogin_phoneTag.setText(R.string.login_phone_tag);
        mEditPhone = (EditText) phone.findViewById(R.id.edit_value);
        mEditPhone.setText("");
        mEditPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditPhone.setHint(R.string.login_phone_hint);
        mEditPhone.setHintTextColor(getHintColor());
        mEditPhone.requestFocus();
        // Any edit hides the error hint. The null check is needed because setText at the end of
        // this method fires the watcher before initView has assigned tvError_hint.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tvError_hint != null) {
                    tvError_hint.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The field is prefilled with the stored user name only when that name is non-blank.
        String phone_number = myApplication.getUserName();
        if (phone_number != null && !"".equals(phone_number.trim())) {
            mEditPhone.setText(phone_number);
        }
    }

    private void initPasswdViews() {
        View passwd = findViewById(R.id.rl_passwd);
        TextView tvLogin_passwdTag = (TextView) passwd.findViewById(R.id.tv_tag);
        tvLogin_passwdTag.setText(R.string.login_passwd_tag);
        mEditPassword = (EditText) passwd.findViewById(R.id.edit_value);
        mEditPassword.setText("");
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditPassword.setHint(R.string.login_passwd_hint);
        mEditPassword.setHintTextColor(getHintColor());
        // This watcher is added after the setText("") above, so clearing the field does not fire
        // it.
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvError_hint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When the phone field was prefilled, focus moves on to the password field.
        if (!"".equals(mEditPhone.getText().toString())) {
            mEditPhone.clearFocus();
            mEditPassword.requestFocus();
        }
    }

    private int getHintColor() {
        return getResources().getColor(R.color.text_hint_color);
    }

    @Override
    public void setListener() {
        btn_login.setOnClickListener(this);
        text_forget.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    //关闭键盘
    private void closeIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that view.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //登陆接口请求
    public void login(final String type, final String openid, final String oauth_token) {
        // The same five body parameters go out for every login type. Third-party calls pass the
        // platform's open id and token, and phone calls pass empty strings for them.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("login", desname);
        params.addBodyParameter("passwd", desandmd5);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("oauth_token", oauth_token);
        LogUtil.d("params------------------->" + params.toString());
        HttpUtils httpUtils = new HttpUtils();
        // The request is sent through xUtils HttpUtils as a POST, and its outcome is handled by
        // the callbacks below.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The form stays disabled until resetLoginView runs on a failure or a rejection,
                // or until onResume runs again.
                setLoginGoingViews();
                imgLoadingUtil.startAnimation();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A response with no body is ignored by this callback.
                if (null != arg0 && null != arg0.result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    onLoginResponseOkEvent(arg0.result, type, openid, oauth_token);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                String errorInfo;
                // The cause of the failure selects the message: an unknown host means the network
                // is unavailable, a socket timeout gets the timeout hint, and anything else shows
                // the generic internal error.
                if (arg0.getCause() instanceof UnknownHostException) {
                    errorInfo = getString(R.string.loading_network_not_available_hint);
                } else if (arg0.getCause() instanceof SocketTimeoutException) {
                    errorInfo = getString(R.string.network_timeout_hint);
                } else {
                    errorInfo = getString(R.string.internal_error_info);//系统改变，数据有错误，请返回重试
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                tvError_hint.setText(errorInfo);
                tvError_hint.setVisibility(View.VISIBLE);
                imgLoadingUtil.stopAnimation();
                resetLoginView();
                LogUtil.e("error: " + errorInfo);
            }
        });
    }

    private void authorize(Platform mPlatform) {
        // isDiss is reset before the dialog opens so that onResume can close it if the activity
        // returns before any callback arrives.
        isDiss = true;
        // The dialog is cancelable, so the back key can dismiss it (see onKeyDown).
        progressDialog = ProgressDialog.show(this, "提示", "正在登陆中", false, true);

        // The cached authorization is removed so that the user has to authorize again, and it is
        // removed a second time if the platform still reports itself valid.
        mPlatform.removeAccount();
        if (mPlatform.isValid()) {
            mPlatform.removeAccount();
        }

        mPlatform.setPlatformActionListener(this);
        mPlatform.SSOSetting(false);
        // Requesting the current user's info is what produces the ACTION_USER_INFOR callbacks
        // handled below.
        mPlatform.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Callbacks for any other action are ignored here.
        if (action == Platform.ACTION_USER_INFOR) {
            isDiss = false;
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            isDiss = false;
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // The platform name and the result map are packed in this order, and WorkHandler casts
            // them back in the same order.
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            isDiss = false;
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The trace is printed for errors on every action, not only on user-info requests.
        t.printStackTrace();
    }

    //处理登录接口返回结果
    final void onLoginResponseOkEvent(String arg2, String type, String openid, String oauth_token) {
        try {
            LogUtil.d("new String(arg2)------------->" + arg2);
            JSONObject jsonOBject = new JSONObject(arg2);
            // A code of "0" is treated as a rejection. Phone logins show the server message.
            // Third-party logins open registration only when the message equals the phone_ishave
            // string, and otherwise show nothing.
            if ("0".equals(jsonOBject.optString("code"))) {
                imgLoadingUtil.stopAnimation();
                if ("location".equals(type)) {
                    tvError_hint.setVisibility(View.VISIBLE);
                    tvError_hint.setText(jsonOBject.optString("message"));
                } else {
                    // getString throws when "message" is absent, which sends control to the catch
                    // block below.
                    if (getString(R.string.phone_ishave).equals(jsonOBject.getString("message"))) {
                        Intent intent = new Intent(LoginActivity.this, RegisterPersonalActivity.class);
                        intent.putExtra("openid", openid);
                        intent.putExtra("type", type);
                        intent.putExtra("oauth_token", oauth_token);
                        startActivity(intent);
                    }
                }
                resetLoginView();
            } else {
                // Any other code is handled as success. A missing "data" object throws into the
                // catch block, and optString returns "" for any missing key.
                JSONObject jsonOBject2 = jsonOBject.getJSONObject("data");
                String token = jsonOBject2.optString("oauth_token");
                String oauth_token_secret = jsonOBject2.optString("oauth_token_secret");
                final String uid = jsonOBject2.optString("uid");
                String chat_token = jsonOBject2.optString("chat_token");
                String uname = jsonOBject2.optString("uname");
                String avatar = jsonOBject2.optString("avatar");//头像
                // Only phone logins remember the typed account. Third-party logins store "", so
                // the next onResume shows an empty phone field with focus on it.
                if (type.equals("location")) {
                    myApplication.setLoginAccount(mEditPhone.getText().toString());
                } else {
                    myApplication.setLoginAccount("");
                }
                myApplication.setToken(token);
                myApplication.setSecret(oauth_token_secret);
                myApplication.setUid(uid);
                myApplication.setChatToken(chat_token);
                myApplication.setmConnectionsInfo(null);
                myApplication.setUserName(uname);
                myApplication.setPortrait(avatar);

                // The chat settings are built from the data object on this thread, and only the
                // database insert runs in the background thread alongside the enterprise sync.
                final StrangerChatSetting mStrangerChatSetting = ChatSettingDBUtils.instance.setChatSetting(jsonOBject2);
                //同步企业数据到本地数据库
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.startSynEnterData(uid, LoginActivity.this);
                        //存储聊天设置，存入该用户的数据库
                        ChatSettingDBUtils.instance.insert(LoginActivity.this, mStrangerChatSetting);
                    }
                }).start();

                // Navigation waits two seconds. On first boot it opens ImportDirectoryActivity and
                // clears the first-boot flag, and later it opens HomeActivity. This activity
                // itself is not finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if (CommonUtil.isFirstBoot(LoginActivity.this)) {
                            intent.setClass(LoginActivity.this, ImportDirectoryActivity.class);
                            CommonUtil.setFirstBoot(LoginActivity.this);
                        } else {
                            intent.setClass(LoginActivity.this, HomeActivity.class);
                        }
                        startActivity(intent);
                        imgLoadingUtil.stopAnimation();
                    }
                }, 2000);

                LogUtil.d("jsonOBject2=" + jsonOBject2.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            imgLoadingUtil.stopAnimation();
            tvError_hint.setText(R.string.internal_error_info);
            tvError_hint.setVisibility(View.VISIBLE);
            resetLoginView();
        }
    }

    //登陆成功失败执行的操作
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast.LOGIN_FAILURE".equals(action)) {
                // The error text is read from an extra whose key is the action string itself.
                String errorInfo = intent.getStringExtra(action);
                // When isNetworkAvailable returns 0, the network-unavailable toast is shown
                // instead of the broadcast text.
                if (CommonUtil.isNetworkAvailable(context) == 0) {
                    MyApplication.getInstance().showToast(R.string.loading_network_not_available_hint);
                } else {
                    MyApplication.getInstance().showToast(errorInfo);
                }
                imgLoadingUtil.stopAnimation();
            } else if ("broadcast.LOGIN_SUCCESS".equals(action)) {

            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Because the dialog is static, it is dismissed and nulled here so that it does not
        // outlive this activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * This undoes setLoginGoingViews, and the two must list the same views so that nothing stays
     * disabled.
     */
    final void resetLoginView() {
        mEditPhone.setEnabled(true);
        mEditPassword.setEnabled(true);
        btn_login.setEnabled(true);
        text_forget.setEnabled(true);
        login_qq.setEnabled(true);
        login_wechat.setEnabled(true);
        btn_login.setBackgroundResource(
                R.drawable.login_text_bg_login_normal);
        btn_login.setText(R.string.header_login);
    }


    /**
     * The handler is static and keeps only a weak reference, so queued messages do not keep the
     * activity alive. If the activity has been collected, the message is dropped.
     */
    static class WorkHandler extends Handler {
        private WeakReference<LoginActivity> mOuter;

        public WorkHandler(LoginActivity loginActivity) {
            mOuter = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity outer = mOuter.get();
            if (outer != null) {
                try {
                    switch (msg.what) {
                        case MSG_AUTH_CANCEL: {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            MyApplication.getInstance().showToast(R.string.auth_cancel);
                        }
                        break;
                        case MSG_AUTH_ERROR: {
                            MyApplication.getInstance().showToast(R.string.auth_error);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        break;
                        case MSG_AUTH_COMPLETE: {
                            MyApplication.getInstance().showToast(R.string.auth_complete);
                            Object[] objs = (Object[]) msg.obj;
                            String name = (String) objs[0];
                            HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                            outer.platform = ShareSDK.getPlatform(name);

                            // The open id and token come from the platform's stored data, not from
                            // the result map.
                            outer.open_id = outer.platform.getDb().getUserId();
                            outer.access_token = outer.platform.getDb().getToken();

                            // The platform name selects the type sent to login; any other name
                            // sends no request.
                            if (name.equalsIgnoreCase(Wechat.NAME)) {
                                outer.login("weixin", outer.open_id, outer.access_token);
                            } else if (name.equalsIgnoreCase(QZone.NAME)) {
                                outer.login("qzone", outer.open_id, outer.access_token);
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Every input and button is disabled while a request runs, which prevents a second login from
     * being started.
     */
    void setLoginGoingViews() {
        mEditPhone.setEnabled(false);
        mEditPassword.setEnabled(false);
        btn_login.setEnabled(false);
        text_forget.setEnabled(false);
        login_qq.setEnabled(false);
        login_wechat.setEnabled(false);
        btn_login.setBackgroundResource(
                R.drawable.login_text_bg_login_going);
        btn_login.setText(R.string.login_going);
    }

    /**
     * 按后退键时关闭进度框，否则退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是返回键,直接返回到桌面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press of a held key is handled. It closes a showing dialog and
            // otherwise moves the task to the background instead of finishing, and returning true
            // consumes the event.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                } else {
                    MyApplication.getInstance().moveToBack(this);
                }
            } else {
                MyApplication.getInstance().moveToBack(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
