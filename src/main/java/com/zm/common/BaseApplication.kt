package com.zm.common

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

open class BaseApplication : Application() {

    companion object {
        /** The running Application, set in onCreate. */
        @JvmStatic
        lateinit var app: Application
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        ARouter.init(this)
    }
}
