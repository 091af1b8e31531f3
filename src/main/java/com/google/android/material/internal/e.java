package com.google.android.material.internal;

import android.view.View;

class e extends androidx.core.view.AccessibilityDelegateCompat {
  final NavigationMenuItemView itemView;

  e(NavigationMenuItemView itemView) {
    this.itemView = itemView;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
    // The base behaviour fills info first, and itemView.checkable is then set on the same info.
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setCheckable(itemView.checkable);
  }
}
