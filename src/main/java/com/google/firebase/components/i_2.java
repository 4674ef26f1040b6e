package com.google.firebase.components;

/**
 * A {@link c.c.b.m.a_2} that creates the instance of a single component of an {@link l_2}.
 */
final class i_2 implements c.c.b.m.a_2 {

  private final l_2 container;
  private final d_2 component;

  private i_2(l_2 container, d_2 component) {
    this.container = container;
    this.component = component;
  }

  /**
   * l_2 builds one of these per registered component. Nothing is cached here, so every get() calls
   * the component's factory again with a new v.
   */
  public static c.c.b.m.a_2 a(l_2 container, d_2 component) {
    return new i_2(container, component);
  }

  @Override
  public Object get() {
    return component.b().a(new v(component, container));
  }
}
