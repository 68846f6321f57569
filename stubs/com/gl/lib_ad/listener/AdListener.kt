// Stands in for the ad SDK's event listener interface (com.gl.lib_ad.listener.AdListener).
package com.gl.lib_ad.listener

/** The events of one ad. */
interface AdListener {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdClose() {}
    fun onNoAD() {}
    fun onTimeOut() {}
    fun onVideoComplete() {}
    fun onSkipSplashAd() {}
    fun onReward() {}
}
