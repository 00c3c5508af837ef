/*
 * Turns on identity sharing in BroadcastOptions and returns them for chaining.
 */
package app.compat;

public final class BroadcastUtils {
    public static android.app.BroadcastOptions enableShareIdentity(android.app.BroadcastOptions options) {
        return options.setShareIdentityEnabled(true);
    }
}
