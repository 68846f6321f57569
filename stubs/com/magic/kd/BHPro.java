// Stands in for the BHPro keep-alive SDK (com.magic.kd), which can't be had here: a plain
// stand-in that keeps its state and logs each change under the tag "BHPro".
package com.magic.kd;

import android.content.Context;

import timber.log.Timber;

public class BHPro {

    private static Context context;
    private static boolean enabled;

    /** Starts the keep-alive for the app of {@code ctx}. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        Timber.tag("BHPro").i("init %s", context.getPackageName());
    }

    /** Switches the keep-alive on or off. */
    public static void setEnable(boolean enable) {
        enabled = enable;
        Timber.tag("BHPro").i("enable %s", enabled);
    }
}
