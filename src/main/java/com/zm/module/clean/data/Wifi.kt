package com.zm.module.clean.data

/** One Wi-Fi network of the list; level is the signal level, 0 the weakest. */
data class Wifi(val name: String, val isConnected: Boolean, val isEncrypt: Boolean, val level: Int)
