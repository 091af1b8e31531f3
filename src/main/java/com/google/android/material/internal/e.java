package com.google.android.material.internal;

import android.view.View;

class e extends androidx.core.view.AccessibilityDelegateCompat {
  final NavigationMenuItemView c;

  e(NavigationMenuItemView itemView) {
    this.c = itemView;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
    // The base behaviour fills info first, and c.checkable is then set on the same info.
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setCheckable(c.checkable);
  }
}
