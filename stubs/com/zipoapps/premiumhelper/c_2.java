/*
 * Stand-in for the premium/ads helper SDK's own preferences (under its shrunk name): the shared
 * preferences file in which the SDK keeps its counters.
 */
package com.zipoapps.premiumhelper;

import android.content.Context;
import android.content.SharedPreferences;

public class c_2 {
    public final SharedPreferences a;

    public c_2(Context context) {
        a = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE);
    }
}
