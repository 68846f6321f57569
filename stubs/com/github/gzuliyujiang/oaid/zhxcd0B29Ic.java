// Stands in for the OAID library's (com.github.gzuliyujiang.oaid) id service, under the names the
// code calls; the library can't be had here. A plain device: the OAID is the one kept in its
// secure settings ("oaid").
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class zhxcd0B29Ic {

    /** Whether the device offers an OAID. */
    public static boolean zhxcdwTAhVf5(Context context) {
        return !TextUtils.isEmpty(read(context));
    }

    /** Answers the getter at once: the device's OAID, or an error when it has none. */
    public static void zhxcdc8BHxDL(Context context, zhxcdtqiz7J getter) {
        String oaid = read(context);
        if (TextUtils.isEmpty(oaid)) {
            getter.zhxcdFbTZEGI(new IllegalStateException("no OAID on this device"));
        } else {
            getter.zhxcduq1dWZX(oaid);
        }
    }

    private static String read(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "oaid");
    }
}
