/*
 * Opens MainActivity's navigation drawer from the left edge; drawerLayout must be set before any
 * click arrives.
 */
package com.zalvirel.pro;

import android.view.Gravity;
import android.view.View;

class OpenDrawerClickListener implements View.OnClickListener {
  final MainActivity mainActivity;

  OpenDrawerClickListener(MainActivity activity) {
    this.mainActivity = activity;
  }

  @Override
  public void onClick(View view) {
    mainActivity.drawerLayout.openDrawer(Gravity.LEFT);
  }
}
