package com.zm.module.clean.wifi

import android.content.Context
import android.net.wifi.WifiManager

/** The app's WifiService over the system's WifiManager, one for the whole app. */
class WifiHelper private constructor(context: Context) : WifiService {

    private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    companion object {
        private var instance: WifiHelper? = null

        @JvmStatic
        fun getInstance(context: Context): WifiService =
            instance ?: WifiHelper(context.applicationContext).also { instance = it }
    }
}
