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
class u implements com.google.firebase.events.Subscriber, com.google.firebase.events.Publisher {

  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>>
      handlerMap = new HashMap<>();
  /**
   * The queue is non-null until enablePublishingAndFlushPending() drains it. Afterwards null means publish delivers at once.
   */
  private Queue<com.google.firebase.events.Event<?>> pendingEvents = new ArrayDeque<>();
  private final Executor defaultExecutor;

  u(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  private synchronized Set<Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor>> getHandlers(
      com.google.firebase.events.Event<?> event) {
    Map<com.google.firebase.events.EventHandler<Object>, Executor> allSubscribers =
        handlerMap.get(event.getType());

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
  void enablePublishingAndFlushPending() {
    Queue<com.google.firebase.events.Event<?>> localQueue = null;
    synchronized (this) {
      if (pendingEvents != null) {
        localQueue = pendingEvents;
        pendingEvents = null;
      }
    }
    if (localQueue != null) {
      for (com.google.firebase.events.Event<?> event : localQueue) {
        publish(event);
      }
    }
  }

  /**
   * Publishes the event to its subscribers, or queues it while the queue is not yet drained.
   */
  public void publish(final com.google.firebase.events.Event<?> event) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(event);

    synchronized (this) {
      // The check and the add share one lock with the swap in enablePublishingAndFlushPending(), so no event is queued after the
      // queue was taken.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<com.google.firebase.events.EventHandler<Object>, Executor>
        subscriber : getHandlers(event)) {
      subscriber.getValue().execute(() -> subscriber.getKey().handle((com.google.firebase.events.Event<Object>) event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, com.google.firebase.events.EventHandler<? super T> handler) {
    // Handlers registered without an executor run on the one given to the constructor.
    subscribe(type, defaultExecutor, handler);
  }

  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor,
      com.google.firebase.events.EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(executor);

    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor>());
    }

    // The map is keyed by handler, so registering the same handler again for a type replaces its
    // executor instead of adding a second delivery.
    handlerMap.get(type).put((com.google.firebase.events.EventHandler<Object>) handler, executor);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type,
      com.google.firebase.events.EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);

    if (!handlerMap.containsKey(type)) {
      return;
    }

    // Undoes subscribe: the handler's entry goes, and a type left with none is dropped.
    ConcurrentHashMap<com.google.firebase.events.EventHandler<Object>, Executor> handlers = handlerMap.get(type);
    handlers.remove(handler);
    if (handlers.isEmpty()) {
      handlerMap.remove(type);
    }
  }
}
