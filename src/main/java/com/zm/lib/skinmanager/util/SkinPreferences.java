/*
 * Keeps one skin on/off flag in the private "skin_manager" preferences file, which both methods
 * read through the same lookup.
 */
package com.zm.lib.skinmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 换肤开关存储 - 默认开启
 */
public class SkinPreferences {
    private static final String NAME = "skin_manager";
    private static final String KEY_ENABLED = "enabled";

    /** 换肤是否开启 **/
    public static boolean isEnabled(Context context) {
        // With no saved value this returns true, so skinning stays on until setEnabled(false) is
        // stored.
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    /** 保存换肤开关 **/
    public static void setEnabled(Context context, boolean enabled) {
        // apply() writes to disk later but updates memory at once, so an isEnabled call right
        // after sees the new value.
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
