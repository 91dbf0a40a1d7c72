/*
 * Toggles the sexual-content reason each time its row is clicked, and keeps
 * ReportContactActivity.isSexyChecked equal to the radio button's checked state, which onSaveClick
 * reads later.
 */
package com.melsario.activity;

import android.view.View;
import android.widget.RadioButton;

import com.melsario.R;

class SexyClickListener implements View.OnClickListener {
    final ReportContactActivity activity;
    final RadioButton radioSexy;

    SexyClickListener(ReportContactActivity act, RadioButton radio) {
        this.activity = act;
        this.radioSexy = radio;
    }

    @Override
    public void onClick(View v) {
        // The flag takes the state this click gives the button.
        activity.isSexyChecked = !radioSexy.isChecked();
        // The click lands on the row, so the button's checked state is flipped here by hand:
        // unchecked shows radiobutton_hover and checked shows radiobutton.
        if (!activity.isSexyChecked) {
            radioSexy.setChecked(false);
            radioSexy.setButtonDrawable(R.drawable.radiobutton_hover);
        } else {
            radioSexy.setChecked(true);
            radioSexy.setButtonDrawable(R.drawable.radiobutton);
        }
    }
}
