/*
 * Opens a confirmation dialog when the statistics screen's delete button is tapped; "yes" clears
 * the stored data through ClearDataClickListener and "no" does nothing. Both button listeners
 * receive this object to reach the fragment.
 */
package com.zalvirel.pro;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DataFragment fragment;

    DeleteClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.fragment.getActivity());
        dialogBuilder.setTitle(R.string.delete);
        dialogBuilder.setMessage(R.string.delete_message);
        dialogBuilder.setPositiveButton(R.string.yes, new ClearDataClickListener(this));
        dialogBuilder.setNeutralButton(R.string.no, new CancelClickListener(this));
        dialogBuilder.show();
    }
}
