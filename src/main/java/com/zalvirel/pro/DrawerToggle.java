/*
 * Links MainActivity's navigation drawer to the toolbar's toggle icon through
 * ActionBarDrawerToggle, passing the open and close description strings. Both drawer callbacks
 * just call the superclass, which keeps the icon in step with the drawer.
 */
package com.zalvirel.pro;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
  final MainActivity mainActivity;

  DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
    super(hostActivity, drawerLayout, toolbar, openDescRes, closeDescRes);
    this.mainActivity = activity;
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    super.onDrawerClosed(drawerView);
  }
}
