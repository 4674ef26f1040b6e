/*
 * Stand-in for the Firebase container handed to a component's factory, under its shrunk name: it
 * answers only for the interfaces that the component declares as dependencies.
 */
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

final class v extends a_2 {
    private final Set<Class<?>> allowedInterfaces = new HashSet<>();
    private final a_2 delegateContainer;

    v(d_2<?> component, a_2 container) {
        for (n dependency : component.a()) {
            allowedInterfaces.add(dependency.a());
        }
        delegateContainer = container;
    }

    @Override
    public <T> c.c.b.m.a_2<T> c(Class<T> anInterface) {
        check(anInterface);
        return delegateContainer.c(anInterface);
    }

    @Override
    public <T> c.c.b.m.a_2<Set<T>> d(Class<T> anInterface) {
        check(anInterface);
        return delegateContainer.d(anInterface);
    }

    private void check(Class<?> anInterface) {
        if (!allowedInterfaces.contains(anInterface)) {
            throw new t("Attempting to request an undeclared dependency " + anInterface + ".");
        }
    }
}
