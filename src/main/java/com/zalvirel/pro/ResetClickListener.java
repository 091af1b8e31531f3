/*
 * Shows a yes/no confirmation dialog when the reset row is clicked. Yes hands control to
 * ResetConfirmListener, which clears the database, and No goes to ResetCancelListener, which does
 * nothing. Both keep this listener to reach the fragment.
 */
package com.zalvirel.pro;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    ResetClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.reset);
        builder.setMessage(R.string.reset_all);
        builder.setPositiveButton(fragment.getString(R.string.yes), new ResetConfirmListener(this));
        builder.setNegativeButton(fragment.getString(R.string.no), new ResetCancelListener(this));
        builder.show();
    }
}
