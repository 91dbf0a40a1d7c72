/*
 * Shows a menu of feed categories. Two real-name rows open MyFeedDetailActivity, passing an int
 * "type" extra of 0 for published feeds or 1 for attended ones. The two anonymous rows are filled
 * in and given click listeners but are then hidden. The header's back button and the hardware back
 * key both call quit().
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;

public class MyFeedActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The anonymous rows' ids have no case here, so a click on them would do nothing even
            // if they were made visible.
            case R.id.layout_header_left:
                quit();
                break;
            case R.id.rl_myfeed_publish_realname:
                Intent publishIntent = new Intent(v.getContext(), MyFeedDetailActivity.class);
                publishIntent.putExtra("type", 0);
                startActivity(publishIntent);
                break;
            case R.id.rl_myfeed_attend_realname:
                Intent attendIntent = new Intent(v.getContext(), MyFeedDetailActivity.class);
                attendIntent.putExtra("type", 1);
                startActivity(attendIntent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_my_feed;
    }

    @Override
    public void initView() {
        initHeader();

        initPublishRealNameFee();

        initAttendRealNameFee();

        initPublishAnonymousFee();

        initAttendAnonymousFee();
    }

    /**
     * Turns a generic item row into a plain label: sets the tag text and a white background, and
     * hides the value text, edit field, divider and tag image. The attend row below leaves its
     * divider visible.
     */
    private void initPublishRealNameFee() {
        View view = findViewById(R.id.rl_myfeed_publish_realname);
        ((TextView) view.findViewById(R.id.text_item_tag)).setText(R.string.my_publish_realname_feed);
        view.setBackgroundResource(R.color.white);
        view.findViewById(R.id.text_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
        view.setOnClickListener(this);
    }

    private void initAttendRealNameFee() {
        View view = findViewById(R.id.rl_myfeed_attend_realname);
        ((TextView) view.findViewById(R.id.text_item_tag)).setText(R.string.my_attend_realname_feed);
        view.setBackgroundResource(R.color.white);
        view.findViewById(R.id.text_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
        view.setOnClickListener(this);
    }

    // 匿名项隐藏
    private void initPublishAnonymousFee() {
        View view = findViewById(R.id.rl_myfeed_publish_anonymousname);
        ((TextView) view.findViewById(R.id.text_item_tag)).setText(R.string.my_publish_anonymous_feed);
        view.setBackgroundResource(R.color.white);
        view.findViewById(R.id.text_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
        view.setOnClickListener(this);
        // Set up like the real-name rows but then hidden, so this row takes no space in the
        // layout.
        view.setVisibility(View.GONE);
    }

    // 匿名项隐藏
    private void initAttendAnonymousFee() {
        View view = findViewById(R.id.rl_myfeed_attend_anonymousname);
        ((TextView) view.findViewById(R.id.text_item_tag)).setText(R.string.my_attend_anonymous_feed);
        view.setBackgroundResource(R.color.white);
        view.findViewById(R.id.text_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.edit_item_value).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_divider).setVisibility(View.GONE);
        view.findViewById(R.id.text_item_tag_img).setVisibility(View.GONE);
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);
    }

    private void initHeader() {
        View view = findViewById(R.id.rl_myfeed_header);
        ((ImageView) view.findViewById(R.id.header_left_img)).setImageResource(R.drawable.selector_back_menu);
        ((TextView) view.findViewById(R.id.header_middle_text)).setText(R.string.my_dynamic);
        view.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.layout_header_left).setOnClickListener(this);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled; key repeats while it is held fall
        // through to the default handling. Returning true stops the default back behaviour, so
        // quit() alone closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
