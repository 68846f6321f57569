package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

/**
 * The clean module's battery receiver: keeps the battery's voltage and temperature and tells its
 * own listener the level (in percent) on each power event.
 */
class ChargeReceiver(val listener: Listener) : BroadcastReceiver() {

    companion object {
        /** Battery voltage in mV, 0 while unknown. */
        @JvmStatic
        var voltage = 0

        /** Battery temperature in ℃, 0.0 while unknown. */
        @JvmStatic
        var temperature = 0.0
    }

    interface Listener {
        /** The level changed: [currentPower] percent; [total] is the battery's scale. */
        fun onPowerChanger(currentPower: Int, total: Int)

        /** The battery turned full after a battery event that was not. */
        fun onPowerFull(currentPower: Int)

        fun onPowerConnected(currentPower: Int)

        fun onPowerDisConnected(currentPower: Int)
    }

    private var level = 0
    /** Whether the last battery event was full; null before the first one. */
    private var full: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale
                listener.onPowerChanger(level, scale)
                val nowFull = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
                if (nowFull && full == false) listener.onPowerFull(level)
                full = nowFull
            }
            Intent.ACTION_POWER_CONNECTED -> listener.onPowerConnected(level)
            Intent.ACTION_POWER_DISCONNECTED -> listener.onPowerDisConnected(level)
        }
    }
}
