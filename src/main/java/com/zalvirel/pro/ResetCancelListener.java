/*
 * Negative-button handler for the reset dialog; it does nothing, so pressing No only closes the
 * dialog and keeps the data.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    final ResetClickListener resetClick;

    ResetCancelListener(ResetClickListener resetClick) {
        this.resetClick = resetClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
