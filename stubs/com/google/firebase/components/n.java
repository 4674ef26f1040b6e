/*
 * Stand-in for the Firebase dependency type under its shrunk name: the interface a component needs,
 * and whether it must be there.
 */
package com.google.firebase.components;

public final class n {
    private final Class<?> anInterface;
    private final boolean required;

    n(Class<?> anInterface, boolean required) {
        this.anInterface = anInterface;
        this.required = required;
    }

    public Class<?> a() {
        return anInterface;
    }

    public boolean c() {
        return required;
    }
}
