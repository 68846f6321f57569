/*
 * Stores UDI state in the private preferences file CREATE_UDI: a generated UUID, a success flag
 * and a type kept as text. Writes here use commit, which blocks until the data is on disk.
 * saveUdiType and markUdiSucceeded use the context directly, so they need a non-null context.
 */
package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UdiStore {
    public static final String PREFS_NAME = "CREATE_UDI";

    public static final String UUID_KEY = "uuid";

    public static final String UDI_SUCCESS_KEY = "udi_succ";

    public static final String UDI_TYPE_KEY = "udi_typr";

    public static boolean isUdiSucceeded(Context context) {
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(UDI_SUCCESS_KEY, false);
    }

    public static String getUuid(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(UUID_KEY, "");
    }

    public static void saveUdiType(Context context, int type) {
        // The int is stored as its decimal text, so 3 becomes "3".
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(UDI_TYPE_KEY, String.valueOf(type)).commit();
    }

    public static String getUdiType(Context context) {
        if (context == null) return "2";
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both a null context and a missing key give "2".
        return sp.getString(UDI_TYPE_KEY, "2");
    }

    /**
     * Once this flag is set, UdiRequestScheduler stops retrying; no method here clears it.
     */
    public static void markUdiSucceeded(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(UDI_SUCCESS_KEY, true).commit();
    }

    // Generates and stores a random UUID only if none has been stored yet
    public static void ensureUuid(Context context) {
        if (context == null) return;
        String uuid = getUuid(context);
        // A missing key reads as an empty string, which triggers generation. An existing value is
        // kept, so the id stays the same across calls.
        if (uuid.isEmpty()) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(UUID_KEY, UUID.randomUUID().toString()).commit();
        }
    }
}
