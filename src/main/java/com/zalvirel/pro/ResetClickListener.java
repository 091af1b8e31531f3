package com.zalvirel.pro;

import android.view.View;

/**
 * Asks for confirmation before wiping stored usage. The yes handler does the clearing, and the no
 * handler does nothing.
 */
class ResetClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    ResetClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.n.a_2 builder = new androidx.appcompat.app.n.a_2(fragment.d());
        builder.b(R.string.reset);
        builder.a(R.string.reset_all);
        builder.b(fragment.a(R.string.yes), new ResetConfirmListener(this));
        builder.a(fragment.a(R.string.no), new ResetCancelListener(this));
        builder.c();
    }
}
