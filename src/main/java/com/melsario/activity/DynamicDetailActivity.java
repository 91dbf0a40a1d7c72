/*
 * Shows one feed post in detail and lets the user like or unlike it, comment or reply, collect or
 * uncollect it, and report it. initView fills the header from intent extras and shows a loading
 * view. initData then fetches the post by id, getDynamic parses it into dynamicList, and addData
 * draws element 0. Each like, comment or collection request goes through xUtils HttpUtils. Its
 * result handler checks the response's "code", changes dynamicList.get(0) in place and calls
 * addData again to redraw. Leaving through the header button or the back key runs save, which
 * trims the post's lists, stores it as JSON in shared preferences and finishes.
 */
package com.melsario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CommentList;
import com.melsario.bean.CommentUser;
import com.melsario.bean.DynamicList;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.melsario.view.ContainsEmojiEditText;
import com.melsario.view.ShuoMClickableSpan;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
 * Only dynamicList.get(0) is ever read, so every render and every action handler needs a fetch to
 * have succeeded with at least one element. initData reads the feed id that initView stores in
 * idString, so initView must run first.
 */
public class DynamicDetailActivity extends BaseActivity{
	TextView tvName;
	TextView tv_position;
	TextView tv_time;
	TextView tv_content;
	TextView tv_digg_count;
	private LinearLayout ll_loading;
	ScrollView scroll_dynamic;
	ImageView image_digg;
	ImageView imgPhoto;
	ImageView image_comment;
	TextView tv_comment_count;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView6;
	private ImageView imageView7;
	private ImageView imageView8;
	LinearLayout ll_img1;
	LinearLayout ll_img2;
	private ImageView image_big;
	ImgLoadingUtil imgLoadingUtil;
    private ImageView image_loading;
	LinearLayout ll_digg_visibility;
	LinearLayout ll_comment_visibility;
	LinearLayout ll_content_visibility;
	LinearLayout ll_comment;
	LinearLayout ll_digg;
	LinearLayout ll_headcontent_visibility;
	TextView emptyTextView;
	LinearLayout ll_digg_image;
	LinearLayout ll_comment_image;
	LinearLayout ll_dynamic;
	private TextView text_friend;
	private TextView mTextLoadAnim;
	
	TextView header_left;
	ImageView header_collection;
	private PopupWindow editWindow;
	private InputMethodManager manager;
	ContainsEmojiEditText replyEdit;
	TextView sendBtn;
	
    PopupWindow popupWindow;
    PopupWindow popupWindow2;
    
	/**
	 * Picks the background colour of the text avatar from the author's uid, used when the post has
	 * no avatar URL.
	 */
	ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	/**
	 * Holds the parsed "data" array of the feed_info response. It stays null until the first
	 * successful fetch, and the like, comment and delete handlers change element 0 in place.
	 */
	List<DynamicList> dynamicList;
	/**
	 * Pixel sizes for the text avatar: font size, width, and a height equal to the width so the
	 * avatar is square.
	 */
	private int mTextDimen;
	private int mPhotoWidth;
	private int mPhotoHeight;
	
	List<String> list2 = new ArrayList<String>();
	/**
	 * True when the post is collected. addData sets it from the post's iscollection field and the
	 * collection result handlers flip it. It only takes effect when initPopuptWindow builds the
	 * next menu.
	 */
	private boolean isCollection = false;
	
	/**
	 * Handles the two header views that setListener registers. Every other id falls through to the
	 * default branch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_left:
			// save stores the post state for the caller and then finishes the activity.
			save();
			break;
		case R.id.header_collection:
			// The icon switches to its selected state here. The popup's dismiss listener sets it
			// back to share_unselect.
			header_collection.setImageResource(R.drawable.share_select);
			getPopupWindow();
			// getPopupWindow leaves popupWindow null when it has just closed a menu that was
			// showing, so this tap only closes the menu.
			if(null == popupWindow)
				break;
				WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				// The popup is built with WRAP_CONTENT (-2), so getWidth returns -2, not a
				// measured width. On a 1080 px screen this gives 540 - (-1) = 541, and the
				// drop-down is shifted 270 px left and 10 px up from the button.
				int xPos = wm1.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth() / 2;
				popupWindow.showAsDropDown(header_collection, -(xPos/2), -10);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_dynamicdetail;
	}

	@Override
	public void initView() {
		initPopWindow();
		emptyTextView = (TextView) findViewById(R.id.empty);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		imageView8 = (ImageView) findViewById(R.id.imageView8);
		image_big = (ImageView) findViewById(R.id.image_big);
		ll_img1 = (LinearLayout) findViewById(R.id.ll_img1);
		ll_img2 = (LinearLayout) findViewById(R.id.ll_img2);
		imageView1.setVisibility(View.GONE);
		imageView2.setVisibility(View.GONE);
		imageView3.setVisibility(View.GONE);
		imageView6.setVisibility(View.GONE);
		imageView7.setVisibility(View.GONE);
		imageView8.setVisibility(View.GONE);
		image_big.setVisibility(View.GONE);
		// Pixel sizes read from dimension resources for the text avatar drawn in addData.
		mTextDimen = (int) getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
		mPhotoWidth = (int) getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
		mPhotoHeight = mPhotoWidth;
		
		// Feed id passed in by the caller. It is used for the fetch, the collect and uncollect
		// requests, and the report screen.
		idString = getIntent().getStringExtra("id");
		tvName = (TextView) findViewById(R.id.tvName);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_digg_count = (TextView) findViewById(R.id.tv_digg_count);
		image_digg = (ImageView) findViewById(R.id.image_digg);
		imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
		image_comment = (ImageView) findViewById(R.id.image_comment);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		ll_digg_visibility = (LinearLayout) findViewById(R.id.ll_digg_visibility);
		ll_comment_visibility = (LinearLayout) findViewById(R.id.ll_comment_visibility);
		ll_content_visibility = (LinearLayout) findViewById(R.id.ll_content_visibility);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_digg = (LinearLayout) findViewById(R.id.ll_digg);
		ll_headcontent_visibility = (LinearLayout) findViewById(R.id.ll_headcontent_visibility);
		header_left = (TextView) findViewById(R.id.header_left);
		header_collection = (ImageView) findViewById(R.id.header_collection);
		// Hidden until addData runs, so the collect and report menu cannot open before the post
		// has loaded.
		header_collection.setVisibility(View.GONE);
		ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
		ll_digg_image = (LinearLayout) findViewById(R.id.ll_digg_image);
		ll_comment_image = (LinearLayout) findViewById(R.id.ll_comment_image);
		text_friend = (TextView) findViewById(R.id.text_friend);
		// Fills the header from intent extras so it shows text before the network replies. addData
		// overwrites these views with the server values.
		tvName.setText(getIntent().getStringExtra("uname"));
		tv_position.setText(getIntent().getStringExtra("position"));
		tv_time.setText(getIntent().getStringExtra("time"));
		tv_digg_count.setText(
				getIntent().getStringExtra("digg"));
		tv_comment_count.setText(
				getIntent().getStringExtra("comment"));
		tv_content.setText(getIntent().getStringExtra("content")); 
        mTextSize = getResources().getDimensionPixelOffset(R.dimen.px_to_sp_48);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        image_loading = (ImageView) findViewById(R.id.image_loading);
        // Drives the loading image inside ll_loading. Every request starts it in onStart and stops
        // it on success or failure.
        imgLoadingUtil = new ImgLoadingUtil(this, image_loading,ll_loading);
        scroll_dynamic = (ScrollView) findViewById(R.id.scroll_dynamic);
        // Shows the animated loading text and hides the scroll view until hideLoadingAnim runs.
        showLoadingAnim();
	}

	@Override
	public void setListener() {
		header_left.setOnClickListener(this);
		header_collection.setOnClickListener(this);
	}

	/**
	 * Keeps the content hidden while the post loads. The fetch uses the id read in initView.
	 */
	@Override
	public void initData() {
		scroll_dynamic.setVisibility(View.GONE);
		getDynamicList(idString);
	}

	/**
	 * Sends a GET to feed_info with the oauth token, secret and id appended. The local idString
	 * here holds the token, not the feed id; the feed id comes in as feedId.
	 */
	private void getDynamicList(String feedId){
		String idString = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		HttpUtils httpUtils = new HttpUtils();
		// Both expiry values are set to 0 so xUtils does not reuse a cached GET response, and each
		// visit shows fresh counts and comments.
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configCurrentHttpCacheExpiry(0);
		String uri = getFullyUrl("?app=api&mod=VcFeed&act=feed_info", idString, secret);
		uri = uri + "&id=" + feedId;
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// A null body returns before the animation stops and before any parsing.
				if(result == null || result.result == null)
					return;
				imgLoadingUtil.stopAnimation();
				// The scroll view is shown here, before parsing, so the intent values stay visible
				// if the JSON turns out to be bad.
				hideLoadingAnim();
				String json = result.result;
				getDynamic(json);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingAnim();
				// When the network check returns 0, the empty view replaces the content. Otherwise
				// the library's error message is shown as a toast.
				if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){	
					emptyTextView.setVisibility(View.VISIBLE);
					scroll_dynamic.setVisibility(View.GONE);
				}else {
					MyApplication.getInstance().showToast(msg);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}
		});
	}

	/**
	 * Builds a GET URL by plain concatenation, with no encoding. For example, path
	 * "?app=api&mod=VcFeed&act=feed_info" with token "t" and secret "s" gives ALL +
	 * "?app=api&mod=VcFeed&act=feed_info&oauth_token=t&oauth_token_secret=s". Callers then append
	 * their own "&key=value" pairs.
	 */
	private static String getFullyUrl(String urlOfConstant, String token, String secret){
		String url = MelsarioApi.ALL + urlOfConstant + 
				"&oauth_token=" + token + "&oauth_token_secret=" + secret;
		return url;
	}
	
	/**
	 * Starts as an empty string and is set from the intent in initView.
	 */
	String idString = "";
	/**
	 * A "code" of "0" means failure, and the server "message" is shown. Any other code counts as
	 * success: the "data" array is parsed and drawn. A missing key throws JSONException, which is
	 * only printed.
	 */
	final void getDynamic(String jsonString){
		try {
			BaseJSONResponse response = new BaseJSONResponse(jsonString);
	        JSONObject childObj = new JSONObject(jsonString);
	        if(childObj.getString("code").equals("0")){
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }else{
	        	// The raw response is stored under the feed_list path string as its shared
	        	// preferences key.
	        	SharedPreferencesUtils.saveString(getApplicationContext(), "?app=api&mod=VcFeed&act=feed_list", jsonString);
	        	String dynamic = childObj.getString("data");
		        // A TypeToken is needed because generic erasure would otherwise stop Gson from
		        // knowing the element type DynamicList.
		        dynamicList = (List<DynamicList>) new Gson().fromJson(dynamic, new TypeToken<List<DynamicList>>(){}.getType());
		        addData();
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a comment or reply as a form body. For a top-level comment, the comment button in
	 * addData passes empty strings for toCommentId and toUid. A reply from ShuoMClickableSpan2
	 * passes the target comment's id and its author's uid. commentResult handles the response.
	 */
	final void sendComment(String content, String feedId, String toCommentId, String toUid){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("row_id", feedId);
		params.addBodyParameter("content", content);
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("to_comment_id", toCommentId);
		params.addBodyParameter("to_uid", toUid);
		String uri = MelsarioApi.ALL + MelsarioApi.COMMENT_CREATE;
		
		HttpUtils httpUtils = new HttpUtils();		
		httpUtils.send(HttpRequest.HttpMethod.POST, uri,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						imgLoadingUtil.startAnimation();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if(result == null || result.result == null)
							return;
						imgLoadingUtil.stopAnimation();
						String json = result.result;
						commentResult(json);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){
							MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
						}else {
							MyApplication.getInstance().showToast(msg);
						}
						imgLoadingUtil.stopAnimation();
						LogUtil.e("error: " + msg);
					}
				});
	}
	
	/**
	 * Posts a like for the feed. view is the tapped like button, passed through to diggResult so
	 * the +1 bubble can be placed above it.
	 */
	final void sendDigg(String feedId, final View view){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", feedId);
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		String uri = MelsarioApi.ALL + MelsarioApi.DIGG_CREATE;
		
		HttpUtils httpUtils = new HttpUtils();		
		httpUtils.send(HttpRequest.HttpMethod.POST, uri,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						imgLoadingUtil.startAnimation();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if(result == null || result.result == null)
							return;
						imgLoadingUtil.stopAnimation();
						String json = result.result;
						diggResult(json, view);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){
							MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
						}else {
							MyApplication.getInstance().showToast(msg);
						}
						imgLoadingUtil.stopAnimation();
						LogUtil.e("error: " + msg);
					}
				});
	}
	
	/**
	 * The feed id is added to the path before getFullyUrl appends the oauth parameters. The
	 * response goes to deleteDiggResult.
	 */
	final void deleteDigg(String feedId){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		HttpUtils httpUtils = new HttpUtils();
	    String uri = getFullyUrl("?app=api&mod=VcFeed&act=digg_delete&id=" + feedId, token, secret);
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(result == null || result.result == null)
					return;
				imgLoadingUtil.stopAnimation();
				String json = result.result;
				deleteDiggResult(json);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){
					MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
				}else {
					MyApplication.getInstance().showToast(msg);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}
		});
	}
	
	
	/**
	 * On success the server returns the liking user's uname and uid. The post is then marked as
	 * liked, its count goes up by one, the user is added at the end of digg_list, the view is
	 * redrawn and the bubble is shown. digg_count must be a decimal string: "4" is parsed to 4 and
	 * stored back as "5".
	 */
	final void diggResult(String jsonString, View view){
		try {
			BaseJSONResponse response = new BaseJSONResponse(jsonString);
	        JSONObject childObj = new JSONObject(jsonString);
	        if(childObj.getString("code").equals("0")){
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }else{
	        	String data = childObj.getString("data");
	        	JSONObject object = new JSONObject(data);
	        	String user_name = object.getString("uname");
	        	String user_uid = object.getString("uid");
	        	dynamicList.get(0).setIs_digg("1");
	        	dynamicList.get(0).setDigg_count((Integer.parseInt(dynamicList.get(0).getDigg_count()) + 1) + "");
	        	CommentUser list = new CommentUser();
	        	list.setUid(user_uid);
	        	list.setUname(user_name);
	        	dynamicList.get(0).getDigg_list().add(list);
	        	addData();
	        	initPopuptWindow2(view);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On success the input popup closes, the keyboard is toggled, the returned comment is added at
	 * the end of comment_list, and comment_count goes up by one. For example, "2" becomes "3"
	 * before addData redraws.
	 */
	final void commentResult(String jsonString){
		try {
			BaseJSONResponse response = new BaseJSONResponse(jsonString);
	        JSONObject childObj = new JSONObject(jsonString);
	        if(childObj.getString("code").equals("0")){
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }else{
	        	String data = childObj.getString("data");
	        	Gson con2 = new Gson();
	        	editWindow.dismiss();
	        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        	// toggleSoftInput switches the keyboard state instead of forcing it hidden. It
	        	// pairs with the toggle in showDiscuss that opened the keyboard.
	        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        	CommentList list = con2.fromJson(data, CommentList.class);
	        	dynamicList.get(0).getComment_list().add(list);
	        	dynamicList.get(0).setComment_count((Integer.parseInt(dynamicList.get(0).getComment_count()) + 1) + "");
	        	addData();
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On success the post is marked as not liked, digg_count goes down by one (for example "5" to
	 * "4"), and digg_list entries whose uid matches the uid returned by the server are removed
	 * before redrawing.
	 */
	final void deleteDiggResult(String jsonString){
			try {
				BaseJSONResponse response = new BaseJSONResponse(jsonString);
		        JSONObject childObj = new JSONObject(jsonString);
		        if(childObj.getString("code").equals("0")){
		        	MyApplication.getInstance().showToast(childObj.getString("message"));
		        }else{
		        	String data = childObj.getString("data");
		        	JSONObject object = new JSONObject(data);
		        	String name = object.getString("uname");
		        	String uid = object.getString("uid");
		        	dynamicList.get(0).setIs_digg("0");
		        	dynamicList.get(0).setDigg_count(
		        			(Integer.parseInt(dynamicList.get(0).getDigg_count()) - 1) + "");
		        	for(int i = 0; i < dynamicList.get(0).getDigg_list().size(); i++){
		        		if(dynamicList.get(0).getDigg_list().get(i).getUid().equals(uid)){
		        			dynamicList.get(0).getDigg_list().remove(i);
		        		}
		        	}
		        	addData();
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Draws dynamicList.get(0) into every view. It runs after the fetch and again after each like,
	 * unlike or comment, so it rebuilds the like and comment lists and replaces all click
	 * listeners each time. The list must hold at least one element.
	 */
	private void addData(){
		header_collection.setVisibility(View.VISIBLE);
		// "0" means not collected. Any other value is treated as collected.
		if(dynamicList.get(0).getIscollection().equals("0")){
			isCollection = false;
		}else {
			isCollection = true;
		}
		// Reads is_digg at click time, not at bind time, so a second tap after a successful like
		// sends an unlike.
		ll_digg_image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(dynamicList.get(0).getIs_digg().equals("0"))
					sendDigg(dynamicList.get(0).getFeed_id(), view);
				else {
					deleteDigg(dynamicList.get(0).getFeed_id());
				}	
			}
			
		});
		if(dynamicList.get(0).getIs_digg().equals("0"))
			image_digg.setImageResource(R.drawable.digg);
		else {
			image_digg.setImageResource(R.drawable.digg_haver);
		}
		text_friend.setText(dynamicList.get(0).getFriend());
		// Empty reply target fields make this a top-level comment rather than a reply.
		ll_comment_image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String feed_id = dynamicList.get(0).getFeed_id();
				showDiscuss(feed_id, "", "", "");
			}
			
		});
		tvName.setText(dynamicList.get(0).getUname());
		// The default avatar shows until the remote image loads, or until the text drawable below
		// replaces it.
		imgPhoto.setImageResource(R.drawable.default_avatar);
		tv_position.setText(dynamicList.get(0).getPosition());
		String url = dynamicList.get(0).getAvatar_small();
		String name = dynamicList.get(0).getUname();
        // Without an avatar URL, the last character of the name is drawn on a square coloured by
        // uid; for example "Alice" shows "e". The name must not be empty, or substring(-1) throws.
        if(url!=null && !StringUtils.isEmpty(url)){
			BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgPhoto, url);
        }else{
			int color = mColorGenerator.getRandomColor(dynamicList.get(0).getUid());
			String s = name.substring(name.length()-1);
			TextDrawable drawableText = TextDrawable
					.builder()
					.beginConfig()
					.useFont(Typeface.DEFAULT)
					.fontSize(mTextDimen)
					.width(mPhotoWidth)
					.height(mPhotoHeight)
					.endConfig()
					.buildRect(s, color);
			imgPhoto.setImageDrawable(drawableText);
        }
        imgPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.enterPersonInfo(v, dynamicList.get(0).getUid());
			}
		});
		tv_time.setText(dynamicList.get(0).getPublish_time());
		tv_content.setText(dynamicList.get(0).getContent());
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());//如果没有这句话，那就无法点击
		  // Each URLSpan on the content is swapped for a MyURLSpan over the same range, so links
		  // open in WebCommActivity. This only happens when the text is Spannable.
		  CharSequence text = tv_content.getText();
	      if(text instanceof Spannable)
	      {
	          int end = text.length();
	          Spannable sp = (Spannable)tv_content.getText();
	          URLSpan[] us = sp.getSpans(0,end, URLSpan.class);
	          SpannableStringBuilder style = new SpannableStringBuilder(text);
	          // Without this clear, the copied URLSpans would stay next to the new spans and a
	          // link tap would also fire the default URL action.
	          style.clearSpans();//should clear old spans
	              for(URLSpan u :us){
	            	  MyURLSpan myURLSpan = new MyURLSpan(u.getURL());    
	                  style.setSpan(myURLSpan,sp.getSpanStart(u),sp.getSpanEnd(u),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);       
	              }
	          tv_content.setText(style);
	      }
		tv_digg_count.setText(dynamicList.get(0).getDigg_count());
		tv_comment_count.setText(dynamicList.get(0).getComment_count());
		// The whole like and comment block is hidden only when both counts are exactly "0".
		if(dynamicList.get(0).getDigg_count().equals("0") && dynamicList.get(0).getComment_count().equals("0")){
			ll_content_visibility.setVisibility(View.GONE);
		}else {
			ll_content_visibility.setVisibility(View.VISIBLE);
		}
		
        if (Integer.parseInt(dynamicList.get(0).getDigg_count()) > 0) {          
        	ll_digg_visibility.setVisibility(View.VISIBLE);        
        } else{
        	ll_digg_visibility.setVisibility(View.GONE);     
        }
        // All likers go into one TextView, joined by commas with none after the last name; for
        // example, three likers A, B, C give "A,B,C". Each name links to that user through
        // ShuoMClickableSpan. The TextView is added even when the list is empty.
        ll_digg.removeAllViews();
        TextView textView1 = new TextView(DynamicDetailActivity.this);
        for(int j = 0; j < dynamicList.get(0).getDigg_list().size(); j++){
			String name1 ;
			textView1.setTextSize(14);
			if(j == dynamicList.get(0).getDigg_list().size() - 1){
				name1 = dynamicList.get(0).getDigg_list().get(j).getUname();
			}else {
				name1 = dynamicList.get(0).getDigg_list().get(j).getUname() + ",";
			}      
			String user_uid = dynamicList.get(0).getDigg_list().get(j).getUid();
			SpannableString spanableInfo = new SpannableString(name1); 
			spanableInfo.setSpan
			           (new ShuoMClickableSpan(user_uid,DynamicDetailActivity.this), 0, name1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			textView1.append(spanableInfo);
		}
        textView1.setMovementMethod(LinkMovementMethod.getInstance());//如果没有这句话，那就无法点击
        ll_digg.addView(textView1);
        // Each comment gets its own TextView with the pattern name, then optionally "回复" plus the
        // target name, then ":" and the content. The name links to the user's profile, and the
        // content opens a reply to that comment.
        ll_comment.removeAllViews();
        for(int i = 0; i < dynamicList.get(0).getComment_list().size(); i++){
			TextView textView = new TextView(DynamicDetailActivity.this);
			textView.setTextSize(14);
			String user_name = dynamicList.get(0).getComment_list().get(i).getUname();
			String user_uid = dynamicList.get(0).getComment_list().get(i).getUid();
			String content = dynamicList.get(0).getComment_list().get(i).getContent();
			SpannableString spanableInfo = new SpannableString(user_name); 
			SpannableString spanableInfo1 = new SpannableString(content); 
			ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan(user_uid,DynamicDetailActivity.this);
			ShuoMClickableSpan2 shuoMClickableSpan2 = new ShuoMClickableSpan2(
					dynamicList.get(0).getFeed_id(), 
					dynamicList.get(0).getComment_list().get(i).getId(), 
					user_uid, 
					DynamicDetailActivity.this, 
					dynamicList.get(0).getComment_list().get(i).getUname());
			spanableInfo.setSpan
			           (shuoMClickableSpan, 0, user_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanableInfo1.setSpan(shuoMClickableSpan2,0,content.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			textView.append(spanableInfo);
			// A to_uid of "0" marks a top-level comment. Any other value adds the "回复" segment and
			// the linked target name.
			if(!dynamicList.get(0).getComment_list().get(i).getTo_uid().equals("0")){
				String to_name = dynamicList.get(0).getComment_list().get(i).getTo_uname();
				String to_uid = dynamicList.get(0).getComment_list().get(i).getTo_uid();
				ShuoMClickableSpan shuoMClickableSpan1 = new ShuoMClickableSpan(to_uid,DynamicDetailActivity.this);
				SpannableString builders = new SpannableString(to_name); 
				builders.setSpan(shuoMClickableSpan1,0,to_name.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				textView.append("回复");
				textView.append(builders);
			}
			textView.append(":");
			textView.append(spanableInfo1);
			textView.setMovementMethod(LinkMovementMethod.getInstance());//如果没有这句话，那就无法点击
			// Returning true consumes the long press, so it has no further effect.
			textView.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View arg0) {
					return true;
				}
				
			});
        	ll_comment.addView(textView);
        }
        if (Integer.parseInt(dynamicList.get(0).getComment_count()) > 0) {        
        	ll_comment_visibility.setVisibility(View.VISIBLE);       
        } else{
        	ll_comment_visibility.setVisibility(View.GONE);    
        }
        // Picks an image layout from the attachment count string. "0" or more than 6 hides every
        // slot. "1" uses the large image. "2" and "3" fill the first row. "4" uses slots 1, 2, 6
        // and 7 in two rows. "5" and "6" fill three plus two or three plus three. getData() must
        // hold at least as many items as the count says.
        if (dynamicList.get(0).getAttach().getCount().equals("0")) {        
        	imageView1.setVisibility(View.GONE); 
        	imageView2.setVisibility(View.GONE); 
        	imageView3.setVisibility(View.GONE); 
        	imageView6.setVisibility(View.GONE); 
        	imageView7.setVisibility(View.GONE); 
        	imageView8.setVisibility(View.GONE); 
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.GONE);
        	ll_img2.setVisibility(View.GONE);

        } 
        else if(Integer.parseInt(dynamicList.get(0).getAttach().getCount()) > 6){
        	imageView1.setVisibility(View.GONE); 
        	imageView2.setVisibility(View.GONE); 
        	imageView3.setVisibility(View.GONE); 
        	imageView6.setVisibility(View.GONE); 
        	imageView7.setVisibility(View.GONE); 
        	imageView8.setVisibility(View.GONE); 
        	image_big.setVisibility(View.GONE);        
        	ll_img1.setVisibility(View.GONE);
        	ll_img2.setVisibility(View.GONE);
        	
        }
        if(dynamicList.get(0).getAttach().getCount().equals("1")){
			BitmapHelper.getBitmapUtils(this).display(image_big, 
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
        	imageView1.setVisibility(View.GONE);
        	imageView2.setVisibility(View.GONE);
        	imageView3.setVisibility(View.GONE);
        	imageView6.setVisibility(View.GONE);
        	imageView7.setVisibility(View.GONE);
        	imageView8.setVisibility(View.GONE);
        	image_big.setVisibility(View.VISIBLE);
        	ll_img1.setVisibility(View.GONE);
        	ll_img2.setVisibility(View.GONE);
        }
        if(dynamicList.get(0).getAttach().getCount().equals("2")){
			BitmapHelper.getBitmapUtils(this).display(imageView1, 
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView2, 
					dynamicList.get(0).getAttach().getData().get(1).getAttach_small());
        	imageView1.setVisibility(View.VISIBLE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView3.setVisibility(View.GONE);
        	imageView6.setVisibility(View.GONE);
        	imageView7.setVisibility(View.GONE);
        	imageView8.setVisibility(View.GONE);
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.VISIBLE);
        	ll_img2.setVisibility(View.GONE);
        }
        if(dynamicList.get(0).getAttach().getCount().equals("3")){
			BitmapHelper.getBitmapUtils(this).display(imageView1, 
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView2, 
					dynamicList.get(0).getAttach().getData().get(1).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView3, 
					dynamicList.get(0).getAttach().getData().get(2).getAttach_small());
        	imageView1.setVisibility(View.VISIBLE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView3.setVisibility(View.VISIBLE);
        	imageView6.setVisibility(View.GONE);
        	imageView7.setVisibility(View.GONE);
        	imageView8.setVisibility(View.GONE);
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.VISIBLE);
        	ll_img2.setVisibility(View.GONE);
        }
        if(dynamicList.get(0).getAttach().getCount().equals("4")){
			BitmapHelper.getBitmapUtils(this).display(imageView1,
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView2, 
					dynamicList.get(0).getAttach().getData().get(1).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView6, 
					dynamicList.get(0).getAttach().getData().get(2).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView7, 
					dynamicList.get(0).getAttach().getData().get(3).getAttach_small());
        	imageView1.setVisibility(View.VISIBLE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView3.setVisibility(View.GONE);
        	imageView6.setVisibility(View.VISIBLE);
        	imageView7.setVisibility(View.VISIBLE);
        	imageView8.setVisibility(View.GONE);
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.VISIBLE);
        	ll_img2.setVisibility(View.VISIBLE);
        }
        if(dynamicList.get(0).getAttach().getCount().equals("5")){
			BitmapHelper.getBitmapUtils(this).display(imageView1,
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView2, 
					dynamicList.get(0).getAttach().getData().get(1).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView3, 
					dynamicList.get(0).getAttach().getData().get(2).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView6, 
					dynamicList.get(0).getAttach().getData().get(3).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView7, 
					dynamicList.get(0).getAttach().getData().get(4).getAttach_small());
        	imageView1.setVisibility(View.VISIBLE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView3.setVisibility(View.VISIBLE);
        	imageView6.setVisibility(View.VISIBLE);
        	imageView7.setVisibility(View.VISIBLE);
        	imageView8.setVisibility(View.GONE);
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.VISIBLE);
        	ll_img2.setVisibility(View.VISIBLE);
        }
        if(dynamicList.get(0).getAttach().getCount().equals("6")){
			BitmapHelper.getBitmapUtils(this).display(imageView1,
					dynamicList.get(0).getAttach().getData().get(0).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView2, 
					dynamicList.get(0).getAttach().getData().get(1).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView3, 
					dynamicList.get(0).getAttach().getData().get(2).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView6, 
					dynamicList.get(0).getAttach().getData().get(3).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView7, 
					dynamicList.get(0).getAttach().getData().get(4).getAttach_small());
			BitmapHelper.getBitmapUtils(this).display(imageView8, 
					dynamicList.get(0).getAttach().getData().get(5).getAttach_small());
        	imageView1.setVisibility(View.VISIBLE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView3.setVisibility(View.VISIBLE);
        	imageView6.setVisibility(View.VISIBLE);
        	imageView7.setVisibility(View.VISIBLE);
        	imageView8.setVisibility(View.VISIBLE);
        	image_big.setVisibility(View.GONE);
        	ll_img1.setVisibility(View.VISIBLE);
        	ll_img2.setVisibility(View.VISIBLE);
        }
        // Each slot opens the full image by its attachment index. Listeners are set on every slot,
        // but hidden slots get no taps.
        imageView1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(0).getAttach_url());
				startActivity(intent);
			}
        	
        });
        image_big.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(0).getAttach_url());
				startActivity(intent);
			}
        	
        });
        imageView2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(1).getAttach_url());
				startActivity(intent);
			}
        	
        });
        imageView3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(2).getAttach_url());
				startActivity(intent);
			}
        	
        });
        imageView6.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				// With 4 attachments, slot 6 is the first image of the second row (index 2). With
				// 5 or 6 attachments it shows index 3. Slot 7 below follows the same rule.
				if(dynamicList.get(0).getAttach().getCount().equals("4"))
					intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(2).getAttach_url());
				else {
					intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(3).getAttach_url());
				}
				startActivity(intent);
			}
        	
        });
        imageView7.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				if(dynamicList.get(0).getAttach().getCount().equals("4"))
					intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(3).getAttach_url());
				else {
					intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(4).getAttach_url());
				}
				startActivity(intent);
			}
        	
        });
        imageView8.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, PhotoImageDetailActivity.class);
				intent.putExtra("url", dynamicList.get(0).getAttach().getData().get(5).getAttach_url());
				startActivity(intent);
			}
        	
        });        
		// Drawing is done, so the loading text is hidden and the content is shown.
		hideLoadingAnim();
        scroll_dynamic.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Replaces the default link action so that a link in the post content opens WebCommActivity
	 * with type "1" and the URL, inside the app.
	 */
	class MyURLSpan extends ClickableSpan{

        private String mUrl;
        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View view) {
        	Intent intent = new Intent(DynamicDetailActivity.this, WebCommActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("url", mUrl);
			DynamicDetailActivity.this.startActivity(intent);
        }
    }
	
	/**
	 * Builds a new collect and report menu each time it is called. The collect label and action
	 * depend on isCollection at build time. The share entry and divider are always hidden. A
	 * report opens ReportContactActivity with the author's uid, the feed id and type "feed", and
	 * then closes the menu.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_collection_popwindow, null, false);
		TextView text_collection = (TextView) popupWindow_view.findViewById(R.id.text_collection);
		TextView text_denounce = (TextView) popupWindow_view.findViewById(R.id.text_denounce);
		TextView text_share = (TextView) popupWindow_view.findViewById(R.id.text_share);
		View divider = (View) popupWindow_view.findViewById(R.id.divider);
		text_share.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		if(isCollection){
			text_collection.setText("取消收藏");
			text_collection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getDeleteCollection(idString);
				}
			});
		}else {
			text_collection.setText("收藏");
			text_collection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getCollection(idString);
				}
			});
		}
		
		text_denounce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DynamicDetailActivity.this.getApplicationContext(), ReportContactActivity.class);
        		intent.putExtra("fuid", dynamicList.get(0).getUid());
        		intent.putExtra("aid", idString);
        		intent.putExtra(ReportContactActivity.EXTRA_TYPE, "feed");
        		startActivity(intent);
        		if(null != popupWindow){
        			if(popupWindow.isShowing()){
            			popupWindow.dismiss();
                		popupWindow = null;
            		}
        		}
        		
			}
		});
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 触摸弹窗内容时关闭弹窗
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			// Closes the menu and clears the field. Returning false leaves the event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if(null != popupWindow){
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
				return false;
			}
		});
		// The header icon returns to its unselected state however the menu was closed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				header_collection.setImageResource(R.drawable.share_unselect);
			}
		});
		
	}
	
	/**
	 * Works as a toggle. If the menu is showing, it is closed and nulled. Otherwise a fresh one is
	 * built, and onClick shows it.
	 */
	private void getPopupWindow(){
		if(null != popupWindow && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
			return;
		}else{
			initPopuptWindow();
		}
	}
	
	/**
	 * Sends a GET to collection_create with sid set to the feed id and stable set to "feed". The
	 * response goes to collectionResult.
	 */
	final void getCollection(String feedId){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		HttpUtils httpUtils = new HttpUtils();
	    String uri = getFullyUrl("?app=api&mod=VcCollection&act=collection_create", token, secret);
	    uri = uri + "&sid=" + feedId + "&stable=feed";
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(result == null || result.result == null)
					return;
				imgLoadingUtil.stopAnimation();
				String json = result.result;
				collectionResult(json);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){
					MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
				}else {
					MyApplication.getInstance().showToast(msg);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}
		});
	}
	
	/**
	 * Same request shape as getCollection, but calling collection_delete. The response goes to
	 * collectionDeleteResult.
	 */
	final void getDeleteCollection(String feedId){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		HttpUtils httpUtils = new HttpUtils();
	    String uri = getFullyUrl("?app=api&mod=VcCollection&act=collection_delete", token, secret);
	    uri = uri + "&sid=" + feedId + "&stable=feed";
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				imgLoadingUtil.startAnimation();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(result == null || result.result == null)
					return;
				imgLoadingUtil.stopAnimation();
				String json = result.result;
				collectionDeleteResult(json);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if(CommonUtil.isNetworkAvailable(DynamicDetailActivity.this) == 0){
					MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
				}else {
					MyApplication.getInstance().showToast(msg);
				}
				imgLoadingUtil.stopAnimation();
				LogUtil.e("error: " + msg);
			}
		});
	}
	
	/**
	 * On success it stores isDynamicCollection as false, marks the post as collected, closes the
	 * menu and shows the server message. The next menu then offers "取消收藏".
	 */
	final void collectionResult(String jsonString){
		try {
	        JSONObject childObj = new JSONObject(jsonString);
	        if(childObj.getString("code").equals("0")){
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }else{
	        	SharedPreferencesUtils.saveBoolean(this, "isDynamicCollection", false);
	        	isCollection = true;
	        	if(null != popupWindow){
	        		if(popupWindow.isShowing()){
	        			popupWindow.dismiss();
	            		popupWindow = null;
	        		}
	        	}
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On success it stores isDynamicCollection as true together with this feed's id under
	 * dynamicCollectionId, marks the post as not collected, closes the menu and shows the message.
	 */
	final void collectionDeleteResult(String jsonString){
		try {
	        JSONObject childObj = new JSONObject(jsonString);
	        if(childObj.getString("code").equals("0")){
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }else{
	        	SharedPreferencesUtils.saveBoolean(this, "isDynamicCollection", true);
	        	SharedPreferencesUtils.saveString(this, "dynamicCollectionId", dynamicList.get(0).getFeed_id());
	        	isCollection = false;
	        	if(null != popupWindow){
	        		if(popupWindow.isShowing()){
	        			popupWindow.dismiss();
	            		popupWindow = null;
	        		}
	        	}
	        	MyApplication.getInstance().showToast(childObj.getString("message"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the bottom reply popup once. It is full width, focusable and closes on an outside
	 * touch. The send button text turns grey when the input is empty and blue when it has text.
	 */
	private void initPopWindow(){
    	View view1 = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.friend__replay_input, null);
		editWindow = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		editWindow.setOutsideTouchable(true);
		replyEdit = (ContainsEmojiEditText) view1.findViewById(R.id.reply);
		sendBtn = (TextView) view1.findViewById(R.id.send_msg);
		sendBtn.setTextColor(Color.parseColor("#e6e6e6"));
		replyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				if(replyEdit.getText().toString().equals("")){
					sendBtn.setTextColor(Color.parseColor("#e6e6e6"));
				}else {
					sendBtn.setTextColor(Color.parseColor("#2690fe"));
				}
			}
		});
    }
	
	
	
	/**
	 * Opens the input popup for a new comment (empty to_name) or a reply, with a matching hint.
	 * The send listener is replaced on every call, so Send always uses the latest target ids.
	 */
	final void showDiscuss(final String feedId,String to_name, final String to_comment_id, final String to_uid){
		replyEdit.setText("");
		if(to_name.equals("")){
			replyEdit.setHint("编辑评论：");
		}else {
			replyEdit.setHint("回复：" + to_name);
		}
		replyEdit.setFocusable(true);
        replyEdit.requestFocus();//获取焦点
        // setSoftInputMode stores a single mode value, so only the second call below stays in
        // effect (ADJUST_RESIZE).
        editWindow.setFocusable(true);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editWindow.showAtLocation(ll_dynamic, Gravity.BOTTOM, 0, 0);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// This toggle shows the keyboard. commentResult toggles it again after a successful send.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 回复
				sendComment(replyEdit.getText().toString(), feedId, to_comment_id, to_uid);
				replyEdit.setText("");
				sendBtn.setTextColor(Color.parseColor("#eeeeee"));
			}
		});
	}
	
	/**
	 * A clickable span over a comment's content. Tapping it opens the input as a reply to that
	 * comment, with the author's name in the hint.
	 */
	class ShuoMClickableSpan2 extends ClickableSpan  {
	    String feed_id;
	    String to_comment_id;
	    String to_uid;
	    Context context;
	    String name;
	    
	    public ShuoMClickableSpan2(String feed_id, String to_comment_id, String to_uid, Context context,String name) {
	    	this.feed_id = feed_id;
	        this.to_comment_id = to_comment_id;
	        this.to_uid = to_uid;
	        this.name = name;
	        this.context = context;
	    }

		/**
		 * Does not call super, so the link keeps no underline and no default link colour, only the
		 * comment_content_bg2 colour.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(
					R.color.comment_content_bg2));
		}

		@Override
		public void onClick(View widget) {
			showDiscuss(feed_id, name, to_comment_id, to_uid);
		}

	}
	
	/**
	 * The back key goes through save, which finishes the activity, instead of the default
	 * handling. Other keys keep the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
			return false;
		} else {
		return super.onKeyDown(keyCode, event);
		}
	
	}
	
	/**
	 * If the post has loaded, it keeps only the first 5 likers and the first 3 comments. With 8
	 * likers, entries 0 to 4 remain. It then stores the post as JSON under "dynamicAdd" with the
	 * flag "isDynamicAdd" set to true. It finishes in every case.
	 */
	private void save(){
		if(dynamicList!=null && dynamicList.get(0)!=null){
			List<CommentUser> digg_list = new ArrayList<CommentUser>();
			if(dynamicList.get(0).getDigg_list().size()>5){
				for(int i = 0; i < 5; i++){
					digg_list.add(dynamicList.get(0).getDigg_list().get(i));
				}
				dynamicList.get(0).getDigg_list().clear();
				for(int i = 0; i < digg_list.size(); i++){
					dynamicList.get(0).getDigg_list().add(digg_list.get(i));
				}
			}
			List<CommentList> comment_list = new ArrayList<CommentList>();
			if(dynamicList.get(0).getComment_list().size()>3){
				for(int i = 0; i < 3; i++){
					comment_list.add(dynamicList.get(0).getComment_list().get(i));
				}
				dynamicList.get(0).getComment_list().clear();
				for(int i = 0; i < comment_list.size(); i++){
					dynamicList.get(0).getComment_list().add(comment_list.get(i));
				}
			}
			 SharedPreferencesUtils.saveString(this, 
					 "dynamicAdd", 
					 new Gson().toJson(dynamicList.get(0)));
	        SharedPreferencesUtils.saveBoolean(this, "isDynamicAdd", true);
		}
		finish();
	}
	
	/**
	 * Shows a 45 by 27 dp bubble 45 dp above the tapped view's top-left corner. For example, at
	 * density 3 and a view top of 800 px, the bubble's y is 665. It closes after 1000 ms.
	 */
	protected void initPopuptWindow2(View view) {
		ImageView image = new ImageView(this);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				CommonUtil.dip2px(this, 45), CommonUtil.dip2px(this, 27));
		image.setLayoutParams(params);
		image.setBackgroundResource(R.drawable.toast1);
		// 创建PopupWindow实例
		popupWindow2 = new PopupWindow(image, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		popupWindow2.setOutsideTouchable(true);
	    // 使其聚集
	    popupWindow2.setFocusable(true);
	    // getLocationOnScreen fills this array with the view's screen x and y.
	    int intX[]={0,0};
	    view.getLocationOnScreen(intX);
		popupWindow2.showAtLocation(view, Gravity.NO_GRAVITY, intX[0], intX[1]-CommonUtil.dip2px(DynamicDetailActivity.this, 45));
		// 1 秒后关闭提示弹窗
		new Handler()
		{
			public void handleMessage(Message msg)
				{
					popupWindow2.dismiss();
			}
		}.sendEmptyMessageDelayed(0, 1000);
		
	}
	
    /**
     * Pixel size read from px_to_sp_48 in initView.
     */
    private int mTextSize;
    
    /**
     * Builds the animated drawable only on the first call and reuses it after that. Every call
     * shows the loading text and hides the content.
     */
    private void showLoadingAnim(){
    	if(mTextLoadAnim==null){
			mTextLoadAnim = (TextView) this.findViewById(R.id.tv_loading);
			AnimationDrawable loadAnim = (AnimationDrawable) this.getResources().
					getDrawable(R.drawable.animation1);
			// Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds
			// version, does not size the drawable itself.
			loadAnim.setBounds(0, 0, loadAnim.getMinimumWidth(), 
					loadAnim.getMinimumHeight());
			mTextLoadAnim.setCompoundDrawables(null, loadAnim, null, null);
			loadAnim.start();
		}
    	mTextLoadAnim.setVisibility(View.VISIBLE);
    	scroll_dynamic.setVisibility(View.GONE);
    }
    
    /**
     * The null check covers the case where showLoadingAnim never ran. The content is always made
     * visible.
     */
    final void hideLoadingAnim() {
		if(mTextLoadAnim!=null)
			mTextLoadAnim.setVisibility(View.GONE);
		
		scroll_dynamic.setVisibility(View.VISIBLE);
	}
}
