/*
 * Stand-in for the Firebase component registrar type under its shrunk name.
 */
package com.google.firebase.components;

import java.util.List;

public interface h_2 {
    List<d_2<?>> getComponents();
}
