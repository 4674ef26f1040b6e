/*
 * Stand-in for the image loader's configuration under its shrunk name. Hands on to Universal Image
 * Loader's ImageLoaderConfiguration.
 */
package c.f.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class d_2 {
    final ImageLoaderConfiguration configuration;

    private d_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class b_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public b_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public d_2 a() {
            return new d_2(builder.build());
        }
    }
}
