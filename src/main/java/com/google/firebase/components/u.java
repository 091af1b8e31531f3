package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus that holds published events back until they are drained, then hands them to the
 * subscribers' executors.
 *
 */
class u implements b.a.b.a.d, b.a.b.a.c {

  private final Map<Class<?>, ConcurrentHashMap<b.a.b.a.b_2<Object>, Executor>>
      a = new HashMap<>();
  /**
   * The queue is non-null until a() drains it. Afterwards null means publish delivers at once.
   */
  private Queue<b.a.b.a.a_2<?>> pendingEvents = new ArrayDeque<>();
  private final Executor c;

  u(Executor defaultExecutor) {
    this.c = defaultExecutor;
  }

  private synchronized Set<Map.Entry<b.a.b.a.b_2<Object>, Executor>> b(
      b.a.b.a.a_2<?> event) {
    Map<b.a.b.a.b_2<Object>, Executor> allSubscribers =
        a.get(event.b());

    if (allSubscribers == null) {
      return Collections.emptySet();
    }

    // This is a live view of a ConcurrentHashMap. Its iteration is weakly consistent, so a handler
    // added during delivery may or may not be reached.
    return allSubscribers.entrySet();
  }

  /**
   * The queue is swapped out under the lock and delivered outside it, so handlers never run while
   * this lock is held. A second call finds null and does nothing. Events published during the
   * drain skip the queue and may arrive before queued ones.
   */
  void a() {
    Queue<b.a.b.a.a_2<?>> localQueue = null;
    synchronized (this) {
      if (pendingEvents != null) {
        localQueue = pendingEvents;
        pendingEvents = null;
      }
    }
    if (localQueue != null) {
      for (b.a.b.a.a_2<?> event : localQueue) {
        a(event);
      }
    }
  }

  /**
   * Publishes the event to its subscribers, or queues it while the queue is not yet drained.
   */
  public void a(final b.a.b.a.a_2<?> event) {
    com.google.android.gms.common.internal.q.a(event);

    synchronized (this) {
      // The check and the add share one lock with the swap in a(), so no event is queued after the
      // queue was taken.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<b.a.b.a.b_2<Object>, Executor>
        subscriber : b(event)) {
      subscriber.getValue().execute(() -> subscriber.getKey().a(event));
    }
  }

  @Override
  public <T> void a(Class<T> type, b.a.b.a.b_2<? super T> handler) {
    // Handlers registered without an executor run on the one given to the constructor.
    a(type, c, handler);
  }

  @Override
  public synchronized <T> void a(Class<T> type, Executor executor,
      b.a.b.a.b_2<? super T> handler) {
    com.google.android.gms.common.internal.q.a(type);
    com.google.android.gms.common.internal.q.a(handler);
    com.google.android.gms.common.internal.q.a(executor);

    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<b.a.b.a.b_2<Object>, Executor>());
    }

    // The map is keyed by handler, so registering the same handler again for a type replaces its
    // executor instead of adding a second delivery.
    a.get(type).put((b.a.b.a.b_2<Object>) handler, executor);
  }
}
