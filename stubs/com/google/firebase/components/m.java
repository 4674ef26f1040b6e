/*
 * Stand-in for the Firebase components' cycle check under its shrunk name.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class m {

    /**
     * Throws t when a component depends, through the components providing its dependencies, on
     * itself.
     */
    static void a(List<d_2<?>> components) {
        Map<Class<?>, List<d_2<?>>> providers = new HashMap<>();
        for (d_2<?> component : components) {
            for (Class<?> anInterface : component.c()) {
                // Unlike Firebase, which throws when two non-set components provide the same
                // interface, this stub just adds every provider to the list and raises nothing.
                if (!providers.containsKey(anInterface)) {
                    providers.put(anInterface, new ArrayList<d_2<?>>());
                }
                providers.get(anInterface).add(component);
            }
        }
        Set<d_2<?>> checked = new HashSet<>();
        for (d_2<?> component : components) {
            visit(component, providers, new HashSet<d_2<?>>(), checked);
        }
    }

    private static void visit(d_2<?> component, Map<Class<?>, List<d_2<?>>> providers, Set<d_2<?>> path, Set<d_2<?>> checked) {
        if (checked.contains(component)) {
            return;
        }
        if (!path.add(component)) {
            throw new t("Dependency cycle detected: " + path);
        }
        for (n dependency : component.a()) {
            List<d_2<?>> dependencyProviders = providers.get(dependency.a());
            if (dependencyProviders != null) {
                for (d_2<?> provider : dependencyProviders) {
                    visit(provider, providers, path, checked);
                }
            }
        }
        path.remove(component);
        checked.add(component);
    }
}
