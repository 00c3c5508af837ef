/*
 * Stand-in for the logging facade (Timber, under its shrunk name) that the premium/ads helper SDK
 * brings along: messages go to android.util.Log.
 */
package mi;

import android.util.Log;

public class a_2 {
    public static final Forest a = new Forest();

    public static class Forest {
        /** A debug message. */
        public void a(String message, Object... args) {
            Log.d("PremiumHelper", args.length == 0 ? message : String.format(message, args));
        }
    }
}
