/*
 * Checks a component container built from registrars and component lists. It covers which lookups
 * find the registered components, that eager components are built once and at the expected step,
 * and that construction throws when no component provides a required dependency.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ComponentContainerTest {

    /**
     * A component that counts how often it is built.
     */
    private static d_2<Integer> counting(final AtomicInteger built, int instantiation, boolean value, Class<Integer> type, n... dependencies) {
        // The factory returns the counter after incrementing it, so the first build yields 1 and
        // the counter's value tells how many builds ran. The component is offered under the single
        // given type.
        return new d_2<Integer>(new HashSet<Class<? super Integer>>(Collections.singleton(type)), new HashSet<>(Arrays.asList(dependencies)),
                instantiation, value, container -> built.incrementAndGet());
    }

    private static l_2 container(final d_2<?>... components) {
        h_2 registrar = () -> Arrays.<d_2<?>>asList(components);
        // Runnable::run as the executor runs any submitted task at once on the calling thread, so
        // no test has to wait.
        return new l_2(Runnable::run, Collections.singletonList(registrar));
    }

    @Test
    public void valueComponentsComeFromCAndSetComponentsFromD() {
        AtomicInteger built = new AtomicInteger();
        l_2 container = container(d_2.a("election", String.class, CharSequence.class), counting(built, d_2.LAZY, false, Integer.class));
        assertEquals("election", container.c(String.class).get());
        assertEquals("election", container.c(CharSequence.class).get());
        assertEquals(Collections.singleton(1), container.d(Integer.class).get());
        assertTrue(container.d(Long.class).get().isEmpty());
        assertNull(container.c(Integer.class));
    }

    @Test
    public void eagerComponentsAreBuiltOnceByA() {
        AtomicInteger always = new AtomicInteger(), inDefault = new AtomicInteger(), lazy = new AtomicInteger();
        l_2 container = new l_2(Runnable::run, Collections.<h_2>emptyList(), counting(always, d_2.ALWAYS_EAGER, true, Integer.class),
                counting(inDefault, d_2.EAGER_IN_DEFAULT_APP, false, Integer.class), null, counting(lazy, d_2.LAZY, false, Integer.class));
        // After a(false) only the ALWAYS_EAGER counter reads 1. The later a(true) raises
        // EAGER_IN_DEFAULT_APP to 1 while the first counter stays 1, so nothing is built twice.
        // LAZY stays 0 because nothing looks it up.
        container.a(false);
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(always.get(), inDefault.get(), lazy.get()));
        container.a(true);
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(always.get(), inDefault.get(), lazy.get()));
    }

    @Test(expected = t.class)
    public void anUnmetRequiredDependencyIsRejected() {
        // Only Long is provided, so the String dependency passed with true is unmet and the
        // constructor must throw t.
        container(counting(new AtomicInteger(), d_2.LAZY, true, Integer.class, new n(String.class, true)),
                d_2.a(1L, Long.class));
    }
}
