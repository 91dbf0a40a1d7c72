/*
 * Runs the last step of phone-number sign-up. It takes the profile fields from earlier screens out
 * of the launching Intent, lets the user request a verification code or a voice code for the phone
 * number, and posts everything with the typed code to the registration endpoint. After a code is
 * sent, a Timer ticks once a second and posts the remaining seconds to a main-thread Handler,
 * which keeps the get-code button greyed out until the count reaches zero. The shared-preferences
 * flag "code" and the saved count "jishi" let a reopened screen resume a running countdown. A
 * successful registration fills the application's session fields, finishes the earlier sign-up
 * screens, and opens the import screen on first boot or the home screen otherwise.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.melsario.bean.StrangerChatSetting;
import com.melsario.connection.MelsarioApi;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.ScrollingTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码注册界面
 *
 */
public class RegisterPhoneCodeActivity extends BaseActivity {

    private LinearLayout mLayoutLoading;        //加载内容
    private ImageView mImgLoading;
    /**
     * Shows the loading overlay. Each request starts it in onStart and stops it when a response
     * with a result, or a failure, is handled.
     */
    ImgLoadingUtil mImgLoadingUtil;

    private MyApplication myApplication;
    private Button mBtnRegister;    //注册按钮
    private TextView mTextVoice;   //语音验证码
    private TextView mTextHeadBack;  //返回
    private EditText mEditpPhoneCode;//验证码
    ScrollingTextView tvError_hint;   //提示

    /**
     * All are read from Intent extras in initView and may be null if the launching screen did not
     * supply them. register posts them unchanged, except that sex is turned into "1" or "2".
     */
    private String avatar, name, sex, user_tags, phoneNum, password, company, position, type, openid, oauth_token;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_register_phonecode;
    }

    @Override
    public void initView() {
        myApplication = (MyApplication) getApplication();

        avatar = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        user_tags = getIntent().getStringExtra("user_tags");
        phoneNum = getIntent().getStringExtra("phoneNum");
        password = getIntent().getStringExtra("password");
        company = getIntent().getStringExtra("company");
        position = getIntent().getStringExtra("position");
        type = getIntent().getStringExtra("type");
        openid = getIntent().getStringExtra("openid");
        oauth_token = getIntent().getStringExtra("oauth_token");

        mBtnRegister = (Button) findViewById(R.id.btn_register4);
        mTextVoice = (TextView) findViewById(R.id.text_voice);
        mTextHeadBack = (TextView) findViewById(R.id.header_back);

        mLayoutLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mImgLoading = (ImageView) findViewById(R.id.image_loading);
        mImgLoadingUtil = new ImgLoadingUtil(RegisterPhoneCodeActivity.this,mImgLoading,mLayoutLoading);

        tvError_hint = (ScrollingTextView) findViewById(R.id.tvError_hint);
        // Must run before the countdown check below, because it assigns mTextGetCode, which that
        // branch disables.
        initPhoneViews();
        // Resumes a countdown that was still running when the screen was left. If no "jishi" was
        // saved, the current value of 60 is the default. For example, a saved 42 makes the first
        // tick, at delay 0, show "(42s)" and leaves jishi at 41.
        if(SharedPreferencesUtils.getBoolean(getApplicationContext(),"code",false)){
            jishi = SharedPreferencesUtils.getInt(getApplicationContext(), "jishi", jishi);
            mTextGetCode.setEnabled(false);
            timer = new Timer();
            //使用定时器从新获取
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Posts the current value as msg.what and then decrements it, so the button
                    // text is updated on the main thread, not on the Timer thread.
                    handler.sendEmptyMessage(jishi--);
                }
            }, 0,1000);
        }

    }

    /**
     * Fills the reusable row R.id.rl_code with a label, the code input field and the get-code
     * button.
     */
    private void initPhoneViews() {
        View divView = findViewById(R.id.rl_code);

        TextView mTextTag = (TextView) divView.findViewById(R.id.tv_tag);
        mTextTag.setText(R.string.reset_passwd_verfy_code);

        mEditpPhoneCode = (EditText) divView.findViewById(R.id.edit_value);
        mEditpPhoneCode.setText("");
        // The phone input type gives a numeric keypad for the code.
        mEditpPhoneCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditpPhoneCode.setHint(R.string.regiser_verfy_code);
        mEditpPhoneCode.setHintTextColor(getHintColor());
        mEditpPhoneCode.requestFocus();
        // Any edit to the code hides a stale error hint.
        mEditpPhoneCode.addTextChangedListener(new TextWatcher() {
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

        mTextGetCode = (TextView) divView.findViewById(R.id.tv_btn);
        mTextGetCode.setVisibility(View.VISIBLE);
        mTextGetCode.setBackgroundResource(R.drawable.selector_edit_label_bg);
        mTextGetCode.setOnClickListener(onGetCodeClickListener);
    }

    TextView mTextGetCode;
    /**
     * Seconds left before another code may be requested; it is reset to 60 by gettime.
     */
    int jishi = 60;
    private View.OnClickListener onGetCodeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            tvError_hint.setVisibility(View.INVISIBLE);
            getPhoneCode();

        }
    };
    Timer timer;
    /**
     * msg.what carries the remaining seconds. From gettime, messages arrive for 60, 59 and so on
     * down to 0 over about 60 seconds. Only the 0 message re-enables the button, restores its
     * colours and clears the "code" flag.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                mTextGetCode.setEnabled(true);
                mTextGetCode.setTextColor(Color.parseColor("#000000"));
                mTextGetCode.setBackgroundColor(Color.parseColor("#fede55"));
                mTextGetCode.setText(R.string.register_phone_hint5);
                // Stops the ticks so no negative counts are posted after the button has been
                // restored.
                timer.cancel();
                SharedPreferencesUtils.saveBoolean(getApplicationContext(), "code", false);
            }else{
                mTextGetCode.setTextColor(Color.parseColor("#919191"));
                mTextGetCode.setBackgroundColor(Color.parseColor("#e5e5e5"));
                // Shows, for example, "(37s)" followed by the waiting text while the button stays
                // disabled.
                mTextGetCode.setText("("+msg.what+"s)"+getString(R.string.register_phone_hint6));
            }
        };

    };

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        mBtnRegister.setOnClickListener(this);
        mTextVoice.setOnClickListener(this);
        mTextHeadBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back://返回
                // The count is saved only while a countdown is active, so the next initView can
                // resume it. The saved value is already one below the number last shown.
                if(SharedPreferencesUtils.getBoolean(getApplicationContext(),"code",false)){
                    SharedPreferencesUtils.saveInt(getApplicationContext(), "jishi", jishi);
                }
                finish();
                break;
            case R.id.text_voice://语音验证码
                // A voice code may be requested only when no text-code countdown is running;
                // otherwise the hint explains why.
                if (!SharedPreferencesUtils.getBoolean(getApplicationContext(),"code",false)){
                    tvError_hint.setVisibility(View.INVISIBLE);
                    getPhoneVoiceCode();
                } else {
                    tvError_hint.setVisibility(View.VISIBLE);
                    tvError_hint.setText(R.string.register_phonecode_hint2);
                }
                break;
            case R.id.btn_register4://注册按钮
                // The blank check uses trimmed text, but register posts the untrimmed input.
                if (!mEditpPhoneCode.getText().toString().trim().equals("")) {
                    tvError_hint.setVisibility(View.INVISIBLE);
                    register();
                } else {
                    tvError_hint.setVisibility(View.VISIBLE);
                    tvError_hint.setText(R.string.register_phonecode_hint1);
                }

                break;
            default:
                break;
        }
    }
    /**
     * Sends a GET request with the phone number appended to the code URL and hands the body to
     * addData.
     */
    public void getPhoneCode() {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                MelsarioApi.ALL + MelsarioApi.PHONE_CODE + phoneNum,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mImgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The loading animation is stopped here only when a result string exists.
                        if (null != responseInfo && null != responseInfo.result) {
                            mImgLoadingUtil.stopAnimation();
                            addData(responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the failure message from the HTTP layer, or the generic
                        // network-unavailable text when the message is null or empty.
                        if (null != msg && !"".equals(msg)) {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(msg);
                        } else {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(R.string.conntect_state_prompt_network_unavailable);
                        }
                        mImgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });
    }
    /**
     * Reads the server's "code" field. "0" means the request was refused, and the server's message
     * is shown. Any other value counts as sent: a toast appears, the flag is set and the countdown
     * starts. A body without "code" throws JSONException, which is only printed, so nothing
     * changes on screen.
     */
    final void addData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getString("code").equals("0")){
                tvError_hint.setVisibility(View.VISIBLE);
                tvError_hint.setText(jsonObject.getString("message"));
            }else {
                MyApplication.getInstance().showToast( R.string.register_phone_hint4);
                // The flag is persisted before the countdown starts, so that leaving and reopening
                // the screen keeps the button locked.
                SharedPreferencesUtils.saveBoolean(getApplicationContext(),"code",true);
                gettime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Cancels any earlier timer first; otherwise two timers would decrement the same field and the
     * count would drop twice per second.
     */
    public void gettime() {
        if (timer != null) {
            timer.cancel();
        }
        jishi = 60;
        mTextGetCode.setEnabled(false);
        timer = new Timer();
        //使用定时器从新获取
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(jishi--);
            }
        }, 0,1000);
    }
    private int getHintColor() {
        return getResources().getColor(R.color.text_hint_color);
    }

    /**
     * removeMessages(0) drops only queued messages whose what is 0. Cancelling the timer stops new
     * ticks from reaching the Handler after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Posts the code and all profile fields as a form body to the registration URL. The response
     * is handled by onRegisterResponseOkEvent.
     */
    public void register() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNum", phoneNum);
        params.addBodyParameter("code", mEditpPhoneCode.getText().toString());
        params.addBodyParameter("uname", name);
        // Only the exact value "男" maps to "1"; every other value maps to "2".
        if(sex.equals("男")){
            params.addBodyParameter("sex", "1");
        }else{
            params.addBodyParameter("sex", "2");
        }

        params.addBodyParameter("password", password);
        params.addBodyParameter("user_tags", user_tags);
        params.addBodyParameter("company", company);
        params.addBodyParameter("position", position);
        params.addBodyParameter("type", type);
        params.addBodyParameter("avatar", avatar);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("oauth_token", oauth_token);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                MelsarioApi.ALL + MelsarioApi.REGEISTER,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mImgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (null != responseInfo && null != responseInfo.result) {
                            mImgLoadingUtil.stopAnimation();
                            onRegisterResponseOkEvent(responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (null != msg && !"".equals(msg)) {
                            MyApplication.getInstance().showToast(msg);
                        } else {
                            MyApplication.getInstance().showToast(
                                    R.string.conntect_state_prompt_network_unavailable);
                        }
                        mImgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });
    }

    /**
     * Handles the registration response. A "code" of "0" shows the server message. "1" completes
     * sign-up. Any other value, or a body that fails to parse, leaves the screen unchanged.
     */
    final void onRegisterResponseOkEvent(String result) {
        String code = null;
        String message = null;
        JSONObject user = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            user = jsonObject;
            code = jsonObject.getString("code");
            message = jsonObject.getString("message");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // code stays null when parsing failed, so neither branch runs.
        if (code != null && code.equals("0")) {
            tvError_hint.setVisibility(View.VISIBLE);
            tvError_hint.setText(message);
        }else if("1".equals(code)){
            // Each step clears its field when destroyed, so only the steps still open are finished.
            if (RegisterPersonalActivity.registerPersonalActivity != null)
                RegisterPersonalActivity.registerPersonalActivity.finish();
            if (RegisterTabActivity.registerTabActivity != null)
                RegisterTabActivity.registerTabActivity.finish();
            if (RegisterPhoneActivity.registerPhoneActivity != null)
                RegisterPhoneActivity.registerPhoneActivity.finish();
            // "oauth_token" and "oauth_token_secret" are required: a missing one throws and skips
            // the rest of the session setup. The other fields use optString and default to an
            // empty string.
            JSONObject userinfos;
            try {
                userinfos = user.getJSONObject("data");
                String token = userinfos.getString("oauth_token");
                String secret = userinfos.getString("oauth_token_secret");
                String uid = userinfos.optString("uid");
                String uname = userinfos.optString("uname");
                String portrait = userinfos.optString("avatar");
                String chat_token = userinfos.optString("chat_token");
                // Clears the stored login account and fills the session values that later requests
                // read from the application object.
                myApplication.setLoginAccount("");
                myApplication.setUid(uid);
                myApplication.setUserName(uname);
                myApplication.setToken(token);
                myApplication.setSecret(secret);
                myApplication.setPortrait(portrait);
                myApplication.setChatToken(chat_token);

                //同步通信数据
                CommonUtil.startSynEnterData(uid, RegisterPhoneCodeActivity.this);

                /*************将聊天信息写入该用户的数据库**************/
                StrangerChatSetting chatSetting = ChatSettingDBUtils.instance.setChatSetting(userinfos);
                // Builds the chat settings from the same "data" object and stores them for this
                // user.
                ChatSettingDBUtils.instance.insert(RegisterPhoneCodeActivity.this,chatSetting);
                MyApplication.getInstance().showToast(R.string.register_phonecode_hint3);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Navigation happens even when reading "data" failed, because only the session setup
            // is inside the try block.
            Intent intent = new Intent();
            // On first boot the import screen opens and first boot is marked done, so later
            // sign-ins go straight to the home screen.
            if (CommonUtil.isFirstBoot(RegisterPhoneCodeActivity.this)) {//判断是否第一次登陆
                intent.setClass(RegisterPhoneCodeActivity.this, ImportDirectoryActivity.class);
                CommonUtil.setFirstBoot(RegisterPhoneCodeActivity.this);
            } else {//调到主界面
                intent.setClass(RegisterPhoneCodeActivity.this, HomeActivity.class);
            }
            startActivity(intent);
            RegisterPhoneCodeActivity.this.finish();

        }
    }
    /**
     * Works like getPhoneCode but calls the voice-code URL. It does not set the "code" flag or
     * start a countdown.
     */
    public void getPhoneVoiceCode() {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                MelsarioApi.ALL + MelsarioApi.PHONE_VOICECODE + phoneNum,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mImgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (null != responseInfo && null != responseInfo.result) {
                            mImgLoadingUtil.stopAnimation();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if(jsonObject.getString("code").equals("0")){
                                    tvError_hint.setVisibility(View.VISIBLE);
                                    tvError_hint.setText(jsonObject.getString("message"));
                                }else {
                                    // Success only shows a toast; the text-code button stays
                                    // enabled.
                                    MyApplication.getInstance().showToast( R.string.register_phonecode_hint4);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (null != msg && !"".equals(msg)) {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(msg);
                        } else {
                            tvError_hint.setVisibility(View.VISIBLE);
                            tvError_hint.setText(R.string.conntect_state_prompt_network_unavailable);
                        }
                        mImgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });
    }

}
