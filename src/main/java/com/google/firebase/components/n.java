package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Runtime for a component system.
 *
 */
public class n extends AbstractComponentContainer {

  /**
   * This is the shared provider for interfaces with no set contributors, and it always yields an
   * empty set.
   */
  private static final com.google.firebase.inject.Provider<Set<Object>> EMPTY_PROVIDER = Collections::emptySet;

  private final Map<Component<?>, Lazy<?>> componentProviders =
      new HashMap<>();

  private final Map<Class<?>, Lazy<?>> lazyInstanceMap =
      new HashMap<>();

  /**
   * Providers that provide all components that implement a given interface.
   */
  private final Map<Class<?>, Lazy<Set<?>>> lazySetMap =
      new HashMap<>();

  private final u eventBus;

  public n(
      Executor processor, Iterable<ComponentRegistrar> componentRegistrars,
      Component<?>... additionalComponents) {
    eventBus = new u(processor);

    List<Component<?>> components = new ArrayList<>();
    // The bus is added ahead of the registrars' components, so others can depend on u, Subscriber or Publisher like
    // any other component.
    components.add(Component.of(eventBus, u.class, com.google.firebase.events.Subscriber.class, com.google.firebase.events.Publisher.class));
    for (ComponentRegistrar registrar : componentRegistrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    CycleDetector.detect(components);

    for (Component<?> component : components) {
      componentProviders.put(component, new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }

    processInstanceComponents();
    processSetComponents();
  }


  private void processInstanceComponents() {
    // Only components with isValue() true are indexed one per interface. When two share an interface,
    // the map keeps whichever is visited last, and HashMap order is unspecified.
    for (Map.Entry<Component<?>, Lazy<?>> entry :
        componentProviders.entrySet()) {
      Component<?> component = entry.getKey();
      if (!component.isValue()) {
        continue;
      }
      Lazy<?> provider = entry.getValue();
      for (Class<?> iface : component.getProvidedInterfaces()) {
        lazyInstanceMap.put(iface, provider);
      }
    }

    // This runs only after lazyInstanceMap is complete, because the dependency check reads nothing else.
    validateDependencies();
  }

  private void processSetComponents() {
    Map<Class<?>, Set<Lazy<?>>> setProviders =
        new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> entry :
        componentProviders.entrySet()) {
      Component<?> component = entry.getKey();
      // This is the complement of processInstanceComponents(): only components with isValue() false feed the per-interface sets,
      // so each component lands in exactly one map.
      if (component.isValue()) {
        continue;
      }
      Lazy<?> provider = entry.getValue();

      for (Class<?> iface : component.getProvidedInterfaces()) {
        if (!setProviders.containsKey(iface)) {
          setProviders.put(iface, new HashSet<>());
        }
        setProviders.get(iface).add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<Lazy<?>>> entry :
        setProviders.entrySet()) {
      Set<Lazy<?>> providers = entry.getValue();
      // Collects the instances of all providers into an unmodifiable set.
      lazySetMap.put(entry.getKey(), new Lazy<>(() -> {
        // Each provider in the group is asked once per build of the set, and equal instances
        // collapse in the HashSet.
        Set<Object> instances = new HashSet<>();
        for (Lazy<?> provider : providers) {
          instances.add(provider.get());
        }
        return Collections.unmodifiableSet(instances);
      }));
    }
  }

  private void validateDependencies() {
    for (Component<?> component : componentProviders.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only dependencies with isRequired() true must be present. A set contribution never satisfies one,
        // since only lazyInstanceMap is consulted.
        if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
          RuntimeException missingInterface =
              new MissingDependencyException(
                  String.format(
                      "Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
          throw missingInterface;
        }
      }
    }
  }

  /**
   * Instantiates the components marked by {@code isAlwaysEager()}, and also those marked by {@code isEagerInDefaultApp()}
   * when the flag is set, then delivers the queued events.
   */
  public void initializeEagerComponents(boolean runBackgroundExecutorTasks) {
    // Instantiation comes before the drain so that components built here can subscribe before
    // queued events go out.
    for (Map.Entry<Component<?>, Lazy<?>> entry :
        componentProviders.entrySet()) {
      Component<?> component = entry.getKey();
      Lazy<?> provider = entry.getValue();
      if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && runBackgroundExecutorTasks)) {
        provider.get();
      }
    }

    // Deliver the events queued so far.
    eventBus.enablePublishingAndFlushPending();
  }

  @Override
  public <T> com.google.firebase.inject.Provider<T> getProvider(Class<T> anInterface) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // This returns null when no single provider exists for the interface.
    return (com.google.firebase.inject.Provider<T>) lazyInstanceMap.get(anInterface);
  }

  @Override
  public <T> com.google.firebase.inject.Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    com.google.firebase.inject.Provider<Set<T>> provider =
        (com.google.firebase.inject.Provider)
            lazySetMap.get(anInterface);
    // Never null: an unknown interface gets the shared empty-set provider.
    if (provider != null) {
      return provider;
    }
    return (com.google.firebase.inject.Provider<Set<T>>) (com.google.firebase.inject.Provider) EMPTY_PROVIDER;
  }
}
