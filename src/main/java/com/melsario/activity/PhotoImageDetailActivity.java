/*
 * Shows one image full screen in a zoomable PhotoView, loaded through BitmapHelper's bitmap
 * utilities from the "url" intent extra, and closes the screen on a tap on the photo.
 */
package com.melsario.activity;

import android.view.View;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.photo.zoom.PhotoView;
import com.melsario.photo.zoom.PhotoViewAttacher;
import com.melsario.utils.BitmapHelper;

public class PhotoImageDetailActivity extends BaseActivity {

	private PhotoView image_photo_view;
	@Override
	public void onClick(View v) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_photo;
	}

	@Override
	public void initView() {
		image_photo_view = (PhotoView)findViewById(R.id.image_photo_view);
		BitmapHelper.getBitmapUtils(this).display(image_photo_view,
				this.getIntent().getStringExtra("url"));
        image_photo_view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

			// The tap position is ignored; any tap on the photo finishes the activity.
			@Override
			public void onPhotoTap(View view, float v, float v1) {
				finish();
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}
}
