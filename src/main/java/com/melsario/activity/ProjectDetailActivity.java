/*
 * Shows one venture project's detail screen, fetched from the server by the id in the launching
 * intent. Each onResume hides the content and runs getProjectList, whose response goes through
 * getProject into the proJectList field; addData then fills the views and stores the logo bitmap.
 * A header icon opens a popup to collect, uncollect, report or share the project, and share
 * choices pass the logo, saved to a file, into the one-key share panel. Owners also see edit and
 * delete buttons, and deleting finishes the screen after marking shared preferences.
 */
package com.melsario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ProJectListDetail;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.FileUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.utils.SystemTool;
import com.melsario.utils.UrlTextUtils;
import com.melsario.view.ActionSheetDialog;
import com.melsario.view.TextDrawable;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

/**
 * Activity whose fields hold the current project, its view references and the open or closed state
 * of its popups and expandable texts. Every network callback writes back into these fields on the
 * main thread.
 */
public class ProjectDetailActivity extends BaseActivity {

    TextView header_left;
    /**
     * Found and given its frame animation only on the first showLoadingAnim call; null until then,
     * which hideLoadingAnim checks for.
     */
    private TextView mTextLoadAnim;
    /**
     * 融资概要
     */
    TextView mTextProjectOther;
    /**
     * 项目数据
     */
    TextView mTextProjectData;

    /**
     * 团队介绍
     */
    TextView mTextProjectTeam;

    private TextView mTextSummary;
    TextView mTextDescription;
    private ImageView image_photo;
    private TextView text_name;
    private TextView text_position;
    ImageView project_photo;
    private TextView project_name;
    private TextView project_in_short;

    private TextView text_stage;
    /**
     * Wraps image_loading and ll_loading; each request starts it in onStart and stops it in its
     * success or failure callback.
     */
    ImgLoadingUtil imgLoadingUtil;
    private LinearLayout ll_loading;
    private ImageView image_loading;
    /**
     * Holds all project content; it stays hidden while a fetch is in flight so a half-filled
     * screen is never shown.
     */
    ScrollView scrollview_project;

    /**标签流式布局**/
    private XCFlowLayout flowlayout_project_area;
    private TextView text_finance_scale;
    private TextView text_finance_state;
    private TextView text_project_stake;


    /**
     * Picks the background color of the letter avatar drawn when the author has no avatar URL; the
     * color is keyed by the project's uid.
     */
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    /**
     * Pixel size of the letter in that avatar, read once from a dimension resource in initView.
     */
    private int mTextSize;
    /**
     * 分享链接
     */
    private String share_url;
    /**
     * Each of these four flags is true while its text block shows up to 100 lines and false while
     * it is capped at 3 lines; each expand icon's click handler flips its own flag.
     */
    boolean teamIsZhan = false;
    boolean otherIsZhan = false;
    boolean dataIsZhan = false;
    boolean descriptionIsZhan = false;
    List<String> list2 = new ArrayList<String>();
    /**
     * The collect/report/share popup. It is set back to null whenever its collect label could be
     * out of date, so the next header click builds a new one.
     */
    PopupWindow popupWindow;
    /**
     * Mirrors the server's iscollection field. It decides only which label and request the popup's
     * collect item gets when the popup is built.
     */
    private boolean isCollection = false;

    private LinearLayout ll_delete_edit;
    private Button project_edit;
    private Button project_delete;
    ImageView header_collection;

    TextView emptyTextView;
    /**
     * 展开图标
     */
    ImageView zhankaidescription;
    ImageView zhankaiother;
    ImageView zhankaidata;
    ImageView zhankai;
    /**
     * Logo bitmap from the last successful load in addData; showOneKeyShare writes it to a file
     * for the share image, and a null value there falls back to default_logo.
     */
    Bitmap bitmap;
    /**
     * Bottom share sheet, built on first use and then reused for every later share.
     */
    PopupWindow mPopup;
    /**
     * Dimming layer from CommonUtil.dimBackground, replaced on every showing of mPopup and
     * dismissed when mPopup closes or the activity stops.
     */
    PopupWindow mDummy;

    /**
     * Starts as an empty object so the avatar click and the popup handlers have something to read
     * before the first response; getProject replaces it with the parsed server data.
     */
    ProJectListDetail proJectList;
    /**
     * Project id from the intent extra "id"; it is reused for the fetch, delete, collect and
     * report requests.
     */
    String id;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_project_detail;
    }

    /**
     * Binds views and wires the four expand toggles and the avatar click. The collect header icon
     * and the edit/delete row start hidden: addData shows the icon once data exists, and
     * getProject shows the row only for the project's author.
     */
    @Override
    public void initView() {
        emptyTextView = (TextView) findViewById(R.id.empty);
        mTextProjectData = (TextView) findViewById(R.id.text_project_data);
        mTextProjectTeam = (TextView) findViewById(R.id.text_project_team);
        mTextProjectOther = (TextView) findViewById(R.id.text_project_other);
        project_edit = (Button) findViewById(R.id.project_edit);
        project_delete = (Button) findViewById(R.id.project_delete);
        header_left = (TextView) findViewById(R.id.header_left);
        image_photo = (ImageView) findViewById(R.id.image_photo);
        // Used as the font size of the letter avatar built in addData.
        mTextSize = getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
        text_name = (TextView) findViewById(R.id.text_name);
        text_position = (TextView) findViewById(R.id.text_position);
        project_photo = (ImageView) findViewById(R.id.project_photo);
        project_name = (TextView) findViewById(R.id.project_name);
        mTextSummary = (TextView) findViewById(R.id.text_say);
        text_stage = (TextView) findViewById(R.id.text_stage);
        header_collection = (ImageView) findViewById(R.id.header_collection);
        header_collection.setVisibility(View.GONE);
        project_in_short = (TextView) findViewById(R.id.project_in_short);
        text_finance_scale = (TextView) findViewById(R.id.text_finance_scale);
        text_finance_state = (TextView) findViewById(R.id.text_finance_state);
        text_project_stake = (TextView) findViewById(R.id.text_project_stake);

        mTextDescription = (TextView) findViewById(R.id.text_description);
        ll_delete_edit = (LinearLayout) findViewById(R.id.ll_delete_edit);
        ll_delete_edit.setVisibility(View.GONE);

        // Placeholder so image_photo's listener and the popup never see a null project before the
        // first load finishes.
        proJectList = new ProJectListDetail();

        zhankaiother = (ImageView) findViewById(R.id.zhankaiother);
        zhankaidata = (ImageView) findViewById(R.id.zhankaidata);
        zhankaidescription = (ImageView) findViewById(R.id.zhankaidescription);
        zhankai = (ImageView) findViewById(R.id.zhankai);
        // Toggles the description between 3 lines and up to 100 lines. The icon's visibility is
        // set later in addData, once the real line count is known.
        zhankaidescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descriptionIsZhan) {
                    descriptionIsZhan = false;
                    zhankaidescription.setImageResource(R.drawable.zhankai);
                    mTextDescription.setMaxLines(3);
                } else {
                    descriptionIsZhan = true;
                    zhankaidescription.setImageResource(R.drawable.shouqi);
                    mTextDescription.setMaxLines(100);
                }
            }
        });
        zhankaidata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataIsZhan) {
                    dataIsZhan = false;
                    zhankaidata.setImageResource(R.drawable.zhankai);
                    mTextProjectData.setMaxLines(3);
                } else {
                    dataIsZhan = true;
                    zhankaidata.setImageResource(R.drawable.shouqi);
                    mTextProjectData.setMaxLines(100);
                }
            }
        });
        zhankai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamIsZhan) {
                    teamIsZhan = false;
                    zhankai.setImageResource(R.drawable.zhankai);
                    mTextProjectTeam.setMaxLines(3);

                } else {
                    teamIsZhan = true;
                    zhankai.setImageResource(R.drawable.shouqi);
                    mTextProjectTeam.setMaxLines(100);

                }
            }
        });
        zhankaiother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherIsZhan) {
                    otherIsZhan = false;
                    zhankaiother.setImageResource(R.drawable.zhankai);
                    mTextProjectOther.setMaxLines(3);
                } else {
                    otherIsZhan = true;
                    zhankaiother.setImageResource(R.drawable.shouqi);
                    mTextProjectOther.setMaxLines(100);
                }
            }
        });

        // A missing extra leaves id null, and it is then appended as text to every request URL.
        id = getIntent().getStringExtra("id");
        scrollview_project = (ScrollView) findViewById(R.id.scrollview_project);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        // Built after image_loading and ll_loading are found because it needs both views.
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
        flowlayout_project_area = (XCFlowLayout) findViewById(R.id.flowlayout_project_area);
        image_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the first response this passes the placeholder's uid, which may be empty.
                if (proJectList != null) {
                    CommonUtil.enterPersonInfo(v, proJectList.getUid());
                }

            }
        });

        // Called last because showLoadingAnim hides scrollview_project, which is only assigned a
        // few lines above.
        showLoadingAnim();
    }

    /**
     * 初始化TabViews
     */
    private void initTabViews(List<String> area, XCFlowLayout flowlayout) {
        // Rebuilds the tag chips from the field list. removeAllViews runs first so that repeated
        // onResume loads do not add the tags again. Blank entries are skipped; for example ["",
        // "A", "B"] yields two chips. One MarginLayoutParams instance, with 6dp right and 7dp
        // bottom margins, is shared by every chip.
        final List<String> tabs = area;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = CommonUtil.dip2px(this.getApplicationContext(), 6);
        layoutParams.bottomMargin = CommonUtil.dip2px(this.getApplicationContext(), 7);
        flowlayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            if (StringUtils.isEmpty(tabs.get(i))) {

            } else {
                TextView view = new TextView(this);
                view.setText(tabs.get(i));
                view.setTextSize(13);
                view.setGravity(Gravity.CENTER);
                // Fixed chip height of 24dp, converted to pixels like the margins, with 13sp grey
                // text centered inside.
                view.setHeight(CommonUtil.dip2px(this, 24));
                view.setBackgroundResource(R.drawable.projec_textview_bg2);
                view.setTextColor(Color.parseColor("#7D7D7D"));
                flowlayout.addView(view, layoutParams);
            }


        }
    }

    /**
     * Nothing is loaded here; the detail request runs from onResume so that it repeats on every
     * return to the screen.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // The activity itself handles all four buttons, and onClick routes them by view id.
        header_left.setOnClickListener(this);
        header_collection.setOnClickListener(this);
        project_edit.setOnClickListener(this);
        project_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.header_collection:
                // Marks the icon as selected; the popup's dismiss listener sets it back to
                // share_unselect.
                header_collection.setImageResource(R.drawable.share_select);
                // Dismisses an existing popup or builds a new one; the showAsDropDown below then
                // shows it in either case.
                getPopupWindow();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // Half the screen width minus half the popup's reported width. On a 1080-pixel
                // screen this is 540 minus half that width, and the popup is shifted left of the
                // icon by half of the result and raised 10 pixels.
                int xoff = width / 2 - popupWindow.getWidth() / 2;
                popupWindow.showAsDropDown(header_collection, -(xoff / 2), -10);
                break;
            case R.id.project_edit:
                // Opens the editor with the loaded project, its field list and update set to "1".
                // Because onResume refetches, edits made there show on return.
                Intent intent = new Intent(this, SendProjectActivity.class);
                intent.putExtra("project", proJectList);
                intent.putExtra("update", "1");
                intent.putStringArrayListExtra("field", proJectList.getField());
                startActivity(intent);
                break;
            case R.id.project_delete:
                ondeleteClick(v);
                break;
        }
    }

    private void ondeleteClick(View v) {
        // Asks for confirmation in a bottom action sheet; only the confirm button sends the delete
        // request for the current id.
        final ActionSheetDialog dialog = new ActionSheetDialog(ProjectDetailActivity.this);
        dialog.setActionInfo(getResources().getString(R.string.delete_quit_ensure_hint));
        dialog.addButton(getResources().getString(R.string.forget_passwd_sure),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteProjectList(id);
                    }
                });

        dialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides content before each refetch, so returning from the edit screen shows fresh data
        // instead of the old values.
        scrollview_project.setVisibility(View.GONE);
        getProjectList(id);

    }

    /**
     * 功能描述:弹出分享 收藏
     */
    private void getPopupWindow() {
        // Only builds a popup when none exists; an existing one is dismissed here and then shown
        // again by the caller.
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    protected void initPopuptWindow() {
        // Builds the collect/report/share popup. The collect item's text and request are fixed now
        // from isCollection, so the collection callbacks null popupWindow to force a rebuild with
        // the new label. It is created focusable, so the first outside touch closes it.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_collection_popwindow, null, false);
        TextView collection = (TextView) view.findViewById(R.id.text_collection);
        TextView denounce = (TextView) view.findViewById(R.id.text_denounce);
        TextView share = (TextView) view.findViewById(R.id.text_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showShareCardWindow(v);
            }
        });
        // Already collected: the item reads "cancel collect" and sends the delete-collection
        // request; otherwise it sends the create request.
        if (isCollection) {
            collection.setText("取消收藏");
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getDeleteCollection(id);
                }
            });
        } else {
            collection.setText("收藏");
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCollection(id);

                }
            });
        }
        denounce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getApplicationContext(), ReportContactActivity.class);
                // Passes the author's uid and the project id to the report screen, with vc_project
                // as the report type.
                intent1.putExtra("fuid", proJectList.getUid());
                intent1.putExtra("aid", id);
                intent1.putExtra("uid", id);
                intent1.putExtra(ReportContactActivity.EXTRA_TYPE, "vc_project");
                startActivity(intent1);

                // Nulling after dismiss means the next header click builds a new popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any touch on the popup's content dismisses and drops it. Returning false lets the touch
        // go on to the tapped item's own click listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Restores the header icon whenever the popup closes, whatever closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                header_collection.setImageResource(R.drawable.share_unselect);

            }
        });

    }

    /**
     * 功能描述:获取项目详情
     */

    private void getProjectList(String id) {
        // Fetches the project detail with the app's token and secret. Success goes to getProject.
        // On failure the loading text is hidden and, when no network is found, the empty view
        // replaces the content; otherwise the server message is toasted.
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils http = new HttpUtils();
        // Both cache expiries are zero, so each call goes to the server instead of reusing a
        // cached GET response from the HTTP library.
        http.configDefaultHttpCacheExpiry(0);
        http.configCurrentHttpCacheExpiry(0);
        // getFullyUrl builds the authenticated base URL, and the project id is appended as the id
        // query parameter.
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcProject&act=project_info", token, secret) + "&id=" + id;
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        imgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null response leaves the loading animation running and the content
                        // hidden.
                        if (responseInfo != null
                                && responseInfo.result != null) {

                            emptyTextView.setVisibility(View.GONE);
                            imgLoadingUtil.stopAnimation();
                            getProject(responseInfo.result);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Runs before the network check because hideLoadingAnim shows
                        // scrollview_project, and the no-network branch must hide it again
                        // afterwards.
                        hideLoadingAnim();
                        // A return of 0 is handled as no connection and shown through the empty
                        // view instead of a toast.
                        if (0 == CommonUtil.isNetworkAvailable(ProjectDetailActivity.this)) {
                            emptyTextView.setVisibility(View.VISIBLE);

                            scrollview_project.setVisibility(View.GONE);
                        } else {
                            MyApplication.getInstance().showToast(
                                    msg);
                        }

                        imgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });

    }

    /**
     * Sends the delete request for the given project; deleteProject reads the reply. A result of 0
     * from the network check gives a retry hint toast, and any other failure toasts the library's
     * message.
     */
    final void deleteProjectList(String projectId) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils http = new HttpUtils();
        http.configDefaultHttpCacheExpiry(0);
        http.configCurrentHttpCacheExpiry(0);
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcProject&act=project_delete", token, secret) + "&id=" + projectId;
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        imgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null
                                && responseInfo.result != null) {

                            imgLoadingUtil.stopAnimation();
                            deleteProject(responseInfo.result);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (0 == CommonUtil.isNetworkAvailable(ProjectDetailActivity.this)) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);

                        } else {
                            MyApplication.getInstance().showToast(
                                    msg);
                        }

                        imgLoadingUtil.stopAnimation();
                        imgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });

    }

    /**
     * Reads the detail reply. A code of "0" is handled as failure and only toasts the server's
     * message. Any other code caches the raw JSON in shared preferences, parses the data object
     * with Gson and hands it to addData. Malformed JSON is printed and leaves the screen as it
     * was.
     */
    final void getProject(String json) {
        try {
            BaseJSONResponse myJSONResponse = new BaseJSONResponse(json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));

            } else {
                // The whole reply is stored under the feed-list request string as its preference
                // key.
                SharedPreferencesUtils.saveString(getApplicationContext(), "?app=api&mod=VcFeed&act=feed_list", json);
                String dataString = jsonObject.getString("data");
                proJectList = new Gson().fromJson(dataString, new TypeToken<ProJectListDetail>() {
                }.getType());
                // Shows edit and delete only when the signed-in uid matches the project's uid.
                // Nothing here hides the row again within the same activity.
                if (MyApplication.getInstance().getUid().equals(proJectList.getUid())) {
                    ll_delete_edit.setVisibility(View.VISIBLE);
                }
                addData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On success it records isProjectDelete and DeleteId in shared preferences, then closes the
     * screen and toasts a deletion hint. Code "0" keeps the screen open and toasts the server
     * message.
     */
    final void deleteProject(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));
            } else {
                // These two preference entries stay behind after this activity finishes.
                SharedPreferencesUtils.saveBoolean(this,"isProjectDelete",true);
                SharedPreferencesUtils.saveString(this,"DeleteId",proJectList.getId());
                finish();
                MyApplication.getInstance().showToast(R.string.delete_hint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies proJectList into the views and shows the content. It also stores the share URL and
     * collect state, loads the avatar and logo, and schedules line-count checks for the expand
     * icons.
     */
    private void addData() {
        hideLoadingAnim();
        share_url = proJectList.getShare();
        header_collection.setVisibility(View.VISIBLE);
        // Any value other than "0", including an unexpected one, counts as collected.
        if (proJectList.getIscollection().equals("0")) {
            isCollection = false;
        } else {
            isCollection = true;
        }
        String avatar_middle = proJectList.getAvatar_middle();
        // With no avatar URL a round letter drawable is built instead; with one, BitmapHelper
        // loads it into image_photo.
        if (avatar_middle == null || avatar_middle.trim().length() <= 0) {
            String character;
            if (proJectList.getUname() == null || proJectList.getUname().trim().equals("")) {
                character = getString(R.string.no_name);
            } else {
                // The last character of the name is drawn; for a five-character name it is the
                // fifth. A blank name uses the no_name string resource instead.
                character = proJectList.getUname().substring(proJectList.getUname().length() - 1);
            }
            // Seeded by uid, so the same author gets the same color on every load.
            int color = mColorGenerator.getRandomColor(proJectList.getUid());
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .useFont(Typeface.DEFAULT)
                    .fontSize(mTextSize)
                    .endConfig()
                    .buildRound(character, color);
            image_photo.setImageDrawable(drawable);
        } else {
            BitmapHelper.getBitmapUtils(this.getApplicationContext()).display(image_photo, avatar_middle);
        }
        text_stage.setVisibility(View.VISIBLE);
        text_position.setText(proJectList.getPosition());
        text_name.setText(proJectList.getUname());
        project_name.setText(proJectList.getName());
        mTextSummary.setText(proJectList.getSummary());
        text_stage.setText(proJectList.getStep());
        project_in_short.setText("");
        // An empty scale sets both the amount and the stake to the placeholder text; a null scale
        // would throw here.
        if (proJectList.getScale().isEmpty()){
            text_finance_scale.setText("暂无");
            text_project_stake.setText("暂无");
        }else{
            // Joins currency type, scale and the ten-thousand unit: a type of "¥" and a scale of
            // "500" give "¥500万", and shares of "10" give "10%".
            text_finance_scale.setText(proJectList.getMoney_type()+proJectList.getScale()+"万");
            text_project_stake.setText(proJectList.getShares()+"%");
        }
        // An empty financing state uses the project_hint4 string instead.
        if (proJectList.getFinancing().isEmpty()){
            text_finance_state.setText(getString(R.string.project_hint4));
        }else{
            text_finance_state.setText(proJectList.getFinancing());
        }


        // Each of the four long texts falls back to nothing_description when empty.
        if (!StringUtils.isEmpty(proJectList.getDescription())) {
            mTextDescription.setText(proJectList.getDescription());
        } else {
            mTextDescription.setText(R.string.nothing_description);
        }
        if (!StringUtils.isEmpty(proJectList.getOther())) {
            mTextProjectOther.setText(proJectList.getOther());
        } else {
            mTextProjectOther.setText(R.string.nothing_description);
        }
        if (!StringUtils.isEmpty(proJectList.getOperate())) {
            mTextProjectData.setText(proJectList.getOperate());
        } else {
            mTextProjectData.setText(R.string.nothing_description);
        }
        if (!StringUtils.isEmpty(proJectList.getTeam())) {
            mTextProjectTeam.setText(proJectList.getTeam());
        } else {
            mTextProjectTeam.setText(R.string.nothing_description);
        }
        // Called on every load; initTabViews clears the previous chips first.
        initTabViews(proJectList.getField(), flowlayout_project_area);
        String file = proJectList.getLogo_small();
        if (!StringUtils.isEmpty(file)) {
            BitmapHelper.getBitmapUtils(this).display(project_photo, file, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // Keeps the loaded bitmap for sharing. A failed load leaves the field
                    // unchanged, so a later share may use the default logo.
                    ProjectDetailActivity.this.bitmap = bitmap;
                    project_photo.setImageBitmap(ProjectDetailActivity.this.bitmap);

                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {

                }
            });
        } else {
            // Without a logo URL the default image shows, and bitmap is not set here.
            project_photo.setImageResource(R.drawable.default_logo);
        }
        scrollview_project.setVisibility(View.VISIBLE);

        // getLineCount is only valid after layout, so the check is posted to run after the new
        // text is laid out. More than 3 lines shows the expand icon, and 3 or fewer hides it.
        mTextProjectOther.post(new Runnable() {
            @Override
            public void run() {
                if (mTextProjectOther.getLineCount() <= 3) {
                    zhankaiother.setVisibility(View.GONE);
                } else {
                    zhankaiother.setVisibility(View.VISIBLE);
                }
            }
        });

        mTextProjectTeam.post(new Runnable() {
            @Override
            public void run() {
                if (mTextProjectTeam.getLineCount() <= 3) {
                    zhankai.setVisibility(View.GONE);
                } else {
                    zhankai.setVisibility(View.VISIBLE);
                }
            }
        });
        mTextProjectData.post(new Runnable() {
            @Override
            public void run() {
                if (mTextProjectData.getLineCount() <= 3) {
                    zhankaidata.setVisibility(View.GONE);
                } else {
                    zhankaidata.setVisibility(View.VISIBLE);
                }
            }
        });
        mTextDescription.post(new Runnable() {
            @Override
            public void run() {
                if (mTextDescription.getLineCount() <= 3) {
                    zhankaidescription.setVisibility(View.GONE);
                } else {
                    zhankaidescription.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each text view gets its own UrlTextUtils instance for its link clicks: summary,
        // description, data, team and other.
        UrlTextUtils urlTextUtils = new UrlTextUtils(this);
        UrlTextUtils urlTextUtils1 = new UrlTextUtils(this);
        UrlTextUtils urlTextUtils2 = new UrlTextUtils(this);
        UrlTextUtils urlTextUtils3 = new UrlTextUtils(this);
        UrlTextUtils urlTextUtils4 = new UrlTextUtils(this);
        urlTextUtils.urlTextClick(mTextSummary);
        urlTextUtils1.urlTextClick(mTextDescription);
        urlTextUtils2.urlTextClick(mTextProjectData);
        urlTextUtils3.urlTextClick(mTextProjectTeam);
        urlTextUtils4.urlTextClick(mTextProjectOther);
    }

    /**
     * Asks the server to add this project to the user's collection, with stable set to vc_project.
     * Unlike the detail request, no cache expiry is set here. The reply goes to collectionResult.
     */
    final void getCollection(String id) {//&sid=id&stable=vc_project
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils http = new HttpUtils();
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcCollection&act=collection_create", token, secret) + "&sid=" + id + "&stable=vc_project";
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null
                                && responseInfo.result != null) {

                            imgLoadingUtil.stopAnimation();
                            collectionResult(responseInfo.result);
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        imgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (0 == CommonUtil.isNetworkAvailable(ProjectDetailActivity.this)) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);

                        } else {
                            MyApplication.getInstance().showToast(
                                    msg);
                        }

                        imgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });

    }

    /**
     * Same request shape as getCollection but with the collection_delete action; the reply goes to
     * collectionDeleteResult.
     */
    final void getDeleteCollection(String id) {//&sid=id&stable=vc_project
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        HttpUtils http = new HttpUtils();
        String url = CommonUtil.getFullyUrl("?app=api&mod=VcCollection&act=collection_delete", token, secret) + "&sid=" + id + "&stable=vc_project";
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null
                                && responseInfo.result != null) {

                            imgLoadingUtil.stopAnimation();
                            collectionDeleteResult(responseInfo.result);
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        imgLoadingUtil.startAnimation();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (0 == CommonUtil.isNetworkAvailable(ProjectDetailActivity.this)) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);

                        } else {
                            MyApplication.getInstance().showToast(
                                    msg);
                        }

                        imgLoadingUtil.stopAnimation();
                        LogUtil.e("error: " + msg);
                    }
                });

    }

    /**
     * On success it marks the project as collected, writes false under isProjectCollection and
     * drops the popup so its next build shows the cancel label. Both branches toast the server's
     * message.
     */
    final void collectionResult(String json) {
        try {
            BaseJSONResponse myJSONResponse = new BaseJSONResponse(json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));
            } else {
                SharedPreferencesUtils.saveBoolean(this, "isProjectCollection", false);
                isCollection = true;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On success it marks the project as not collected, writes true under isProjectCollection and
     * the project id under projectCollectionId, and drops the popup so the next build offers
     * collect again.
     */
    final void collectionDeleteResult(String json) {
        try {
            BaseJSONResponse myJSONResponse = new BaseJSONResponse(json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));
            } else {
                SharedPreferencesUtils.saveBoolean(this, "isProjectCollection", true);
                SharedPreferencesUtils.saveString(this, "projectCollectionId", proJectList.getId());
                isCollection = false;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                MyApplication.getInstance().showToast(
                        jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享卡片
     */
    final void showShareCardWindow(View anchor) {
        // Builds the bottom share sheet once and reuses it. Each showing creates a new dimming
        // layer first, because the dismiss listener closes whatever mDummy holds at that moment.
        if (mPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_popup_share_project, null);
            popupView.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the sheet's outside area closes it, and the dismiss listener then
                    // removes the dim layer.
                    mPopup.dismiss();
                }
            });
            ((TextView) popupView.findViewById(R.id.tvSMS)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSmsClick(v);
                }
            });
            ((TextView) popupView.findViewById(R.id.tvWeChat)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWeChatClick(v);
                }
            });
            ((TextView) popupView.findViewById(R.id.tv_friends)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onWechatMomentsClick(v);
                }
            });
            ((TextView) popupView.findViewById(R.id.tvQQ)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onQQClick(v);
                }
            });
            ((TextView) popupView.findViewById(R.id.tvEmail)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            ((TextView) popupView.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopup.dismiss();
                }
            });
            // Full width and wrapped height, shown at the bottom of the window with the AnimBottom
            // style.
            mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
            // A transparent background drawable is set so that outside touches can dismiss the
            // popup.
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mDummy.dismiss();
                }
            });
        }
        // Must be assigned before the show below; the dismiss listener dereferences mDummy without
        // a null check.
        mDummy = CommonUtil.dimBackground(this);
        mPopup.setAnimationStyle(R.style.AnimBottom);
        mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the dim layer and the collect popup when the screen stops. popupWindow is not nulled
     * here, so the next header click reuses it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mDummy != null && mDummy.isShowing()) {
            mDummy.dismiss();
        }
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Writes the bitmap as a PNG at the given path and returns whether compress succeeded. A null
     * bitmap or blank path switches to the default_logo resource. A blank path also makes
     * createNewFile return null, the stream constructor throws, and the catch returns false.
     */
    public boolean saveBitmapToFile(Bitmap bitmap, String _file) {

        if (bitmap == null || _file == null || _file.trim().length() == 0) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_logo);
        }

        boolean flag = false;
        FileOutputStream os = null;
        File file = createNewFile(_file);
        try {
            os = new FileOutputStream(file);
            // Quality 100 is passed; PNG output does not use the quality setting.
            flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (final Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Runs after the explicit close too, so the stream is closed even when compress or
            // flush throws.
            FileUtil.closeQuietly(os);
        }

        return flag;
    }

    /**
     * Replaces any existing file at the path with an empty one and returns the File. It returns
     * null for a null or blank path. On a creation error it creates the parent directories and
     * tries once more; a second failure is only printed, and the File is still returned.
     */
    public static File createNewFile(String sPath) {
        File file = null;
        if (sPath == null || sPath.trim().length() == 0) {
            return file;
        }
        file = new File(sPath);
        try {
            if (file != null && file.exists()) {
                file.delete();
            }

            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The parent path plus a trailing slash names the directory that mkdirs creates
                // before the retry.
                String dir = file.getParent() + "/";
                File fDir = new File(dir);
                fDir.mkdirs();
                file.createNewFile();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Callback given to the one-key share panel; its onShare changes none of the parameters, so
     * every platform gets the values set in showOneKeyShare.
     */
    class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareContentCustomizeDemo() {
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        }

    }

    /**
     * 功能描述:分享一键分享
     */
    private void showOneKeyShare(View v, String platform, boolean silent) {
        // First writes the logo to a fixed file under external storage, because the share panel
        // takes an image path, not a bitmap. The title, text and links come from proJectList and
        // share_url.
        String path = Environment.getExternalStorageDirectory() + "/melsario/projcet2.jpg";
        saveBitmapToFile(bitmap, path);
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();// 去除授权时跳转
        oks.setTitle(getString(R.string.project_share_hint));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(share_url);
        // text是分享文本
        oks.setText(getString(R.string.share_project_name) + "  " + proJectList.getName() + "\r\n" + getString(R.string.share_project_say) + "  " + proJectList.getSummary());
        // imagePath是图片的本地路径
        oks.setImagePath(path);
        // The same share_url is used as both the title link and the content link.
        oks.setUrl(share_url);
        oks.setSilent(false);
        // 直接分享的平台名称
        oks.setPlatform(platform);
        // The panel opens with setSilent(false), so the user still confirms in the share UI for
        // the chosen platform.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(v.getContext());

    }

    /**
     * 功能描述:QQ 分享
     */
    final void onQQClick(View v) {
        //参数platform 指定那个平台
        //参数silent  是否静默分享（false为显示分享面板）

        showOneKeyShare(v, QQ.NAME, false);
    }

    /**
     * 功能描述:微信分享
     */
    final void onWeChatClick(View v) {
        // Passes the share SDK's platform name so the panel goes straight to that platform.
        showOneKeyShare(v, Wechat.NAME, false);
    }

    /**
     * 功能描述:朋友圈分享
     */
    final void onWechatMomentsClick(View v) {
        showOneKeyShare(v, WechatMoments.NAME, false);

    }

    /**
     * 功能描述:短信
     */
    final void onSmsClick(View v) {
        // Hands share_url and an empty string to SystemTool.sendSMS; no image is saved for this
        // path.
        SystemTool.sendSMS(v.getContext(), share_url, "");
    }

    /**
     * Finds the loading text and starts its frame animation on the first call only; later calls
     * just show it again. The content is hidden either way.
     */
    private void showLoadingAnim() {
        if (mTextLoadAnim == null) {
            mTextLoadAnim = (TextView) findViewById(R.id.tv_loading);
            AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
            // from the drawable's minimum size.
            ad.setBounds(0, 0, ad.getMinimumWidth(), ad.getMinimumHeight());
            mTextLoadAnim.setCompoundDrawables(null, ad, null, null);

            ad.start();
        }
        mTextLoadAnim.setVisibility(View.VISIBLE);
        scrollview_project.setVisibility(View.GONE);
    }

    /**
     * Hides the loading text, when it was ever created, and always shows the content. Callers that
     * want the empty view must hide the content again after this call.
     */
    final void hideLoadingAnim() {
        if (mTextLoadAnim != null) {
            mTextLoadAnim.setVisibility(View.GONE);
        }

        scrollview_project.setVisibility(View.VISIBLE);
    }
}
