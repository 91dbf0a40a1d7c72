/*
 * Grid view that measures itself at the full height of all its rows instead of a bounded,
 * scrolling height.
 */
package com.melsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the grid grow to show all rows instead of scrolling
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits store
        // the mode; AT_MOST lets GridView sum its rows up to that.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
