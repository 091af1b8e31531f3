/*
 * Records that the rating request was declined, then finishes MainActivity.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class RateIgnoreListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    RateIgnoreListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the flag is saved before the activity closes.
        mainActivity.preferences.edit().putBoolean("IS_RATE_IGNORED", true).commit();
        mainActivity.finish();
    }
}
