/*
 * Toggles the ad reason each time its row is clicked, and keeps ReportContactActivity.isAdChecked
 * equal to the radio button's checked state, which onSaveClick reads later.
 */
package com.melsario.activity;

import android.view.View;
import android.widget.RadioButton;

import com.melsario.R;

class AdClickListener implements View.OnClickListener {
    final ReportContactActivity activity;
    final RadioButton radioAd;

    AdClickListener(ReportContactActivity act, RadioButton radio) {
        this.activity = act;
        this.radioAd = radio;
    }

    @Override
    public void onClick(View v) {
        // The flag takes the state this click gives the button.
        activity.isAdChecked = !radioAd.isChecked();
        // The listener sits on the row and not on the button, so the button is flipped here by
        // hand: unchecked shows radiobutton_hover and checked shows radiobutton.
        if (!activity.isAdChecked) {
            radioAd.setChecked(false);
            radioAd.setButtonDrawable(R.drawable.radiobutton_hover);
        } else {
            radioAd.setChecked(true);
            radioAd.setButtonDrawable(R.drawable.radiobutton);
        }
    }
}
