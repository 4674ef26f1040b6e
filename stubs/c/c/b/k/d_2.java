/*
 * Stand-in for the Firebase events' subscriber type under its shrunk name. The files call none of
 * its members.
 */
package c.c.b.k;

public interface d_2 {
}
