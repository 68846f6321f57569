package app.sdk.module.common.util

import com.android.sdk.oun.component.HLBaseApplication
import java.util.Properties

/**
 * The SDK settings shipped with the app in assets/sdk_config.properties (e.g. AF_DEV_KEY).
 */
object ConfigProvider {

    private val config: Properties by lazy {
        Properties().apply {
            HLBaseApplication.getContext().assets.open("sdk_config.properties").use { load(it) }
        }
    }

    /** The value of [key], "" when the settings lack it. */
    fun getConfig(key: String): String = config.getProperty(key, "").trim()
}
