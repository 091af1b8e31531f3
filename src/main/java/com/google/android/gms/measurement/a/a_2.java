package com.google.android.gms.measurement.a;

import com.google.android.gms.internal.measurement.zzz;

/**
 * Holds the given zzz for the life of the object; the final field means it is never reassigned.
 */
public class a_2 {
  private final zzz api;

  public a_2(zzz api) {
    this.api = api;
  }
}
