/*
 * Handles the delete dialog's "no" button by doing nothing; the AlertDialog dismisses itself after
 * the click.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    CancelClickListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
