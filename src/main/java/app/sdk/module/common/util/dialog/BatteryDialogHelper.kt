package app.sdk.module.common.util.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.ys.peaswalk.R

/**
 * The dialog that explains the battery optimisation request while the system asks for it.
 */
object BatteryDialogHelper {

    private var dialog: Dialog? = null

    /** Shows the explanation dialog over [activity]; it becomes the current one. */
    fun attach(activity: Activity) {
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.sdk_battery_dialog)
            show()
        }
    }

    fun titleView(): TextView? = dialog?.findViewById(R.id.sdk_battery_title)

    fun messageView(): TextView? = dialog?.findViewById(R.id.sdk_battery_message)

    fun currentDialog(): Dialog? = dialog
}
