package app.sdk.module.common.report

import app.sdk.module.common.util.ConfigProvider
import configs.Constants

/**
 * Which SDK features run.
 */
object FeatureGate {

    /** AppsFlyer runs when the app ships a dev key for it. */
    fun isAppsFlyerEnabled(): Boolean = ConfigProvider.getConfig("AF_DEV_KEY").isNotEmpty()

    /** The battery optimisation prompt is a reminder: off while the app is in review state. */
    fun isBatteryEnabled(): Boolean = !Constants.DYNC_REVIEW_STATE
}
