// Stands in for the ad SDK's manager (com.gl.lib_ad.AdManager): a plain stand-in that hands the
// ad on to the AdLoader stand-in.
package com.gl.lib_ad

import android.view.ViewGroup
import androidx.fragment.app.Fragment

object AdManager {

    /** Switch set only by a test: the user is a VIP. */
    var vip = false

    /** Switch set only by a test: the ad slots are enabled. */
    var slotsEnabled = true

    /** Events of one ad, as the app hears them. */
    open class AdListener : AdLoader.AdListener()

    fun isVip(): Boolean = vip

    fun isAdEnabled(name: String): Boolean = slotsEnabled && !AdLoader.isAdDisabled()

    fun showAd(fragment: Fragment, name: String, container: ViewGroup, listener: AdListener) {
        AdLoader.showAd(fragment, name, container, listener)
    }
}
