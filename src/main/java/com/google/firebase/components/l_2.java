/*
 * Takes components from registrars and extra arguments, adds the executor as a component of its
 * own, and wraps each one in an s around an i_2 provider. The components are then indexed two
 * ways. Those whose g() is true map each interface to that single provider. The rest are grouped
 * by interface into set providers. Construction fails with t when a dependency whose c() is true
 * has no single provider. Lookups later go through c() and d(), and a() forces the chosen
 * components to be built.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Component container which handles dependency resolution for {@link d_2}.
 */
public class l_2 extends a_2 {

  /**
   * One shared provider hands out an empty set for each interface that has no set components.
   */
  private static final c.c.b.m.a_2<Set<Object>> EMPTY_SET_PROVIDER = k_2.a();
  /**
   * Keys are the registered components and values their wrapped providers. The map is filled once
   * in the constructor and then only read.
   */
  private final Map<d_2<?>, s<?>> components;
  private final Map<Class<?>, s<?>> componentsByInterface = new HashMap<>();
  private final Map<Class<?>, s<Set<?>>> setProvidersByInterface = new HashMap<>();
  private final r executor;

  /**
   * Null entries in additionalComponents are skipped, so callers may pass optional components as
   * null.
   */
  public l_2(Executor defaultExecutor, Iterable<h_2> registrars, d_2<?>... additionalComponents) {
    components = new HashMap<>();
    this.executor = new r(defaultExecutor);

    final List<d_2<?>> unprocessed = new ArrayList<>();
    // The executor itself is registered as a component.
    unprocessed.add(d_2.a(executor, r.class, c.c.b.k.d_2.class, c.c.b.k.c_2.class));
    for (h_2 registrar : registrars) {
      unprocessed.addAll(registrar.getComponents());
    }
    for (d_2<?> additional : additionalComponents) {
      if (additional != null) {
        unprocessed.add(additional);
      }
    }

    // The full list goes to m.a before any provider is built, so it sees every component including
    // the executor one.
    m.a(unprocessed);

    for (d_2<?> component : unprocessed) {
      // Each provider is wrapped here, but no instance is created yet. i_2 only asks the
      // component's factory when get() is called.
      components.put(component, new s<>(i_2.a(this, component)));
    }
    // The order matters. registerDirect runs the dependency check against componentsByInterface,
    // so direct providers must be indexed before validation, and set components are indexed only
    // after it passes.
    registerDirect();
    registerSetComponents();
  }

  @Override
  public <T> c.c.b.m.a_2<T> c(Class<T> anInterface) {
    u.a(anInterface, "Null interface requested.");
    // HashMap.get yields null when no direct component lists this interface, so callers get null
    // rather than an empty provider.
    return (c.c.b.m.a_2<T>) componentsByInterface.get(anInterface);
  }

  @Override
  public <T> c.c.b.m.a_2<Set<T>> d(Class<T> anInterface) {
    // With no set components for the interface, the shared empty provider is returned, so the
    // result is never null.
    s<Set<?>> provider = setProvidersByInterface.get(anInterface);
    if (provider != null) {
      return (c.c.b.m.a_2) provider;
    }
    return (c.c.b.m.a_2) EMPTY_SET_PROVIDER;
  }

  private void registerSetComponents() {
    Map<Class<?>, Set<s<?>>> setComponentsMap = new HashMap<>();
    // Only components whose g() is false feed set providers. Example: if two such components both
    // list interface X, X maps to one j_2 over both providers, and its get() returns a two-element
    // set unless the results are equal.
    for (Map.Entry<d_2<?>, s<?>> entry : components.entrySet()) {
      d_2<?> component = entry.getKey();
      if (component.g()) {
        continue;
      }
      s<?> provider = entry.getValue();
      for (Class<?> anInterface : component.c()) {
        if (!setComponentsMap.containsKey(anInterface)) {
          setComponentsMap.put(anInterface, new HashSet<s<?>>());
        }
        Set<s<?>> components = setComponentsMap.get(anInterface);
        components.add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<s<?>>> entry : setComponentsMap.entrySet()) {
      Class key = entry.getKey();
      Set<s<?>> value = entry.getValue();
      setProvidersByInterface.put(key, new s<Set<?>>(j_2.a(value)));
    }
  }

  private void registerDirect() {
    for (Map.Entry<d_2<?>, s<?>> entry : components.entrySet()) {
      d_2<?> component = entry.getKey();
      if (!component.g()) {
        continue;
      }
      s<?> provider = entry.getValue();
      for (Class<?> anInterface : component.c()) {
        // If two components with g() true list the same interface, the one iterated later replaces
        // the earlier. HashMap order decides which one that is.
        componentsByInterface.put(anInterface, provider);
      }
    }
    validateDependencies();
  }

  private void validateDependencies() {
    for (d_2<?> component : components.keySet()) {
      for (n dependency : component.a()) {
        // Only dependencies whose c() is true are checked, and only against direct providers. An
        // interface served only through set components does not satisfy them.
        if (dependency.c() && !componentsByInterface.containsKey(dependency.a())) {
          throw new t(
              String.format(
                  "Unsatisfied dependency for component %s: %s",
                  component, dependency.a()));
        }
      }
    }
  }

  /**
   * Initializes components if needed
   */
  public void a(boolean isDefault) {
    // A component is built eagerly when e() is true, or when f() is true and isDefault was passed.
    // All the others stay lazy until first requested.
    for (Map.Entry<d_2<?>, s<?>> entry : components.entrySet()) {
      d_2<?> component = entry.getKey();
      s<?> lazy = entry.getValue();
      if (component.e() || (component.f() && isDefault)) {
        lazy.get();
      }
    }
    // executor.a() is called only after the eager instances have been created.
    executor.a();
  }
}
