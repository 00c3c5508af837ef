/*
 * Sends an Intent broadcast with an options Bundle and no receiver permission required.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class BroadcastSender {
    public static void sendBroadcastWithOptions(Context ctx, Intent action, Bundle options) {
        ctx.sendBroadcast(action, null, options);
    }
}
