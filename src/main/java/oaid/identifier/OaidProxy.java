/*
 * Public static facade that forwards every call to OaidHelper. Each init overload reaches
 * OaidHelper.init, which throws IllegalArgumentException for a null context.
 */
package oaid.identifier;

import android.content.Context;

public class OaidProxy {
    public static void init(final Context context, boolean useUUID_IfNotSupportedOAID, boolean refresh, OaidCallback oaidCallback) {
        OaidHelper.initOaid(context, useUUID_IfNotSupportedOAID, refresh, oaidCallback);
    }

    /**
     * Goes through initDefault with the UUID option off, so getOaid returns "" instead of the
     * fallback id, and no callback is registered.
     */
    public static void initDefault(Context context) {
        OaidHelper.initDefault(context, false);
    }

    public static void init(final Context context, boolean useUUID_IfNotSupportedOAID) {
        OaidHelper.initOaid(context, useUUID_IfNotSupportedOAID, false, null);
    }

    public static String getOaid(Context context) {
        return OaidHelper.getOaid(context);
    }

    public static void removeCallback(OaidCallback cb) {
        OaidHelper.removeCallback(cb);
    }

    public static void addCallback(OaidCallback cb) {
        OaidHelper.addCallback(cb);
    }
}
