package com.google.firebase.components;

import java.util.Collections;

/**
 * Noop {@link c.c.b.m.a_2} that returns an empty {@link java.util.Set}.
 */
final class k_2 implements c.c.b.m.a_2 {

  /**
   * One shared instance is enough because Collections.emptySet() is immutable and this class holds
   * no state.
   */
  private static final k_2 INSTANCE = new k_2();

  private k_2() {}

  /**
   * Returns the empty provider.
   */
  public static c.c.b.m.a_2 a() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return Collections.emptySet();
  }
}
