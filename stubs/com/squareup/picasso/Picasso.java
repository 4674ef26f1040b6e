/*
 * Stand-in for Picasso, the image library, of which the first commit holds one package-private
 * action (k_2) that nothing calls: only the types that k_2 names.
 */
package com.squareup.picasso;

public class Picasso {

    /**
     * Where a loaded image came from.
     */
    public enum e_2 {
        MEMORY, DISK, NETWORK
    }
}
