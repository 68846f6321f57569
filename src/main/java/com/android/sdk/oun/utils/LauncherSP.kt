package com.android.sdk.oun.utils

import android.content.Context
import android.content.SharedPreferences
import com.android.sdk.oun.component.HLBaseApplication

/**
 * Values the launcher keeps across starts.
 */
object LauncherSP {

    private val sp: SharedPreferences
        get() = HLBaseApplication.getContext().getSharedPreferences("launcher_sp", Context.MODE_PRIVATE)

    /** When the battery optimisation was last requested (elapsed realtime, ms). */
    var batteryPreSetTime: Long
        get() = sp.getLong("battery_pre_set_time", 0L)
        set(value) = sp.edit().putLong("battery_pre_set_time", value).apply()
}
