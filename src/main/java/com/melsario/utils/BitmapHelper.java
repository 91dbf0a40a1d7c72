/*
 * Provides one lazily created, shared xUtils BitmapUtils with placeholder images and an RGB_565
 * bitmap config. It also draws a colored rectangle holding one character of a title, used as an
 * avatar in place of a photo.
 */
package com.melsario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.melsario.R;
import com.melsario.view.TextDrawable;
import com.lidroid.xutils.BitmapUtils;

/**
 * xutils 图片加载类
 */
public class BitmapHelper {
    /**
     * Static, so it is created on the first getBitmapUtils call and shared for the life of the
     * process.
     */
    private static BitmapUtils bitmapUtils;

    private BitmapHelper() {
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        // Only the first call's context is used; once the instance exists, later contexts are
        // ignored. RGB_565 stores 2 bytes per pixel and has no alpha.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading_bg);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading_bg);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;
    }

    public static void showTextPhoto(Context context, ImageView headImg, String title, String uid) {

        int color = ColorGenerator.MATERIAL.getRandomColor(uid);
        // height holds the photo width and width the photo height; width(height) and height(width)
        // below cross them back, so the drawable's width is the photo width.
        int height = DensityUtils.getPhotoWidth(context);
        int width = DensityUtils.getPhotoHeight(context);
        int textSize = DensityUtils.getPhotoTextSize(context);

        // This shows the last character of the title. An empty title shows no text.
        String lText = title.isEmpty() ? "" : title.substring(title.length() - 1);  //头像的内容
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(Typeface.DEFAULT).fontSize(textSize).width(height)
                .height(width).endConfig().buildRect(lText, color);
        headImg.setImageDrawable(drawable);
    }
}
