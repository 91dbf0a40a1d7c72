/*
 * Lets a user picking sign-up interest tags choose them before moving on to the phone-number step.
 * initView reads the profile extras sent by the previous screen, initData fetches the tag list
 * over HTTP, addData turns the JSON reply into Tab objects and initChildViews renders one
 * clickable TextView per tab. Each tap runs addTab, which flips that Tab's ischeck flag and keeps
 * tStrings, the list of chosen titles, in step with it. The register button joins tStrings with
 * commas and forwards it, with the received extras unchanged, to RegisterPhoneActivity.
 */
package com.melsario.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.Tab;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 注册模块-完善兴趣标签页面
 * Register's tab
 *
 */
public class RegisterTabActivity extends BaseActivity {
    /**
     * Profile values copied from the launching Intent in initView and passed on unchanged to the
     * next screen; each is null when its extra was not supplied.
     */
    private String name;
    private String sex;
    private String type;
    private String avatar;
    private String openid;
    private String oauth_token;
    private String company;
    private String position;
    private Button mBtnRegister;
    private TextView mTextHeadBack;
    private XCFlowLayout mFlowLayout;
    /**
     * Tags from the server; addData replaces the whole list, and each tag TextView stores its
     * index into it.
     */
    private List<Tab> tabs = new ArrayList<>();
    /**
     * Titles of the currently selected tags, in the order they were picked; created in initView
     * and sent comma-joined on register.
     */
    private List<String> tStrings;
    /**
     * Set to the current instance in initView and readable from other classes; cleared in
     * onDestroy.
     */
    public static RegisterTabActivity registerTabActivity;
    /**
     * Holds the comma-joined tag string built in onClick.
     */
    private String user_tags;

    private LinearLayout mLayoutLoading;
    private ImageView mImgLoading;
    ImgLoadingUtil mImgLoadingUtil;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register2: //To Register's Phone Num Activity/跳转输入手机号界面
                Intent intent2 = new Intent(RegisterTabActivity.this, RegisterPhoneActivity.class);
                intent2.putExtra("name", name);
                intent2.putExtra("sex", sex);
                intent2.putExtra("type", type);
                intent2.putExtra("avatar", avatar);
                intent2.putExtra("openid", openid);
                intent2.putExtra("oauth_token", oauth_token);

                // Every selected title is followed by a comma, so with A and B selected the buffer
                // reads "A,B,".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < tStrings.size(); i++) {
                    buffer.append(tStrings.get(i) + ",");
                }

                user_tags = buffer.toString();
                // A non-empty string always ends with the comma appended above, which substring
                // drops: "A,B," becomes "A,B". With nothing selected the empty string goes through
                // as is, since substring(0, -1) would throw.
                if (!user_tags.equals("null") && !user_tags.equals("")) {
                    intent2.putExtra("user_tags", user_tags.substring(0, user_tags.length() - 1));
                } else {
                    intent2.putExtra("user_tags", user_tags);
                }
                intent2.putExtra("company", company);
                intent2.putExtra("position", position);
                startActivity(intent2);
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_register_tab;
    }

    @Override
    protected void onDestroy() {
        // Drop the static reference only if it still points at this instance.
        if (registerTabActivity == this) {
            registerTabActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // A later instance overwrites this field, which is why onDestroy compares it with this
        // before clearing it.
        registerTabActivity = this;
        // Created before any click can happen, since onClick and addTab both read it.
        tStrings = new ArrayList<String>();
        avatar = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        type = getIntent().getStringExtra("type");
        openid = getIntent().getStringExtra("openid");
        oauth_token = getIntent().getStringExtra("oauth_token");
        company = getIntent().getStringExtra("company");
        position = getIntent().getStringExtra("position");
        mBtnRegister = (Button) findViewById(R.id.btn_register2);
        mTextHeadBack = (TextView) findViewById(R.id.header_back);

        mLayoutLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mImgLoading = (ImageView) findViewById(R.id.image_loading);
        // The helper gets both the animated image and its container so it can show and hide the
        // loading area.
        mImgLoadingUtil = new ImgLoadingUtil(this, mImgLoading, mLayoutLoading);
    }

    @Override
    public void setListener() {
        mBtnRegister.setOnClickListener(this);
        mTextHeadBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        HttpUtils httpUtils = new HttpUtils();
        String url = MelsarioApi.ALL + MelsarioApi.TABLE;
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading animation runs for the duration of the request.
                        mImgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Prefers the message passed with the failure, falling back to the generic
                        // network-unavailable text when it is null or empty.
                        if (msg != null && !"".equals(msg)) {
                            MyApplication.getInstance().showToast(msg);
                        } else {
                            MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
                        }
                        LogUtil.e("error: " + msg);
                        mImgLoadingUtil.stopAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a non-null body is parsed; otherwise the callback does nothing.
                        if (responseInfo != null && responseInfo.result != null) {
                            mImgLoadingUtil.stopAnimation();
                            addData(responseInfo.result);
                        }
                    }
                });
    }

    /**
     * 解析后台返回的json数据
     *
     * @param responseInfo 后台返回的json字符串
     */
    final void addData(String responseInfo) {
        JSONObject jsondata;
        try {
            jsondata = new JSONObject(responseInfo);
            // A "code" of "0" leaves the screen without tags; any other value parses the "data"
            // field as a JSON array of Tab. A missing "code" makes getString throw a
            // JSONException, caught below, so no tags are shown.
            if (jsondata.getString("code").equals("0")) {
            } else {
                String data = jsondata.optString("data");
                // The anonymous TypeToken subclass carries the generic List<Tab> type that Gson
                // needs to build Tab elements.
                tabs = (List<Tab>) new Gson().fromJson(data, new TypeToken<List<Tab>>() {
                }.getType());
                // Views are built only after tabs is replaced, because each view's tag indexes
                // into this list.
                initChildViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击标签选中与否
     *
     * @param position 标签位置
     * @param textView 被点击的标签
     */
    final void addTab(int position, TextView textView) {
        // position is the index stored in the TextView's tag by initChildViews, so it points at
        // the matching Tab.
        if (tabs.size() > 0) {
            if (tabs.get(position).ischeck) {//取消选中
                tabs.get(position).ischeck = false;
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_textview_bg));
                textView.setTextColor(Color.parseColor("#000000"));
                //要去掉此标签，先获取tabs中相应的标签名称，再比较两者名称相同的位置，在remove掉
                for (int i = 0; i < tStrings.size(); i++) {
                    // Removal matches by title, not by index, because tStrings is ordered by
                    // selection while tabs keeps server order.
                    if (tabs.get(position).getTitle().equals(tStrings.get(i))) {
                        tStrings.remove(i);
                    }
                }
            } else {//选中
                // Selecting appends the title, so tStrings keeps the order in which tags were
                // chosen.
                tabs.get(position).ischeck = true;
                tStrings.add(tabs.get(position).getTitle());
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_textview_selected_bg));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * 动态布局标签
     */
    private void initChildViews() {
        mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        // The same params object is passed for every child, so all tags share one size rule and
        // one set of margins.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);//设置自身宽高是自适应
        mlp.rightMargin = CommonUtil.dip2px(getApplicationContext(), 12);//设置子View的右边距
        mlp.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 13);//设置子View的底部边距
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabTextView = new TextView(this);//动态创建标签名
            tabTextView.setText(tabs.get(i).getTitle());
            tabTextView.setTextColor(Color.BLACK);
            tabTextView.setTextSize(16);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_textview_bg));

            mFlowLayout.addView(tabTextView, mlp);

            // The loop index is stored in the tag so the click listener can recover which Tab a
            // tapped view stands for; the view tagged 0 maps to tabs.get(0).
            tabTextView.setTag(i);
            tabTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the Integer stored by setTag(i) in the loop above.
                    int position = (Integer) v.getTag();
                    addTab(position, (TextView) v);
                }
            });
        }
    }
}
