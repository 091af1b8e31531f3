/*
 * Checks that b_2.getInstance gives one shared a_2 for the default app and that the
 * data-collection default change it subscribes to reaches the stored measurement flag. A recording
 * subscriber keeps the registered handler so the test can fire the events itself. A polling helper
 * then waits for the flag, which is written on another thread.
 */
package com.google.firebase.analytics.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {

    /** Records what b_2 subscribes. */
    static class RecordingSubscriber implements Subscriber {
        final List<Class<?>> types = new ArrayList<>();
        final List<EventHandler> handlers = new ArrayList<>();

        /**
         * This overload records; the other one forwards to it with an executor that runs on the
         * calling thread, so each subscription is recorded once.
         */
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            types.add(type);
            handlers.add(handler);
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            subscribe(type, Runnable::run, handler);
        }

        /**
         * Records nothing; the test never checks removals.
         */
        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        }
    }

    /**
     * Polls the measurement preferences up to 100 times, 50 ms apart (about 5 s), until the stored
     * flag equals awaited. It then returns the last value read, which is null if the key was never
     * written.
     */
    private static Object measurementEnabled(Context context, boolean awaited) throws InterruptedException {
        Object stored = null;
        for (int i = 0; i < 100 && !Boolean.valueOf(awaited).equals(stored); i++) {
            Thread.sleep(50);
            stored = context.getSharedPreferences("com.google.android.gms.measurement.prefs", 0).getAll().get("measurement_enabled");
        }
        return stored;
    }

    @Test
    public void defaultAppSharesOneInstanceAndFollowsDataCollectionChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = FirebaseApp.initializeApp(context,
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").build());
        RecordingSubscriber subscriber = new RecordingSubscriber();

        a_2 connector = b_2.getInstance(app, context, subscriber);
        // A second call with another subscriber must give the same object and must not subscribe
        // again, so the first subscriber still holds a single entry.
        assertSame(connector, b_2.getInstance(app, context, new RecordingSubscriber()));
        assertEquals(1, subscriber.types.size());
        assertEquals(DataCollectionDefaultChange.class, subscriber.types.get(0));

        // Measurement stores the flag from its own worker thread.
        for (boolean enabled : new boolean[] {false, true}) {
            subscriber.handlers.get(0).handle(new Event<>(DataCollectionDefaultChange.class,
                    new DataCollectionDefaultChange(enabled)));
            assertEquals(enabled, measurementEnabled(context, enabled));
        }
    }
}
