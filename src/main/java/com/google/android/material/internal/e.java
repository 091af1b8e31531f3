package com.google.android.material.internal;

import android.view.View;

class e extends a.f.i.a_2 {
  final NavigationMenuItemView c;

  e(NavigationMenuItemView itemView) {
    this.c = itemView;
  }

  @Override
  public void a(View host, a.f.i.a.c info) {
    // The base behaviour fills info first, and c.y is then set on the same info.
    super.a(host, info);
    info.b(c.y);
  }
}
