// Stands in for the ad SDK's loader (com.gl.lib_ad.AdLoader): a plain stand-in that shows a
// placeholder ad (base.AdView) in the given container and runs its events on the listener.
package com.gl.lib_ad

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import base.AdView

object AdLoader {

    /** Switch set only by a test: ads are off. */
    var adDisabled = false

    /** Switch set only by a test: an ad is ready to show. */
    var adReady = true

    /** Events of one ad, as the app hears them. */
    open class AdListener {
        open fun onAdShow() {}
        open fun onReward() {}
        open fun onAdClose() {}
    }

    fun isAdDisabled(): Boolean = adDisabled

    fun hasAd(name: String): Boolean = !adDisabled && adReady

    /**
     * Puts the placeholder ad for [name] into [container]; on the main thread it then shows,
     * rewards and closes (closing takes it out of the container again).
     */
    fun showAd(owner: LifecycleOwner, name: String, container: ViewGroup, listener: AdListener) {
        val view = AdView(container.context)
        view.contentDescription = name
        view.onAdShow { listener.onAdShow() }
        view.onReward { listener.onReward() }
        view.onAdClose {
            container.removeView(view)
            listener.onAdClose()
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Handler(Looper.getMainLooper()).post {
            view.fire(AdView.SHOW)
            view.fire(AdView.REWARD)
            view.fire(AdView.CLOSE)
        }
    }
}
