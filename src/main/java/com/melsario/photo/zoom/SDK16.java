/*
 * Wraps View.postOnAnimation, an API 16 call, so callers must check the platform level themselves
 * before using it.
 */
package com.melsario.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

}
