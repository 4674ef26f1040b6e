/*
 * Builds a set from the current result of each held provider on every get() call, so results that
 * are equal collapse into one entry, and returns it as an unmodifiable view.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A Set valued {@link c.c.b.m.a_2}.
 */
final class j_2 implements c.c.b.m.a_2 {
  private final Set providers;

  private j_2(Set providers) {
    this.providers = providers;
  }

  public static c.c.b.m.a_2 a(Set providers) {
    return new j_2(providers);
  }

  @Override
  public Object get() {
    Set set = new HashSet<>();
    for (s provider : (Set<s>) this.providers) {
      set.add(provider.get());
    }
    return Collections.unmodifiableSet(set);
  }
}
