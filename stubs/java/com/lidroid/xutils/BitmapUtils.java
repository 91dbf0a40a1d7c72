// Stand-in for xUtils 2's BitmapUtils: display() reads the image from its http(s) URL or local
// path on a background thread, decodes it with BitmapFactory, and hands it to the callback on the
// main thread, which puts it on the view. Decoded images are kept in a memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private int loadingImage;
	private int loadFailedImage;
	/** The uri each view was last asked to show, so a late reply for a reused view is dropped. */
	private final WeakHashMap<View, String> requested = new WeakHashMap<View, String>();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.setBitmapConfig(bitmapConfig);
		return this;
	}

	/**
	 * Empties only the memory cache; xUtils's clearCache also clears its disk cache, which this
	 * stub does not have.
	 */
	public void clearCache() {
		cache.evictAll();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		requested.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, drawable(loadFailedImage));
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable loading = drawable(loadingImage);
		if (loading != null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(loading);
			} else {
				container.setBackgroundDrawable(loading);
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		final Bitmap.Config bitmapConfig = config.getBitmapConfig();
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, bitmapConfig);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(requested.get(container))) {
							return;
						}
						requested.remove(container);
						if (bitmap == null) {
							callBack.onLoadFailed(container, uri, drawable(loadFailedImage));
						} else {
							cache.put(uri, bitmap);
							callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						}
					}
				});
			}
		});
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	/** Null when the image can't be read or decoded. */
	private static Bitmap load(String uri, Bitmap.Config bitmapConfig) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		// Every memory-cache miss reads the file or URL again; xUtils would look in its disk cache
		// first.
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri, options);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				byte[] data;
				try (InputStream in = conn.getInputStream()) {
					data = in.readAllBytes();
				}
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
