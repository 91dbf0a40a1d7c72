// Stand-in for xUtils 2's BitmapLoadFrom: where a displayed image came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
