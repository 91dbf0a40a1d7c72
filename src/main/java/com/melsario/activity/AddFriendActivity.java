package com.melsario.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.AddFriendHttpHelper;

/**
 * 加好友：填写验证信息后发送好友申请
 */
public class AddFriendActivity extends BaseActivity {

	private String mUid;
	private LinearLayout layout_header_left;
	private TextView header_right_text;
	private TextView text_addfriend_tag;
	private EditText edit_addfriend_message;
	private WorkHandler mWorkHandler;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_add_friend;
	}

	@Override
	public void initView() {
		mUid = getIntent().getStringExtra("uid");
		layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
		header_right_text = (TextView) findViewById(R.id.header_right_text);
		text_addfriend_tag = (TextView) findViewById(R.id.text_addfriend_tag);
		edit_addfriend_message = (EditText) findViewById(R.id.edit_addfriend_message);
		text_addfriend_tag.setText(getString(R.string.add_friend_tag, getIntent().getStringExtra("name")));
		edit_addfriend_message.setText(getString(R.string.add_friend_message_default,
				MyApplication.getInstance().getUserName()));
	}

	@Override
	public void setListener() {
		layout_header_left.setOnClickListener(this);
		header_right_text.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mWorkHandler = new WorkHandler(new IRemoteCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(Bundle data) {
				cancelDialogTask.run();
				BaseJSONResponse response = new BaseJSONResponse(data.getString("extra.RESPONSE"));
				if ("1".equals(response.mCode)) {
					MyApplication.getInstance().showToast(R.string.add_friend_has_send_hint);
					setResult(RESULT_OK);
					finish();
				} else {
					MyApplication.getInstance().showToast(response.mMsg);
				}
			}

			@Override
			public void onFailure(String error) {
				cancelDialogTask.run();
				MyApplication.getInstance().showToast(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.header_right_text:// 发送
			showDialogTask.run();
			AddFriendHttpHelper.post(mUid, edit_addfriend_message.getText().toString(), mWorkHandler);
			break;
		default:
			break;
		}
	}
}
