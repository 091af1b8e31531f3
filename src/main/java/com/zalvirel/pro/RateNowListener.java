package com.zalvirel.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Five-star button of the rating dialog. It opens the app's store page as the drawer's rating
 * entry does: the market link, or the web page when no app takes that link.
 */
class RateNowListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    RateNowListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = mainActivity.getPackageName();
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
