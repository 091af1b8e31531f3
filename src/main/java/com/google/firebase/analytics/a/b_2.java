package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import b.a.b.a.d;
import b.a.b.d_2;

import com.google.android.gms.common.internal.q;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {

  private static volatile a_2 a;

  private final AppMeasurement appMeasurement;
  final Map<String, Object> c;

  private b_2(AppMeasurement appMeasurement) {
    q.a(appMeasurement);
    this.appMeasurement = appMeasurement;
    c = new ConcurrentHashMap<>();
  }

  public static a_2 a(
      d_2 firebaseApp,
      Context context,
      d eventBus) {
    q.a(firebaseApp);
    q.a(context);
    q.a(eventBus);
    q.a(context.getApplicationContext());
    // This is double-checked locking. Because the field is volatile, the unlocked first read sees
    // a fully built instance, and the second check under the lock stops two threads from each
    // creating one.
    if (a == null) {
      synchronized (b_2.class) {
        if (a == null) {
          Bundle bundle = new Bundle(1);
          // The data-collection listener is registered and the default flag is put in the bundle
          // only when h() holds. Otherwise AppMeasurement gets an empty bundle.
          if (firebaseApp.h()) {
            // Keep the measurement flag in step with later data collection changes.
            eventBus.a(
                b.a.b.a_2.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((b.a.b.a_2) event.a()).a;
                  // Taking the class lock makes a handler on another thread wait until a has been
                  // assigned by the block above.
                  synchronized (b_2.class) {
                    ((b_2) a)
                        .appMeasurement.a(enabled);
                  }
                });
            bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.g());
          }
          a = new b_2(AppMeasurement.a(context, bundle));
        }
      }
    }
    return a;
  }

}
