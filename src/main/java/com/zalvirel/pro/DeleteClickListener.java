package com.zalvirel.pro;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DataFragment fragment;

    DeleteClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks for confirmation. Yes runs ClearDataClickListener; no runs CancelClickListener, which
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        androidx.appcompat.app.n.a_2 dialogBuilder = new androidx.appcompat.app.n.a_2(this.fragment.d());
        dialogBuilder.b(R.string.delete);
        dialogBuilder.a(R.string.delete_message);
        dialogBuilder.c(R.string.yes, new ClearDataClickListener(this));
        dialogBuilder.a(R.string.no, new CancelClickListener(this));
        dialogBuilder.c();
    }
}
