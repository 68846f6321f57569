/*
 * Persists a few integer app-state values in the private preferences file CACHE_STATE, with one
 * save/get pair per key. isFirstStart and isActive are derived from the stored values. Every
 * method accepts a null context: saves are skipped and getters return a fixed fallback. Saves use
 * apply, so they reach disk asynchronously, while a later get in the same process sees the new
 * value at once.
 */
package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateStore {

    public static final String PREFS_NAME = "CACHE_STATE";

    public static final String LAST_ANCHOR_CODE_KEY = "LAST_ANCHOR_CODE";

    public static final String CURRENT_ANCHOR_CODE_KEY = "CURRENT_ANCHOR_CODE";

    public static final String START_APP_STATE_KEY = "start_app_state";

    public static final String STATE_KEY = "state";

    public static void saveState(Context context, int state) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(STATE_KEY, state).apply();
    }

    public static void saveLastAnchorCode(Context context, int lastAnchorCode) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(LAST_ANCHOR_CODE_KEY, lastAnchorCode).apply();
    }

    public static boolean isFirstStart(Context context) {
        if (context == null) return false;
        // True when start_app_state is missing or stored as 0. A null context gives false.
        return getStartAppState(context) == 0;
    }

    public static boolean isActive(Context context) {
        if (context == null) return false;
        // A missing key counts as active because getState defaults to 1. A null context still
        // gives false here, even though getState alone would return 1.
        return getState(context) == 1;
    }

    public static int getState(Context context) {
        if (context == null) return 1;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(STATE_KEY, 1);
    }

    public static int getLastAnchorCode(Context context) {
        if (context == null) return 0;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The fallbacks differ: a null context gives 0, but a missing key gives 100.
        return sp.getInt(LAST_ANCHOR_CODE_KEY, 100);
    }

    public static void saveCurrentAnchorCode(Context context, int currentAnchorCode) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(CURRENT_ANCHOR_CODE_KEY, currentAnchorCode).apply();
    }

    public static int getCurrentAnchorCode(Context context) {
        if (context == null) return 0;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both a null context and a missing key give 0.
        return sp.getInt(CURRENT_ANCHOR_CODE_KEY, 0);
    }

    public static void saveStartAppState(Context context, int startAppState) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(START_APP_STATE_KEY, startAppState).apply();
    }

    public static int getStartAppState(Context context) {
        if (context == null) return 0;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(START_APP_STATE_KEY, 0);
    }
}
