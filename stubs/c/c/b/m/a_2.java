/*
 * Stand-in for the Firebase components' provider type under its shrunk name.
 */
package c.c.b.m;

public interface a_2<T> {
    T get();
}
