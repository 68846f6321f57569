package com.zm.module.clean.wifi

/** The Wi-Fi service a screen works through. */
interface WifiService
