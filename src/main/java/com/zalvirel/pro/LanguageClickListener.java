/*
 * Starts LanguageActivity for a result with request code 565; SettingFragment's onActivityResult
 * checks that same code and RESULT_OK before applying the chosen language.
 */
package com.zalvirel.pro;

import android.content.Intent;
import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    LanguageClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), LanguageActivity.class);
        this.fragment.startActivityForResult(intent, 565);
    }
}
