package com.android.sdk.oun.infomation

import android.content.pm.ApplicationInfo
import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.platform.abroad.af.AppsFlyerSp

/**
 * What the SDK may do on this install.
 */
object InformationCenter {

    /** SDK debug logs only in a debuggable build. */
    fun canDebug(): Boolean =
        HLBaseApplication.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** The keep-alive runs for users AppsFlyer attributes to a campaign (non-organic). */
    fun canBHPro(): Boolean = AppsFlyerSp.getStatus().equals("Non-organic", ignoreCase = true)
}
