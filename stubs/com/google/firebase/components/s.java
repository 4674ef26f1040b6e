/*
 * Stand-in for the Firebase components' lazy provider under its shrunk name: asks the wrapped
 * provider once and keeps the answer.
 */
package com.google.firebase.components;

class s<T> implements c.c.b.m.a_2<T> {
    private c.c.b.m.a_2<T> provider;
    private T instance;

    s(c.c.b.m.a_2<T> provider) {
        this.provider = provider;
    }

    @Override
    public synchronized T get() {
        if (provider != null) {
            instance = provider.get();
            provider = null;
        }
        return instance;
    }
}
