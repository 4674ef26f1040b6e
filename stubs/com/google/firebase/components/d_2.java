/*
 * Stand-in for the Firebase component type under its shrunk name: the interfaces a component
 * provides, what it depends on, how it is built and when.
 */
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class d_2<T> {
    static final int LAZY = 0;
    static final int ALWAYS_EAGER = 1;
    static final int EAGER_IN_DEFAULT_APP = 2;

    /**
     * Builds a component's instance from the container that answers for its dependencies.
     */
    public interface b_2<T> {
        T a(a_2 container);
    }

    private final Set<Class<? super T>> providedInterfaces;
    private final Set<n> dependencies;
    private final int instantiation;
    private final boolean value;
    private final b_2<T> factory;

    d_2(Set<Class<? super T>> providedInterfaces, Set<n> dependencies, int instantiation, boolean value, b_2<T> factory) {
        this.providedInterfaces = Collections.unmodifiableSet(providedInterfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.instantiation = instantiation;
        this.value = value;
        this.factory = factory;
    }

    /**
     * A value component that always gives the instance, registered for each of the interfaces.
     */
    @SafeVarargs
    public static <T> d_2<T> a(final T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        Set<Class<? super T>> interfaces = new HashSet<Class<? super T>>(Arrays.asList(additionalInterfaces));
        interfaces.add(anInterface);
        return new d_2<T>(interfaces, Collections.<n>emptySet(), LAZY, true, new b_2<T>() {
            @Override
            public T a(a_2 container) {
                return instance;
            }
        });
    }

    public Set<n> a() {
        return dependencies;
    }

    public b_2<T> b() {
        return factory;
    }

    public Set<Class<? super T>> c() {
        return providedInterfaces;
    }

    public boolean e() {
        return instantiation == ALWAYS_EAGER;
    }

    public boolean f() {
        return instantiation == EAGER_IN_DEFAULT_APP;
    }

    /**
     * True for a value component, registered directly; false for one that joins the set of its
     * interfaces.
     */
    public boolean g() {
        return value;
    }

    @Override
    public String toString() {
        return "Component" + providedInterfaces;
    }
}
