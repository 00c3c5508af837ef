/*
 * Holds one shared integer flag, which the static initializer sets to zero.
 */
package app.ipc;

public final class Constants {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        Constants.class.getClassLoader();
    }
}
