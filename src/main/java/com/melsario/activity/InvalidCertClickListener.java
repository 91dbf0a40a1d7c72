/*
 * Toggles the invalid-certificate reason each time its row is clicked, and keeps
 * ReportContactActivity.isInvalidCert equal to the radio button's checked state, which onSaveClick
 * reads later.
 */
package com.melsario.activity;

import android.view.View;
import android.widget.RadioButton;

import com.melsario.R;

class InvalidCertClickListener implements View.OnClickListener {
    final ReportContactActivity activity;
    final RadioButton radiaInvalid;

    InvalidCertClickListener(ReportContactActivity act, RadioButton radio) {
        this.activity = act;
        this.radiaInvalid = radio;
    }

    @Override
    public void onClick(View v) {
        // The flag takes the state this click gives the button.
        activity.isInvalidCert = !radiaInvalid.isChecked();
        // The button does not receive the click itself, so its checked state and its drawable are
        // both set here to match the new flag value.
        if (!activity.isInvalidCert) {
            radiaInvalid.setChecked(false);
            radiaInvalid.setButtonDrawable(R.drawable.radiobutton_hover);
        } else {
            radiaInvalid.setChecked(true);
            radiaInvalid.setButtonDrawable(R.drawable.radiobutton);
        }
    }
}
