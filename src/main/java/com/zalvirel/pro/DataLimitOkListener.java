package com.zalvirel.pro;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK button of the data-limit dialog. It stores the typed number as the limit in MB and refreshes
 * the label.
 */
class DataLimitOkListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;
    final EditText limitInput;

    DataLimitOkListener(SettingFragment fragment, EditText input) {
        this.fragment = fragment;
        this.limitInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.limitInput.getText();
        // Empty or zero input falls back to the default limit of 500 MB
        if (this.limitInput.getText().toString().equals("") || this.limitInput.getText().toString().equals("0")) {
            fragment.prefs.setDataLimit(500);
        } else {
            // The input accepts only digits; a number beyond int range leaves the stored limit as
            // it was.
            try {
                fragment.prefs.setDataLimit(Integer.parseInt(limitInput.getText().toString()));
            } catch (NumberFormatException e) {
            }
        }
        fragment.dataLimitText.setText(this.fragment.prefs.getDataLimit() + " MB");
    }
}
