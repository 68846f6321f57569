// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) id service (DeviceID); the library
// can't be had here. A plain device: the OAID is the one kept in its secure settings ("oaid").
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceID {

    /** Whether the device offers an OAID. */
    public static boolean supportedOAID(Context context) {
        return !TextUtils.isEmpty(read(context));
    }

    /** Answers the getter at once: the device's OAID, or an error when it has none. */
    public static void getOAID(Context context, IGetter getter) {
        String oaid = read(context);
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new IllegalStateException("no OAID on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }

    private static String read(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "oaid");
    }
}
