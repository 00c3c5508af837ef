/*
 * Holds one static method with an empty body, so calling it does nothing.
 */
package app.interop;

public final class NoOpHelper {

    public static void noOp() {
    }
}
