/*
 * Customizes ShareSDK's authorization page. It hides the ShareSDK logo, titles the QQ page "QQ"
 * and centers the title. It then swaps the default pop-up for a one-second slide in from the left.
 */
package com.melsario.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {

        hideShareSDKLogo();

        TitleLayout llTitle = getTitleLayout();
        if (getPlatformName().equals("QQ")) {
            llTitle.getTvTitle().setText("QQ");
        }
        llTitle.getTvTitle().setGravity(Gravity.CENTER);
        // The built-in pop-up is turned off so that only the slide below plays.
        disablePopUpAnimation();
        View body = (View) getBodyView().getParent();
        // x goes from -1 to 0 of the view's own width and y stays at 0, so the page starts one
        // full width to the left and slides into place.
        TranslateAnimation ta =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        -1,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0);
        ta.setDuration(1000);
        body.setAnimation(ta);

    }
}
