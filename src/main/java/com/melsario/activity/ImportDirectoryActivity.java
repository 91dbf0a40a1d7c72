package com.melsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.Directory;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.BaseRequestParams;
import com.melsario.response.ImportContactsResponse;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入手机通讯录，分析人脉
 */
public class ImportDirectoryActivity extends BaseActivity {

	private LinearLayout ll_loading;
	private ImageView image_loading;
	private ImgLoadingUtil imgLoadingUtil;

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_import_directory;
	}

	@Override
	public void initView() {
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		image_loading = (ImageView) findViewById(R.id.image_loading);
		imgLoadingUtil = new ImgLoadingUtil(this, image_loading, ll_loading);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		RequestParams params = new BaseRequestParams();
		params.addBodyParameter("contacts", new Gson().toJson(readDirectory()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + MelsarioApi.IMPORT_DIRECTORY, params,
				new ImportContactsResponse(new WorkHandler(new IRemoteCallback() {

					@Override
					public void onStart() {
						imgLoadingUtil.startAnimation();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(Bundle data) {
						imgLoadingUtil.stopAnimation();
						BaseJSONResponse response = new BaseJSONResponse(data.getString("extra.RESPONSE"));
						if ("1".equals(response.mCode)) {
							MyApplication.getInstance().showToast(R.string.analysis_connections_finish_hint);
							// 通讯录里的会员成了一度人脉，重新同步
							CommonUtil.startSyncShort(ImportDirectoryActivity.this);
						} else {
							MyApplication.getInstance().showToast(response.mMsg);
						}
						goOn();
					}

					@Override
					public void onFailure(String error) {
						imgLoadingUtil.stopAnimation();
						MyApplication.getInstance().showToast(error);
						goOn();
					}
				})));
	}

	/**
	 * 读取手机通讯录，每个联系人一个Directory
	 */
	private List<Directory> readDirectory() {
		List<Directory> directories = new ArrayList<Directory>();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		if (cursor == null) {
			return directories;
		}
		long lastId = -1;
		List<String> tels = new ArrayList<String>();
		Directory directory = null;
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			if (id != lastId) {
				if (directory != null) {
					directory.setContact_tels(tels.toArray(new String[tels.size()]));
				}
				directory = new Directory();
				directory.setContact_name(cursor.getString(1));
				directories.add(directory);
				tels.clear();
				lastId = id;
			}
			tels.add(cursor.getString(2));
		}
		if (directory != null) {
			directory.setContact_tels(tels.toArray(new String[tels.size()]));
		}
		cursor.close();
		return directories;
	}

	/**
	 * 首次登录时主界面还没有打开，进入主界面；从人脉页进来的返回人脉页
	 */
	private void goOn() {
		WeakReference<Activity> main = MyApplication.getInstance().getMainActivity();
		if (main == null || main.get() == null || main.get().isFinishing()) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
	}
}
