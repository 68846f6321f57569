/*
 * Keeps one process-wide advertising id in static state. init loads a stored OAID and a persistent
 * fallback id from SharedPreferences, checks device support through DeviceID, and starts an
 * asynchronous fetch when the stored value is not a real OAID. A successful fetch caches and
 * persists the id and notifies every registered OaidCallback, while an error clears both. getOaid
 * returns the cached OAID once it is valid; otherwise it returns the fallback id or an empty
 * string. prefs is set only in init, and the private helpers that read it rely on that.
 */
package oaid.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.OAIDRom;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import selviria.device.DeviceIdProvider;

/**
 * Oaid delegate helper
 *
 */
public class OaidHelper {
    /**
     * SharedPreferences file that holds the persisted "oaid" and "uuid" entries.
     */
    static final String PREFS_NAME = "__MAGIC_ID__";

    private static WeakReference<Context> contextRef = null;
    private static final long TIMEOUT_MILLIS = 4000L;
    /**
     * Volatile because the fetch callback writes it while getOaid and getOaidFallback read it.
     */
    private static volatile String oaid = "";
    private static boolean isSupported;
    /**
     * Evaluated once at class load and read only by getSupportState.
     */
    private static boolean isLimited = OAIDRom.isHuawei()
            || OAIDRom.isHonor()
            || OAIDRom.isXiaomi()
            || OAIDRom.isOppo()
            || OAIDRom.isVivo()
            || OAIDRom.isSamsung()
            || OAIDRom.isMeizu()
            || OAIDRom.isOnePlus()
            || OAIDRom.isLenovo();
    private static boolean useUuidIfNotSupported;
    /**
     * Set by init from loadOrCreateUuid; stays empty until then.
     */
    private static String fallbackUuid = "";
    /**
     * Raw set of OaidCallback instances guarded by the class lock; adding an equal callback twice
     * keeps one entry.
     */
    private static HashSet callbacks = new HashSet();
    private static SharedPreferences prefs;
    private static IdsOaidListener listener;

    /**
     * Reuses the stored id unless isEmptyId rejects it. Otherwise it takes the device serial with
     * the prefix "SERIAL_", or else a random UUID with the prefix "UUID_", and persists the result
     * so later launches get the same value. isValidOaid relies on those prefixes.
     */
    private static String loadOrCreateUuid() {
        String result = prefs.getString("uuid", "");
        if (isEmptyId(result)) {
            String serial = readSerial();
            if (isEmptyId(serial)) {
                result = "UUID_" + UUID.randomUUID().toString();
            } else {
                result = "SERIAL_" + serial;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", result);
            editor.apply();
        }
        return result;
    }

    /**
     * Write errors are swallowed, so a failed save leaves only the in-memory value.
     */
    private static void saveOaid(String oaid) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("oaid", oaid);
            editor.apply();
        } catch (Throwable t) {
        }
    }

    public static void addCallback(OaidCallback cb) {
        if (cb != null) {
            synchronized (OaidHelper.class) {
                callbacks.add(cb);
            }
        }
    }

    /**
     * Until a valid OAID arrives, each call on a supported device starts another fetch and returns
     * at once. Early calls therefore get the fallback id or "" instead of the OAID.
     */
    public static synchronized String getOaid(Context context) {
        if (isValidOaid(oaid)) {
            // oaid has been collected
            return oaid;
        }
        if (isSupported) {
            requestOaid(context);
        }
        if (useUuidIfNotSupported) {
            return fallbackUuid;
        } else {
            return "";
        }
    }

    /**
     * Treats null, empty, and any string made only of '-', '0' and '_' as empty: "0-0_0" is empty,
     * while "0a" is not.
     */
    public static boolean isEmptyId(String vaule) {
        if (TextUtils.isEmpty(vaule)) {
            return true;
        }
        for (int i = 0; i < vaule.length(); i++) {
            final char c = vaule.charAt(i);
            if (c != '-' && c != '0' && c != '_') {
                return false;
            }
        }
        return true;
    }

    public static void init(final Context context, boolean useUUID_IfNotSupportedOAID, boolean refresh, OaidCallback oaidCallback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        contextRef = new WeakReference<>(context);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        useUuidIfNotSupported = useUUID_IfNotSupportedOAID;
        fallbackUuid = loadOrCreateUuid();
        oaid = readStoredOaid();
        isSupported = DeviceID.supportedOAID(context);
        if (oaidCallback != null) {
            addCallback(oaidCallback);
        }
        // Clearing after the stored value was read forces the fetch below and also wipes the
        // persisted OAID.
        if (refresh) {
            oaid = "";
            saveOaid(oaid);
        }
        // Unlike getOaid, this path starts a fetch without checking isSupported.
        if (!isValidOaid(oaid)) {
            requestOaid(context);
        }
    }

    /**
     * Rejects the helper's own fallback ids by prefix, so a "UUID_" or "SERIAL_" value never
     * counts as an OAID.
     */
    public static boolean isValidOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) return false;
        // Exclude our UUID
        if (oaid.startsWith("UUID_")) return false;
        if (oaid.startsWith("SERIAL_")) return false;
        return !isEmptyId(oaid);
    }

    /**
     * Returns -1 when DeviceID reported no support, 0 for a supported device on one of the listed
     * ROMs, and 1 for any other supported device.
     */
    public static int getSupportState() {
        if (isSupported) {
            return isLimited ? 0 : 1;
        }
        return -1;
    }

    /**
     * Reads Build.SERIAL through reflection. The values "unknown" and "android", an empty value,
     * or any exception yield "", which sends loadOrCreateUuid to a random UUID.
     */
    private static String readSerial() {
        String result = "";
        try {
            Class clazz = Class.forName("android.os.Build");
            Field field = clazz.getDeclaredField("SERIAL");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            Object object = field.get(Build.class);
            result = object.toString();
            if (TextUtils.isEmpty(result) || result.equals("unknown") || result.equals("android")) {
                result = "";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void removeCallback(OaidCallback cb) {
        synchronized (OaidHelper.class) {
            if (callbacks.contains(cb)) {
                callbacks.remove(cb);
            }
        }
    }

    /**
     * Uses refresh off and no callback.
     */
    public static void initDefault(Context context, boolean useUUID_IfNotSupportedOAID) {
        initOaid(context, useUUID_IfNotSupportedOAID, false, null);
    }

    private static String readStoredOaid() {
        return prefs.getString("oaid", "");
    }

    /**
     * Returns at once when DeviceIdProvider is disabled. An invalid result leaves the cached id
     * untouched, while an error clears it.
     */
    private static void requestOaid(final Context context) {
        if (!DeviceIdProvider.isEnabled()) {
            return;
        }
        synchronized (OaidHelper.class) {
            DeviceID.getOAID(context,
                    new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oa) {
                            if (isValidOaid(oa)) {
                                oaid = oa;
                                saveOaid(oaid);
                                Object[] told;
                                synchronized (OaidHelper.class) {
                                    // Callbacks run on a copy, so a callback can add or remove
                                    // listeners during notification without a
                                    // ConcurrentModificationException.
                                    told = callbacks.toArray();
                                }
                                for (Object cb : told) {
                                    ((OaidCallback) cb).onOaidResult(oaid);
                                }
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            oaid = "";
                            saveOaid(oaid);
                        }
                    });
        }
    }

    /**
     * Returns the cached value as it stands, which may be empty.
     */
    public static String getOaidFallback(Context context) {
        return oaid;
    }

    public static void initOaid(Context context, boolean useUUID_IfNotSupportedOAID, boolean refresh, OaidCallback oaidCallback) {
        init(context, useUUID_IfNotSupportedOAID, refresh, oaidCallback);
    }

    /**
     * Empty until init has run.
     */
    public static String getUuidFallback(Context context) {
        return fallbackUuid;
    }
}
