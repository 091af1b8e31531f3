/*
 * Finishes LanguageActivity when the view it is attached to is clicked.
 */
package com.zalvirel.pro;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final LanguageActivity activity;

  FinishClickListener(LanguageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
