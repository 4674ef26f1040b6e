/*
 * Stand-in for a library's disposable under its shrunk name: a() disposes.
 */
package l.a.a;

public interface a_2 {
    void a();
}
