package com.android.sdk.oun.platform.abroad.af

import android.content.Context
import android.content.SharedPreferences
import com.android.sdk.oun.component.HLBaseApplication

/**
 * The AppsFlyer attribution kept on the device: af_status and the af_* fields.
 */
object AppsFlyerSp {

    private val sp: SharedPreferences
        get() = HLBaseApplication.getContext().getSharedPreferences("af_sp", Context.MODE_PRIVATE)

    /** The stored af_status, "" before any attribution. */
    fun getStatus(): String = sp.getString("af_status", "") ?: ""

    fun setStatus(status: String) {
        sp.edit().putString("af_status", status).apply()
    }

    /** Stores each field of [attribution] under its name. */
    fun setAttribution(attribution: Map<String, String>) {
        val editor = sp.edit()
        attribution.forEach { (k, v) -> editor.putString(k, v) }
        editor.apply()
    }
}
