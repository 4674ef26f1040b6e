/*
 * Stand-in for the Firebase components' precondition check under its shrunk name.
 */
package com.google.firebase.components;

final class u {

    static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
