package app.sdk.module.common.user

import com.android.sdk.oun.component.HLBaseApplication

object UserStateHolder {

    private const val NEW_USER_PERIOD = 24 * 60 * 60 * 1000L

    /** A new user installed the app less than a day ago. */
    fun isNewUser(): Boolean {
        val ctx = HLBaseApplication.getContext()
        val installed = ctx.packageManager.getPackageInfo(ctx.packageName, 0).firstInstallTime
        return System.currentTimeMillis() - installed < NEW_USER_PERIOD
    }
}
