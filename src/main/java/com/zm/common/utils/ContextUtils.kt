package com.zm.common.utils

import android.app.Activity

object ContextUtils {

    /** True while the activity is neither finishing nor destroyed. */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
