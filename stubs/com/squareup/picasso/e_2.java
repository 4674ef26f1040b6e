/*
 * Stand-in for Picasso's callback type under its shrunk name.
 */
package com.squareup.picasso;

public interface e_2 {
    /**
     * The image loaded.
     */
    void a();

    void onError();
}
