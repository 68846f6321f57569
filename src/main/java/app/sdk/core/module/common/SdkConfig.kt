package app.sdk.core.module.common

import android.content.Context

object SdkConfig {

    /**
     * The class name of the app's launcher activity, from the package manager; null when the app
     * has none.
     */
    fun getMainActivityName(ctx: Context): String? {
        return ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.component?.className
    }
}
