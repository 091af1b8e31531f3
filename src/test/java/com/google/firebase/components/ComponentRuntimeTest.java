/*
 * Builds n from lists of components and checks several things: providers by interface and as sets,
 * the check on required dependencies at construction, eager start-up with events held until then,
 * and event delivery on each subscription's executor. Each test builds its instance through
 * runtime(). The log list records the order in which factories and handlers ran.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ComponentRuntimeTest {

    /**
     * Factories and handlers both append here so a test can assert their order. JUnit makes a
     * fresh instance per test, so the list starts empty.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Passes an executor that runs each task on the calling thread and a single lambda that yields
     * the given components, so nothing handed to that executor is deferred.
     */
    private n runtime(Component<?>... components) {
        return new n(Runnable::run, Collections.singletonList(() -> Arrays.asList(components)));
    }

    @Test
    public void handsOutProvidersByInterfaceAndSets() {
        n runtime = runtime(
                Component.builder(String.class).add(Dependency.required(Integer.class))
                        .factory(c -> "car" + c.get(Integer.class)).build(),
                Component.of(7, Integer.class),
                Component.intoSet(1L, Long.class),
                Component.intoSet(2L, Long.class));

        // The String factory reads the Integer component, 7, giving "car7".
        assertEquals("car7", runtime.getProvider(String.class).get());
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), runtime.setOfProvider(Long.class).get());
        // A type nobody provides gives a null provider, while an unknown set gives an empty set
        // rather than null.
        assertNull(runtime.getProvider(Double.class));
        assertTrue(runtime.setOfProvider(Double.class).get().isEmpty());
    }

    @Test
    public void requiredDependencyMustBeProvidedAlone() {
        // An optional one may be missing.
        runtime(Component.builder(String.class).add(Dependency.optional(Integer.class)).factory(c -> "x").build());
        try {
            // Construction itself must throw, before any get is made.
            runtime(Component.builder(String.class).add(Dependency.required(Integer.class)).factory(c -> "x").build());
            fail("a missing required dependency was accepted");
        } catch (MissingDependencyException expected) {
        }
        // A set contribution does not stand for a required single instance.
        try {
            runtime(Component.intoSet(1, Integer.class),
                    Component.builder(String.class).add(Dependency.required(Integer.class)).factory(c -> "x").build());
            fail("a set contribution satisfied a required dependency");
        } catch (MissingDependencyException expected) {
        }
    }

    @Test
    public void eagerInitBuildsEagerComponentsThenDeliversQueuedEvents() {
        n runtime = runtime(
                Component.builder(Long.class).add(Dependency.required(Subscriber.class)).factory(c -> {
                    log.add("always");
                    c.get(Subscriber.class).subscribe(String.class, event -> log.add("got " + event.getPayload()));
                    return 1L;
                }).alwaysEager().build(),
                Component.builder(Integer.class).factory(c -> {
                    log.add("default app");
                    return 2;
                }).eagerInDefaultApp().build(),
                Component.builder(Double.class).factory(c -> {
                    log.add("lazy");
                    return 3.0;
                }).build());

        // This is published before eager start-up, so no factory has run yet and the event must be
        // held.
        runtime.getProvider(Publisher.class).get().publish(new Event<>(String.class, "early"));
        assertTrue(log.isEmpty());

        // With false, the default-app component and the lazy one stay unbuilt. The always-eager
        // factory runs and subscribes, and the held "early" event then reaches it after its log
        // entry.
        runtime.initializeEagerComponents(false);
        assertEquals(Arrays.asList("always", "got early"), log);

        // A separate instance passed true builds the default-app component; entries 0 and 1 came
        // from the first instance, so its entry lands at index 2.
        n defaultApp = runtime(Component.builder(Integer.class).factory(c -> {
            log.add("default app");
            return 2;
        }).eagerInDefaultApp().build());
        defaultApp.initializeEagerComponents(true);
        assertEquals("default app", log.get(2));
    }

    @Test
    public void busDeliversOnTheHandlersExecutorUntilUnsubscribed() {
        n runtime = runtime();
        // Start-up runs before subscribing because events published earlier are held rather than
        // delivered, as the previous test shows.
        runtime.initializeEagerComponents(false);
        Subscriber subscriber = runtime.getProvider(Subscriber.class).get();
        Publisher publisher = runtime.getProvider(Publisher.class).get();
        Executor first = command -> {
            log.add("first");
            command.run();
        };
        Executor second = command -> {
            log.add("second");
            command.run();
        };
        EventHandler<String> handler = event -> log.add(event.getPayload());

        subscriber.subscribe(String.class, first, handler);
        publisher.publish(new Event<>(String.class, "a"));
        assertEquals(Arrays.asList("first", "a"), log);

        // Subscribing the same handler again with another executor replaces the first one, so "b"
        // goes through second only.
        subscriber.subscribe(String.class, second, handler);
        publisher.publish(new Event<>(String.class, "b"));
        assertEquals(Arrays.asList("first", "a", "second", "b"), log);

        subscriber.unsubscribe(String.class, handler);
        publisher.publish(new Event<>(String.class, "c"));
        // After the unsubscribe neither event reaches a handler, since Integer never had one, so
        // the log stays at its four entries.
        publisher.publish(new Event<>(Integer.class, 1));
        assertEquals(4, log.size());
    }
}
