/*
 * Stand-in for the Firebase components' dependency exception under its shrunk name.
 */
package com.google.firebase.components;

public class t extends RuntimeException {

    public t(String message) {
        super(message);
    }
}
