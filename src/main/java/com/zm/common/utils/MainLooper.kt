package com.zm.common.utils

import android.os.Handler
import android.os.Looper

class MainLooper private constructor() : Handler(Looper.getMainLooper()) {

    /** Runs at once on the main thread, else posts to it. */
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else post(runnable)
    }

    companion object {
        private val looper by lazy { MainLooper() }

        @JvmStatic
        fun getInstance(): MainLooper = looper
    }
}
