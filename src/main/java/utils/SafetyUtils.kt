package utils

import android.content.Context
import android.net.wifi.WifiManager
import com.zm.common.BaseApplication

object SafetyUtils {

    /**
     * True when the connected Wi-Fi is protected by WPA, WPA2 or WPA3 (as the scan of its access
     * point tells); false for an open or WEP network, or when no scanned access point matches.
     */
    val isSafe: Boolean
        get() {
            val wifi = BaseApplication.app.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val bssid = wifi.connectionInfo.bssid ?: return false
            val caps = wifi.scanResults.firstOrNull { it.BSSID == bssid }?.capabilities ?: return false
            return caps.contains("WPA") || caps.contains("RSN")
        }
}
