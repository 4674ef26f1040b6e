package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * An action with a callback. Note that the action may not have an associated target.
 */
class k_2 extends a_2<Object> {
  private final Object lock = new Object();

  private e_2 callback;

  k_2(Picasso picasso, x data, int memoryPolicy, int networkPolicy, Object tag,
                 String key, e_2 callback) {
    // Null is passed where a target would go, so this action carries only a callback.
    super(picasso, null, data, memoryPolicy, networkPolicy, 0, null, key, tag, false);
    this.callback = callback;
  }

  @Override
  void a(Bitmap result, Picasso.e_2 from) {
    if (callback != null) {
      callback.a();
    }
  }

  @Override
  void b() {
    if (callback != null) {
      callback.onError();
    }
  }

  @Override
  Object j() {
    // Each instance returns its own private object, so no two of these actions share the value
    // from j().
    return lock;
  }

  @Override
  void a() {
    super.a();
    // With the callback cleared after super.a(), later a(Bitmap, ...) or b() calls do nothing.
    callback = null;
  }
}
