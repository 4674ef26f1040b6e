/*
 * Stand-in for the Firebase component container type under its shrunk name: the lookups that l_2
 * and v answer.
 */
package com.google.firebase.components;

import java.util.Set;

public abstract class a_2 {

    /**
     * The provider of the component registered for the interface.
     */
    public abstract <T> c.c.b.m.a_2<T> c(Class<T> anInterface);

    /**
     * The provider of the set of every set component listing the interface.
     */
    public abstract <T> c.c.b.m.a_2<Set<T>> d(Class<T> anInterface);
}
