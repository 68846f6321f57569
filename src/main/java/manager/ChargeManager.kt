package manager

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import receiver.ChargeReceiver

/** Keeps one clean-module ChargeReceiver registered with the application. */
object ChargeManager {

    private var registered: Pair<Context, ChargeReceiver>? = null

    /** Registers a receiver for [listener] in place of the one registered before with the same app. */
    @JvmStatic
    fun register(context: Context?, listener: ChargeReceiver.Listener) {
        val app = context?.applicationContext ?: return
        registered?.let { (owner, receiver) -> if (owner === app) app.unregisterReceiver(receiver) }
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        val receiver = ChargeReceiver(listener)
        app.registerReceiver(receiver, filter)
        registered = app to receiver
    }

    /** Unregisters the receiver of [listener] when it is the one registered with the app. */
    @JvmStatic
    fun unregister(context: Context?, listener: ChargeReceiver.Listener) {
        val app = context?.applicationContext ?: return
        registered?.let { (owner, receiver) ->
            if (owner === app && receiver.listener === listener) {
                app.unregisterReceiver(receiver)
                registered = null
            }
        }
    }
}
