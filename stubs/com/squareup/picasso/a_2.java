/*
 * Stand-in for Picasso's action type under its shrunk name: a load that ends in a(Bitmap, from) on
 * success or b() on failure, and that a() cancels.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

abstract class a_2<T> {
    private final T target;
    private boolean cancelled;

    a_2(Picasso picasso, T target, x data, int memoryPolicy, int networkPolicy, int errorResId,
            Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.target = target;
    }

    abstract void a(Bitmap result, Picasso.e_2 from);

    abstract void b();

    Object j() {
        return target;
    }

    void a() {
        cancelled = true;
    }
}
