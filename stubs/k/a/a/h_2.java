/*
 * Stand-in for a library's plug-in registry under its shrunk name: keeps the registered error
 * handler.
 */
package k.a.a;

public final class h_2 {
    private static volatile b_2 errorHandler;

    public static void a(b_2 handler) {
        errorHandler = handler;
    }
}
