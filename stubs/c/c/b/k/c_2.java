/*
 * Stand-in for the Firebase events' publisher type under its shrunk name. The files call none of
 * its members.
 */
package c.c.b.k;

public interface c_2 {
}
