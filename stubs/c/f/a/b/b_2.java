/*
 * Stand-in for the image loader's display options under their shrunk name. Hands on to Universal
 * Image Loader's DisplayImageOptions.
 */
package c.f.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class b_2 {
    final DisplayImageOptions options;

    private b_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class b_3 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public b_3 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public b_3 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public b_3 c(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public b_3 a(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
