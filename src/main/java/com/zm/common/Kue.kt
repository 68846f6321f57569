package com.zm.common

import android.content.Context

object Kue {
    /** The app's context, what the configs read and write through. */
    val kue: Context
        get() = BaseApplication.app
}
