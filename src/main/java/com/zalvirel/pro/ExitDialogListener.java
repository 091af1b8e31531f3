/*
 * Dismisses the dialog and then finishes MainActivity, so this button closes the screen.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    ExitDialogListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.mainActivity.finish();
    }
}
