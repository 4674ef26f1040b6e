/*
 * Stand-in for the image loader under its shrunk name. Hands on to Universal Image Loader's
 * ImageLoader.
 */
package c.f.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(d_2 config) {
        ImageLoader.getInstance().init(config.configuration);
    }
}
