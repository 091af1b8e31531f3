/*
 * Neutral-button handler for the data limit dialog; it does nothing, so the stored limit stays
 * unchanged.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class DataLimitCancelListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    DataLimitCancelListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
