package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {

  private static volatile a_2 instance;

  private final AppMeasurement appMeasurement;
  final Map<String, Object> c;

  private b_2(AppMeasurement appMeasurement) {
    Preconditions.checkNotNull(appMeasurement);
    this.appMeasurement = appMeasurement;
    c = new ConcurrentHashMap<>();
  }

  public static a_2 getInstance(
      FirebaseApp firebaseApp,
      Context context,
      Subscriber eventBus) {
    Preconditions.checkNotNull(firebaseApp);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(eventBus);
    Preconditions.checkNotNull(context.getApplicationContext());
    // This is double-checked locking. Because the field is volatile, the unlocked first read sees
    // a fully built instance, and the second check under the lock stops two threads from each
    // creating one.
    if (instance == null) {
      synchronized (b_2.class) {
        if (instance == null) {
          Bundle bundle = new Bundle(1);
          // The data-collection listener is registered and the default flag is put in the bundle
          // only when isDefaultApp() holds. Otherwise AppMeasurement gets an empty bundle.
          if (firebaseApp.isDefaultApp()) {
            // Keep the measurement flag in step with later data collection changes.
            eventBus.subscribe(
                DataCollectionDefaultChange.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                  // Taking the class lock makes a handler on another thread wait until instance has been
                  // assigned by the block above.
                  synchronized (b_2.class) {
                    ((b_2) instance)
                        .appMeasurement.setMeasurementEnabled(enabled);
                  }
                });
            bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
          }
          instance = new b_2(AppMeasurement.zza(context, bundle));
        }
      }
    }
    return instance;
  }

}
