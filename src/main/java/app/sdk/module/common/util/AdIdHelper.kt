package app.sdk.module.common.util

import android.content.Context
import android.provider.Settings

object AdIdHelper {

    /**
     * The advertising id the device keeps in its secure settings, "" when it has none.
     */
    fun getAdid(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, "advertising_id") ?: ""
    }
}
