/*
 * Stand-in for a library's error handler type under its shrunk name.
 */
package k.a.a;

public interface b_2 {
}
