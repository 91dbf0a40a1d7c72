package com.melsario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.config.GlobalConfig;
import com.melsario.connection.MelsarioApi;
import com.melsario.request.BaseRequestParams;
import com.melsario.service.AppUpgradeService;

import org.json.JSONObject;

/**
 * 关于我们：版本号、意见反馈、检查新版本
 */
public class AboutUsActivity extends BaseActivity {

	private LinearLayout layout_header_left;
	private TextView text_version;
	private LinearLayout rl_aboutus_feedback;
	private LinearLayout rl_check_new_version;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_about_us;
	}

	@Override
	public void initView() {
		layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
		text_version = (TextView) findViewById(R.id.text_version);
		rl_aboutus_feedback = (LinearLayout) findViewById(R.id.rl_aboutus_feedback);
		rl_check_new_version = (LinearLayout) findViewById(R.id.rl_check_new_version);
		text_version.setText(getString(R.string.aboutus_version, GlobalConfig.mCurrentVersion));
	}

	@Override
	public void setListener() {
		layout_header_left.setOnClickListener(this);
		rl_aboutus_feedback.setOnClickListener(this);
		rl_check_new_version.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			quit();
			break;
		case R.id.rl_aboutus_feedback:// 意见反馈
			startActivity(new Intent(v.getContext(), OpinionBackActivity.class));
			break;
		case R.id.rl_check_new_version:// 检查新版本
			checkNewVersion();
			break;
		default:
			break;
		}
	}

	private void checkNewVersion() {
		RequestParams params = new BaseRequestParams();
		params.addBodyParameter("version", GlobalConfig.mCurrentVersion);
		params.addBodyParameter("type", "android");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + MelsarioApi.APP_UPGRADE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showDialogTask.run();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cancelDialogTask.run();
						BaseJSONResponse response = new BaseJSONResponse(responseInfo.result);
						JSONObject data = response.mObj == null ? null : response.mObj.optJSONObject("data");
						// 服务器有新版本时返回版本号和下载地址
						if ("1".equals(response.mCode) && data != null && !"".equals(data.optString("url"))) {
							showUpgradeDialog(data.optString("version"), data.optString("content"), data.optString("url"));
						} else {
							MyApplication.getInstance().showToast(R.string.app_upgrade_latest);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						cancelDialogTask.run();
						MyApplication.getInstance().showToast(R.string.conntect_state_prompt_network_unavailable);
					}
				});
	}

	private void showUpgradeDialog(String version, String content, final String url) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_upgrade)
				.setMessage(getString(R.string.app_upgrade_hint, version) + "\n" + content)
				.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AboutUsActivity.this, AppUpgradeService.class);
						intent.putExtra(AppUpgradeService.FLAG_DOWNLOAD_URL, url);
						startService(intent);
					}
				})
				.setNegativeButton(R.string.app_upgrade_cancel, null)
				.show();
	}
}
