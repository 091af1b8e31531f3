/*
 * On confirmation, opens the fragment's SpeedDatabase, calls clearAll and closes it again,
 * reaching the database through the held ResetClickListener; that field is set in the fragment's
 * initViews.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetClickListener resetClick;

    ResetConfirmListener(ResetClickListener resetClick) {
        this.resetClick = resetClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.resetClick.fragment.database.openDatabase();
        this.resetClick.fragment.database.clearAll();
        this.resetClick.fragment.database.close();
    }
}
