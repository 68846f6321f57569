package com.android.sdk.oun.component

import android.app.Application
import android.content.Context

/**
 * The SDK's Application: the app's Application extends it, so the SDK can reach the running one.
 */
open class HLBaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        application = this
    }

    companion object {
        private lateinit var application: Application

        @JvmStatic
        fun getApplication(): Application = application

        @JvmStatic
        fun getContext(): Context = application
    }
}
