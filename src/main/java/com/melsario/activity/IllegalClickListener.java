/*
 * Toggles the illegal-content reason each time its row is clicked, and keeps
 * ReportContactActivity.isIllegalChecked equal to the radio button's checked state, which
 * onSaveClick reads later.
 */
package com.melsario.activity;

import android.view.View;
import android.widget.RadioButton;

import com.melsario.R;

class IllegalClickListener implements View.OnClickListener {
    final ReportContactActivity activity;
    final RadioButton radioIllegal;

    IllegalClickListener(ReportContactActivity act, RadioButton radio) {
        this.activity = act;
        this.radioIllegal = radio;
    }

    @Override
    public void onClick(View v) {
        // The flag takes the state this click gives the button.
        activity.isIllegalChecked = !radioIllegal.isChecked();
        // The row owns the click, so the button's checked state and drawable are set here; for
        // example, a click on an unchecked button sets the flag true, checks the button and shows
        // radiobutton.
        if (!activity.isIllegalChecked) {
            radioIllegal.setChecked(false);
            radioIllegal.setButtonDrawable(R.drawable.radiobutton_hover);
        } else {
            radioIllegal.setChecked(true);
            radioIllegal.setButtonDrawable(R.drawable.radiobutton);
        }
    }
}
