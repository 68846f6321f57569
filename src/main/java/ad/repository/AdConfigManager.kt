package ad.repository

import com.zm.common.Kue
import configs.getSp

/** The ad settings kept in the app's configs. */
object AdConfigManager {

    /** Key of the stored black-config flag. */
    const val KEY_BLACK_CONFIG = "hasBlackConfig"

    /** True when a black config is stored: no video ads. Off by default. */
    fun hasBlackConfig(): Boolean = getSp(Kue.kue).getBoolean(KEY_BLACK_CONFIG, false)
}
