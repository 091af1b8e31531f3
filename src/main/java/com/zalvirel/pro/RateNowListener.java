package com.zalvirel.pro;

import android.content.DialogInterface;

/**
 * Five-star button of the rating dialog. It opens the app's store page as the drawer's rating
 * entry does.
 */
class RateNowListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    RateNowListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.openStorePage();
    }
}
