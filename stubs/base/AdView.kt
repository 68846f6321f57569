// Stands in for the ad SDK's ad view (base.AdView): a plain placeholder that keeps each event's
// callback and runs it when that event happens.
package base

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/** A solid block with the word "AD" in it; [fire] runs the callback kept for an event. */
class AdView(context: Context) : TextView(context) {

    companion object {
        const val SHOW = "show"
        const val CLICK = "click"
        const val CLOSE = "close"
        const val NO_AD = "noAd"
        const val TIME_OUT = "timeOut"
        const val VIDEO_COMPLETE = "videoComplete"
        const val SPLASH_SKIP = "splashSkip"
        const val REWARD = "reward"
    }

    private val callbacks = HashMap<String, () -> Unit>()

    init {
        text = "AD"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F))
    }

    fun onAdShow(callback: () -> Unit) { callbacks[SHOW] = callback }
    fun onAdClick(callback: () -> Unit) { callbacks[CLICK] = callback }
    fun onAdClose(callback: () -> Unit) { callbacks[CLOSE] = callback }
    fun onNoAD(callback: () -> Unit) { callbacks[NO_AD] = callback }
    fun onTimeOut(callback: () -> Unit) { callbacks[TIME_OUT] = callback }
    fun onVideoComplete(callback: () -> Unit) { callbacks[VIDEO_COMPLETE] = callback }
    fun onSplashAdSkip(callback: () -> Unit) { callbacks[SPLASH_SKIP] = callback }
    fun onReward(callback: () -> Unit) { callbacks[REWARD] = callback }

    /** The event named [event] happens: its callback runs, if one is kept. */
    fun fire(event: String) {
        callbacks[event]?.invoke()
    }
}
