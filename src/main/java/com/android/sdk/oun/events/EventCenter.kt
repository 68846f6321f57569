package com.android.sdk.oun.events

import app.attribution.AppsFlyerManager
import app.battery.BatteryOptimizer
import app.sdk.core.module.common.Logger
import platform.base.BasePlatform

/**
 * Tells the SDK of app-wide events.
 */
object EventCenter {

    /** The platforms whose config follows the attribution. */
    val platforms: List<BasePlatform> by lazy { listOf(AppsFlyerManager, BatteryOptimizer) }

    fun onAppForeground() {
        Logger.log("onAppForeground")
    }

    fun onAppBackground() {
        Logger.log("onAppBackground")
    }

    /** The AppsFlyer attribution status changed: each platform refreshes its config. */
    fun notifyAFAttributionChanged(oldStatus: String, newStatus: String) {
        Logger.log("notifyAFAttributionChanged: $oldStatus -> $newStatus")
        platforms.forEach { it.refreshConfig() }
    }
}
