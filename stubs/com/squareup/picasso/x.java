/*
 * Stand-in for Picasso's request type under its shrunk name. k_2 only passes it on.
 */
package com.squareup.picasso;

public final class x {
}
