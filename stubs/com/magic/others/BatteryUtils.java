// Stands in for the battery helper of the keep-alive SDK (com.magic.others), which can't be had
// here: the real PowerManager check and the system's ignore-battery-optimizations request.
package com.magic.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class BatteryUtils {

    /** 1 when the app is on the battery optimisation whitelist (always before Android 6), else 0. */
    public static int isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName()) ? 1 : 0;
    }

    /** Asks the system to whitelist the app; the answer comes back to onActivityResult. */
    public static void ignoringBatteryOptimizationsForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
