/*
 * Click handler on the data limit text; each click asks SettingFragment to build and show a new
 * limit dialog.
 */
package com.zalvirel.pro;

import android.view.View;

class DataLimitClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    DataLimitClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDataLimitDialog();
    }
}
