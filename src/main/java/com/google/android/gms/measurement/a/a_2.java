package com.google.android.gms.measurement.a;

import b.a.a.a.e.e.Ff;

/**
 * Holds the given Ff for the life of the object; the final field means it is never reassigned.
 */
public class a_2 {
  private final Ff a;

  public a_2(Ff api) {
    this.a = api;
  }
}
