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
public class n extends a_2 {

  /**
   * This is the shared provider for interfaces with no set contributors, and it always yields an
   * empty set.
   */
  private static final b.a.b.b.a_2<Set<Object>> a = Collections::emptySet;

  private final Map<e<?>, v<?>> componentProviders =
      new HashMap<>();

  private final Map<Class<?>, v<?>> c =
      new HashMap<>();

  /**
   * Providers that provide all components that implement a given interface.
   */
  private final Map<Class<?>, v<Set<?>>> d =
      new HashMap<>();

  private final u e_3;

  public n(
      Executor processor, Iterable<j> componentRegistrars,
      e<?>... additionalComponents) {
    e_3 = new u(processor);

    List<e<?>> components = new ArrayList<>();
    // The bus is added ahead of the registrars' components, so others can depend on u, d or c like
    // any other component.
    components.add(e.a(e_3, u.class, b.a.b.a.d.class, b.a.b.a.c.class));
    for (j registrar : componentRegistrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    p.a(components);

    for (e<?> component : components) {
      componentProviders.put(component, new v<>(() -> component.b().a(new x(component, this))));
    }

    a();
    b();
  }


  private void a() {
    // Only components with g() true are indexed one per interface. When two share an interface,
    // the map keeps whichever is visited last, and HashMap order is unspecified.
    for (Map.Entry<e<?>, v<?>> entry :
        componentProviders.entrySet()) {
      e<?> component = entry.getKey();
      if (!component.g()) {
        continue;
      }
      v<?> provider = entry.getValue();
      for (Class<?> iface : component.c()) {
        c.put(iface, provider);
      }
    }

    // This runs only after map c is complete, because the dependency check reads nothing else.
    c();
  }

  private void b() {
    Map<Class<?>, Set<v<?>>> setProviders =
        new HashMap<>();
    for (Map.Entry<e<?>, v<?>> entry :
        componentProviders.entrySet()) {
      e<?> component = entry.getKey();
      // This is the complement of a(): only components with g() false feed the per-interface sets,
      // so each component lands in exactly one map.
      if (component.g()) {
        continue;
      }
      v<?> provider = entry.getValue();

      for (Class<?> iface : component.c()) {
        if (!setProviders.containsKey(iface)) {
          setProviders.put(iface, new HashSet<>());
        }
        setProviders.get(iface).add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<v<?>>> entry :
        setProviders.entrySet()) {
      Set<v<?>> providers = entry.getValue();
      // Collects the instances of all providers into an unmodifiable set.
      d.put(entry.getKey(), new v<>(() -> {
        // Each provider in the group is asked once per build of the set, and equal instances
        // collapse in the HashSet.
        Set<Object> instances = new HashSet<>();
        for (v<?> provider : providers) {
          instances.add(provider.get());
        }
        return Collections.unmodifiableSet(instances);
      }));
    }
  }

  private void c() {
    for (e<?> component : componentProviders.keySet()) {
      for (q dependency : component.a()) {
        // Only dependencies with c() true must be present. A set contribution never satisfies one,
        // since only map c is consulted.
        if (dependency.c() && !c.containsKey(dependency.a())) {
          RuntimeException missingInterface =
              new w(
                  String.format(
                      "Unsatisfied dependency for component %s: %s", component, dependency.a()));
          throw missingInterface;
        }
      }
    }
  }

  /**
   * Instantiates the components marked by {@code e()}, and also those marked by {@code f()}
   * when the flag is set, then delivers the queued events.
   */
  public void a(boolean runBackgroundExecutorTasks) {
    // Instantiation comes before the drain so that components built here can subscribe before
    // queued events go out.
    for (Map.Entry<e<?>, v<?>> entry :
        componentProviders.entrySet()) {
      e<?> component = entry.getKey();
      v<?> provider = entry.getValue();
      if (component.e() || (component.f() && runBackgroundExecutorTasks)) {
        provider.get();
      }
    }

    // Deliver the events queued so far.
    e_3.a();
  }

  @Override
  public <T> b.a.b.b.a_2<T> b(Class<T> anInterface) {
    com.google.android.gms.common.internal.q.a(anInterface, "Null interface requested.");
    // This returns null when no single provider exists for the interface.
    return (b.a.b.b.a_2<T>) c.get(anInterface);
  }

  @Override
  public <T> b.a.b.b.a_2<Set<T>> c(Class<T> anInterface) {
    b.a.b.b.a_2<Set<T>> provider =
        (b.a.b.b.a_2)
            d.get(anInterface);
    // Never null: an unknown interface gets the shared empty-set provider.
    if (provider != null) {
      return provider;
    }
    return (b.a.b.b.a_2<Set<T>>) (b.a.b.b.a_2) a;
  }
}
