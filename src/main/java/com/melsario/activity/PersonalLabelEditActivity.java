/*
 * Lets the user choose personal tags in a flow layout and posts the checked ones to the server.
 * Tags passed in the intent come first and are checked, stored labels with other names follow
 * unchecked, and a trailing "add" view opens a dialog that appends a new checked tag. The tabs
 * list and selectorCount are shared state: each tag view carries its index into tabs as its view
 * tag, and addTab flips that entry and moves the count. initView must run before initData, which
 * reads the lists it loads and the footer views it finds. On response code "1" the checked titles
 * replace the app-wide connection tag list and the screen closes.
 */
package com.melsario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.PersonTagInfo;
import com.melsario.bean.Tab;
import com.melsario.sqlite.PersonLabelDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.view.MaxSizeTextWatcher;
import com.melsario.view.XCFlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PersonalLabelEditActivity extends BaseActivity {

	private XCFlowLayout mFlowLayout;
	/**
	 * One entry per tag view, in the same order as the views in mFlowLayout, so an index works for
	 * both.
	 */
	private List<Tab> tabs= new ArrayList<Tab>();
	private java.util.ArrayList<PersonTagInfo> mTagList;
	/**
	 * 选中个数提示文本
	 */
	private TextView selectorHintText;
	/**
	 * 保存事件
	 */
	private TextView saveText;

	private List<PersonTagInfo> mAllTagList = new ArrayList<PersonTagInfo>();
	private String mOauthToken ;
	private String mOauthTokenSecret;
	/**
	 * Number of checked entries in tabs; initData, addTab and addTabView keep it in step.
	 */
	private int selectorCount = 0;//选择的个数

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.layout_header_right:
			onSaveClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存事件
	 */
	final void onSaveClick(View view) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sends the checked titles as one comma-joined string built by getTags.
		params.addBodyParameter("user_tags", getTags());
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUtil
				.getFullyUrl("?app=api&mod=VcMine&act=userTag_update",
						mOauthToken, mOauthTokenSecret), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Picks the toast from the cause: unknown host means no network, a socket
						// timeout means a timeout, anything else gets the generic error text.
						if (error.getCause() instanceof UnknownHostException)
							MyApplication.getInstance().showToast(
									R.string.loading_network_not_available_hint);
						else if (error.getCause() instanceof SocketTimeoutException)
							MyApplication.getInstance().showToast(
									R.string.network_timeout_hint);
						else
							MyApplication.getInstance().showToast(
									R.string.internal_error_info);
						LogUtil.e("error: " + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// A null response or body is dropped with no message to the user.
						if(result!=null && result.result!=null) {
							PersonalLabelEditActivity.this.onUpdateTagSuccessEvent(result.result);
						}
					}

				});

	}

	/**
	 * Joins checked titles with commas and removes the trailing one, e.g. checked "A" and "C" give
	 * "A,C"; with nothing checked the result is "".
	 */
	private String getTags(){
		StringBuilder tags = new StringBuilder();
		for(Tab tab:tabs){
			if(tab.ischeck){
				tags.append(tab.getTitle());
				tags.append(",");
			}
		}
		if(tags.toString().endsWith(","))
			tags.deleteCharAt(tags.length()-1);
		return tags.toString();
	}

	/**
	 * 修改标签成功处理
	 */
	protected void onUpdateTagSuccessEvent(String result) {
		BaseJSONResponse res = new BaseJSONResponse(result);
		// Only code "1" counts as success; any other code shows the server message and keeps the
		// screen open.
		if("1".equals(res.mCode)){
			// The rebuilt entries hold only names, taken from the checked tabs at reply time.
			List<PersonTagInfo> lista= new ArrayList<PersonTagInfo>();
			for(Tab tab:tabs){
				if(tab.ischeck){
					PersonTagInfo p = new PersonTagInfo();
					p.setName(tab.getTitle());
					lista.add(p);
				}
			}
			// Writes the new list back through the shared connections info so other screens see
			// the saved tags.
			ConnectionsInfo connectionsInfo = MyApplication.getInstance().getmConnectionsInfo();
			connectionsInfo.setTag_list(lista);
			MyApplication.getInstance().setmConnectionsInfo(connectionsInfo);
			MyApplication.getInstance().showToast(R.string.save_success_hint);
			quit();
		}else {
			MyApplication.getInstance().showToast(res.mMsg);
		}
		// Logs the response object on both the success and failure paths.
		LogUtil.d(res.mObj.toString());
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_edit_tab;
	}

	@Override
	public void initView() {
		initHeader();
		initTail();
		mOauthToken  = MyApplication.getInstance().getToken();
		mOauthTokenSecret  = MyApplication.getInstance().getSecret();
		mTagList = this.getIntent()
				.getParcelableArrayListExtra("extra.PARCELABLE_TAG");
		// Loads every stored label into mAllTagList.
		PersonLabelDBUtils.instance.getAllLabel(this, mAllTagList);
		// Drops stored labels whose name matches a passed-in tag so no name is shown twice, e.g.
		// stored A,B,C with B passed in leaves A,C; Iterator.remove avoids a
		// ConcurrentModificationException while looping.
		if(mTagList != null){
			Iterator<PersonTagInfo> personTagInfoIterator = mAllTagList.iterator();
			while (personTagInfoIterator.hasNext()){
				PersonTagInfo personTagInfo = personTagInfoIterator.next();
				for(int i=0;i<mTagList.size();i++){
					if(personTagInfo.getName().equals(mTagList.get(i).getName())){
						personTagInfoIterator.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		View headerView = findViewById(R.id.rl_edit_tab_header);
		ImageView headerLeft = (ImageView) headerView
				.findViewById(R.id.header_left_img);
		headerLeft.setImageResource(R.drawable.selector_cancel_menu);
		TextView headerMiddle = (TextView) headerView
				.findViewById(R.id.header_middle_text);
		headerMiddle.setText(R.string.person_tag);

		TextView headerRight = (TextView) findViewById(R.id.header_right_text);
		headerRight.setText(R.string.show_image_save);
		headerRight.setBackgroundColor(getResources().getColor(R.color.common_btn_bg));
		findViewById(R.id.header_right_img).setVisibility(View.GONE);
		// Hides the header's right area, so saving goes through the footer button set up in
		// initTail.
		headerView.findViewById(R.id.layout_header_right).setVisibility(View.GONE);
		headerView.findViewById(R.id.layout_header_left).setOnClickListener(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		// Passed-in tags are added first and checked, each adding one to selectorCount.
		if(mTagList != null) {
			for (PersonTagInfo personTagInfo : mTagList) {
				Tab tab = new Tab();
				tab.ischeck = true;
				selectorCount++;
				tab.setTitle(personTagInfo.getName());
				personTagInfo.setTag_id(personTagInfo.getTag_id());
				tabs.add(tab);
			}
		}
		// The remaining stored labels follow, unchecked, so they do not change the count.
		for (PersonTagInfo personTagInfo : mAllTagList) {
             Tab tab = new Tab();
             tab.ischeck = false;
             tab.setTitle(personTagInfo.getName());
             personTagInfo.setTag_id(personTagInfo.getTag_id());
             tabs.add(tab);
        }
		initChildViews();
		// With two passed-in tags and three others the hint reads "2/5".
		setSelectorCount(selectorCount);
	}

	private void initTail() {
		selectorHintText = (TextView) findViewById(R.id.tv_selector);
		saveText = (TextView) findViewById(R.id.tv_save);
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSaveClick(view);
			}
		});
		
	}
	/**
	 * 修改选择提示
	 */
	private void setSelectorCount(int sc) {
		// The denominator is tabs.size(), so it grows when a tag is added through the dialog.
		selectorHintText.setText(String.valueOf(sc)+"/"+tabs.size());
		saveText.setText(getString(R.string.forget_passwd_sure)+" (" + String.valueOf(sc) + ") ");
	}

	private void addData(String reString) {
		try {
			JSONObject o = new JSONObject(reString);
			// When code is not "0", replaces tabs wholesale with the Gson-parsed "data" list and
			// builds views for it.
			if(!o.getString("code").equals("0")){
				String data= o.optString("data");
				Gson jsonUtil = new Gson();
				tabs=jsonUtil.fromJson(data, new TypeToken<List<Tab>>() {
				}.getType());
				initChildViews();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Toggles the tab at index and its view; the count is never decremented below zero, and an
	 * empty tabs list is ignored.
	 */
	final void addTab(int index, TextView tabView) {
		if(tabs.size()>0) {
			if (tabs.get(index).ischeck) {
				if (selectorCount > 0)
					selectorCount--;
				setUnSelectedItem(tabView, index);
			} else {
				selectorCount++;
				setSelectedItem(tabView, index);
			}
			setSelectorCount(selectorCount);
		}
	}

	/**
	 * 设置未选中
	 */
	private void setUnSelectedItem(TextView tabView, int index) {
		tabs.get(index).ischeck=false;
		tabView.setBackgroundResource(R.drawable.projec_textview_bg);
		tabView.setTextColor(getResources().getColor(R.color.text_primary_color));
	}

	/**
	 * 设置选中
	 */
	private void setSelectedItem(TextView tabView, int index) {
		tabs.get(index).ischeck=true;
		tabView.setBackgroundResource(R.drawable.projec_textview_selected_bg);
		tabView.setTextColor(getResources().getColor(R.color.text_primary_color));
	}

	private void initChildViews()
	{
		// Margins of 13dp right and 16dp bottom are converted to pixels for the current density.
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.rightMargin = CommonUtil.dip2px(getApplicationContext(), 13);
		lp.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 16);
		for (int i = 0; i < tabs.size(); i++)
		{
			TextView tvLabel = new TextView(
					this);
			if(tabs.get(i).ischeck) {
				tvLabel.setText(tabs.get(i).getTitle());
				tvLabel.setBackgroundResource(R.drawable.projec_textview_selected_bg);
				tvLabel.setTextColor(getResources().getColor(R.color.text_primary_color));
			}else {
				tvLabel.setText(tabs.get(i).getTitle());
				tvLabel.setTextColor(getResources().getColor(R.color.text_primary_color));
		        tvLabel.setBackgroundResource(R.drawable.projec_textview_bg);
			}	
			mFlowLayout.addView(tvLabel, lp);
			// The click handler reads this index back to find the matching entry in tabs.
			tvLabel.setTag(i);
			tvLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index=(Integer)v.getTag();
					addTab(index,(TextView)v);
				}
			});
		}
		// The "add" view is appended after all tag views and has no index tag, so it never reaches
		// addTab.
		TextView tvLabel = new TextView(PersonalLabelEditActivity.this);
		tvLabel.setText(R.string.tag_add);
        tvLabel.setBackgroundResource(R.drawable.projec_textview_bg);
        tvLabel.setTextColor(getResources().getColor(R.color.text_primary_color));
		mFlowLayout.addView(tvLabel, lp);
		tvLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final EditText text=new EditText(v.getContext());
				text.setSingleLine();
				text.setInputType(InputType.TYPE_CLASS_TEXT); //设置输入类
				text.addTextChangedListener(new MaxSizeTextWatcher(v.getContext(),text,null,10));
				new AlertDialog.Builder(v.getContext()).setTitle(R.string.tag_dialog_input_hint).setIcon(android.R.drawable.ic_dialog_info).
				setView(text).
				setPositiveButton(R.string.forget_passwd_sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input is ignored; any other text, including spaces only, becomes a
						// new tag.
						if(!text.getText().toString().equals("")){
							addTabView(text.getText().toString());
						}
						
					}
				}).	
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});


	}
	
	final void addTabView(String value){
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.rightMargin = CommonUtil.dip2px(getApplicationContext(), 13);
		lp.bottomMargin = CommonUtil.dip2px(getApplicationContext(), 16);
		TextView tvLabel = new TextView(this);
		tvLabel.setText(value);
		tvLabel.setBackgroundResource(R.drawable.projec_textview_selected_bg);
		tvLabel.setTextColor(getResources().getColor(R.color.text_primary_color));
		// Inserting at tabs.size(), read before the new entry is added, places the view just
		// before the "add" view, e.g. with five tags it goes to position 5 and the "add" view
		// moves to 6.
		mFlowLayout.addView(tvLabel, tabs.size(), lp);
		Tab tab = new Tab();
		tab.setTitle(value);
		tab.ischeck=true;
		tabs.add(tab);
		selectorCount++;
		// After the add, tabs.size()-1 is the new entry's index, matching its view position.
		tvLabel.setTag(tabs.size()-1);
		tvLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index=(Integer)v.getTag();
				addTab(index,(TextView)v);
			}
		});
		setSelectorCount(selectorCount);
		
	}
}
